/*
 * Declares the View and Presenter pair for a second summary step. The quiz is set from a start
 * index, the questions, and three answer lists: passages, chosen answers and selectable answers.
 * The View also tracks the sound position and shows the finished questions with their answers.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class Summary2Constracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int startFakeIndex, ArrayList<String> questions, ArrayList<QuizAnswer> passages,
				ArrayList<QuizAnswer> chosens, ArrayList<QuizAnswer> selects);

		/**
		 * Reports the sound's current position along with its total length.
		 */
		void updateCurrentSoundPosition(int position, int length);

		void updateShowFinishQuiz(ArrayList<String> questions, ArrayList<QuizAnswer> answers);

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);

		void updateClearCheckExample();
	}

	public interface Presenter extends IStepBase {

		void onStartPopupClick();

		void onTestResultPopupClick();

		void onNextClick(int fakeIndex);

		void onFinishNextClick();

		void onResultSoundPlay();
	}
}
