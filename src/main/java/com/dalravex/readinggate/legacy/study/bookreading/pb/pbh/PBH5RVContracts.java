/*
 * Groups the presenter and view interfaces for the revision-view step, extending the shared
 * revision contracts with setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.RevisionContracts;

public class PBH5RVContracts {
    interface Presenter extends RevisionContracts.Presenter {
        void setView(View view);
    }

    public interface View extends RevisionContracts.View {
    }
}
