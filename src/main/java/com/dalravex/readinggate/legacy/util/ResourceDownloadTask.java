/*
 * Base for downloading one content item's resources on a background thread and reporting to an
 * OnDownloadListener. A caller sets the listener and calls startDownload, which stores the
 * RequestParams in a field. The subclass's contentsDownload then runs off the main thread with
 * those stored params. Start, progress and result callbacks are delivered through the AsyncTask
 * hooks. Subclasses call setMaxProgress and publishProgress so that onProgressUpdate can turn a
 * step count into a percentage. isDownloadCompleted picks the subclass check from the level name,
 * and downloadFile is the shared single-file HTTP download.
 */
package com.dalravex.readinggate.legacy.util;

import android.os.AsyncTask;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.util.ResourceDownloadManager.OnDownloadListener;
import com.dalravex.readinggate.legacy.util.ResourceDownloadManager.RequestParams;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 컨텐츠 리소스 다운로드
 *
 * 1. isDownloadCompleted 를 통하여 해당 컨텐츠 리소스를 다운로드 하였는지 여부를 판단한다.
 * 2. startDownload 을 통하여 최신 리소스를 다운로드 한다.
 */
public abstract class ResourceDownloadTask  extends AsyncTask<ResourceDownloadManager.RequestParams, Integer, Boolean> {

    public static final String PB_SOUND_FILE_NAME = "StorySoundFile.mp3";

    /**
     * Returns false for a null directory or empty names, and for any level name that starts with
     * neither EB nor PB.
     */
    public static boolean isDownloadCompleted(File rootDir, String levelName, String bookId) {
        if(rootDir == null || Util.isEmpty(levelName) || Util.isEmpty(bookId)) {
            return false;
        }

        // This test must come before the startsWith("EB") branch: a name such as "EB-PK1" also
        // starts with "EB" and would otherwise go to the e-book check.
        if(levelName.contains("EB-PK")) {
            // EB-PK 컨텐츠는 완료된 것으로 보지 않는다.
            return false;
        } else if(levelName.startsWith("EB")) {
            return ResourceEBookDownloadTask.isDownloadCompletedImpl(rootDir, levelName, bookId);
        } else if(levelName.startsWith("PB")) {
            return ResourcePBookDownloadTask.isDownloadCompletedImpl(rootDir, levelName, bookId);
        }

        return false;
    }


    private OnDownloadListener listener;
    private RequestParams params;
    /**
     * Stays at 100 until a subclass calls setMaxProgress, so early publishProgress values read
     * directly as percentages.
     */
    private int maxProgress = 100;

    abstract boolean contentsDownload(RequestParams params);


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener != null) {
            listener.onDownloadStart(getParams());
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if(listener != null) {
            listener.onDownloadResult(getParams(), aBoolean, false);
        }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        if(listener != null) {
            listener.onDownloadResult(getParams(), false, true);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(listener != null) {
            int progress = values[0];
            // For example, progress 3 with maxProgress 15 gives 3/15*100 = 20; the float math
            // keeps the fraction before the int cast truncates it.
            int progressPer = (int) ((float) progress / (float) maxProgress * 100);

            if(AppConfig.isDebugResourceCheckLogPrint()) Logg.d("wii_ResourceDown", "Progress: " + progressPer);

            listener.onProgressUpdate(getParams(), maxProgress, progress, progressPer);
        }
    }

    @Override
    protected Boolean doInBackground(RequestParams... params) {
        // The varargs are ignored, because startDownload calls executeOnExecutor without arguments
        // and passes its data through this.params instead.
        return contentsDownload(this.params);
    }


    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public RequestParams getParams() {
        return params;
    }

    public void startDownload(RequestParams params) {
        this.params = params;

        // AsyncTask permits only one execution per instance, so each download needs a new task
        // object. THREAD_POOL_EXECUTOR lets several downloads run in parallel.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    ///////////////////////////////////////////////////////////////////////////////
    // 공용으로 사용하는 유틸 ====================================================>
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 네트워크를 통해서 데이터를 가져 오는 것
     * @param client okhttp client
     * @param fileCopyUtil 파일을 쓰기 위해서 있는 유틸
     * @param url 해당 URL을 가져온다.
     * @param dir 저장할 디렉토리
     * @param filename 파일명
     * @return 다운로드 성공 여부
     */
    boolean downloadFile(OkHttpClient client, FileCopyUtil fileCopyUtil, String url, File dir, String filename) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        boolean result = false;
        Response response = null;
        try {
            // This is a blocking call, made on the background thread. The result is true only when
            // the status is 2xx, the body is present and copyFile reports success. An IOException
            // is printed and yields false.
            response = client.newCall(request).execute();
            if(response.isSuccessful() && response.body() != null) {
                result = fileCopyUtil.copyFile(response.body().byteStream(), dir, filename);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(response != null) {
                // Closing in finally releases the connection even when copyFile or the call
                // throws.
                response.close();
            }
        }

        return result;
    }
}
