/*
 * Shows an EB13 step on the ReadingComprehension2Fragment screen. Its sole job is registering this
 * fragment with the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB13;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB13Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension2Fragment;

public class EB13Fragment extends ReadingComprehension2Fragment implements EB13Contracts.View {
    public static EB13Fragment getInstance(){
        return new EB13Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // A null quiz, or a step that is not an EB13, fails the instanceof test, so no view is set
        // and the cast never runs.
        if(it instanceof EB13)
            ((EB13)it).setView(this);
    }
}
