/*
 * Connects a PBH3N step to a TrueOrFalseFragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbh.PBH3NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.TrueOrFalseFragment;

public class PBH3NFragment extends TrueOrFalseFragment implements PBH3NContracts.View {

    public static PBH3NFragment getInstance(){
        return new PBH3NFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBH3N; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBH3N){
            ((PBH3N)iStep).setView(this);
        }
    }
}
