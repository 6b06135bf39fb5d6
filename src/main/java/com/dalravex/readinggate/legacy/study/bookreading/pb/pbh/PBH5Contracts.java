/*
 * Pairs this step's view and presenter types on the writing-activity contracts; the presenter adds
 * only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBH5Contracts {
    public interface View extends WritingActivity2Constracts.View {
    }

    interface Presenter extends WritingActivity2Constracts.Presenter {
        void setView(View view);
    }
}
