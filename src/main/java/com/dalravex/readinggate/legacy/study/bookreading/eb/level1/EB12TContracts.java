/*
 * Pairs the EB12T presenter and view on top of VocaburaryTest2Constracts; the presenter adds
 * setView and onSkipCorrectSoundPlay, which lets the view advance past the answer audio.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest2Constracts;

public class EB12TContracts {

    interface Presenter extends VocaburaryTest2Constracts.Presenter {
        void onSkipCorrectSoundPlay();

        void setView(View view);
    }

    public interface View extends VocaburaryTest2Constracts.View {
    }

}
