/*
 * Declares the view and presenter contracts for the reading comprehension step on top of the
 * shared ReadingComprehension3 contracts.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;

public class PBH1Contracts {
  /**
   * The presenter adds only setView, so the view can be attached after construction.
   */
  interface Presenter extends ReadingComprehension3Contracts.Presenter {
    void setView(View view);
  }
  public interface View extends ReadingComprehension3Contracts.View {
  }
}
