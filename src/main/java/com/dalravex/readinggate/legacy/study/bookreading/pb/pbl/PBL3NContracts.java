/*
 * Declares the true-or-false step's view and presenter contracts, extending the shared ones and
 * adding setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;

public class PBL3NContracts {

    public interface View extends TrueOrFalseConstracts.View {

    }

    interface Presenter extends TrueOrFalseConstracts.Presenter {

        void setView(View view);
    }
}
