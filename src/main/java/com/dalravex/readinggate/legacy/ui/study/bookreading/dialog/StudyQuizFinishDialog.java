/*
 * Dialog shown at the end of a quiz, configured by one of three result types and a level name.
 * onCreate chooses the image, message, button text, button background and sound for the type, then
 * plays the sound through a new QuizSoundPlayer that uses the sound cache directory. The dialog
 * cannot be cancelled, so its button is the only way to dismiss it. onStart makes the window
 * background transparent and the window full width.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateDialog;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.LevelCode;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.dalravex.readinggate.legacy.widget.ImageWebView;

import java.io.File;

@Deprecated
public class StudyQuizFinishDialog extends ReadinggateDialog {

    /**
     * Values for the constructor's type argument; they select the branch in onCreate.
     */
    public final static int TYPE_GOOD_JOB = 1;
    public final static int TYPE_TRY_AGAIN = 2;
    public final static int TYPE_LEVEL_UP = 3;

    private static final String level_up = "http://media.example/Sound/SoundEffect/acclaim.mp3";
    private static final String good_job = "http://media.example/Sound/SoundEffect/goodjob.mp3";
    private static final String try_again = "http://media.example/Sound/SoundEffect/tryagain.mp3";

    /**
     * The constructor always overwrites this initial value.
     */
    private int type = TYPE_TRY_AGAIN;
    private String levelName;


    public StudyQuizFinishDialog(Context context, int type, String levelName){
        super(context);
        this.type = type;
        this.levelName = levelName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_study_quiz_finish);
        hideCloseButton();
        // With the close button hidden and cancelling turned off, only btnFunction's dismiss
        // closes the dialog.
        setCancelable(false);

        ImageWebView finishImage = findViewById(R.id.imgFinish);
        TextView txtMessage = findViewById(R.id.txtMessage);
        Button btnFunction = findViewById(R.id.btnFunction);
        btnFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Starts empty, so a type outside the three cases shows the layout's defaults and skips
        // playback through the isEmpty check below.
        String soundUrl = "";
        switch (this.type){
            case TYPE_GOOD_JOB:
                // The image URL is derived from the level name by LevelCode.
                finishImage.setImageUrl(LevelCode.getStudyEndGoodJobImageUrl(this.levelName));
                txtMessage.setText(R.string.study_finish_popup_message_goodjob);
                btnFunction.setText(R.string.study_finish_popup_btn_goodjob);
                btnFunction.setBackgroundResource(R.drawable.bt_blue_bg);
                soundUrl = good_job;
                break;
            case TYPE_TRY_AGAIN:
                finishImage.setImageUrl(LevelCode.getStudyEndTryAgainImageUrl(this.levelName));
                txtMessage.setText(R.string.study_finish_popup_message_tryagain);
                btnFunction.setText(R.string.study_finish_popup_btn_tryagain);
                btnFunction.setBackgroundResource(R.drawable.bt_dark_bg);
                soundUrl = try_again;
                break;
            case TYPE_LEVEL_UP:
                finishImage.setImageUrl(LevelCode.getStudyEndLevelUpUrl(this.levelName));
                txtMessage.setText(R.string.study_finish_popup_message_levelup);
                btnFunction.setText(R.string.study_finish_popup_btn_levelup);
                btnFunction.setBackgroundResource(R.drawable.bt_blue_bg);
                soundUrl = level_up;
                break;
        }

        if(!Util.isEmpty(soundUrl)) {
            // Each dialog builds its own player over the sound cache directory and plays one sound
            // holding only a path.
            File soundDir = LegacyInterface.getInstance().getSoundCacheDir(false);
            QuizSoundPlayer.QuizSound sound = new QuizSoundPlayer.QuizSound();
            sound.path = soundUrl;
            QuizSoundPlayer player = new QuizSoundPlayer(soundDir);
            player.playSound(sound);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // getWindow can be null, hence the check. A transparent background lets the layout's own
        // shape show, and the window is full width with a height that wraps its content.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

}
