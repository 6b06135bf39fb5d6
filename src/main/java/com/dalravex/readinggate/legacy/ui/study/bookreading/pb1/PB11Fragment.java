/*
 * Binds the ReadingComprehension3Fragment screen to a PB11 step: getInstance creates the fragment,
 * and linkingView hands this fragment to the step returned by getQuiz as its PB11Contracts view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB11;
import com.dalravex.readinggate.legacy.study.bookreading.cloze.PB11Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension3Fragment;

public class PB11Fragment extends ReadingComprehension3Fragment implements PB11Contracts.View {

    public PB11Fragment() {
        super();
    }

    public static PB11Fragment getInstance() {
        return new PB11Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // The cast runs only for a PB11; null or a different step type skips setView without
        // raising ClassCastException.
        if (quiz instanceof PB11) {
            ((PB11) quiz).setView(this);
        }

    }
}
