/*
 * Declares EB13's view and presenter on the shared reading comprehension contracts, adding view
 * binding and a skip action.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension2Contracts;

public class EB13Contracts {

    public interface View extends ReadingComprehension2Contracts.View {

    }

    public interface Presenter extends ReadingComprehension2Contracts.Presenter {

        void setView(View view);

        void onSkipCorrectSoundPlay();
    }
}
