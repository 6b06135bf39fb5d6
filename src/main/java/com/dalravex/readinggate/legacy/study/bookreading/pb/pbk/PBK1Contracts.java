/*
 * Binds the comprehension step's presenter and view to the shared reading-comprehension contracts.
 * It adds only setView to the presenter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;

public class PBK1Contracts {
    interface Presenter extends ReadingComprehension3Contracts.Presenter {
         void setView(View view);
    }

    public interface View extends ReadingComprehension3Contracts.View {
    }
}
