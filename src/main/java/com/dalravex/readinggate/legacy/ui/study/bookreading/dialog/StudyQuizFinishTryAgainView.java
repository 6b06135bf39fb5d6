/*
 * Shows the try-again popup after a quiz. show() writes the score out of 100, loads the unit image
 * with Glide, plays the popup sound and starts a timer that closes the popup after two minutes.
 * The setters only store values, so setScore, setUnit and setPopupSound must be called before
 * show() for their values to appear. The close button, the timer and outside callers all go
 * through close(). close() destroys the timer and then notifies a listener typed with the success
 * popup's close-listener interface.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.util.InexactTimer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

public class StudyQuizFinishTryAgainView extends OverlayView {
    /***********************************************
     * static(final) 변수
     ***********************************************/
    private static final int AUTO_FINISH_POPUP_TIME = 1 * 60 * 2 * 1000;  // 2분

    // 화면
    private ImageView imgUnit;
    private TextView txtScore;
    private ImageButton ibtnClose;

    private InexactTimer timer;
    private QuizSoundPlayer player;

    // 인자 정보
    private String unit;
    private int score;

    // 음원
    private String popupSoundPath;
    /**
     * Time of the last sound start, in epoch milliseconds. Because it starts at 0, the first
     * show() always passes the one-second check.
     */
    private long latestPlayTime = 0;

    // 닫기 리스너
    private StudyQuizFinishSuccessView.OnCloseListener closeListener = null;

    public StudyQuizFinishTryAgainView(Context context) {
        super(context);
    }

    public StudyQuizFinishTryAgainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);

        inflate(context, R.layout.layout_overlay_study_quiz_finish_try_again, this);

        setCancelable(false);

        imgUnit = findViewById(R.id.imgUnit);
        txtScore = findViewById(R.id.txtScore);
        ibtnClose = findViewById(R.id.ibtnClose);
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // 타이머 설정
        timer = new InexactTimer();
        // The timer is created once here and reused by every show(), which only restarts it. Its
        // runnable closes the popup the same way the close button does.
        timer.setRunnable(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /***********************************************
     * 외부 호출 메소드
     ***********************************************/

    /**
     * 점수 설정
     *
     * @param score
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 화면 단원 설정
     *
     * @param unit 단원 URL
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 팝업 사운드 설정
     *
     * @param player
     * @param popupSoundPath
     */
    public void setPopupSound(QuizSoundPlayer player, String popupSoundPath) {
        this.player = player;
        this.popupSoundPath = popupSoundPath;
    }

    public void setOnCloseListener(StudyQuizFinishSuccessView.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    // 팝업 닫기 (외부에서도 호출할 수 있음, 예:퀴즈화면 백 버튼)
    public void close() {
        if (timer != null) {
            timer.destroy();
        }

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void show() {
        // 텍스트 설정 ({퀴즈 정답 포인트} / {총 포인트})
        String text = score + " / " + 100;
        // For example, a score of 60 is shown as "60 / 100". The denominator is fixed and not
        // taken from any field.
        txtScore.setText(text);

        // 단원 이미지 설정
        Glide.with(imgUnit.getContext()).load(unit).fitCenter().into(imgUnit);

        super.show();

        // 중복 재생 방지
        long nowTime = System.currentTimeMillis();
        // A sound plays only if a player was given and more than 1000 ms have passed since the
        // last play. A second show() 500 ms later fails the check (500 > 1000 is false) and stays
        // silent. latestPlayTime is updated only when a sound actually starts.
        if (player != null && nowTime - latestPlayTime > 1000) {
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = popupSoundPath;
            player.playSound(sound);

            latestPlayTime = nowTime;
        }

        // AUTO_FINISH_POPUP_TIME is 1 * 60 * 2 * 1000 = 120000 ms. The timer restarts on every
        // show(), even when the sound was skipped.
        timer.startTimer(AUTO_FINISH_POPUP_TIME);
    }
}
