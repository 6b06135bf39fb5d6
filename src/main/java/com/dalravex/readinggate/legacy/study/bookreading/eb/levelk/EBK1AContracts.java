/*
 * Ties the picture listening step's presenter and view to the fourth listening-activity contract;
 * the presenter adds only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity4Constracts;

/**
 * 뷰 인터페이스
 */
public class EBK1AContracts {
    interface Presenter extends ListeningActivity4Constracts.Presenter {
        void setView(EBK1AContracts.View view);
    }

    public interface View extends ListeningActivity4Constracts.View {

    }
}
