package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest1Constracts;

/**
 * PBK Step2 Vocabulary Test의 Presenter와 View 계약
 */
public class
PBK2TContracts {
    /**
     * Adds setView so the presenter receives the PBK Step2 View type.
     */
    interface Presenter extends VocaburaryTest1Constracts.Presenter {

        /**
         * Set View
         *
         * @param view의 UI를 관리하는 View
         */
        void setView(View view);
    }

    public interface View extends VocaburaryTest1Constracts.View {
    }
}
