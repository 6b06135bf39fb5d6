/*
 * Downloads the image and sound files of a story's pages in the background, handling the pages two
 * at a time. start() runs one task over every pair in order, while checkPage lets the reader jump
 * ahead: if the pair holding the requested page is not fully on disk and is not covered by the
 * current on-demand task, it cancels that task and starts a new one for just that pair, running
 * alongside the full task. Both tasks report each finished pair on the UI thread through one
 * forwarding listener that hands it to the caller's Result. Each task checks whether a file exists
 * before fetching it.
 */
package com.dalravex.readinggate.legacy.util;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.model.StoryPageData;

import java.io.File;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceEBookStreamingDownloader {

    private ArrayList<StoryDownloadPageData> arrAllPages;
    private DownloadTask fullDownloadTask;
    private DownloadTask currentTask;
    
    /**
     * Forwarding listener shared by the full task and every on-demand task; it reads taskResult
     * when called, so the value set at the end of the constructor is used, and results are dropped
     * while taskResult is null.
     */
    private DownloadTask.Result downloadTaskResult = new DownloadTask.Result() {
		@Override
		public void onResult(DownloadTask task, StoryDownloadPageData data) {
			if(taskResult != null) taskResult.onResult(task, data);
		}
	};
    
    private DownloadTask.Result taskResult = null;
    
    /**
     * For null or empty input it returns before building anything, so the pair list, the full task
     * and taskResult all stay null.
     */
    public ResourceEBookStreamingDownloader(ArrayList<StoryPageData> arrPages, DownloadTask.Result result) {
        if(arrPages == null || arrPages.size() <= 0)  return;
        int count = arrPages.size();
        // Count is the number of pairs, rounded up: 5 pages give 3 and 4 pages give 2. It only
        // sizes the list's initial capacity.
        if(count%2 != 0) count = count/2 + 1;
        else count = count / 2;

        // Pages are grouped in pairs; an odd last page is paired with itself
        arrAllPages = new ArrayList<StoryDownloadPageData>(count);
        for(int i = 0; i < arrPages.size(); i+=2) {
            // With 5 pages the last pass has i = 4, so i+1 equals the size and page 4 becomes both
            // halves of its pair.
            StoryPageData second = (i+1 == arrPages.size()) ? arrPages.get(i) : arrPages.get(i+1);
            arrAllPages.add(new StoryDownloadPageData(arrPages.get(i), second));
        }
        fullDownloadTask = new DownloadTask();
        this.taskResult = result;
    }

    public void start() {
        // DownloadTask.start takes an array, so the pair list is copied into one in the same
        // order.
        StoryDownloadPageData[] arrDownloadPage = new StoryDownloadPageData[arrAllPages.size()];
        for(int i = 0; i < arrDownloadPage.length; i++) arrDownloadPage[i] = arrAllPages.get(i);
        fullDownloadTask.start(arrDownloadPage, downloadTaskResult);
    }

    public void cancel() {
        // Only the full task is cancelled here; any on-demand task in currentTask keeps running.
        fullDownloadTask.cancel(true);
    }

    /**
     * Returns true only when every file of the pair holding pageNum is already on disk. Otherwise
     * it makes sure that pair is being fetched with priority and returns false, so the caller
     * learns of completion through the Result listener.
     */
    public boolean checkPage(int pageNum) {
        Logg.e("wii streaming", "STREAMING CHECK [[   " + pageNum + "  ..(" + pageNum);
        StoryDownloadPageData storyData = null;
        for(StoryDownloadPageData data : arrAllPages) {
            if(data.isPageContains(pageNum)) {
                storyData = data;
                break;
            }
        }

        if(storyData != null) {
            if(storyData.isDownloaded()) return true;
            else if(currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED && currentTask.checkDownloadTask(pageNum)) {
                Logg.d("wii download", "checkPage - Current Download Queue ! [ " +  pageNum);
                return false;
            }

            if(currentTask != null) {
                Logg.d("wii download", "checkPage - cancel Page  [ " +  pageNum + " ///CURRENT: " + currentTask.getTest());

                // Cancellation is checked between pages, so the page being fetched may still
                // finish before the old task stops.
                currentTask.cancel(true);
            }
            // A new task is built each time because an AsyncTask can be executed only once.
            currentTask = new DownloadTask();
            currentTask.start(new StoryDownloadPageData[] { storyData }, downloadTaskResult);
            return false;
        }

        // A page number that belongs to no pair also gives false and starts no download.
        return false;
    }

    /**
     * One pair of pages downloaded and reported as a unit; for an odd last page both entries hold
     * the same page.
     */
    public class StoryDownloadPageData {
        private StoryPageData [] pages;
        private StoryPageData targetPage;
        private StoryPageData pairPage;

        StoryDownloadPageData(StoryPageData first, StoryPageData second) {
            this.targetPage = first;
            this.pairPage = second;
            pages = new StoryPageData[2];
            pages[0] = first;
            pages[1] = second;
        }

        public StoryPageData[] getPages() { return pages; }

        /**
         * True only if, for both pages, the image and first sound files exist, plus the second
         * sound file when its remote path is non-empty; the loop stops at the first page with a
         * missing file.
         */
        public boolean isDownloaded() {
           boolean result = false;

            for(StoryPageData data : pages) {
                File resFileImage = new File(data.getImageLocalPath());
                File resFileSound = new File(data.getSoundLocalPath());
                result = resFileImage.exists() && resFileSound.exists();

                if(data.getSoundPath(2) != null && !data.getSoundPath(2).equals(""))  {
                    File resFileSound2 = new File(data.getSoundLocalPath(2));
                    result = result && resFileSound2.exists();
                }

                if(!result) break;
            }

            return result;
        }

        /**
         * Matches by the page number from getPage, not by list position.
         */
        boolean isPageContains(int pageNumber) {
            return (targetPage.getPage() == pageNumber) || (pairPage.getPage() == pageNumber);
        }
    }

    /**
     * Background worker whose progress type is a pair, so each pair it finishes is published and
     * delivered to the listener on the UI thread.
     */
    public static class DownloadTask extends AsyncTask<Void, StoryDownloadPageData, Void> {

        private static final String LOG_TAG = "wii_DownloadTask";
        private Result listener;
        private StoryDownloadPageData [] arrPages;
        private boolean isStarting = false;
        private boolean isFinish = false;
        /**
         * Id of the worker thread that ran doInBackground, read in checkPage only for logging.
         */
        private long testId = 0;

        public long getTest() { return testId; }

        public void start(StoryDownloadPageData [] arrPages, Result listener) {
            this.listener = listener;
            this.arrPages = arrPages;
            // THREAD_POOL_EXECUTOR lets the full task and an on-demand task run at the same time
            // instead of queuing on the default serial executor.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... params) {
            isStarting = true;
            testId = Thread.currentThread().getId();
            // One HTTP client and one copier are reused for every file in this run.
            OkHttpClient client = new OkHttpClient();
            FileCopyUtil fcu = new FileCopyUtil();

            for(StoryDownloadPageData data : arrPages) {
                for(int i = 0; i < data.getPages().length; ++i) {
                    // Cancellation is checked before each page; breaking here leaves only the
                    // inner loop, and the check after it stops the outer loop without publishing
                    // the unfinished pair.
                    if(isCancelled()) break;

                    StoryPageData page = data.getPages()[i];
                    File resFileImage = new File(page.getImageLocalPath());
                    File resFileSound = new File(page.getSoundLocalPath());

                    if(!resFileImage.exists()) {
                        boolean result = downloadFile(client, fcu, page.getImagePath(), resFileImage.getParentFile(), resFileImage.getName());
                        if (AppConfig.isDebugResourceCheckLogPrint() && result) Logg.i(LOG_TAG, "Image File Download : " + resFileImage.getName());
                    }

                    if(!resFileSound.exists()) {
                        boolean result = downloadFile(client, fcu, page.getSoundPath(), resFileSound.getParentFile(), resFileSound.getName());
                        if (AppConfig.isDebugResourceCheckLogPrint() && result) Logg.i(LOG_TAG, "Sound File Download : " + resFileSound.getName());

                        // The duration, in milliseconds, is stored only when the sound was fetched
                        // in this run. Missing or non-numeric metadata makes parseLong throw
                        // NumberFormatException, and a bad data source throws
                        // IllegalArgumentException; either way the duration becomes 0.
                        if(result) {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            try{
                                mmr.setDataSource(resFileSound.getAbsolutePath());
                                String durationStr = "";
                                try {
                                    durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    long duration = Long.parseLong(durationStr);
                                    page.setSoundDuration(duration);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    page.setSoundDuration(0L);
                                }
                            } catch(IllegalArgumentException e) {
                                e.printStackTrace();
                                page.setSoundDuration(0L);
                            } finally {
                                // Release sits in its own try so that a failure there cannot
                                // escape the finally block.
                                try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
                            }
                        }
                    }

                    // The second sound is optional: with no remote path the loop moves on to the
                    // next page.
                    if (page.getSoundPath(2) == null || page.getSoundPath(2).equals("")) continue;
                    String secondPath = page.getSoundLocalPath(2);
                    File resFileSound2 = new File(secondPath);
                    if(!resFileSound2.exists()) {
                        boolean result = downloadFile(client, fcu, page.getSoundPath(2), resFileSound2.getParentFile(), resFileSound2.getName());
                        if (AppConfig.isDebugResourceCheckLogPrint() && result) Logg.i(LOG_TAG, "Sound2 File Download : " + resFileSound2.getName());

                        if(result) {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            try{
                                mmr.setDataSource(resFileSound.getAbsolutePath());
                                String durationStr = "";
                                try {
                                    durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    long duration = Long.parseLong(durationStr);
                                    page.setSoundDuration(duration);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    page.setSoundDuration(0L);
                                }
                            } catch(IllegalArgumentException e) {
                                e.printStackTrace();
                                page.setSoundDuration(0L);
                            } finally {
                                try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
                            }
                        }

                    }
                }

               if(isCancelled()) break;
               // Published once per pair after both pages are handled, whether or not each
               // download succeeded.
               publishProgress(data);
            }

            isStarting = false;
            return null;
        }

        @Override
        protected void onProgressUpdate(StoryDownloadPageData... values) {
            super.onProgressUpdate(values);
            if(values == null) return;
            for(StoryDownloadPageData data : values) {
                if(listener != null) listener.onResult(this, data);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            isFinish = true;
        }

        /**
         * True if any pair given to this task contains pageNum; false before start has set the
         * pairs.
         */
        boolean checkDownloadTask(int pageNum) {
            boolean result = false;
            if(arrPages != null) {
                for(StoryDownloadPageData data : arrPages) {
                    result = data.isPageContains(pageNum);
                    if(result) break;
                }
            }
            return result;
        }

        /**
         * Returns copyFile's result on success. An empty or null URL returns false without a
         * request; a failed response or one without a body is logged and returns false; any
         * exception is printed and also gives false. try-with-resources closes the response in
         * every case.
         */
        private boolean downloadFile(OkHttpClient client, FileCopyUtil fcu, String url, File parentDir, String fileName) {
            boolean result = false;
            if(url != null && !url.equals("")) {
                try{
                    Request request = new Request.Builder().url(url).build();
                    try (Response response = client.newCall(request).execute()) {
                        if(response.isSuccessful() && response.body() != null)
                            result = fcu.copyFile(response.body().byteStream(), parentDir,fileName);
                        else Logg.e(LOG_TAG, "Download File Error : " + url);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }

            return result;
        }
        /**
         * Called on the UI thread from onProgressUpdate, once per finished pair.
         */
        public interface Result {
            void onResult(DownloadTask task, StoryDownloadPageData data);
        }
    }
}
