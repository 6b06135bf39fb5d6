/*
 * Pairs the cloze-test presenter and view interfaces for this step: the presenter adds only
 * setView, and the view adds nothing.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest1Constracts;

public class PB1C4Contracts {

    interface Presenter extends ClozeTest1Constracts.Presenter{
        void setView(PB1C4Contracts.View view);
    }

    public interface View extends ClozeTest1Constracts.View{

    }

}
