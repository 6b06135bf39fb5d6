/*
 * Shows an EB22T step on the VocaburaryTest3Fragment screen. Its only added behaviour is setting
 * itself as the step's view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22T;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest3Fragment;

public class EB22TFragment extends VocaburaryTest3Fragment implements EB22TContracts.View {


    public static EB22TFragment getInstance(){
        return new EB22TFragment();
    }


    @Override
    protected void linkingView() {
        IStepBase it=getQuiz();
        // Because instanceof is false for null and for other step classes, the cast cannot throw
        // and no view is attached then.
        if(it instanceof EB22T)
            ((EB22T)it).setView(this);

    }
}
