/*
 * Connects a PBH3 step to a Summary2Fragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary2Fragment;

public class PBH3Fragment extends Summary2Fragment implements PBH3Contracts.View {

    public static PBH3Fragment getInstance(){
        return new PBH3Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH3; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH3){
            ((PBH3)iStep).setView(this);
        }
    }
}
