/*
 * Pairs this step's View and Presenter, each extending the shared vocabulary-test contracts; the
 * Presenter adds setView to attach a View.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest4Constracts;

public class PB12TContracts {
    public interface View extends VocaburaryTest4Constracts.View { }

    interface Presenter extends VocaburaryTest4Constracts.Presenter {
        void setView(View view);
    }
}
