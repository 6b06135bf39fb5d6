/*
 * Narrows the shared rewriting contracts for this screen and adds setView so that the presenter
 * receives its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReWritingContracts;

public class EB25RWContracts {
    interface Presenter extends ReWritingContracts.Presenter {
        void setView(View v);
    }

    public interface View extends ReWritingContracts.View {
    }
}
