/*
 * Groups the rewrite screen's view and presenter interfaces, built on the shared rewriting
 * contracts, with setView added.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReWritingContracts;

public class PBL5RWContracts {
    public interface View extends ReWritingContracts.View {
    }

    
    interface Presenter extends ReWritingContracts.Presenter {
        void setView(PBL5RWContracts.View view);
    }
}
