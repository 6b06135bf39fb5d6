/*
 * Declares the View and Presenter pair for a summary step. The View sets quizzes, shows hints,
 * penalty state and an answer sheet, and presents the finished text and the result summary. The
 * Presenter receives the chosen index, finish and hint clicks, result sound playback and penalty
 * completion.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class Summary1Constracts {

	public interface View extends StepBaseView {
		/**
		 * Takes a start index, the question texts, the selected answers, how many answer views to
		 * show, the current quiz count, and a flag telling whether another set follows.
		 */
		void updateSetQuiz(int startFakeIndex, ArrayList<String> questions, ArrayList<QuizAnswer> currentSelectFakeAnswers, int answerViewCount, int currentQuizCount, boolean hasNext);
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
		void updatePenalty(String stringTime);
		void updateClosePenalty();
		void updateShowFinishQuiz(ArrayList<QuizAnswer> texts);
		void updateHideAnswerSheet();
		void updateShowAnswerSheet(ArrayList<QuizAnswer> answer);
		void updateClearCheckExample();
		/**
		 * Takes a hint type, the hint texts, a start index and the currently selected index named
		 * currentSelectFakeIndex.
		 */
		void updateQuizHint(int hintType, ArrayList<String> hintTexts, int startIndex, int currentSelectFakeIndex);
		void updateCurrentSoundViewStyle(int viewType);
	}


	public interface Presenter extends IStepBase {
		void onStartPopupClick();
		void onTestResultPopupClick();
		void onPenaltySuccess(String stringTime);
		void onNextClick(int fakeIndex);
		void onFinishNextClick();
		void onResultSoundPlay();
		void onHintClick();

	}

}
