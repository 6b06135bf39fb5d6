/*
 * Shows the low-score try-again popup. show() loads the unit image with Glide, plays the popup
 * sound at most once per second and starts a two-minute timer that closes the popup. The setters
 * only store their arguments, so they must be called before show(). Closing from the button, the
 * timer or an outside caller goes through close(), which destroys the timer before calling a
 * listener typed with the success popup's close-listener interface.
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

public class StudyQuizLowScoreTryAgainView extends OverlayView {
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
     * Epoch milliseconds of the last sound start. Because it starts at 0, the first show() always
     * plays.
     */
    private long latestPlayTime = 0;

    // 닫기 리스너
    private StudyQuizFinishSuccessView.OnCloseListener closeListener = null;

    public StudyQuizLowScoreTryAgainView(Context context) {
        super(context);
    }

    public StudyQuizLowScoreTryAgainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);

        inflate(context, R.layout.layout_overlay_study_quiz_low_score_try_again, this);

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
        // Created once in initView and only restarted by show(). When it fires, it takes the same
        // close() path as the close button.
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
        // The timer is destroyed before the listener runs. This happens on every close path,
        // including outside calls such as a back press on the quiz screen.
        if (timer != null) {
            timer.destroy();
        }

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void show() {
        // 단원 이미지 설정
        Glide.with(imgUnit.getContext()).load(unit).into(imgUnit);

        super.show();

        // 중복 재생 방지
        long nowTime = System.currentTimeMillis();
        // The sound plays only when a player exists and more than 1000 ms have passed since the
        // last play. For example, a repeat show() 300 ms later gives 300 > 1000, which is false,
        // so it is silent. The timestamp changes only when a sound starts.
        if (player != null && nowTime - latestPlayTime > 1000) {
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = popupSoundPath;
            player.playSound(sound);

            latestPlayTime = nowTime;
        }

        // Restarts the 1 * 60 * 2 * 1000 = 120000 ms auto-close on each show(), whether or not the
        // sound played.
        timer.startTimer(AUTO_FINISH_POPUP_TIME);
    }
}
