/*
 * Shows an EB14 step on the Summary1Fragment screen. It adds nothing but the call that makes this
 * fragment the step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary1Fragment;

public class EB14Fragment extends Summary1Fragment implements EB14Contracts.View {
    public static EB14Fragment getInstance(){
        return new EB14Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The instanceof check is false for null and for other step types, so the cast cannot fail
        // and linking is simply skipped.
        if(it instanceof EB14)
            ((EB14)it).setView(this);

    }
}
