/*
 * Reuses the ListeningActivity1Fragment screen for an EBK1 step: a new fragment comes from
 * getInstance, and linkingView registers it with the step returned by getQuiz.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK1Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ListeningActivity1Fragment;

public class EBK1Fragment extends ListeningActivity1Fragment implements EBK1Contracts.View{

	public EBK1Fragment(){
		 super();
	 }
	 
	 public static EBK1Fragment getInstance(){
		return new EBK1Fragment();
	 }

	@Override
	protected void linkingView() {
		IStepBase quiz = getQuiz();
		// The step gets this fragment only when it is an EBK1; null or any other step type is left
		// unlinked.
		if (quiz instanceof EBK1) {
			((EBK1) quiz).setView(this);
		}
		
	}
}
