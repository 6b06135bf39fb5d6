/*
 * Pairs a view and presenter with the reading-comprehension contracts, adding setView so the
 * presenter can hold its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;

public class PBL1Contracts {
    public interface View extends ReadingComprehension3Contracts.View {

    }

    interface Presenter extends ReadingComprehension3Contracts.Presenter {
        void setView(PBL1Contracts.View view);
    }
}
