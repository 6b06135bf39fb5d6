/*
 * Links the PBL4 step to a ClozeTest1Fragment screen: getInstance makes a new fragment on every
 * call, and linkingView gives this fragment to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbl.PBL4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest1Fragment;

public class PBL4Fragment extends ClozeTest1Fragment implements PBL4Contracts.View {

    public static PBL4Fragment getInstance(){
        return new PBL4Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        // Other step types, and null, are skipped.
        if(iStep instanceof PBL4){
            ((PBL4)iStep).setView(this);
        }
    }
}
