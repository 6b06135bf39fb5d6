/*
 * Declares EB14's view and package-private presenter on the summary contracts, adding only view
 * binding.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;

public class EB14Contracts {

    public interface View extends Summary1Constracts.View {

    }

    interface Presenter extends Summary1Constracts.Presenter {

        void setView(View view);
    }
}
