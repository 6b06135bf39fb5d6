/*
 * Hooks the WritingActivity1Fragment screen up to an EBK4 step: getInstance supplies a fresh
 * fragment, and the linkingView override passes it to the step from getQuiz as its view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.ebk;

import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK4;
import com.dalravex.readinggate.legacy.study.bookreading.eb.levelk.EBK4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.WritingActivity1Fragment;

public class EBK4Fragment extends WritingActivity1Fragment implements EBK4Contracts.View {

    public EBK4Fragment() {
        super();
    }

    public static EBK4Fragment getInstance() {
        return new EBK4Fragment();
    }

    @Override
    protected void linkingView() {
        IStepBase quiz = getQuiz();
        // instanceof guards the cast, so a null step or one of another type is simply not given a
        // view.
        if (quiz instanceof EBK4) {
            ((EBK4) quiz).setView(this);
        }
    }

}
