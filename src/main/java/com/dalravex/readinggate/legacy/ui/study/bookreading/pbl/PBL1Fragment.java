/*
 * Links the PBL1 step to a ReadingComprehension3Fragment screen: getInstance returns a new
 * fragment on every call, and linkingView gives this fragment to the step from getQuiz as its
 * view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL1Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension3Fragment;

public class PBL1Fragment extends ReadingComprehension3Fragment implements PBL1Contracts.View {

    public static PBL1Fragment getInstance(){
        return new PBL1Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Other step types, and null, are left unlinked.
        if(iStep instanceof PBL1){
            ((PBL1)iStep).setView(this);
        }
    }
}
