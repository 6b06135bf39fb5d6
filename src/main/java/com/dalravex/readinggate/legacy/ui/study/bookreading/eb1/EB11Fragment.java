/*
 * Shows an EB11 step on the ListeningActivity2Fragment screen. When the base class asks for
 * linking, it hands the step this fragment as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ListeningActivity2Fragment;

public class EB11Fragment extends ListeningActivity2Fragment implements EB11Contracts.View {
    public static EB11Fragment getInstance(){
        return new EB11Fragment();
    }


    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The view is set only when getQuiz returns an EB11. Null or other step types are skipped
        // without an exception.
        if(it instanceof EB11)
            ((EB11)it).setView(this);
    }
}
