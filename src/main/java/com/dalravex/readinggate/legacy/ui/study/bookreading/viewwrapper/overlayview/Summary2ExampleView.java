/*
 * Shows a set of selectable example sentences in an overlay and reports which one the user picks.
 * Callers add one row per example with addExampleView, then fill the rows with setExample. Each
 * row is registered with a shared ExampleController, which calls back onSelectedExample or
 * onDoubleTabSelectedExample. currentExampleIndex holds the selection, with -1 meaning none; the
 * first selection slides the next button in, and either that button or a double tap hands the
 * index to the OnNextClickListener. clearExample resets the selection and hides the button, and
 * setPageWorking locks input while a page change runs.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

public class Summary2ExampleView extends OverlayView implements ExampleController.OnExampleSelectedListener {

    /**
     * Receives this overlay and the chosen row index, counted in the order the rows were added.
     */
    public interface OnNextClickListener{
        void onNextClick(OverlayView overlayView, int selectedExampleIndex);
    }

    /**
     * Index of the selected row, or -1 when nothing is selected; onSelectedExample shows the next
     * button only on a change away from -1.
     */
    private int currentExampleIndex = -1;

    private OnNextClickListener nextListener;

    private ImageButton ibtClose;
    private ViewGroup layoutExample;
    private View layoutAnswerNext;
    private Button btnAnswerNext;

    /**
     * Rows in insertion order; setExample indexes into this list by answer position, so it must
     * hold at least as many rows as there are answers.
     */
    private ArrayList<View> viewExamples;

    private ExampleController exampleController;

    private View layoutCorrectSign;
    private ImageView imgCorrectSign;

    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflate(context, R.layout.layout_overlay_summary2_example,this);
        setShowDirection(4);

        ibtClose = (ImageButton)findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        layoutExample = (ViewGroup)findViewById(R.id.layoutExample);

        // 下一則button等待使用者必需要選則答案後才會出現, 避免使用者誤觸, 將該button預設設為invisible
        layoutAnswerNext = findViewById(R.id.layoutAnswerNext);
        // The next bar starts INVISIBLE, and the posted Runnable switches it to GONE once the
        // current message has been handled; showNextButton later makes it VISIBLE and slides it
        // up.
        layoutAnswerNext.setVisibility(View.INVISIBLE);
        layoutAnswerNext.post(new Runnable() {
            @Override
            public void run() {
                layoutAnswerNext.setVisibility(View.GONE);
            }
        });
        btnAnswerNext = (Button)findViewById(R.id.btnAnswerNext);
        btnAnswerNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nextListener != null){
                    nextListener.onNextClick(Summary2ExampleView.this, currentExampleIndex);
                }
            }
        });
        // The button itself stays VISIBLE; showing and hiding are done on layoutAnswerNext.
        btnAnswerNext.setVisibility(View.VISIBLE);

        layoutCorrectSign = findViewById(R.id.layoutCorrectSign);
        layoutCorrectSign.setVisibility(View.GONE);
        imgCorrectSign = (ImageView)findViewById(R.id.imgCorrectSign);

        viewExamples = new ArrayList<View>();

        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);
    }

    public void addExampleView(LayoutInflater inflater){
        // With attachToRoot false the row itself is returned, so it can be stored in viewExamples
        // before being added to layoutExample explicitly.
        View view = inflater.inflate(R.layout.item_example_summary_2, layoutExample, false);

        viewExamples.add(view);

        ViewGroup viewCheck = (ViewGroup)view.findViewById(R.id.viewCheck);
        TextView txtNumber = (TextView)view.findViewById(R.id.txtNumber);
        TextView txtExample = (TextView)view.findViewById(R.id.txtExample);

        layoutExample.addView(view);

        // The controller gets each row's check area, number and text views; its indexes follow the
        // same order as viewExamples.
        ExampleController.ViewItem viewItem = new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, txtExample);

        exampleController.addViewItem(viewItem);
    }

    /**
     * 設定綜觀題型(二)的範例句內容
     * @param quizAnswerList 範例句內容
     */
    public void setExample(ArrayList<QuizAnswer> quizAnswerList){

        // All rows are hidden first so that rows beyond the new answer count stay GONE; for
        // example, five rows and three answers leave rows 3 and 4 hidden.
        for(View view : viewExamples){
            view.setVisibility(View.GONE);
        }

        for(int i = 0 ; i < quizAnswerList.size() ; i++){
            // The visible text view and txtExampleInvisible get the same string, so both hold
            // identical content.
            TextViewItalicUtil.setItalicFont((TextView) viewExamples.get(i).findViewById(R.id.txtExample), quizAnswerList.get(i).getExampleUi());
            TextViewItalicUtil.setItalicFont((TextView) viewExamples.get(i).findViewById(R.id.txtExampleInvisible), quizAnswerList.get(i).getExampleUi());
            viewExamples.get(i).setVisibility(View.VISIBLE);
        }
    }

    // 恢復綜觀題型(二)的預設狀態(沒有任何範例句被選取)
    public void clearExample(){
        // Resetting to -1 means the next selection triggers showNextButton again.
        hideNextButon();
        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    // 範例句的選取狀態處理
    @Override
    public void onSelectedExample(int index) {
        // Only the change from no selection to a selection animates the button; for example, -1 to
        // 2 shows it, 2 to 4 only updates the index, and a later -1 leaves the button on screen.
        if(currentExampleIndex == -1 && index != -1){
            showNextButton();
        }
        currentExampleIndex = index;
    }

    // 範例句快速點選事件
    @Override
    public void onDoubleTabSelectedExample(int index) {
        // A double tap skips the next button and reports the index at once; without a listener the
        // stored index is left unchanged.
        if(nextListener != null){
            currentExampleIndex = index;
            nextListener.onNextClick(this, currentExampleIndex);
        }
    }

    // 設定能否關閉綜觀題型的OverlayView
    @Override
    public void setCancelable(boolean cancelable){
        super.setCancelable(cancelable);

        if(cancelable){
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            ibtClose.setVisibility(View.VISIBLE);
        }else{
            ibtClose.setVisibility(View.INVISIBLE);
        }
    }

    public void showCorrectIncorrectSign(int imageRes){
        imgCorrectSign.setImageResource(imageRes);
        layoutCorrectSign.setVisibility(View.VISIBLE);
    }

    public void hideCorrectIncorrectSign(){
        layoutCorrectSign.setVisibility(View.GONE);
    }

    private void showNextButton(){
        layoutAnswerNext.setVisibility(View.VISIBLE);
        // Starting one full height below its resting place and animating to 0 slides the bar up
        // over 200 ms.
        layoutAnswerNext.setTranslationY(layoutAnswerNext.getHeight());
        // setListener(null) is needed because a ViewPropertyAnimator keeps its listener between
        // animations; otherwise the hide listener would set the bar GONE at the end of this show.
        layoutAnswerNext.animate()
                .translationY(0f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    private void hideNextButon(){
        // Cancelling first stops a running show, so the hide starts from the current position; the
        // bar becomes GONE only when the slide down ends.
        layoutAnswerNext.animate().cancel();
        layoutAnswerNext.animate()
                .translationY(layoutAnswerNext.getHeight())
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutAnswerNext.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public void setOnNextClicListener(OnNextClickListener listener){
        nextListener = listener;
    }

    /**
     * true disables close and next and sets the controller's select lock; false undoes all three.
     */
    public void setPageWorking(boolean pageWorking) {
        if(pageWorking){
            ibtClose.setEnabled(false);
            btnAnswerNext.setEnabled(false);
            exampleController.setSelectLock(true);
        }else{
            ibtClose.setEnabled(true);
            btnAnswerNext.setEnabled(true);
            exampleController.setSelectLock(false);
        }

    }

    public Summary2ExampleView(Context context) {
        // Delegates to the two-argument constructor with null attributes.
        this(context, null);
    }

    public Summary2ExampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String toString() {
        // For example "[Summary2ExampleView]" followed by OverlayView's string.
        return "[" + Summary2ExampleView.class.getSimpleName() + "]" + super.toString();
    }

}
