/*
 * Lets two step types share the ReadingComprehension1Fragment screen: getInstance makes a new
 * fragment, and linkingView registers it with the current step, whether that step is EBK3 or
 * EBK3B.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3B;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension1Fragment;

public class EBK3Fragment extends ReadingComprehension1Fragment implements EBK3Contracts.View{

	public EBK3Fragment() {
		super();
	}

	public static EBK3Fragment getInstance() {
		return new EBK3Fragment();
	}

	@Override
	protected void linkingView() {
		IStepBase quiz = getQuiz();
		// EBK3 is checked first, then EBK3B, each with its own cast; a null step or any third type
		// matches neither branch and stays unlinked.
		if (quiz instanceof EBK3) {
			((EBK3) quiz).setView(this);
		} else if (quiz instanceof EBK3B) {
			((EBK3B) quiz).setView(this);
		}
	}
}
