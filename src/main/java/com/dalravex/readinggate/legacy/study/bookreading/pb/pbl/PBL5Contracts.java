/*
 * Declares the presenter and view contracts for this writing step; both extend the shared
 * writing-activity contracts, and the presenter adds setView.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity2Constracts;

public class PBL5Contracts {
  interface Presenter extends WritingActivity2Constracts.Presenter {
    public void setView(PBL5Contracts.View view);
  }

  public interface View extends WritingActivity2Constracts.View {

  }
}
