/*
 * Binds the step-2 presenter and view to the VocaburaryPractice4Constracts interfaces, adding only
 * setView so PB12 can hold its typed view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice4Constracts;

public class PB12Contracts {
    public interface View extends VocaburaryPractice4Constracts.View {
    }

    interface Presenter extends VocaburaryPractice4Constracts.Presenter {
        void setView(View view);
    }
}
