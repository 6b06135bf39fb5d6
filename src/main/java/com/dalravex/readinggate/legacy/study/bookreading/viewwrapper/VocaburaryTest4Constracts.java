/*
 * Declares View and Presenter interfaces for a multiple-choice word test with a penalty round,
 * where the Presenter gets the chosen answer number and penalty success.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;

import java.util.ArrayList;

public class VocaburaryTest4Constracts {

	public interface Presenter extends IStepBase {

		void onTestResultPopupClick();

		/**
		 * Reports penalty completion with a word, the same type that updatePenalty takes.
		 */
		void onPenaltySuccess(String word);

		void onNextClick(int answerNo);

		void onStartPopupClick(boolean startFrmFirst);
	}

	public interface View extends StepBaseView {

		void updateSetQuiz(int position, int maxSize, String word, boolean playSound, QuizVocaburary quizVocaburary, ArrayList<QuizAnswer> quizAnswerArrayList);
		/**
		 * Marks the correct answer by position, whereas the typed test passes the word itself.
		 */
		void updateCorrectWord(int position);
		void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);

		void updatePenalty(String word);
		void updateClosePenalty();

		void updateClearCheckExample();
	}
}
