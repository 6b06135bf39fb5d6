/*
 * Connects a PBH5 step to a WritingActivity2Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBH5Fragment extends WritingActivity2Fragment implements PBH5Contracts.View {

    public static PBH5Fragment getInstance(){
        return new PBH5Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH5; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH5){
            ((PBH5)iStep).setView(this);
        }
    }
}
