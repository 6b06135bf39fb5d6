/*
 * Shows an EB25 step on the WritingActivity2Fragment screen. It links itself to the step as its
 * view and keeps the page-info handling of the superclass.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class EB25Fragment extends WritingActivity2Fragment implements EB25Contracts.View {

    public static EB25Fragment getInstance(){
        return new EB25Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // A null or non-EB25 step fails the instanceof check, so the cast never throws and linking
        // is skipped.
        if(it instanceof EB25)
            ((EB25)it).setView(this);

    }

    /**
     * Passes the position unchanged to the superclass, so page info behaves exactly as in
     * WritingActivity2Fragment.
     */
    @Override
    protected void setCurrentPageInfo(int position) {
        super.setCurrentPageInfo(position);
    }
}
