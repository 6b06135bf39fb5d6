/*
 * Declares View and Presenter interfaces for this practice step: the View gets all content at
 * once, and the Presenter handles popups, next and three sound actions.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;

import java.util.ArrayList;

public class VocaburaryPractice2Constracts {

	public interface View extends StepBaseView {
		/**
		 * Takes no position, so the whole quiz arrives as four separate lists in one call.
		 */
		void updateSetQuiz(ArrayList<String> words, ArrayList<String> meanings, ArrayList<String> sentence, ArrayList<String> sentenceMeanings);
		void updateShowTestResultPopup();
	}

	public interface Presenter extends IStepBase {


		void onStartPopupClick();
		void onNextClick();
		void onTestResultPopupClick(boolean isSuccess);
		void onSoundWordPlayClick(String word);
		void onSoundSentencePlayClick(String word);
		void onSoundPlay(String word);
	}
}
