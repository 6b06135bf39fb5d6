/*
 * Connects the VocaburaryTest1Fragment screen to an EBK2T step: getInstance returns a new
 * fragment, and the linkingView override gives that fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK2TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest1Fragment;

public class EBK2TFragment extends VocaburaryTest1Fragment implements EBK2TContracts.View {

    public EBK2TFragment() {
        super();
    }

    public static EBK2TFragment getInstance() {
        return new EBK2TFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // When getQuiz yields null or a non-EBK2T step, instanceof is false and setView is never
        // called.
        if (quiz instanceof EBK2T) {
            ((EBK2T) quiz).setView(this);
        }
    }

}
