/*
 * Starts book resource downloads and relays their progress to listeners registered under string
 * keys. Callers build a RequestParams through one of its factories and pass it to addDownloadItem
 * on the single shared instance. That method sets the root directory, validates the request, skips
 * books already on disk or already downloading, and starts a task type picked from the level name.
 * Every task reports to wrapperListener, which drops the finished task from the running list and
 * then forwards each event to all registered listeners.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.BiDiMap;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.CompleteBookInfo;
import com.dalravex.readinggate.legacy.model.ToDoBookInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 리소스 다운로드 작업을 관리하는 관리자.
 * 등록된 리스너들에게 다운로드 시작/진행/결과를 전달해줌.
 */
public class ResourceDownloadManager {

    /**
     * The constructor is private, so fields are filled only by the static factories; rootDir is
     * set later by addDownloadItem.
     */
    public static class RequestParams {
        File rootDir;
        String bookId;
        String levelName;
        String levelRoundId;
        String title;
        String studyId;
        String studentHistoryId;
        String sdata;
        String surfaceImagePath;
        String storySoundPath;
        boolean isTablet = false;

        private RequestParams() {
        }

        public void setRootDirectory(File rootDir) {
            this.rootDir = rootDir;
        }

        public String getBookId() {
            return bookId;
        }

        /**
         * Pre-K flags passed through to the download task; only prekBuild sets them.
         */
        boolean isPreKSkipCommon = false;
        boolean isPreKSkipResource = false;

        public static RequestParams build(BookInfo bookInfo, String sdata, boolean isTablet) {
            RequestParams params = new RequestParams();
            params.sdata = sdata;
            params.isTablet = isTablet;
            params.bookId = bookInfo.getBookId();
            params.levelName = bookInfo.getBookCode();
            params.title = bookInfo.getTitle();
            params.studyId = bookInfo.getStudyId();
            params.studentHistoryId = bookInfo.getStudentHistoryId();
            params.surfaceImagePath = bookInfo.getSurfaceImage();
            params.storySoundPath = "";
            params.levelRoundId = bookInfo.getLevelRoundId();
            return params;
        }

        public static RequestParams build(ToDoBookInfo bookInfo, String sdata, boolean isTablet) {
            RequestParams params = new RequestParams();
            params.sdata = sdata;
            params.isTablet = isTablet;
            params.bookId = bookInfo.getBookId();
            params.levelName = bookInfo.getLevelName();
            params.title = bookInfo.getTitle();
            params.studyId = bookInfo.getStudyId();
            params.studentHistoryId = bookInfo.getStudentHistoryId();
            params.surfaceImagePath = bookInfo.getSurfaceImagePath();
            params.storySoundPath = bookInfo.getStorySoundPath();
            params.levelRoundId = bookInfo.getLevelRoundId();
            return params;
        }

        public static RequestParams build(CompleteBookInfo bookInfo, String sdata, boolean isTablet) {
            RequestParams params = new RequestParams();
            params.sdata = sdata;
            params.isTablet = isTablet;
            params.bookId = bookInfo.getBookId();
            params.levelName = bookInfo.getLevelName();
            params.title = bookInfo.getTitle();
            params.studyId = bookInfo.getStudyId();
            params.studentHistoryId = bookInfo.getStudentHistoryId();
            params.surfaceImagePath = bookInfo.getSurfaceImagePath();
            params.storySoundPath = bookInfo.getStorySoundPath();
            params.levelRoundId = bookInfo.getLevelRoundId();
            return params;
        }

        //levelName 이 비어 있으면 일단 맵 폴더 다운로드
        public static RequestParams prekBuild(String levelName, boolean isPreKSkipCommon, boolean isPreKSkipResource) {
            // With no level name the request becomes the map download with bookId "map", common
            // files included and level resources skipped. Otherwise bookId is the level name
            // itself.
            RequestParams params = new RequestParams();
            if (Util.isEmpty(levelName)) {
                params.levelName = "";
                params.isPreKSkipCommon = false;
                params.isPreKSkipResource = true;
                params.bookId = "map";
                return params;
            }

            params.levelName = levelName;
            params.isPreKSkipCommon = isPreKSkipCommon;
            params.isPreKSkipResource = isPreKSkipResource;
            params.bookId = levelName;
            return params;
        }

        /**
         * 파라미터가 들어온 상황에서 지가 알아서.(isPreK 여부) 다운로드 작업에 사용해도 되는지  체크
         */
        boolean isAvailable() {
            // rootDir is assigned in addDownloadItem, so a request checked before that is never
            // available. Pre-K needs nothing more; a request with sdata needs bookId, studyId and
            // studentHistoryId, and one without it needs bookId and levelRoundId.
            if (rootDir == null)
                return false;

            if (isPreK())
                return true;

            if (Util.isEmpty(sdata)) {
                return !Util.isEmpty(bookId) && !Util.isEmpty(levelRoundId);
            } else {
                return !Util.isEmpty(bookId) && !Util.isEmpty(studyId) && !Util.isEmpty(studentHistoryId);
            }
        }

