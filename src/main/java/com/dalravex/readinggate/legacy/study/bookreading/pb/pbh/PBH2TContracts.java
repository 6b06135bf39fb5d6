/*
 * Ties the vocabulary test presenter and view to the shared VocaburaryTest3Constracts interfaces,
 * with the presenter adding only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest3Constracts;

public class PBH2TContracts {
    public interface View extends VocaburaryTest3Constracts.View {
    }

    interface Presenter extends VocaburaryTest3Constracts.Presenter {
        void setView(View view);
    }
}
