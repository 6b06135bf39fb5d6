/*
 * Connects a PBK2T step to a VocaburaryTest1Fragment screen; everything except that link is
 * inherited.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2T;
import com.dalravex.readinggate.legacy.study.bookreading.pb.pbk.PBK2TContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.VocaburaryTest1Fragment;

public class PBK2TFragment extends VocaburaryTest1Fragment implements PBK2TContracts.View {

    public static PBK2TFragment getInstance(){
        return new PBK2TFragment();
    }

    /**
     * Fetches the current step and sets this fragment as its view only if it is a PBK2T; a null
     * step or a different type is skipped silently.
     */
    @Override
    protected void linkingView() {
        IStepBase iStep = this.getQuiz();
        if(iStep instanceof PBK2T){
            ((PBK2T)iStep).setView(this);
        }
    }
}
