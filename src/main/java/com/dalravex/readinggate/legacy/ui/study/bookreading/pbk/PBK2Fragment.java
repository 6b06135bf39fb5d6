/*
 * Connects a PBK2 step to a VocaburaryPractice1Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryPractice1Fragment;

public class PBK2Fragment extends VocaburaryPractice1Fragment implements PBK2Contracts.View {

    public static PBK2Fragment getInstance(){
        return new PBK2Fragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK2; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK2){
            ((PBK2)iStep).setView(this);
        }
    }
}
