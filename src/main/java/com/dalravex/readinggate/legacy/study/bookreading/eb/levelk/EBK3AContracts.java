/*
 * Pairs the presenter and view contracts for the two-choice reading step. Presenter only adds
 * setView, and View adds nothing to its base.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension4Contracts;

public class EBK3AContracts {

    interface Presenter extends ReadingComprehension4Contracts.Presenter {
        void setView(View view);
    }

    public interface View extends ReadingComprehension4Contracts.View {

    }
}
