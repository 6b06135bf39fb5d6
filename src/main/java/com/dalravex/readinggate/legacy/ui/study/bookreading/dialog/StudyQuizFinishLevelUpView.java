/*
 * Non-cancelable overlay that announces a level-up with the current level, the next level and a
 * unit image, and can play a sound. Callers call setLevel, setUnit and optionally setPopupSound,
 * then show, which builds both texts, shows the overlay and then plays the sound unless the last
 * playback was 1000 ms ago or less.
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
public class StudyQuizFinishLevelUpView extends OverlayView {

    private ImageView imgUnit;
    private TextView txtLevelMaster;
    private TextView txtLevelUpMessage;

    private String currentLevel;
    private String nextLevel;
    private String unit;

    private QuizSoundPlayer player;
    private String popupSoundPath;
    private long latestPlayTime = 0L;

    public StudyQuizFinishLevelUpView(Context context) {
        super(context);
    }

    public StudyQuizFinishLevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);
        inflate(context, R.layout.layout_overlay_study_quiz_finish_level_up, this);
        setCancelable(false);

        imgUnit = (ImageView) findViewById(R.id.imgUnit);

        txtLevelMaster = (TextView) findViewById(R.id.txtLevelMaster);
        txtLevelUpMessage = (TextView) findViewById(R.id.txtLevelUpMessage);
    }

    /**
     * Both values are read only when show runs, so they must be set before it.
     */
    public void setLevel(String currentLevel, String nextLevel) {
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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
        // String concatenation turns a null currentLevel into "null Master".
        String levelMaster = currentLevel + " Master";
        txtLevelMaster.setText(levelMaster);

        // nextLevel fills the format argument of the study_user_levelup string resource.
        String levelMessage = getContext().getString(R.string.study_user_levelup, nextLevel);
        txtLevelUpMessage.setText(levelMessage);

        super.show();
        long currentTime = System.currentTimeMillis();
        // Same one-second guard as the other finish overlays: strict greater-than, and the
        // timestamp is updated only after a sound actually plays.
        if (player != null && (currentTime - latestPlayTime) > 1000) {
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = popupSoundPath;
            player.playSound(sound);
            latestPlayTime = currentTime;
        }
    }

}
