/*
 * Shows an EB25RW step on the ReWritingFragment screen. It extends the inherited screen only by
 * making itself the step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RW;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RWContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReWritingFragment;

public class EB25RWFragment  extends ReWritingFragment implements EB25RWContracts.View {

    public static EB25RWFragment getInstance(){
        return new EB25RWFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it=getQuiz();
        // The instanceof check rejects null and non-EB25RW steps, so the cast cannot throw and
        // such steps are left without this view.
        if(it instanceof EB25RW)
            ((EB25RW)it).setView(this);

    }

}
