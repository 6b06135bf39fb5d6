/*
 * Defines the step-five presenter and view on top of the shared writing-activity contracts; the
 * presenter only adds setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBL5GNContracts {

    interface Presenter extends WritingActivity2Constracts.Presenter {

        void setView(View view);
    }

    public interface View extends WritingActivity2Constracts.View {

    }

}
