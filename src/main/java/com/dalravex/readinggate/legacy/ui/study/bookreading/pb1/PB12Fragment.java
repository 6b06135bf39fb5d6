/*
 * Joins the VocaburaryPractice4Fragment screen to a PB12 step: a new fragment comes from
 * getInstance, and linkingView registers it on the current step as the PB12Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB12Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice4Fragment;

public class PB12Fragment extends VocaburaryPractice4Fragment implements PB12Contracts.View {

    public PB12Fragment() {
        super();
    }

    public static PB12Fragment getInstance() {
        return new PB12Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // If getQuiz returns null or a step other than PB12, instanceof is false and the fragment
        // stays unlinked.
        if (quiz instanceof PB12) {
            ((PB12) quiz).setView(this);
        }
    }

}
