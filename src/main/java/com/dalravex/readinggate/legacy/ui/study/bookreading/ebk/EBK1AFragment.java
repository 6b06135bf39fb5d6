/*
 * Binds the ListeningActivity4Fragment screen to an EBK1A step: getInstance builds a new fragment,
 * and linkingView passes that fragment to the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1AContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ListeningActivity4Fragment;

public class EBK1AFragment extends ListeningActivity4Fragment implements EBK1AContracts.View{

	public EBK1AFragment(){
		 super();
	 }
	 
	 public static EBK1AFragment getInstance(){
		return new EBK1AFragment();
	 }

	@Override
	protected void linkingView() {
		IStepBase quiz = getQuiz();
		// A null step or one of another type fails instanceof, so nothing is linked and no
		// ClassCastException is thrown.
		if (quiz instanceof EBK1A) {
			((EBK1A) quiz).setView(this);
		}

	}

}
