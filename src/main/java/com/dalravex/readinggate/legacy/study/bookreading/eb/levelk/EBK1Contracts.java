/*
 * Ties the word listening step's presenter and view to the first listening-activity contract; the
 * presenter adds only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity1Constracts;

/**
 * 뷰 인터페이스
 */
public class EBK1Contracts {
    interface Presenter extends ListeningActivity1Constracts.Presenter {
        void setView(EBK1Contracts.View view);
    }

    public interface View extends ListeningActivity1Constracts.View {
    }
}
