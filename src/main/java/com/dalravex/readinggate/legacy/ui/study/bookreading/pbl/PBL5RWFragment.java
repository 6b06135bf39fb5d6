/*
 * Ties the PBL5RW step to a ReWritingFragment screen: getInstance makes a new fragment on every
 * call, and linkingView sets this fragment as the view of the step from getQuiz.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RW;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RWContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReWritingFragment;

public class PBL5RWFragment extends ReWritingFragment implements PBL5RWContracts.View {

    public static PBL5RWFragment getInstance(){
        return new PBL5RWFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // A step of any other type, or null, gets no view.
        if(iStep instanceof PBL5RW){
            ((PBL5RW)iStep).setView(this);
        }
    }
}
