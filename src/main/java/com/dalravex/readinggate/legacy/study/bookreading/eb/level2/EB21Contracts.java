/*
 * Binds the step 1 presenter and view to the reading comprehension contracts; the presenter adds
 * only setView for this view type.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;

public class EB21Contracts {

    interface Presenter extends ReadingComprehension3Contracts.Presenter {
        void setView(EB21Contracts.View view);
    }

    public interface View extends ReadingComprehension3Contracts.View {}
}
