/*
 * Binds the PBL5N step to a WritingActivity2Fragment screen: getInstance returns a new fragment on
 * every call, and linkingView sets this fragment as the view of the step from getQuiz.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5N;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBL5NFragment extends WritingActivity2Fragment implements PBL5NContracts.View {

    public static PBL5NFragment getInstance(){
        return new PBL5NFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // A step of another type, or null, does not receive this view.
        if(iStep instanceof PBL5N){
            ((PBL5N)iStep).setView(this);
        }
    }
}