        boolean isPreK() {
            // bookId is dereferenced here, so it must be non-null whenever levelName lacks
            // "EB-PK".
            return (levelName != null && levelName.contains("EB-PK")) || bookId.equals("map");
        }

        boolean isEBook() {
            return levelName != null && levelName.contains("EB");
        }

        boolean isPBook() {
            return levelName != null && levelName.contains("PB");
        }

    }

    private static ResourceDownloadManager instance;
    private BiDiMap<String, OnDownloadListener> mapListeners;
    /**
     * Tasks started and not yet reported, used to detect duplicate requests by bookId.
     */
    private ArrayList<ResourceDownloadTask> tasks;
    private File prekDir, ebookDir;

    public interface OnDownloadListener {
        void onDownloadStart(RequestParams params);

        void onDownloadResult(RequestParams params, boolean isSuccess, boolean isCancel);

        void onProgressUpdate(RequestParams params, int totalSize, int downloadSize, int percent);
    }

    /**
     * Created lazily on first call; the constructor reads both resource directories from
     * LegacyInterface at that moment and keeps them.
     */
    public static ResourceDownloadManager getInstance() {
        if (instance == null) {
            instance = new ResourceDownloadManager();
        }
        return instance;
    }

    private ResourceDownloadManager() {
        mapListeners = new BiDiMap<>();
        tasks = new ArrayList<>();
        prekDir = LegacyInterface.getInstance().getResourcePreKDir();
        ebookDir = LegacyInterface.getInstance().getResourceEBookDir();
    }

    public void addOnDownloadListener(String key, OnDownloadListener listener) {
        mapListeners.put(key, listener);
    }

    public void removeOnDownloadListener(String key) {
        mapListeners.remove(key);
    }

    public void removeOnDownloadListener(OnDownloadListener listener) {
        mapListeners.removeValue(listener);
    }

    /**
     * An invalid request is answered at once with a failed, non-cancelled result to all listeners.
     * A book already complete on disk or already running returns with no callback at all, as does
     * a level name matching none of pre-K, EB or PB.
     */
    public synchronized void addDownloadItem(RequestParams params) {
        if (params == null)
            return;

        // The root directory must be set before isAvailable, which rejects a null rootDir.
        if (params.isPreK())
            params.setRootDirectory(prekDir);
        else
            params.setRootDirectory(ebookDir);


        if (!params.isAvailable()) {
            wrapperListener.onDownloadResult(params, false, false);
            return;
        }

        if (isDownloadedItem(params.levelName, params.bookId) || isDownloadingItem(params)) {
                /*  성공했어도 OnDownloadListener 리스너를 콜 하지 않는다.  */
            return;
        }

        ResourceDownloadTask task = null;
        // Pre-K is tested before EB because "EB-PK" also contains "EB".
        if (params.isPreK())
            task = new ResourcePreKDownloadTask();
        else if (params.isEBook())
            task = new ResourceEBookDownloadTask();
        else if (params.isPBook())
            task = new ResourcePBookDownloadTask();

        if (task != null) {
            tasks.add(task);
            task.setOnDownloadListener(wrapperListener);
            task.startDownload(params);
        }
    }

    /**
     * Picks the pre-K or e-book directory from the level name and lets ResourceDownloadTask judge
     * whether that book is complete; a null level name counts as not downloaded.
     */
    public boolean isDownloadedItem(String levelName, String bookId) {
        if (levelName == null)
            return false;

        File rootDir;
        if (levelName.contains("EB-PK")) {
            rootDir = prekDir;
        } else {
            rootDir = ebookDir;
        }

        return ResourceDownloadTask.isDownloadCompleted(rootDir, levelName, bookId);
    }

    /**
     * Matches running tasks by bookId only, stopping at the first hit; an invalid request is never
     * reported as downloading.
     */
    private boolean isDownloadingItem(RequestParams params) {
        boolean isDownloading = false;
        if (params == null || !params.isAvailable())
            return isDownloading;

        for (ResourceDownloadTask task : tasks) {
            isDownloading = task.getParams().bookId.equals(params.bookId);
            if (isDownloading)
                break;
        }

        return isDownloading;
    }

    /**
     * The one listener handed to every task; each callback fans out to all registered listeners.
     */
    private OnDownloadListener wrapperListener = new OnDownloadListener() {

        @Override
        public void onDownloadStart(RequestParams params) {
            for (OnDownloadListener listener : mapListeners.getValueList()) {
                listener.onDownloadStart(params);
            }
        }

        @Override
        public void onDownloadResult(RequestParams params, boolean isSuccess, boolean isCancel) {
            // The finished task is removed before listeners hear the result, so a listener that
            // re-adds the same book is not treated as already downloading.
            int index = -1;
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getParams().bookId.equals(params.bookId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1)
                tasks.remove(index);

            for (OnDownloadListener listener : mapListeners.getValueList()) {
                listener.onDownloadResult(params, isSuccess, isCancel);
            }
        }

        @Override
        public void onProgressUpdate(RequestParams params, int totalSize, int downloadSize, int percent) {
            for (OnDownloadListener listener : mapListeners.getValueList()) {
                listener.onProgressUpdate(params, totalSize, downloadSize, percent);
            }
        }
    };
}
