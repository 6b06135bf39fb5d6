/*
 * Bundles the step-five writing View and Presenter on the WritingActivity1 contracts, adding only
 * the setView binding.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity1Constracts;

public class PB15Contracts {
    public interface View extends WritingActivity1Constracts.View {
    }

    interface Presenter extends WritingActivity1Constracts.Presenter {
        void setView(View _view);
    }
}
