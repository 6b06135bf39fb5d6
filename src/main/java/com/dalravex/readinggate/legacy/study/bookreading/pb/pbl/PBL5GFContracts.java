/*
 * Declares the presenter and view contracts for this step, each extending the writing-activity
 * contracts, with the presenter adding view binding.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBL5GFContracts {

    interface Presenter extends WritingActivity2Constracts.Presenter {
        public void setView(View view);
    }

    public interface View extends WritingActivity2Constracts.View {}
}
