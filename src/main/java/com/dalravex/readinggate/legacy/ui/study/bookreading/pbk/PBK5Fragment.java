/*
 * Connects a PBK5 step to a WritingActivity1Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK5;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK5Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity1Fragment;

public class PBK5Fragment extends WritingActivity1Fragment implements PBK5Contracts.View {

    public static PBK5Fragment getInstance(){
        return new PBK5Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK5; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK5){
            ((PBK5)iStep).setView(this);
        }
    }
}
