/*
 * Declares the view and presenter contracts for this quiz step, reusing the summary contracts with
 * a view setter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;

public class PBL3Contracts {
    interface Presenter extends Summary1Constracts.Presenter{
        void setView(PBL3Contracts.View view);
    }

    public interface View extends Summary1Constracts.View {

    }
}
