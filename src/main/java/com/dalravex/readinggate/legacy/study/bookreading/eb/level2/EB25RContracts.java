/*
 * Narrows the shared writing contracts for this step and adds setView so that the presenter
 * receives its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class EB25RContracts {
    interface Presenter extends WritingActivity2Constracts.Presenter {
        void setView(View v);
    }

    public interface View extends WritingActivity2Constracts.View {
    }
}
