/*
 * Pairs the EB11A presenter and view on top of ListeningActivity3Constracts; the presenter also
 * receives its view through setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity3Constracts;

public class EB11AContracts {

    interface Presenter extends ListeningActivity3Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends ListeningActivity3Constracts.View {

    }

}
