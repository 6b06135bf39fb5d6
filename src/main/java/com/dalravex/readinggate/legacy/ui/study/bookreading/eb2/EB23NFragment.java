/*
 * Shows an EB23N step on the TrueOrFalseFragment screen. It adds only the hook that hands this
 * fragment to the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB23NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.TrueOrFalseFragment;

public class EB23NFragment extends TrueOrFalseFragment implements EB23NContracts.View {
    public static EB23NFragment getInstance(){
        return new EB23NFragment();
    }


    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The view is attached only to an EB23N. Null or any other step type fails instanceof and
        // is left alone without an exception.
        if(it instanceof EB23N)
            ((EB23N)it).setView(this);
    }
}
