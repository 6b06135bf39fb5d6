/*
 * Links the PBL3 step to a Summary1Fragment screen: getInstance builds a new fragment on every
 * call, and linkingView gives this fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary1Fragment;

public class PBL3Fragment extends Summary1Fragment implements PBL3Contracts.View {

    public static PBL3Fragment getInstance(){
        return new PBL3Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Other step types, and null, are skipped.
        if(iStep instanceof PBL3){
            ((PBL3)iStep).setView(this);
        }
    }
}
