/*
 * Binds the ClozeTest1Fragment screen to a PB1C4 step: getInstance supplies a fresh fragment, and
 * linkingView hands it to the step returned by getQuiz as its PB1C4Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB1C4;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB1C4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest1Fragment;

public class PB1C4Fragment extends ClozeTest1Fragment implements PB1C4Contracts.View {

    public PB1C4Fragment() {
        super();
    }

    public static PB1C4Fragment getInstance() {
        return new PB1C4Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // A null step or a non-PB1C4 step fails instanceof, so no cast runs and the fragment stays
        // unlinked.
        if (quiz instanceof PB1C4) {
            ((PB1C4) quiz).setView(this);
        }
    }

}
