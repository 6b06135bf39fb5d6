/*
 * Callbacks a download routine uses to report progress, to check for cancellation and to fetch one
 * URL into a directory under a given file name.
 */
package com.dalravex.readinggate.legacy.download;

import com.dalravex.readinggate.legacy.util.FileCopyUtil;

import java.io.File;

import okhttp3.OkHttpClient;

public interface ResourceDownloadBridge {
    boolean isCancelled();
    void publishProgress(int value);
    void setMaxProgress(int value);
    boolean downloadFile(OkHttpClient okHttpClient, FileCopyUtil fileCopyUtil, String url, File destFile, String saveName);
}
