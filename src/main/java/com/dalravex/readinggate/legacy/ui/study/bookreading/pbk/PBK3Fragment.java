/*
 * Connects a PBK3 step to a Summary1Fragment screen; everything except that link is inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK3;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK3Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.Summary1Fragment;

public class PBK3Fragment extends Summary1Fragment implements PBK3Contracts.View {
    public static PBK3Fragment getInstance(){
        return new PBK3Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK3; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK3){
            ((PBK3)iStep).setView(this);
        }
    }
}
