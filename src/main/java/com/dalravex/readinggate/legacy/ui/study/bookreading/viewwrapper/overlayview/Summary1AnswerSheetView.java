/*
 * Shows an overlay listing answer rows for a summary quiz, with a speak button, a finish button
 * and a close button. Callers first add row views with addItemView. setAnswer then fills and
 * reveals as many rows as there are answers and marks each one correct or wrong by color. While
 * setPageWorking(true) is in effect, every button is disabled and isCancelable reports false.
 * updateCurrentSoundViewStyle bolds and scrolls to the given row, and clearTextStyle returns the
 * filled rows to normal weight.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

public class Summary1AnswerSheetView extends OverlayView {
    private ImageButton ibtClose;
    private ScrollView scvResult;
    private ViewGroup layoutResult;
    private Button btnAnswerSpeak;
    private Button btnFinish;
    private OnSpeakClickListener speakListener;
    private OnNextClickListener nextListener;
    private boolean isPageWork = false;
    private ArrayList<View> arrItemViews;
    private ArrayList<QuizAnswer> arrAnswer;
    public Summary1AnswerSheetView(Context context) {
        this(context, null);
    }

    public Summary1AnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.layout_overlay_summary1_answer_sheet, this);

        setShowDirection(4);

        ibtClose = findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        btnAnswerSpeak = findViewById(R.id.btnAnswerSpeak);
        btnAnswerSpeak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(speakListener != null){
                    speakListener.onSpeakClick(Summary1AnswerSheetView.this);
                }
            }
        });
        scvResult = findViewById(R.id.scvResult);
        layoutResult = findViewById(R.id.layoutResult);

        btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nextListener != null){
                    nextListener.onNextClick(Summary1AnswerSheetView.this);
                }
            }
        });
        // Stays hidden until setAnswer is called with isLast true.
        btnFinish.setVisibility(View.GONE);

        arrItemViews = new ArrayList<>();
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        super.setCancelable(isCancelable);
        // INVISIBLE rather than GONE keeps the close button's space in the layout when it is
        // hidden.
        if(isCancelable){
            ibtClose.setVisibility(View.VISIBLE);
        }else{
            ibtClose.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isCancelable() {
        // Page work overrides cancelable: even after setCancelable(true), this returns false while
        // isPageWork is set.
        return super.isCancelable() && !isPageWork;
    }

    public void setOnSpeakClickListener(OnSpeakClickListener listener){
        this.speakListener = listener;
    }

    public void setOnNextClicListener(OnNextClickListener listener){
        this.nextListener = listener;
    }

    public void setSpeakVisiblity(int visibility){
        btnAnswerSpeak.setVisibility(visibility);
    }

    public void setPageWorking(boolean isWork){
        this.isPageWork = isWork;
        if(isWork){
            ibtClose.setEnabled(false);
            btnAnswerSpeak.setEnabled(false);
            btnFinish.setEnabled(false);
        }else{
            ibtClose.setEnabled(true);
            btnAnswerSpeak.setEnabled(true);
            btnFinish.setEnabled(true);
        }
    }

    public boolean isAddedItemView(){
        return arrItemViews != null && arrItemViews.size() > 0;
    }

    /**
     * Inserts the row at index childCount of layoutResult but appends it to arrItemViews.
     * arrItemViews therefore keeps creation order, and setAnswer, scrolling and styling use that
     * order as row numbers.
     */
    public void addItemView(LayoutInflater inflater, int childCount){
        View v = inflater.inflate(R.layout.item_example_summary_1_answer, layoutResult, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutResult.addView(v, childCount, lp);
        arrItemViews.add(v);
    }

    /**
     * Hides every row, then shows and fills the first answer.size() rows; arrItemViews must
     * already hold at least that many views, or get(i) throws IndexOutOfBoundsException. isCheck
     * true gives the dark font color and false gives scarlet. Example: with three rows and two
     * answers, rows 0 and 1 are visible and row 2 is gone.
     */
    public void setAnswer(ArrayList<QuizAnswer> answer , boolean isLast){

        this.arrAnswer = answer;

        for(View cv : arrItemViews){
            cv.setVisibility(View.GONE);
        }
        for (int i = 0; i < answer.size(); i++) {
            View v = arrItemViews.get(i);
            v.setVisibility(View.VISIBLE);

            TextView txtAnswer = v.findViewById(R.id.txtAnswer);
            txtAnswer.setText(answer.get(i).getExample());
            TextViewItalicUtil.setItalicFont(txtAnswer,answer.get(i).getExampleUi());
            if(answer.get(i).isCheck()) {
                txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFontDark));
            }else {
                txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.scarlet));
            }
        }

        if(isLast){
            btnFinish.setVisibility(View.VISIBLE);
        }else{
            btnFinish.setVisibility(View.GONE);
        }
    }
    /**
     * Delayed 200 ms so that layout has run before getTop is read. pos is checked inside the
     * Runnable against the list as it stands then, and an out-of-range pos scrolls nothing.
     */
    public void scrollToPosition(int pos){
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(arrItemViews != null && arrItemViews.size() > pos){
                    scvResult.smoothScrollTo(0,arrItemViews.get(pos).getTop());
                }
            }
        },200);

    }
    /**
     * Bolds row pos and sets every other row to normal weight; if pos is past the last row, all
     * rows become normal and the posted scroll does nothing. Example: with four rows, pos 2 bolds
     * the third row and scrolls to its top.
     */
    public void updateCurrentSoundViewStyle(int pos) {
        for (int i = 0; i < arrItemViews.size(); i++) {
            TextView txtAnswer = arrItemViews.get(i).findViewById(R.id.txtAnswer);
            if (arrItemViews.size() > pos) {
                if (i == pos)
                    txtAnswer.setTypeface(null, Typeface.BOLD);
                else
                    txtAnswer.setTypeface(null, Typeface.NORMAL);
            } else {
                txtAnswer.setTypeface(null, Typeface.NORMAL);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if(arrItemViews != null && arrItemViews.size() > pos){
                    scvResult.smoothScrollTo(0,arrItemViews.get(pos).getTop());
                }
            }
        });
    }
    /**
     * Resets only the first arrAnswer.size() rows, the ones setAnswer last filled, and does
     * nothing before setAnswer or when the answer list is empty.
     */
    public void clearTextStyle(){
        if(arrAnswer != null && arrAnswer.size() != 0){
            for (int i = 0; i < arrAnswer.size(); i++) {
                View v = arrItemViews.get(i);
                TextView txtAnswer = v.findViewById(R.id.txtAnswer);
                txtAnswer.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
    public interface OnSpeakClickListener{
        void onSpeakClick(OverlayView overlayView);
    }

    public interface OnNextClickListener{
        void onNextClick(OverlayView overlayView);
    }

    /**
     * Puts the class's simple name in brackets in front of OverlayView's string.
     */
    @Override
    public String toString() {
        return "["+Summary1AnswerSheetView.class.getSimpleName()+"]" + super.toString();
    }
}
