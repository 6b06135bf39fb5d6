/*
 * Declares the vocabulary practice view and presenter contracts on top of the shared
 * VocaburaryPractice3 contracts.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice3Constracts;

public class PBH2Contracts {
    /**
     * The presenter adds only setView, so a view can be attached after construction.
     */
    interface Presenter extends VocaburaryPractice3Constracts.Presenter {
        void setView(View view);
    }
    public interface View extends VocaburaryPractice3Constracts.View {
    }
}
