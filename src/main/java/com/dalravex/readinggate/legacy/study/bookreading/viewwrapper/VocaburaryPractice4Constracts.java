/*
 * Declares View and Presenter interfaces for a practice step with a typing count, text entry and
 * word sound, where the View is handed the whole quiz list at once.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;

import java.util.ArrayList;

public class VocaburaryPractice4Constracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(ArrayList<QuizVocaburary> mQuiz, boolean isResult);

		void updateTypingCount(int typingCount, int maxCount);
		void updateShowTestResultPopup();

	}

	public interface Presenter extends IStepBase {

		void onStartPopupClick(boolean startFrmFirst);
		void onNextClick();
		void onTestResultPopupClick(boolean success);
		void onTextEnterClick(String input);
		/**
		 * Deprecated no-argument form kept beside the overload that names the word.
		 */
		@Deprecated
		void onSoundWordPlayClick();

		void onSoundWordPlayClick(String word);
	}
}
