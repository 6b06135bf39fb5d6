/*
 * Declares View and Presenter interfaces for a word test: the Presenter receives the chosen
 * answer, and the View shows each quiz, clears the checked example and shows the result popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class VocaburaryTest1Constracts {

	public interface Presenter extends IStepBase {

		void onTestResultPopupClick();
		void onStartPopupClick();

		void onSoundPlayClick();

		/**
		 * The contract does not fix whether clickAnswer counts from zero or from one.
		 */
		void onNextClick(int clickAnswer);
	}

	public interface View extends StepBaseView {

		void updateSetQuiz(int position, String word , ArrayList<QuizAnswer> answerList);
		void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);

		void updateClearCheckExample();
	}
}
