/*
 * Ties the true-or-false step's presenter and view to the shared true-or-false contracts, adding
 * setView to the presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;

public class EB23NContracts {
    interface Presenter extends TrueOrFalseConstracts.Presenter {
        void setView(View v);
    }

    public interface View extends TrueOrFalseConstracts.View {

    }
}
