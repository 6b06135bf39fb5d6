/*
 * Links the PBL5GF step to a WritingActivity2Fragment screen: getInstance returns a new fragment
 * on every call, and linkingView gives this fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GF;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL5GFContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class PBL5GFFragment extends WritingActivity2Fragment implements PBL5GFContracts.View {

    public static PBL5GFFragment getInstance(){
        return new PBL5GFFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Steps of any other type, and null, stay without this view.
        if(iStep instanceof PBL5GF){
            ((PBL5GF)iStep).setView(this);
        }
    }
}
