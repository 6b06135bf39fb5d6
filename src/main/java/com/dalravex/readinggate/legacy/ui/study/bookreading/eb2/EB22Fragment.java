/*
 * Shows an EB22 step on the VocaburaryPractice3Fragment screen. It extends the inherited screen
 * only by linking itself to the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB22Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice3Fragment;

public class EB22Fragment extends VocaburaryPractice3Fragment implements EB22Contracts.View {

    public static EB22Fragment getInstance(){
        return new EB22Fragment();
    }
    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // Linking happens only for an EB22. A null or unrelated step fails instanceof, so the cast
        // is never reached.
        if(it instanceof EB22)
            ((EB22)it).setView(this);
    }
}
