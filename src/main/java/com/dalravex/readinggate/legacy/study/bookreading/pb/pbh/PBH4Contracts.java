/*
 * Declares the contracts for this cloze-test step. The view adds quiz setup, with quiz and
 * first-blank numbers, and sound-progress updates to the shared cloze-test view. The presenter
 * adds view binding.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest1Constracts;

import java.util.ArrayList;

public class PBH4Contracts {
    public interface View extends ClozeTest1Constracts.View {
        void updateSetQuiz(int qN, int qN_T, String title, ArrayList<QuizAnswer> answerBag, boolean isActivity);
        void updateCurrentSoundPosition(int maxTime, int currentTime);

    }

    interface Presenter extends ClozeTest1Constracts.Presenter{
        void setView(PBH4Contracts.View view);
    }
}
