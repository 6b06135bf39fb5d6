/*
 * Pairs the presenter and view contracts for this step. Presenter only adds setView, and View adds
 * nothing to its base.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest1Constracts;

public class EBK2TContracts {

    interface Presenter extends VocaburaryTest1Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends VocaburaryTest1Constracts.View {

    }
}
