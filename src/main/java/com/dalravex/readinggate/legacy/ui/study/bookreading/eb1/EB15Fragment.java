/*
 * Shows an EB15 step on the WritingActivity1Fragment screen. It adds only the link that gives the
 * step this fragment as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB15;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB15Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity1Fragment;

public class EB15Fragment extends WritingActivity1Fragment implements EB15Contracts.View {
    public static EB15Fragment getInstance(){
        return new EB15Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // instanceof is false for null or any non-EB15 step, so the cast cannot throw and the step
        // stays without this view.
        if(it instanceof EB15)
            ((EB15)it).setView(this);

    }
}
