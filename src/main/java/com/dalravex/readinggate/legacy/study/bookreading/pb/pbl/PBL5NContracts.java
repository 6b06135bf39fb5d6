/*
 * Groups the writing step's view and presenter interfaces, built on the shared writing-activity
 * contracts, with the presenter adding setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBL5NContracts {
    public interface View extends WritingActivity2Constracts.View {
    }

    
    interface Presenter extends WritingActivity2Constracts.Presenter {
        void setView(PBL5NContracts.View view);
    }
}
