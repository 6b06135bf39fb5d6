/*
 * Shows an EB25RV step on the RevisionFragment screen. Its sole override links this fragment to
 * the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RV;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RVContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.RevisionFragment;

public class EB25RVFragment extends RevisionFragment implements EB25RVContracts.View {

    public static EB25RVFragment getInstance(){
        return new EB25RVFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // Only an EB25RV step gets this view. A null quiz or a differently typed step fails
        // instanceof and the cast never runs.
        if(it instanceof EB25RV)
            ((EB25RV)it).setView(this);

    }

}
