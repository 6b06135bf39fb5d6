/*
 * Connects a PBH2 step to a VocaburaryPractice3Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice3Fragment;

public class PBH2Fragment extends VocaburaryPractice3Fragment implements PBH2Contracts.View {

    public static PBH2Fragment getInstance(){
        return new PBH2Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH2; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH2){
            ((PBH2)iStep).setView(this);
        }
    }
}
