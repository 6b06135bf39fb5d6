/*
 * Joins the writing step's presenter and view contracts on top of the WritingActivity1 ones,
 * adding only setView so PBK5 receives its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity1Constracts;

public class PBK5Contracts {
    interface Presenter extends WritingActivity1Constracts.Presenter {
        void setView(View view);
    }

    public interface View extends WritingActivity1Constracts.View {

    }
}
