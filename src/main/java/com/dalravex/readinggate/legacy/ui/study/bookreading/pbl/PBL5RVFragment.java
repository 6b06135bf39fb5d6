/*
 * Links the PBL5RV step to a RevisionFragment screen: getInstance returns a new fragment on every
 * call, and linkingView gives this fragment to the step that getQuiz returns as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RV;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5RVContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.RevisionFragment;

public class PBL5RVFragment extends RevisionFragment implements PBL5RVContracts.View {

    public static PBL5RVFragment getInstance(){
        return new PBL5RVFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Other step types, and null, are skipped without linking.
        if(iStep instanceof PBL5RV){
            ((PBL5RV)iStep).setView(this);
        }
    }
}
