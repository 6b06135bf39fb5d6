/*
 * Declares the presenter and view contracts for the summary test step, both extending the
 * Summary2Constracts types.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary2Constracts;

public class PBH3Contracts {
    interface Presenter extends Summary2Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends Summary2Constracts.View {
    }
}
