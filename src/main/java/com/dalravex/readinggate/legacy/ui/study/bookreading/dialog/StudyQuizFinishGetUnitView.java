/*
 * Non-cancelable overlay that shows a reward unit image and a total point count, and can play a
 * sound. Callers set the unit, total and optional player and sound path, then call show, which
 * fills the views, shows the overlay and then plays the sound unless the last playback was one
 * second ago or less.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

import java.util.Locale;

@Deprecated
public class StudyQuizFinishGetUnitView extends OverlayView {

    private ImageView imgUnit;
    private ImageView imgNewReadingUnit;
    private TextView txtTotalPoint;
    private float totalPoint;
    private String unit;
    private String nextUnit;

    private QuizSoundPlayer player;
    private String popupSoundPath;
    /**
     * Zero means the first show with a player always plays, because the current time is far more
     * than 1000 ms past it.
     */
    private long latestPlayTime = 0L;

    public StudyQuizFinishGetUnitView(Context context) {
        super(context);
    }

    public StudyQuizFinishGetUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);
        inflate(context, R.layout.layout_overlay_study_quiz_finish_get_unit, this);
        setCancelable(false);

        imgUnit = (ImageView) findViewById(R.id.imgUnit);
        imgNewReadingUnit = (ImageView) findViewById(R.id.imgNewReadingUnit);

        txtTotalPoint = (TextView) findViewById(R.id.txtTotalPoint);
    }

    @Override
    public void show() {

        // The unit is loaded again from its string on every show.
        Glide.with(imgUnit.getContext()).load(this.unit).into(imgUnit);
        imgNewReadingUnit.setImageResource(R.drawable.new_reading_unit);

        // One decimal in the default locale: 12.5f gives "Total 12.5 Points" and 7f gives "Total
        // 7.0 Points"; locales that use a decimal comma show "12,5".
        String totalPointStr = String.format(Locale.getDefault(), "Total %.1f Points", totalPoint);
        txtTotalPoint.setText(totalPointStr);

        super.show();

        // Avoid replaying the popup sound when shown again within one second
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a show exactly 1000 ms after the last playback stays
        // silent. The time is updated only when a sound plays, and a null player means the overlay
        // never plays a sound.
        if (player != null && (currentTime - latestPlayTime) > 1000) {
            Logg.i("wii soundPlay", "Play ~ " + this.popupSoundPath);
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = this.popupSoundPath;
            player.playSound(sound);
            latestPlayTime = currentTime;
        }
    }

    public void setTotalPoint(float totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setNextReadingUnit(String nextUnit) {
        this.nextUnit = nextUnit;
    }

    public void setUnit(String unit){
        this.unit = unit;
    }

    /**
     * Passing a null player turns the popup sound off.
     */
    public void setPopupSound(QuizSoundPlayer player, String popupSoundPath){
        this.player = player;
        this.popupSoundPath = popupSoundPath;
    }
}
