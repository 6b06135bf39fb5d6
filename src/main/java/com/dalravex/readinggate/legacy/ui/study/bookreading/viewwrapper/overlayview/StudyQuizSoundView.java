/*
 * Shows a non-cancelable overlay with a title, a sentence styled through TextViewItalicUtil, a
 * close button and a speak button. set and the two listener setters only store values, and show
 * copies them onto the views. They must therefore be called before show to take effect, and later
 * changes wait for the next show.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

public class StudyQuizSoundView extends OverlayView {
    private TextView txtSentence, txtTitle;
    private Button btnClose, btnSpeak;
    private View.OnClickListener closeListener, speakListener;
    private String title;
    private String sentence;
    private String buttonText;
    
    public StudyQuizSoundView(Context context) {
        super(context);
    }

    public StudyQuizSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        setShowDirection(4);

        inflate(context, R.layout.layout_overlay_study_quiz_sound, this);

        setCancelable(false);

        txtSentence = findViewById(R.id.txtSentence);
        txtTitle = findViewById(R.id.txtTitle);
        btnClose = findViewById(R.id.btnClose);
        btnSpeak = findViewById(R.id.btnSpeak);
    }

    public void set(String title, String sentence, String buttonText){
        this.title = title;
        this.sentence = sentence;
        this.buttonText = buttonText;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setOnSpeakClickListener(View.OnClickListener speakListener){
        this.speakListener = speakListener;
    }

    /**
     * The null check lets this run before initView has found btnSpeak. The enabled state persists
     * across show, which only rebinds the listener and text.
     */
    public void setPageWorking(boolean pageWorking) {
        // 페이지 작업 중에는 스피커 버튼 비활성화
        if (btnSpeak != null) {
            btnSpeak.setEnabled(!pageWorking);
        }
    }

    @Override
    public void show() {
        // A null listener passed to setOnClickListener leaves that button with no click action.
        txtTitle.setText(title);
        TextViewItalicUtil.setItalicFont(txtSentence,sentence);
        btnClose.setOnClickListener(closeListener);
        btnClose.setText(buttonText);
        btnSpeak.setOnClickListener(speakListener);
        super.show();
    }
}
