/*
 * Declares the View and Presenter pair for a cloze step that shows a question with selectable
 * answers. The View sets a quiz, clears the checked choice, shows the correct answer and shows the
 * result summary. The Presenter receives the chosen index, requests for the next question, and
 * sound, start and result button events.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ClozeTest2Constracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(int textType, String title, String question, ArrayList<QuizAnswer> selects);

		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);

		void updateClearCheckExample();

		void updateCorrectAnswer(String answer);
	}
	
	public interface Presenter extends IStepBase {

		void onStartPopupClick();

		void onNextClick(int index);

		void onNextQuestion();

		void onSoundPlayClick();

		void onTestResultPopupClick();
	}

}
