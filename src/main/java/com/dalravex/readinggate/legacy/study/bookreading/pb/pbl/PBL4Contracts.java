/*
 * Declares the cloze-test step's view and presenter contracts, extending the shared ones and
 * adding setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest1Constracts;

public class PBL4Contracts {

    public interface View extends ClozeTest1Constracts.View {

    }

    interface Presenter extends ClozeTest1Constracts.Presenter {

        void setView(View view);
    }
}
