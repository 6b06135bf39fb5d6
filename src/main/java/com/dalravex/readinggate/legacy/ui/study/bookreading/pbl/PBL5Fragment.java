/*
 * Ties the PBL5 step to a WritingActivity2Fragment screen: getInstance returns a new fragment on
 * every call, and linkingView sets this fragment as the view of the step from getQuiz.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBL5Fragment extends WritingActivity2Fragment implements PBL5Contracts.View {

    public static PBL5Fragment getInstance(){
        return new PBL5Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // A step of another type, or null, is not linked to this view.
        if(iStep instanceof PBL5){
            ((PBL5)iStep).setView(this);
        }
    }
}
