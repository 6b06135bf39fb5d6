/*
 * Declares the View and Presenter pair for a listening step in which the user clicks an option by
 * index. The View shows a catch count, the quiz with its options and a list of theme strings, a
 * single theme given as an int, and the result summary.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ListeningActivity4Constracts {

	public interface View extends StepBaseView {
		void updateCatchCount(int count);
		void updateQuizTheme(int theme);
		void updateSetQuiz(int index, String title, ArrayList<QuizAnswer> selects, ArrayList<String> quizThemes);
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
	}

	public interface Presenter extends IStepBase {
		void onSoundPlayClick();					// 음원 듣기 클릭
		void onStartPopupClick();					// 시작 팝업 버튼 클릭
		void onTestResultPopupClick();				// 시험 결과 팝업 버튼 클릭
		void onExampleClick(int index);
	}

}
