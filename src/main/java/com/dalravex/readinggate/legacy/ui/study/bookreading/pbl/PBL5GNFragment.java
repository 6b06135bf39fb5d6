/*
 * Connects the PBL5GN step to a WritingActivity2Fragment screen: getInstance makes a new fragment
 * on every call, and linkingView passes this fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GN;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GNContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBL5GNFragment extends WritingActivity2Fragment implements PBL5GNContracts.View {

    public static PBL5GNFragment getInstance(){
        return new PBL5GNFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Any other step type, or null, is left unlinked by this check.
        if(iStep instanceof PBL5GN){
            ((PBL5GN)iStep).setView(this);
        }
    }
}
