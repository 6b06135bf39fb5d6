/*
 * Ties the summary-test presenter and view to the shared Summary1Constracts types, adding only
 * setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;

public class PB13Contracts {

    public interface View extends Summary1Constracts.View {
    }

    interface Presenter extends Summary1Constracts.Presenter {
        void setView(PB13Contracts.View view);
    }

}
