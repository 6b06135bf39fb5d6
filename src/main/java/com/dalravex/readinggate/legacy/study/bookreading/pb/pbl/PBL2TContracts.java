/*
 * Declares the vocabulary test view and presenter contracts, reusing VocaburaryTest3Constracts and
 * adding setView to bind the presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest3Constracts;

public class PBL2TContracts {
    public interface View extends VocaburaryTest3Constracts.View {
    }

    interface Presenter extends VocaburaryTest3Constracts.Presenter {

        void setView(View view);
    }
}
