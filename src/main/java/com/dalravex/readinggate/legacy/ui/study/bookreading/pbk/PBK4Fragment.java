/*
 * Connects a PBK4 step to a ClozeTest2Fragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK4;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ClozeTest2Fragment;

public class PBK4Fragment extends ClozeTest2Fragment implements PBK4Contracts.View {

    public static PBK4Fragment getInstance(){
        return new PBK4Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK4; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK4){
            ((PBK4)iStep).setView(this);
        }
    }
}
