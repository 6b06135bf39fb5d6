/*
 * Ties this level's writing-activity view and presenter to the shared contracts, and adds setView
 * for binding the view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity1Constracts;

public class EBK4Contracts {

    public interface View extends WritingActivity1Constracts.View {

    }
    interface Presenter extends WritingActivity1Constracts.Presenter {
        void setView(View view);
    }
}
