/*
 * Bundles the step-four cloze View and Presenter on the ClozeTest2 contracts, adding only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest2Constracts;

public class PB14Contracts {
    public interface View extends ClozeTest2Constracts.View {
    }

    interface Presenter extends ClozeTest2Constracts.Presenter {
        void setView(View _view);
    }
}
