/*
 * Declares the View and Presenter pair for a writing step. The View gets a title, subject, message
 * and temporary message. The Presenter receives submitted or temporarily saved text, plus start,
 * writing and revision clicks.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;

public class ReWritingContracts {

	public interface View extends StepBaseView {
		void updateSetQuiz(boolean myBookCenterUse, String title, String subject, String message,
				String tempMessage);
	}
	
	public interface Presenter extends IStepBase {
		void onSubmitClick(String finishMessage);
		void onTemporarySaveClick(String tempMessage);
		/*퀴즈 화면*/
		void onStartPopupClick();
		void onWritingClick();
		void onReivisionViewClick();

	}

}
