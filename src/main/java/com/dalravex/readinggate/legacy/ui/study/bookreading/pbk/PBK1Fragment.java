/*
 * Connects a PBK1 step to a ReadingComprehension3Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK1;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK1Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.ReadingComprehension3Fragment;

public class PBK1Fragment extends ReadingComprehension3Fragment implements PBK1Contracts.View {

    public static PBK1Fragment getInstance(){
        return new PBK1Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK1; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK1){
            ((PBK1)iStep).setView(this);
        }
    }
}
