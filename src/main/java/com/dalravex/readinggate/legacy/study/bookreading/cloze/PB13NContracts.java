/*
 * Ties the true-or-false presenter and view to the shared TrueOrFalseConstracts types, adding only
 * setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;

public class PB13NContracts {

    public interface View extends TrueOrFalseConstracts.View {
    }

    interface Presenter extends TrueOrFalseConstracts.Presenter {
        void setView(View view);
    }

}
