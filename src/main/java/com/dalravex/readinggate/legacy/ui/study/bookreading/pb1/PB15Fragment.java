/*
 * Reuses the WritingActivity1Fragment screen for a PB15 step: getInstance makes a new fragment,
 * and the linkingView override registers it on the step from getQuiz as that step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB15;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB15Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity1Fragment;

public class PB15Fragment extends WritingActivity1Fragment implements PB15Contracts.View {

    public PB15Fragment() {
        super();
    }

    public static PB15Fragment getInstance() {
        return new PB15Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // Only a PB15 step is given this fragment; null or another step type fails instanceof and
        // is left without a view.
        if (quiz instanceof PB15) {
            ((PB15) quiz).setView(this);
        }
    }
}
