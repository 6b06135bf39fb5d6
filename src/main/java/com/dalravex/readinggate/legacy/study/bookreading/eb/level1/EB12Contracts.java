/*
 * Pairs the EB12 presenter and view on top of VocaburaryPractice2Constracts; the presenter also
 * receives its view through setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice2Constracts;

public class EB12Contracts {

    interface Presenter extends VocaburaryPractice2Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends VocaburaryPractice2Constracts.View {
    }

}
