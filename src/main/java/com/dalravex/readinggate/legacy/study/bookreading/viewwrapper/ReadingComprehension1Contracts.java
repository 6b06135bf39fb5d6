/*
 * Declares the View and Presenter pair for a reading comprehension step with sound for each
 * option. The View reports which index is playing, clears the checked choice and shows the result
 * summary. onNextClick takes an index named fakeIndex, and onSoundPlayClick takes the index to
 * play.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ReadingComprehension1Contracts {

	public interface View extends StepBaseView {
		void updateSetQuiz(int index, String question, ArrayList<QuizAnswer> selects);
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
		void updateClearCheckExample();
		void updateSoundPlayState(int currentPlayIndex, boolean isPlaying);
	}

	public interface Presenter extends IStepBase {
		void onStartPopupClick();
		void onNextClick(int fakeIndex);
		void onSoundPlayClick(int index);
		void onTestResultPopupClick();
	}

}
