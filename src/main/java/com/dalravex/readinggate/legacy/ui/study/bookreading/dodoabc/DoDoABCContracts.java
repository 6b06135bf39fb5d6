/*
 * Defines the view and presenter contracts for the DoDoABC study screen. The presenter handles
 * content loading, sound and two recording modes. It calls back into the view to load a URL, show
 * download progress and dialogs, and deliver recording scores and playback events.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import com.dalravex.readinggate.legacy.common.mvppattern.BaseView;

class DoDoABCContracts  {

    /**
     * Callbacks the presenter makes on the screen. Both alert methods are used, one taking a
     * string resource id and the other taking text.
     */
    interface View extends BaseView {

        void loadUrl(String url);
        void updateBookDownloadProgress(int count, int total);
        void showLoadingDialog(int cancelType);
        void hideLoadingDialog();
        /**
         * Takes a string resource id, not text.
         */
        void onShowAlertAndFinish(int res);
        void checkPermission();
        void onAllelorRecordScore(int score); // SightWord 결과
        void onAllelorVoicePlayed();
        void onSongAndChantUiLoad(); // 녹음시작/중지/플레이 등등 버튼식 UI 로딩
        void onSongAndChantPlay(String filePath, String imgPath);
        @Override
        void onShowAlert(String str);
    }

    /**
     * Requests the screen sends to the presenter: lifecycle-style calls, web view sizing, content
     * and sound requests, and the controls for the two recorders.
     */
    interface Presenter {
        void start();
        void resume();
        void pause();
        void destroy();
        /**
         * The presenter loads its start URL only once both values are positive.
         */
        void setWebViewSize(int width, int height);
        void loadContent(); // content 로딩 시작하라
        void requestSoundDownload(String[] files);
        void requestEffectPlay(int streamId, String file, boolean isLoop);
        void requestEffectStop(int streamId);
        void requestBackgroundPlay(String file, float rate);
        void requestCachedBackgroundPlay();
        void requestBackgroundStop();
        void requestResourceDownload(String levelName, String studyId, String studentHistoryId);

        void initAllelorLibrary();
        void requestSightWordAllelorData(String filePath, int time, int count);
        void startAllelorVoiceRecord();
        void stopAllelorVoiceRecord();
        void playAllelorVoice();
        void stopAllelorVoice();

        void startRecordSong();
        void stopRecordSong();
        void playSongRecord();
        void pauseSongRecord();
        void resumeSongRecord();
    }
}
