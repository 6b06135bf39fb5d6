/*
 * Declares View and Presenter interfaces for a writing step built from cards: the Presenter adds
 * and removes cards by index and resets them, while the View shows the word list, right or wrong
 * with the correct answer, and the result popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class WritingActivity1Constracts {

	public interface View extends StepBaseView {
		void updateSetQuiz(int position, ArrayList<String> wordList);
		void updateCurrectAnswer(boolean isRight, String correctAnswer);

		void updateResetQuiz();
		void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int maxRightCount, boolean isPass, int boolRight);

	}

	public interface Presenter extends IStepBase {

		void onTestResultPopupClick();
		void onNextClick();
		void onStartPopupClick();
		void onAddCardClick(int index);
		void onSoundPlayClick();
		void onResetClick();
		void onRemoveCardClick(int index);
	}
}
