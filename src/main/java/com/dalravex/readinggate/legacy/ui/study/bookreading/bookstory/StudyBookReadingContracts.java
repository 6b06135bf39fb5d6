/*
 * Shared constants and the two contract interfaces for the book-reading screen in a view/presenter
 * split. View, which extends BaseView, covers page navigation, the play button, the progress bar,
 * highlighting and display settings. Presenter covers lifecycle hooks, the book-file request,
 * reading-progress saves, and sound and playback control. Both interfaces are package-private, so
 * only types in this package can implement or call them.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory;

import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;

import java.io.File;

public class StudyBookReadingContracts {
// ---------------------------------------------------------------------------------------------
// Constant
// ---------------------------------------------------------------------------------------------
    public static final int PLAY_MODE_AUTO = 11;
    public static final int PLAY_MODE_MANUAL = 12;

    /**
     * Playback speed multipliers, ordered from slowest (0.8) to fastest (1.5).
     */
    public static final float[] PLAY_SPEED_LIST = {0.8f, 1.0f, 1.2f, 1.5f};

    /**
     * Four reading modes numbered 1 to 4, as taken by setReadingMode and setReadingSetting.
     */
    public static final int READING_MODE_BASIC = 1;
    public static final int READING_MODE_NO_HIGHLIGHT = 2;
    public static final int READING_MODE_NO_TEXT = 3;
    public static final int READING_MODE_NO_AUDIO = 4;

// ---------------------------------------------------------------------------------------------
// Interface
// ---------------------------------------------------------------------------------------------
    interface View extends BaseView {
        void showStudyQuizStartDialog();
        void bookReadReplay();
        void bookReadReplay(boolean loadBookFile);
        void nextPage();
        void loadBook(File file, int playMode, int speed);

        void updatePlayButton(boolean isPlaying);
        void updatePageProgressBar(int pageIndex, int totalCount);

        void setSkinId(int skinId);
        void setHighlightVisibility(boolean visible);
        void setTextVisibility(boolean visible);
        void setReadingMode(boolean isPreviewMode, int readingMode);
        void setPlaySpeed(float playSpeed);
        void setPlayMode(int playMode, int interval);

        void sessionLogoutDialog(String message);

        void setPageImageRefresh(int pos);

        /**
         * Takes a page position and a word number to mark, and hideHighlight clears the mark.
         */
        void showHighlight(int pos, int wordNumber);
        void hideHighlight();
        void setEnableListenAndRepeat(boolean enabled);
    }

    interface Presenter {
        void onPause();
        void onResume();

        void initializeBook();
        void requestBookFile(boolean isNetworkEnable);
        void requestSaveReadingStarted();
        void requestSaveReadingPageBookmark(int bookmark);
        void requestSaveReadingCompleted();
        void requestGetReadingSetting();

        void setReadingSetting(int readingMode);

        void onDestroy();

        void setPageSound(int soundStatus);
        void togglePlaySetting();
        /**
         * isRepeat is an int code rather than a boolean.
         */
        void setPlaySetting(int playMode, int isRepeat);
        void setPlaySpeed(float playSpeed);
        void togglePlaySpeed();

        void soundPause();
        void soundPlay();
        boolean isPlaying();
        void setDoublePageMode(boolean isDoubleSpread);
        void setSkin(int skinId);

        /**
         * Addresses a sentence by page index and sentence index within that page.
         */
        void playSentence(int pageIndex, int sentenceIndex);
    }
}
