/*
 * Pairs the step's presenter and view interfaces, extending the Summary1Constracts contracts; only
 * the presenter adds setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;

public class EB23Contracts {
    
    interface Presenter extends Summary1Constracts.Presenter {
        void setView(View view);
    }
    public interface View extends Summary1Constracts.View {
    }
}
