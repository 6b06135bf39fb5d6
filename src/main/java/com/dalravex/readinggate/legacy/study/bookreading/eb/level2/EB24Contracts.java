/*
 * Ties the cloze step's presenter and view to the shared cloze-test contracts, adding setView to
 * the presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest1Constracts;

public class EB24Contracts {

    interface Presenter extends ClozeTest1Constracts.Presenter {
        void setView(View v);
    }

    public interface View extends ClozeTest1Constracts.View {

    }
}
