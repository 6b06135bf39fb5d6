/*
 * Shows an EB12 step on the VocaburaryPractice2Fragment screen. It adds only the step-to-view link
 * on top of the inherited behaviour.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb1;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level1.EB12Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice2Fragment;

public class EB12Fragment extends VocaburaryPractice2Fragment implements EB12Contracts.View {

    public static EB12Fragment getInstance(){
        return new EB12Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The instanceof test guards the cast, so a null quiz or an unrelated step leaves the step
        // without a view instead of throwing.
        if(it instanceof EB12)
            ((EB12)it).setView(this);
    }
}
