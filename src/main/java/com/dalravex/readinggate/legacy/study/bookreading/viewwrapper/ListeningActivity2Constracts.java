/*
 * Declares the View and Presenter pair for a listening step with sound for each option.
 * onSoundPlayClick takes an option index, and the View reports which index is playing through
 * updateSoundPlayState. The View can also show or hide a hint for one option, show the correct
 * answer number, clear the checked choice and show the result summary.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ListeningActivity2Constracts {

	public interface View extends StepBaseView {
		void updateSetQuiz(int index, String questionTitle, ArrayList<QuizAnswer> selects);
		void updateShowExampleHint(int index, String hint);
		void updateHideExampleHint();
		void updateCorrectAnswer(String correctNo);
		void updateSoundPlayState(int soundPlayIndex, boolean isPlaying);
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
		void updateClearCheckExample();
	}

	public interface Presenter extends IStepBase {
		void onStartPopupClick();
		void onTestResultPopupClick();
		void onNextClick(int index);
		void onNextQuestion();
		void onSoundPlayClick(int index);
		void onSoundPlayCorrectAnswer();

	}

}
