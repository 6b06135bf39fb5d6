/*
 * Declares the View and Presenter pair for a reading comprehension step. The View sets a quiz from
 * a text type, a question title and options, clears the checked choice and shows the result
 * summary. The Presenter receives the chosen index, a sound replay, and start and result clicks.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ReadingComprehension4Contracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int textType, String questionTitle, ArrayList<QuizAnswer> selects);

		void updateClearCheckExample();

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
	}
	
	public interface Presenter extends IStepBase {

		void onStartPopupClick();

		void onNextClick(int index);

		void onSoundPlayClick();

		void onTestResultPopupClick();
	}

}
