/*
 * Shows an EB12T step on the VocaburaryTest2Fragment screen. Its one override attaches this
 * fragment to the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest2Fragment;

public class EB12TFragment extends VocaburaryTest2Fragment implements EB12TContracts.View {

    public static EB12TFragment getInstance(){
        return new EB12TFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The cast runs only after instanceof succeeds, so a null or differently typed step is
        // silently left unlinked.
        if(it instanceof EB12T)
            ((EB12T)it).setView(this);

    }
}
