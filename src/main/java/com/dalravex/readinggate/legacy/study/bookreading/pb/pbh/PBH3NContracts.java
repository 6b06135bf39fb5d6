/*
 * Links this step's presenter and view to the shared true-or-false contracts, and adds setView so
 * the presenter can be given its view.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;

public class PBH3NContracts {
    interface Presenter extends TrueOrFalseConstracts.Presenter {
        void setView(View view);
    }

    public interface View extends TrueOrFalseConstracts.View {
    }
}
