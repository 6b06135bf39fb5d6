/*
 * Narrows the true-or-false view and presenter contracts to this step, adding setView so the
 * presenter receives its typed view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;

public class EB14NContracts {

    public interface View extends TrueOrFalseConstracts.View {
    }

    interface Presenter extends TrueOrFalseConstracts.Presenter {
        void setView(View view);
    }
}
