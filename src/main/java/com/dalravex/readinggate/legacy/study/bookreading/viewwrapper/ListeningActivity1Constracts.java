/*
 * Declares the View and Presenter pair for a listening step in which the user picks among options.
 * The Presenter receives the clicked option index along with sound, start-popup and result-popup
 * events. The View shows each quiz with its options, a catch count and the result summary.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;

import java.util.ArrayList;

public class ListeningActivity1Constracts {

	public interface View extends StepBaseView {
		void updateCatchCount(int count);
		void updateSetQuiz(int index, String title, ArrayList<QuizAnswer> selects);
		void updateShowTestResultPopup(ArrayList<QuizRecord> records, int maxScore, boolean isFinish, int userPoint);
	}

	public interface Presenter extends IStepBase {
		void onSoundPlayClick();					// 음원 듣기 클릭
		void onStartPopupClick();					// 시작 팝업 버튼 클릭
		void onTestResultPopupClick();				// 시험 결과 팝업 버튼 클릭
		void onExampleClick(int index);
	}

}
