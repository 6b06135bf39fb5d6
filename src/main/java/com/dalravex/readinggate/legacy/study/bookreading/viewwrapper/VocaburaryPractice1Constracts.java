/*
 * Declares View and Presenter interfaces for this practice step: the View takes quiz content and
 * the result popup, and the Presenter takes popup, next and sound actions.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;

import java.util.ArrayList;

public class VocaburaryPractice1Constracts {



	public interface View extends StepBaseView {
		/**
		 * Deprecated overload kept beside the list-based setter below.
		 */
		@Deprecated
		void updateSetQuiz(int position, String question, String answer, boolean focusing);
		void updateSetQuiz(ArrayList<String> words, ArrayList<String> meanings);
		void updateShowTestResultPopup();
	}
	public interface Presenter extends IStepBase {

		void onTestResultPopupClick(boolean isSuccess);
		void onNextClick();

		void onStartPopupClick();
		@Deprecated
		void onSoundPlayClick();

		void onSoundPlayClick(String word);

	}
}
