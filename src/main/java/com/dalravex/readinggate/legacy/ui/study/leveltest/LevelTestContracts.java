/*
 * Pairs the presenter call that fetches study info for a start level with the view callback that
 * receives the built test model.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest;

import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;
import com.dalravex.readinggate.legacy.study.leveltest.LevelTestBase;

public class LevelTestContracts {

    interface View extends BaseView {
        void bindFragment(LevelTestBase leveltest);
    }

    interface Presenter {
        void requestGetStudyInfo(String startLevel);
    }
}
