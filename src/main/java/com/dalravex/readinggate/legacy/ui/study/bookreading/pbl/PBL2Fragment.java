/*
 * Ties the PBL2 step to a VocaburaryPractice3Fragment screen: getInstance makes a new fragment on
 * every call, and linkingView sets this fragment as the view of the step that getQuiz returns.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice3Fragment;

public class PBL2Fragment extends VocaburaryPractice3Fragment implements PBL2Contracts.View {

    public static PBL2Fragment getInstance(){
        return new PBL2Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // A step of another type, or null, gets no view.
        if(iStep instanceof PBL2){
            ((PBL2)iStep).setView(this);
        }
    }
}
