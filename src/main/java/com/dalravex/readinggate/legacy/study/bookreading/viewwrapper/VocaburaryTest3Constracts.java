/*
 * Declares View and Presenter interfaces for a typed word test with hints, a hint sound, a penalty
 * round and a route to practice. The Presenter receives typed answers, hint requests and penalty
 * success, and the View shows the quiz, the hints, the correct word, the penalty and the result
 * popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;

import java.util.ArrayList;

public class VocaburaryTest3Constracts {

    public interface Presenter extends IStepBase {

        void onTestResultPopupClick();

        void onPenaltySuccess(String word);

        void onTextEnterClick(String answerQ);

        void onStartPopupClick(boolean startFrmFirst);

        void onHintSoundPlayClick();

        void goPractice();

        void onHintClick();
    }

    public interface View extends StepBaseView {

        /**
         * Two overloads: a hint list with its type and current and maximum hint counts, or a
         * single hint word.
         */
        void updateQuizHint(int type, ArrayList<String> hintList, int currentHintCount, int maxHintCount);

        void updateQuizHint(String hintWord);

        void updateCorrectWord(String answerWord, boolean isShowWord);

        void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);

        void updateSetQuiz(int position, int maxSize, String word, boolean playSound, QuizVocaburary quizVocaburary, boolean isPrePenalty, int wrongSpellAnswerCount, int maxWrongCount);

        void updatePenalty(String word);
        void updateClosePenalty();

    }
}
