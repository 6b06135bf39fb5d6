/*
 * Links a PBH4 step to a ClozeTest3Fragment screen and adapts that screen to audio playback. A
 * seek bar follows the sound position, and the speak button switches between play and pause
 * images.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest3Fragment;

import java.util.ArrayList;

public class PBH4Fragment extends ClozeTest3Fragment implements PBH4Contracts.View {

    public static PBH4Fragment getInstance(){
        return new PBH4Fragment();
    }

    /**
     * Sets this fragment as the view of the current step only when that step is a PBH4; null or
     * another type leaves it unlinked.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH4){
            ((PBH4)iStep).setView(this);
        }
    }

    /**
     * Empties the seek bar (progress 0 of max 1) before the new question is drawn, then delegates
     * without quizNum, because the parent's four-argument form does not take it.
     */
    @Override
    public void updateSetQuiz(int quizNum, int currNum, String question, ArrayList<QuizAnswer> answers, boolean isCorrect) {
        seekBar.setProgress(0);
        seekBar.setMax(1);
        super.updateSetQuiz(currNum,question,answers,isCorrect);
    }

    /**
     * Shows the pause image only while the position is above 0 and more than 500 short of the
     * duration. For example, duration 10000 and position 9600 give 10000 <= 10100, so the play
     * image is shown; position 0 also shows play.
     */
    @Override
    public void updateCurrentSoundPosition(int duration, int currPosition) {
        seekBar.setMax(duration);
        seekBar.setProgress(currPosition);
        boolean flag = false;
        if(currPosition > 0){
            flag = true;
            if(duration <= currPosition + 500){
                flag = false;
            }
        }
        if(!flag){
            btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_play_nor);
        }else{
            btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_pause_nor);
        }
    }

    /**
     * Returns the fixed type tag "PBH4" to the parent screen.
     */
    @Override
    protected String getStudyViewType() {
        return "PBH4";
    }
}
