/*
 * Connects a PBH2T step to a VocaburaryTest3Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH2TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest3Fragment;

public class PBH2TFragment extends VocaburaryTest3Fragment implements PBH2TContracts.View {

    public static PBH2TFragment getInstance(){
        return new PBH2TFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH2T; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH2T){
            ((PBH2T)iStep).setView(this);
        }
    }
}
