/*
 * Shows an EB25N step on the WritingActivity2Fragment screen. Its only override gives the step
 * this fragment as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25N;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25NContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class EB25NFragment extends WritingActivity2Fragment implements EB25NContracts.View {
    public static EB25NFragment getInstance(){
        return new EB25NFragment();
    }

    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // The cast runs only when getQuiz returns an EB25N. A null or other step type leaves the
        // step unlinked without throwing.
        if(it instanceof EB25N)
            ((EB25N)it).setView(this);

    }

}
