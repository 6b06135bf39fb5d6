/*
 * Pairs EB25's View and Presenter by extending the writing-activity contracts, adding only setView
 * on the presenter side.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class EB25Contracts {
    public interface View extends WritingActivity2Constracts.View {

    }

    interface Presenter extends WritingActivity2Constracts.Presenter {
        void setView(EB25Contracts.View _view);
    }
}
