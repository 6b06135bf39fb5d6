/*
 * Binds the step 2 presenter and view to the vocabulary practice contracts; the presenter adds
 * only setView for this view type.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice3Constracts;

public class EB22Contracts {

    interface Presenter extends VocaburaryPractice3Constracts.Presenter {
        void setView(EB22Contracts.View view);
    }

    public interface View extends VocaburaryPractice3Constracts.View {}
}
