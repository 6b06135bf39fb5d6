/*
 * Binds the vocabulary step's presenter and view to the shared vocabulary-practice contracts. It
 * adds only setView to the presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice1Constracts;

public class PBK2Contracts {
    interface Presenter extends VocaburaryPractice1Constracts.Presenter {

        void setView(View view);

    }

    public interface View extends VocaburaryPractice1Constracts.View {

    }
}
