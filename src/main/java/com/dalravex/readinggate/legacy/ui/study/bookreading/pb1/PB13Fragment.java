/*
 * Couples the Summary1Fragment screen with a PB13 step: getInstance returns a new fragment, and
 * linkingView hands that fragment to the current step as its PB13Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary1Fragment;

public class PB13Fragment extends Summary1Fragment implements PB13Contracts.View {

    public PB13Fragment() {
        super();
    }

    public static PB13Fragment getInstance() {
        return new PB13Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // Only a PB13 step receives the fragment; null or any other step type is ignored rather
        // than throwing.
        if (quiz instanceof PB13) {
            ((PB13) quiz).setView(this);
        }
    }
}
