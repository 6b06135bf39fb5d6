/*
 * Declares the View and Presenter pair for a listening step whose quiz is set from only a text
 * type and a list of options, with no title. The Presenter receives the chosen index, a sound
 * replay, and the start and result button events.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ListeningActivity3Constracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int textType, ArrayList<QuizAnswer> selects);

		void updateClearCheckExample();

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);

	}
	
	public interface Presenter extends IStepBase {

		void onStartPopupClick();

		void onNextClick(int index);

		void onSoundPlayClick();

		void onTestResultPopupClick();

	}

}
