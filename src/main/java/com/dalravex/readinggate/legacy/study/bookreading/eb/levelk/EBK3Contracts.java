/*
 * Ties this level's reading-comprehension view and presenter to the shared contracts, and adds
 * setView so the presenter can receive its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension1Contracts;

public class EBK3Contracts {

    public interface View extends ReadingComprehension1Contracts.View {

    }

    interface Presenter extends ReadingComprehension1Contracts.Presenter{
        void setView(View view);
    }
}
