/*
 * Shows an EB14N step on the TrueOrFalseFragment screen. It overrides only the linking hook,
 * giving the step this fragment as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB14NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.TrueOrFalseFragment;

public class EB14NFragment extends TrueOrFalseFragment implements EB14NContracts.View {
    public static EB14NFragment getInstance(){
        return new EB14NFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // Only an EB14N step receives this view. A null or mismatched step fails the instanceof
        // test and the cast is never attempted.
        if(it instanceof EB14N)
            ((EB14N)it).setView(this);

    }
}
