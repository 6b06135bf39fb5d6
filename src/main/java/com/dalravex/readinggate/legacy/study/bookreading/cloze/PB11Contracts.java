/*
 * Binds the step-1 presenter and view to the ReadingComprehension3Contracts interfaces, adding
 * only setView so PB11 can hold its typed view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;

public class PB11Contracts {
    public interface View extends ReadingComprehension3Contracts.View {

    }

    interface Presenter extends ReadingComprehension3Contracts.Presenter {
        void setView(View view);
    }
}
