/*
 * Connects the PBL2T step to a VocaburaryTest3Fragment screen: getInstance returns a new fragment
 * on every call, and linkingView passes this fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL2TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest3Fragment;

public class PBL2TFragment extends VocaburaryTest3Fragment implements PBL2TContracts.View {

    public static PBL2TFragment getInstance(){
        return new PBL2TFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // A step of any other type, or null, stays unlinked.
        if(iStep instanceof PBL2T){
            ((PBL2T)iStep).setView(this);
        }
    }
}
