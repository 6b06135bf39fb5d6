/*
 * Binds the PBL3N step to a TrueOrFalseFragment screen: getInstance returns a new fragment on
 * every call, and linkingView sets this fragment as the view of the step that getQuiz gives.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL3NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.TrueOrFalseFragment;

public class PBL3NFragment extends TrueOrFalseFragment implements PBL3NContracts.View {

    public static PBL3NFragment getInstance(){
        return new PBL3NFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Any other step type, or null, is left without a view.
        if(iStep instanceof PBL3N){
            ((PBL3N)iStep).setView(this);
        }
    }
}
