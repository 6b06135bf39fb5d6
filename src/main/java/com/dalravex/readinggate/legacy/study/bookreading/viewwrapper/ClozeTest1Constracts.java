/*
 * Declares the View and Presenter pair for a cloze test step. The View is given quiz content,
 * per-answer results, penalty state and a result summary. The Presenter receives the user's
 * actions, including all entered answers at once as a string array.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ClozeTest1Constracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int textType, String title, ArrayList<QuizAnswer> selects, boolean useOgg);

		void updateUserAnswer(int index, boolean isCorrect, String answer);

		/**
		 * Result summary: the answer records, the maximum score, whether the step is finished, and
		 * the user's points.
		 */
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);

		void updatePenalty(String stringTime, ArrayList<QuizAnswer> selects);

		void updateClosePenalty();
	}
	
	public interface Presenter extends IStepBase {

		
		void onEnterClick(String[] results);

		void onSoundPlayClick();

		void onStartPopupClick();

		void onTestResultPopupClick();

		void onPenaltySuccess(String stringTime);
	}

}
