/*
 * Narrows the shared revision contracts for the revision viewer and adds setView for the
 * presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.RevisionContracts;

public class EB25RVContracts {
    interface Presenter extends RevisionContracts.Presenter {
        void setView(View v);
    }

    public interface View extends RevisionContracts.View {
    }
}
