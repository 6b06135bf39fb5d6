/*
 * Fetches a picture book's thumbnail and one sound file into resourceDir/<level>_<bookId>, and
 * treats the book as downloaded once that sound file exists. contentsDownload returns true at once
 * when isDownloadCompleted passes. Otherwise it fetches the two files in order, reports progress 1
 * to 3 out of 3, and returns false on a failed fetch or on cancellation.
 */
package com.dalravex.readinggate.legacy.download;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.util.FileCopyUtil;

import java.io.File;

import okhttp3.OkHttpClient;

class ResourceDownloadFunctionPBook {

    private static final String LOG_TAG = "Wii_pBookDownloadExec";
    /**
     * Fixed local name of the sound file. It is both the download target and the only file
     * isDownloadCompleted requires.
     */
    public static final String PB_SOUND_FILE_NAME = "StorySoundFile.mp3";

    public static boolean isDownloadCompleted(File resourceDir, String levelNameString, String bookIdString) {
        if (resourceDir != null && levelNameString != null && bookIdString != null) {
        } else {
            return false;
        }

        String pRoot = resourceDir.getAbsolutePath() + "/" + levelNameString + "_" + bookIdString;
        File pResourceDir = new File(pRoot);
        if (!pResourceDir.exists()) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "=======================[ Start Check Resource PBook : " + pRoot + " ]=======================");
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "PBook : resDir Exist ok.");
        }

        // Only the sound file is checked, so a missing thumbnail alone does not make the book
        // count as incomplete.
        File bookFile = new File(pResourceDir, PB_SOUND_FILE_NAME);
        if (!bookFile.exists()) {
            return false;
        }

        if (AppConfig.isDebugResourceCheckLogPrint()) {
            Logg.i(LOG_TAG, "PBook : " + PB_SOUND_FILE_NAME + " Exist ok.");
            Logg.i(LOG_TAG, "=======================[ Finish Check Resource PBook : " + pRoot + " ]=======================");
        }


        return true;
    }

    /**
     * The thumbnail is fetched before the sound. A run that fails at the sound leaves only the
     * thumbnail, and the next run fetches both again because the sound file is what marks
     * completion.
     */
    public static boolean contentsDownload(
            ResourceDownloadBridge rdb,
            File resourceDir, String levelNameString, String titleNameString, String bookIdString,
            String levelRoundIdString, String thumbnailString, String soundUrlString) {


        if (isDownloadCompleted(resourceDir, levelNameString, bookIdString)) {
            return true;
        }

        // Three steps: folder ready, thumbnail fetched, sound fetched.
        rdb.setMaxProgress(3);

        OkHttpClient httpClient = new OkHttpClient();
        FileCopyUtil util = new FileCopyUtil();

        boolean status = true;
        String rootDirString = levelNameString + "_" + bookIdString;
        File rootDirFile = new File(resourceDir, rootDirString);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        rdb.publishProgress(1);

        status = rdb.downloadFile(httpClient, util, thumbnailString, rootDirFile, "thumbnail.jpg") ? status : false;

        if (!status) {
            return false;
        }

        if (rdb.isCancelled()) {
            return false;
        }
        rdb.publishProgress(2);
        status = rdb.downloadFile(httpClient, util, soundUrlString, rootDirFile, PB_SOUND_FILE_NAME) ? status : false;

        if (!status) {
            return false;
        }

        if (rdb.isCancelled()) {
            return false;
        }

        rdb.publishProgress(3);

        return true;
    }
}
