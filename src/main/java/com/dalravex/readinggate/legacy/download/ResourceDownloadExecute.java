/*
 * Runs the resource download for one book. setResourceData picks a book type (Pre-K, EB or PB)
 * from the level name and bookId. contentsDownload then passes the stored fields and a
 * type-specific subfolder of rootDir to the matching ResourceDownloadFunction class. The instance
 * passes itself to those routines as the ResourceDownloadBridge, so their progress calls reach the
 * registered Callback and their file fetches go through downloadFile. setResourceData, plus
 * setAssets for Pre-K, must run before contentsDownload, and cancel() only raises a flag that
 * isCancelled() returns.
 */
package com.dalravex.readinggate.legacy.download;

import android.content.res.AssetManager;

import com.dalravex.readinggate.legacy.util.FileCopyUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ResourceDownloadExecute implements ResourceDownloadBridge {

    /**
     * Book-type codes kept in bookType. The field's default of 0 matches none of them, so
     * contentsDownload returns false until setResourceData finds a type.
     */
    private static final int EB = 1;
    private static final int PB = 2;
    private static final int PK = 3;

    private File rootDir;
    /**
     * volatile, so a cancel() made on another thread is seen by the thread running the download
     * when it calls isCancelled().
     */
    private volatile boolean isCancelled = false;
    private int  publishProgress = 0;
    private int  maxProgress = 0;
    private Callback callback;

    private String levelName;
    private String levelRoundId;
    private String title;
    private String surfaceImagePath;
    private String bookId;
    private int bookType;
    private boolean isTablet = false;
    private boolean isPrekSkipCommon = false;
    private String pbSound = "";
    private AssetManager assets;

    public ResourceDownloadExecute(File rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * 레벨명에 따라 EBook / PBook 리소스의 다운로드 완료 여부를 확인한다.
     */
    public static boolean isDownloadCompleted(File rootDir, String levelName, String bookId) {
        // A level containing neither "EB" nor "PB" counts as not downloaded. Pre-K is checked
        // first, as in setResourceData, because "EB-PK" also contains "EB".
        if (levelName.contains("EB-PK") || "map".equals(bookId)) {
            return ResourceDownloadFunctionPreK.isDownloadCompleted();
        } else if (levelName.contains("EB")) {
            return ResourceDownloadFunctionEBook.isDownloadCompleted(getTargetDir(EB, rootDir), levelName, bookId);
        } else if (levelName.contains("PB")) {
            return ResourceDownloadFunctionPBook.isDownloadCompleted(getTargetDir(PB, rootDir), levelName, bookId);
        }

        return false;
    }

    /**
     * 다운로드할 리소스 정보를 설정하고 레벨명 / bookId 로 책 종류를 정한다.
     */
    public void setResourceData(String levelName, String levelRoundId, String title, String surfaceImagePath,
                                String bookId, boolean isTablet, boolean isPrekSkipCommon, String pbSound) {

        this.levelName = levelName;
        this.levelRoundId = levelRoundId;
        this.title = title;
        this.surfaceImagePath = surfaceImagePath;
        this.bookId = bookId;
        this.isTablet = isTablet;
        this.isPrekSkipCommon = isPrekSkipCommon;
        this.pbSound = pbSound;

        // Unlike the static check, this calls equals on bookId, so bookId must not be null here.
        // If no branch matches, bookType keeps its previous value, which is 0 on a new instance.
        if(levelName.contains("EB-PK") || bookId.equals("map")) {
            bookType = PK;
        } else if(levelName.contains("EB")) {
            bookType = EB;
        } else if(levelName.contains("PB")) {
            bookType = PB;
        }
    }

    /**
     * 프리K 컨텐츠중 일부가 assets에 들어 있어 assetManager를 설정한다.
     */
    public void setAssets(AssetManager assets) {

        this.assets = assets;
    }

    /**
     * 타겟 위치
     */
    private static File getTargetDir(int bookKind, File rootDir) {
        // EB and PB share one folder: a rootDir of /data/x gives /data/x/BookResource for both and
        // /data/x/PreKResource for PK. Any other code returns rootDir itself.
        File file = rootDir;
        switch (bookKind) {
            case EB:
            case PB:
                file = new File(rootDir, "BookResource");
                break;

            case PK:
                file = new File(rootDir, "PreKResource");
                break;
        }

        return file;
    }

    /**
     * 컨텐츠 다운로드는 Assets 에서 파일을 복사하거나 서버로 부터 다운로드 한다.
     */
    public boolean contentsDownload() {
        boolean result;
        switch (bookType) {
            case EB:
                result = ResourceDownloadFunctionEBook.contentsDownload(this, getTargetDir(EB, rootDir), levelName, title,
                        bookId, levelRoundId, surfaceImagePath, isTablet);
                break;

            case PB:
                result = ResourceDownloadFunctionPBook.contentsDownload(this, getTargetDir(PB, rootDir), levelName, title,
                        bookId, levelRoundId, surfaceImagePath, pbSound);
                break;

            case PK:
                // True only for bookId "map". setResourceData also routes that bookId to PK, and
                // the Pre-K routine receives it as its own flag.
                boolean isMap = (bookId != null && bookId.equals("map"));

                // assets holds whatever setAssets stored, and is null if setAssets was never
                // called.
                result = ResourceDownloadFunctionPreK.contentsDownload(this, getTargetDir(PK, rootDir), levelName, title,
                        bookId, levelRoundId, surfaceImagePath, assets, isPrekSkipCommon, isMap);
                break;

            default:
                result = false;
        }

        return result;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void cancel() {
        // No code in this class clears the flag, so once cancelled, an instance reports cancelled
        // for every later download.
        isCancelled = true;
    }

    /**
     * 다운로드 작업중 호출
     */
    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void publishProgress(int value) {
        // The callback is optional. Without one, the value is only stored.
        this.publishProgress = value;

        if (callback != null) {
            callback.onPublishProgress(value);
        }
    }

    @Override
    public void setMaxProgress(int value) {
        this.maxProgress = value;

        if (callback != null) {
            callback.onMaxProgress(value);
        }
    }

    @Override
    public boolean downloadFile(OkHttpClient okHttpClient, FileCopyUtil fileCopyUtil, String url, File destDir, String destName) {
        // Returns true only when the HTTP status is a success, a body is present and copyFile
        // reports success. An IOException is logged and gives false. The try-with-resources closes
        // the response after copyFile has read the body stream.
        boolean result = false;

        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    InputStream body = response.body().byteStream();
                    result = fileCopyUtil.copyFile(body, destDir, destName);
                }
            }
        } catch (IOException e) {
            // Network and copy errors are not passed on to the caller; they end up as a false
            // result.
            e.printStackTrace();
        }

        return result;
    }


    public interface Callback {
        void onPublishProgress(int progress);
        void onMaxProgress(int max);
    }
}
