/*
 * Shows a cloze quiz in an overlay whose answer is typed into a StudyWebView, not a native text
 * field. Pressing the next button asks the web view for its current input. When the web view
 * reports it back through its enter callback, the text goes to the registered
 * OnClozeTestEnterListener along with this overlay. Callers load the quiz with setQuiz and push
 * the checked result back with setInputResult, and may show a correct or incorrect image on top.
 * Showing the overlay moves focus to the web view and raises the keyboard, and hiding it closes
 * the keyboard.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.dalravex.readinggate.legacy.widget.StudyWebView;

/**
 * 빈칸 퀴즈 1을 입력
 *
 */
public class ClozeTest1InputView extends OverlayView {

    /* Views */
    private ImageButton ibtClose;
    private StudyWebView studyWebView;
    private Button btnClozeNext;

    private View layoutCorrectSign;
    private ImageView imgCorrectSign;

    /* Variables */
    private OnClozeTestEnterListener listener;

    public ClozeTest1InputView(Context context) {
        super(context);
    }

    public ClozeTest1InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.layout_overlay_cloze_test_1, this);
        setShowDirection(4);

        ibtClose = (ImageButton) findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        studyWebView = (StudyWebView) findViewById(R.id.studyWebView);
        // Answer delivery is asynchronous: this fires after requestGetInputText has been called,
        // not on the button click itself. It is dropped silently when no listener is set.
        studyWebView.setOnStudyEnterListener(new StudyWebView.OnSimpleStudyEnterListener() {
            @Override
            public void onEnter(String result) {
                if (listener != null) {
                    listener.onEnter(ClozeTest1InputView.this, result);
                }
            }
        });

        btnClozeNext = (Button) findViewById(R.id.btnClozeNext);
        btnClozeNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                studyWebView.requestGetInputText();
            }
        });

        layoutCorrectSign = findViewById(R.id.layoutCorrectSign);
        // The sign starts hidden so a fresh overlay shows no result; only showCorrectIncorrectSign
        // makes it visible.
        layoutCorrectSign.setVisibility(GONE);
        imgCorrectSign = (ImageView) findViewById(R.id.imgCorrectSign);
    }

    /**
     * The view keeps no copy of these values; every parameter goes straight to the web view.
     */
    public void setQuiz(String shuffledLoadedUrl, int answerLength, String expect, String cheatWord, boolean isSet) {
        studyWebView.setQuiz(shuffledLoadedUrl, answerLength, expect, cheatWord, isSet);
    }

    public void setInputResult(int result, boolean fromServer) {
        studyWebView.setInputResult(result, fromServer);
    }

    /**
     * The image is set before the layout becomes visible, so the sign appears with the new
     * drawable.
     */
    public void showCorrectIncorrectSign(int drawableResId) {
        imgCorrectSign.setImageResource(drawableResId);
        layoutCorrectSign.setVisibility(OverlayView.VISIBLE);
    }

    public void hideCorrectIncorrectSign() {
        layoutCorrectSign.setVisibility(OverlayView.GONE);
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 200 ms after super.show(). The runnable is never cancelled, so
        // a hide() inside that window is still followed by the focus change and the keyboard
        // request.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                studyWebView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(studyWebView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    @Override
    public void hide() {
        super.hide();
        // The window token comes from the web view, which is the view show() gave focus to.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(studyWebView.getWindowToken(), 0);
    }

    /**
     * While a page operation runs, both close and next are disabled, so the user can neither leave
     * nor submit another answer.
     */
    public void setPageWorking(boolean isWorking) {
        if (isWorking) {
            ibtClose.setEnabled(false);
            btnClozeNext.setEnabled(false);
        } else {
            ibtClose.setEnabled(true);
            btnClozeNext.setEnabled(true);
        }
    }

    /* Listeners */
    public void setOnClozeTestEnterListener(OnClozeTestEnterListener listener) {
        this.listener = listener;
    }

    /* Interfaces */
    public interface OnClozeTestEnterListener {
        /**
         * useranswer is the string the web view returned, passed on unchanged by this class.
         */
        void onEnter(OverlayView overlayView, String useranswer);
    }

    @Override
    public String toString() {
        return "[" + ClozeTest1InputView.class.getSimpleName() + "]" + super.toString();
    }
}
