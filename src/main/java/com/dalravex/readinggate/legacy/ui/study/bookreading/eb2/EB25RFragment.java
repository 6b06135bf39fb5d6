/*
 * Shows an EB25R step on the WritingActivity2Fragment screen. It adds only the call that registers
 * this fragment with the step as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.eb2;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25R;
import com.dalravex.readinggate.legacy.study.bookreading.eb.level2.EB25RContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity2Fragment;

public class EB25RFragment extends WritingActivity2Fragment implements EB25RContracts.View {

    public static EB25RFragment getInstance(){
        return new EB25RFragment();
    }
    
    @Override
    protected void linkingView() {
        IStepBase it= getQuiz();
        // instanceof is false for null and for any step that is not an EB25R, so the cast cannot
        // fail and no view is set.
        if(it instanceof EB25R)
            ((EB25R)it).setView(this);

    }

}
