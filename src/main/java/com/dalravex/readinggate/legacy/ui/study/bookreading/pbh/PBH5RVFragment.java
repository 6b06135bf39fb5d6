/*
 * Connects a PBH5RV step to a RevisionFragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RV;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RVContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.RevisionFragment;

public class PBH5RVFragment extends RevisionFragment implements PBH5RVContracts.View {

    public static PBH5RVFragment getInstance(){
        return new PBH5RVFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH5RV; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH5RV){
            ((PBH5RV)iStep).setView(this);
        }
    }
}
