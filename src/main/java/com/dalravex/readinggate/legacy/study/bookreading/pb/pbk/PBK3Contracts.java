/*
 * Declares the presenter and view contracts for the summary test, adding a view setter to the
 * presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;

public class PBK3Contracts {

    interface Presenter extends Summary1Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends Summary1Constracts.View {

    }
}
