/*
 * Narrows the writing-activity contracts to this step, adding setView and onSkipCorrectSoundPlay,
 * which EB15 implements by calling goNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity1Constracts;

public class EB15Contracts {

    public interface View extends WritingActivity1Constracts.View {

    }

    interface Presenter extends WritingActivity1Constracts.Presenter {
        void setView(View view);

        void onSkipCorrectSoundPlay();
    }

}
