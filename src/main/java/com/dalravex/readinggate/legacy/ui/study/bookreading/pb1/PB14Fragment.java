/*
 * Pairs the ClozeTest2Fragment screen with a PB14 step: getInstance creates the fragment, and
 * linkingView passes it to the current step as its PB14Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB14;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB14Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest2Fragment;

public class PB14Fragment extends ClozeTest2Fragment implements PB14Contracts.View {

    public PB14Fragment() {
        super();
    }

    public static PB14Fragment getInstance() {
        return new PB14Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // When the step is null or not a PB14, instanceof fails and setView is skipped silently.
        if (quiz instanceof PB14) {
            ((PB14) quiz).setView(this);
        }
    }

}
