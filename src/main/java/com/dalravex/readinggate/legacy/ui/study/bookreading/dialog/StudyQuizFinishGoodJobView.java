/*
 * Non-cancelable overlay that reports a quiz score, the points earned and a unit image, and can
 * play a sound. Callers set the unit, point, score and optional player and sound path, then call
 * show, which fills the views, shows the overlay and plays the sound unless the last playback was
 * 1000 ms ago or less.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

@Deprecated
public class StudyQuizFinishGoodJobView extends OverlayView {

    private ImageView imgUnit;
    private TextView txtPoint;
    private TextView txtScore;

    private float point;
    private String unit;
    private int score;

    private QuizSoundPlayer player;
    private String popupSoundPath;
    /**
     * Zero lets the first show with a player play at once.
     */
    private long latestPlayTime = 0L;

    public StudyQuizFinishGoodJobView(Context context) {
        super(context);
    }

    public StudyQuizFinishGoodJobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);
        inflate(context, R.layout.layout_overlay_study_quiz_finish_good_job, this);
        setCancelable(false);

        imgUnit = (ImageView) findViewById(R.id.imgUnit);

        txtPoint = (TextView) findViewById(R.id.txtPoint);
        txtScore = (TextView) findViewById(R.id.txtScore);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setScore(int score){
        this.score = score;
    }

    /**
     * A null player leaves show silent.
     */
    public void setPopupSound(QuizSoundPlayer player, String popupSoundPath) {
        this.player = player;
        this.popupSoundPath = popupSoundPath;
    }

    @Override
    public void show() {

        Glide.with(imgUnit.getContext()).load(this.unit).into(imgUnit);
        // Score is printed out of a fixed 100, for example 85 becomes "85 / 100".
        String scoreStr = score + " / 100";
        txtScore.setText(scoreStr);
        // String.valueOf prints floats with at least one decimal: 3f gives "3.0" and 3.5f gives
        // "3.5".
        txtPoint.setText(String.valueOf(point));

        super.show();
        // Sound is played after the overlay is shown. The strict greater-than means a repeat
        // within 1000 ms, or at exactly 1000 ms, is skipped, and the timestamp changes only when a
        // sound plays.
        long currentTime = System.currentTimeMillis();
        if (player != null && (currentTime - latestPlayTime) > 1000) {
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = popupSoundPath;
            player.playSound(sound);
            latestPlayTime = currentTime;
        }
    }

}
