/*
 * Shows an EB21 step on the ReadingComprehension3Fragment screen. Its single override registers
 * this fragment with the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB21;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB21Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension3Fragment;

public class EB21Fragment extends ReadingComprehension3Fragment implements EB21Contracts.View {

    public static EB21Fragment getInstance(){
        return new EB21Fragment();
    }


    @Override
    protected void linkingView() {
        IStepBase it=getQuiz();
        // The guarded cast means a null quiz or a step of another type is skipped without a
        // ClassCastException.
        if(it instanceof EB21)
            ((EB21)it).setView(this);

    }
}
