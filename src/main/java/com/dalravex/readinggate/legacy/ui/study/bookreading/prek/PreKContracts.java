/*
 * Defines the study screen's two roles: the presenter drives the view to load a URL and show,
 * update or hide download progress. The view forwards lifecycle events, its measured size and page
 * commands back to the presenter.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;

class PreKContracts {

    interface View extends BaseView {
        void loadPreKUrl(String url);

        void showLoadingDialog(int maxProgress);

        void hideLoadingDialog();

        void updateBookDownloadProgress(int current, int max);
    }

    interface Presenter {
        void start(boolean isMap);

        void resume();

        void pause();

        void destroy();

        void setWebViewSize(int width, int height);

        void requestBackgroundPlay(String fileName);

        void requestBackgroundStop();

        void requestEffectPlay(String fileName);

        void requestEffectStop();

        void requestResourceDownload(String levelName, String studyId, String studentHistoryId);
    }
}
