/*
 * Declares View and Presenter interfaces for a hinted word test: the Presenter receives the chosen
 * answer number, and the View shows the quiz, hint, answers and result popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class VocaburaryTest2Constracts {


	public interface Presenter extends IStepBase {

		void onTestResultPopupClick();

		void onNextClick(int answerNo);

		void onStartPopupClick();

	}

	public interface View extends StepBaseView {

		/**
		 * Same shape as the first test's setter, plus a hint string.
		 */
		void updateSetQuiz(int position ,String word ,String hint , ArrayList<QuizAnswer> answerList);
		void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);

		void updateClearCheckExample();
	}
}
