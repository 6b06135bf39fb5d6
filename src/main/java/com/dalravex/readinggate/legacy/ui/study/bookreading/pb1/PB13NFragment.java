/*
 * Connects the TrueOrFalseFragment screen to a PB13N step: a new fragment comes from getInstance,
 * and linkingView registers it with the step returned by getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13N;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB13NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.TrueOrFalseFragment;

public class PB13NFragment extends TrueOrFalseFragment implements PB13NContracts.View {

    public PB13NFragment() {
        super();
    }

    public static PB13NFragment getInstance() {
        return new PB13NFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // instanceof guards the cast, so a null step or a step of another type leaves this
        // fragment unlinked without an exception.
        if (quiz instanceof PB13N) {
            ((PB13N) quiz).setView(this);
        }

    }
}
