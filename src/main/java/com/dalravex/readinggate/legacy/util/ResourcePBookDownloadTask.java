/*
 * Fetches a printed book's resources into a folder named from the level and book id under a root
 * directory. isDownloadCompletedImpl treats the folder as complete when it holds the story sound
 * file, and contentsDownload skips all work in that case; otherwise it downloads the thumbnail and
 * then the sound, reporting progress in three steps.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;

import java.io.File;

import okhttp3.OkHttpClient;

class ResourcePBookDownloadTask extends ResourceDownloadTask {
    private static final String LOG_TAG = "Wii_ResourcePBookDownloadTask";

    /**
     * With level "A1" and book "123" it looks in rootDir/A1_123. Only the sound file decides
     * completeness; the thumbnail is never checked.
     */
    static boolean isDownloadCompletedImpl(File rootDir, String levelParam, String bookId) {
        if (rootDir == null || levelParam == null || bookId == null ) return false;
        String resPath = rootDir.getAbsolutePath() + "/" + levelParam + "_" + bookId;
        File resDir = new File(resPath);
        if (!resDir.exists()) return false;

        if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=======================[ Start Check Resource PBook : " + resPath + " ]=======================");
        if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "PBook : resDir Exist ok.");
        File resFileSound = new File(resDir, "StorySoundFile.mp3");
        if (!resFileSound.exists()) return false; else if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "PBook : StorySoundFile.mp3 Exist ok.");
        if (AppConfig.isDebugResourceCheckLogPrint()) Logg.i(LOG_TAG, "=======================[ Finish Check Resource PBook : " + resPath + " ]=======================");
        return true;
    }

    @Override
    boolean contentsDownload(ResourceDownloadManager.RequestParams params) {
        if (params == null || !params.isAvailable()) return false;
        if (isDownloadCompletedImpl(params.rootDir, params.levelName, params.bookId)) return true;

        this.setMaxProgress(3);

        OkHttpClient client = new OkHttpClient();
        FileCopyUtil fcu = new FileCopyUtil();
        int progress = 1;

        String subDir = params.levelName + "_" + params.bookId;
        File resDir = new File(params.rootDir, subDir);
        if (!resDir.exists()) resDir.mkdirs();
        publishProgress(progress);

        boolean result = downloadFile(client, fcu, params.surfaceImagePath, resDir, "thumbnail.jpg");
        if (!result) return false;
        if (isCancelled()) return false;
        publishProgress(++progress);

        result = downloadFile(client, fcu, params.storySoundPath, resDir, "StorySoundFile.mp3");
        if (!result) return false;
        if (isCancelled()) return false;
        publishProgress(++progress);
        return true;
    }
}
