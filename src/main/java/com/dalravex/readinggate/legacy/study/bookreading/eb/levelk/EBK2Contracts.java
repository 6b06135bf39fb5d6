/*
 * Ties the vocabulary practice step's presenter and view to the first vocabulary-practice
 * contract; the presenter adds only setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice1Constracts;

/**
 * 뷰 인터페이스
 */
public class EBK2Contracts {
    interface Presenter extends VocaburaryPractice1Constracts.Presenter {
        void setView(EBK2Contracts.View view);
    }

    public interface View extends VocaburaryPractice1Constracts.View {

    }
}
