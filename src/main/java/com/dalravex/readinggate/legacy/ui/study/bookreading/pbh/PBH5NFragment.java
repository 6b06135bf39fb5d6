/*
 * Connects a PBH5N step to a WritingActivity2Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH5NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBH5NFragment extends WritingActivity2Fragment implements PBH5NContracts.View {

    public static PBH5NFragment getInstance(){
        return new PBH5NFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH5N; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH5N){
            ((PBH5N)iStep).setView(this);
        }
    }
}
