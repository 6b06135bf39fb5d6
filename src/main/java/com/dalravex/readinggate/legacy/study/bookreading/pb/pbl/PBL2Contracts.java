/*
 * Pairs a view and presenter with the vocabulary-practice contracts, adding setView so the
 * presenter can hold its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice3Constracts;

public class PBL2Contracts {
    public interface View extends VocaburaryPractice3Constracts.View {

    }

    interface Presenter extends VocaburaryPractice3Constracts.Presenter {
        void setView(PBL2Contracts.View view);
    }
}
