/*
 * Pairs a presenter and view on top of ListeningActivity2Constracts; the presenter also receives
 * its view through setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity2Constracts;

public class EB11Contracts {

    interface Presenter extends ListeningActivity2Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends ListeningActivity2Constracts.View {
    }
}
