/*
 * Pairs the VocaburaryPractice1Fragment screen with an EBK2 step: getInstance creates the
 * fragment, and linkingView hands it to the current step as the EBK2Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice1Fragment;

public class EBK2Fragment extends VocaburaryPractice1Fragment implements EBK2Contracts.View{

	public EBK2Fragment() {
		super();
	}

	public static EBK2Fragment getInstance() {
		return new EBK2Fragment();
	}

	@Override
	protected void linkingView() {
		IStepBase quiz = getQuiz();
		// Casting only after instanceof succeeds means a null step or a different step type is
		// skipped quietly instead of throwing.
		if (quiz instanceof EBK2) {
			((EBK2) quiz).setView(this);
		}
	}

}
