/*
 * Joins the cloze step's view and presenter contracts on top of the ClozeTest2 ones, adding only
 * setView so PBK4 receives its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest2Constracts;

public class PBK4Contracts {
    public interface View extends ClozeTest2Constracts.View {

    }

    interface Presenter extends ClozeTest2Constracts.Presenter {
        void setView(View view);
    }
}
