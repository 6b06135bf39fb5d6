/*
 * Connects a PBH1 step to a ReadingComprehension3Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH1Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension3Fragment;

public class PBH1Fragment extends ReadingComprehension3Fragment implements PBH1Contracts.View {

    public static PBH1Fragment getInstance(){
        return new PBH1Fragment();
    }

    /**
     * Fetches the current step and registers this fragment as its view only when it is a PBH1;
     * null or any other step type leaves it unlinked.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH1){
            ((PBH1)iStep).setView(this);
        }
    }
}
