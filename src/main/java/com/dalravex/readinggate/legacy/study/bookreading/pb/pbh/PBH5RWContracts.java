/*
 * Groups the presenter and view interfaces for the rewrite step, extending the shared rewriting
 * contracts with setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReWritingContracts;

public class PBH5RWContracts {
    interface Presenter extends ReWritingContracts.Presenter {
        void setView(View view);
    }

    public interface View extends ReWritingContracts.View {
    }
}
