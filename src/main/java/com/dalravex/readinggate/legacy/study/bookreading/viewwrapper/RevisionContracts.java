/*
 * Declares the View and Presenter pair for a revision step. The View shows a title, a subject and
 * a finished message, and the Presenter receives start, rewrite and write clicks.
 */
package com.dalravex.readinggate.legacy.study.bookreading.viewwrapper;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.StepBaseView;

public class RevisionContracts {

	public interface View extends StepBaseView {

		void updateSetQuiz(String title, String subject, String finishMessage);
	}
	
	public interface Presenter extends IStepBase {
		
		/*퀴즈 화면*/
		void onStartPopupClick();
		void onRewritingClick();
		void onWriteClick();

	}

}
