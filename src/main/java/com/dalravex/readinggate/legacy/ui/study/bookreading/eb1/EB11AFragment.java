/*
 * Shows an EB11A step on the ListeningActivity3Fragment screen. Its only added work is registering
 * this fragment as that step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11A;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB11AContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ListeningActivity3Fragment;

public class EB11AFragment extends ListeningActivity3Fragment implements EB11AContracts.View {

    public static EB11AFragment getInstance(){
        return new EB11AFragment();
    }


    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // A null quiz or any other step type fails the instanceof test, so nothing is linked and
        // the cast cannot throw.
        if(it instanceof EB11A)
            ((EB11A)it).setView(this);

    }
}
