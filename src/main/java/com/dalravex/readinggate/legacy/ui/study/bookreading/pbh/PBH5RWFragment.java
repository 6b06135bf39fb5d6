/*
 * Connects a PBH5RW step to a ReWritingFragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RW;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5RWContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReWritingFragment;

public class PBH5RWFragment extends ReWritingFragment implements PBH5RWContracts.View {

    public static PBH5RWFragment getInstance(){
        return new PBH5RWFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH5RW; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH5RW){
            ((PBH5RW)iStep).setView(this);
        }
    }
}
