/*
 * Defines the presenter and view contracts for this test step by extending the shared vocabulary
 * test contracts; the presenter adds setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest3Constracts;

public class EB22TContracts {

    interface Presenter extends VocaburaryTest3Constracts.Presenter {
        public void setView(EB22TContracts.View view);
    }

    public interface View extends VocaburaryTest3Constracts.View {

    }
}
