/*
 * Links the VocaburaryTest4Fragment screen with a PB12T step: getInstance builds the fragment, and
 * the linkingView override gives it to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12T;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest4Fragment;

public class PB12TFragment extends VocaburaryTest4Fragment implements PB12TContracts.View {

    public PB12TFragment() {
        super();
    }

    public static PB12TFragment getInstance() {
        return new PB12TFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // Null or a non-PB12T step fails instanceof, so no cast is tried and no view is set.
        if (quiz instanceof PB12T) {
            ((PB12T) quiz).setView(this);
        }
    }

}
