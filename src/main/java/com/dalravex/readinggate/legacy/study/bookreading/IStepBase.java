/*
 * Contract for one study step: its number, guide and title text, sound cache directory, lifecycle
 * callbacks and start actions.
 */
package com.dalravex.readinggate.legacy.study.bookreading;

import java.io.File;

public interface IStepBase {
    int getStep();
    String getStepGuide();
    String getStepTitle();
    void setSoundCacheDirectory(File directory);

    void onPause();

    void onResume();

    void onDestroy();

    void doStart();
    void onShowTestRecord();
    void requestStudyInfo();
}
