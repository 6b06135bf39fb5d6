/*
 * Declares View and Presenter interfaces for a practice step that moves item by item, with a
 * typing counter, skip and text entry.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;

public class VocaburaryPractice3Constracts {

	public interface View extends StepBaseView {

		/**
		 * One call carries the quiz, its position out of maxQuize, the prev and next flags and the
		 * result state.
		 */
		void updateSetQuiz(int position, int maxQuize, boolean isPrev, boolean isNext, QuizVocaburary quiz, boolean isResult, boolean isResultSuccess);
		void updateTypingCount(int currentCount, int maxCount);
		void updateShowTestResultPopup();

	}

	public interface Presenter extends IStepBase {

		void onStartPopupClick(boolean startFrmFirst);
		void onNextClick();
		void onSkipClick();
		void onTestResultPopupClick(boolean success);

		void onTextEnterClick(String transText);
		void onSoundWordPlayClick();
	}
}
