/*
 * Declares the View and Presenter pair for a reading comprehension step. Its quiz view is told
 * whether the current item is the first or the last, and it can clear the checked choice or the
 * whole quiz. Its result summary also carries a count of the user's selections before the points.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ReadingComprehension3Contracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int textType, boolean isFirstItem, boolean isLastItem, String questionTitle, ArrayList<QuizAnswer> selects);

		void updateClearCheckExample();

		void updateClearQuiz();

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userSelectCount, int userPoint);
	}
	
	public interface Presenter extends IStepBase {

		void onStartPopupClick();

		void onNextClick(int index);

		void onSoundPlayClick();
		void onTestResultPopupClick();

	}

}
