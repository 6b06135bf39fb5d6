/*
 * Groups the presenter and view interfaces for the step-5 writing activity, extending the shared
 * writing-activity contracts; the presenter only adds setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBH5NContracts {

    interface Presenter extends WritingActivity2Constracts.Presenter {
        void setView(View view);

    }

    public interface View extends WritingActivity2Constracts.View {

    }
}
