/*
 * Attaches the ReadingComprehension4Fragment screen to an EBK3A step: a fresh fragment comes from
 * getInstance, and linkingView registers it on the step returned by getQuiz as that step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK3AContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension4Fragment;

public class EBK3AFragment extends ReadingComprehension4Fragment implements EBK3AContracts.View {
	public EBK3AFragment(){
		super();
	}
	
	public static EBK3AFragment getInstance(){
		return new EBK3AFragment();
	}
	
    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // Only an EBK3A step receives this fragment; instanceof also rejects null, so an absent
        // step causes no exception.
        if (quiz instanceof EBK3A) {
            ((EBK3A) quiz).setView(this);
        }
    }
	
}
