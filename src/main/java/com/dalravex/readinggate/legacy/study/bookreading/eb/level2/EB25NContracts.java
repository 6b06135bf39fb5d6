/*
 * Groups the presenter and view interfaces for this writing step, which extend the shared writing
 * contracts; the presenter adds only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class EB25NContracts {

    interface Presenter extends WritingActivity2Constracts.Presenter {

        void setView(View view);

    }

    public interface View extends WritingActivity2Constracts.View {
    }
}
