/*
 * Declares the View and Presenter pair for a reading comprehension step that shows a question
 * together with an example text and its options. Sound is played by index, and the View reports
 * the playing index and whether it is playing, clears the checked choice and shows the result
 * summary.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ReadingComprehension2Contracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int index, String question, String example, ArrayList<QuizAnswer> selects);

		void updateClearCheckExample();

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);

		void updateSoundPlayState(int currentPlayIndex, boolean isPlaying);
	}
	
	public interface Presenter extends IStepBase {
		void onStartPopupClick();

		void onNextClick(int index);

		void onSoundPlayClick(int index);
		void onTestResultPopupClick();

	}

}
