/*
 * Shows an EB24 step on the ClozeTest1Fragment screen. It overrides just the linking hook,
 * registering itself as the step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB24;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB24Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest1Fragment;

public class EB24Fragment extends ClozeTest1Fragment implements EB24Contracts.View {

    public static EB24Fragment getInstance(){
        return new EB24Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // instanceof guards the cast, so a null quiz or a non-EB24 step simply gets no view
        // instead of causing an exception.
        if(it instanceof EB24)
            ((EB24)it).setView(this);

    }

}
