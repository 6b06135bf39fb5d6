/*
 * Groups the revision screen's view and presenter interfaces, built on the shared revision
 * contracts, with setView added.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.RevisionContracts;

public class PBL5RVContracts {
    public interface View extends RevisionContracts.View {
    }

    
    interface Presenter extends RevisionContracts.Presenter {
        void setView(PBL5RVContracts.View view);
    }
}
