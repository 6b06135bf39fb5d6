/*
 * Pairs a View interface of update methods with a Presenter interface of on-callbacks for a
 * true-or-false quiz step, each extending a shared step base type.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class TrueOrFalseConstracts {

	public interface View extends StepBaseView {
		/**
		 * Hands the record list, both counts and the pass flag over in a single call.
		 */
		void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);


		void updateCorrectAnswer(String answer);

		void updateSetQuiz(int position, String sentence);
		void updateShowCorrect(boolean show);
	}
	public interface Presenter extends IStepBase {

		void onTestResultPopupClick();
		void onNextClick(boolean together);

		void onNextQuestion();
		void onSoundPlayCorrectAnswer();

		void onStartPopupClick();
	}
}
