/*
 * Shows an EB23 step on the Summary1Fragment screen. Its one override links this fragment to the
 * step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary1Fragment;

public class EB23Fragment extends Summary1Fragment implements EB23Contracts.View {

    public static EB23Fragment getInstance(){
        return new EB23Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // A step that is null or not an EB23 fails the instanceof test, so the cast is skipped and
        // no view is set.
        if(it instanceof EB23)
            ((EB23)it).setView(this);
    }
}
