/*
 * Tracks a book's download progress and whether download and sound play are allowed; the two
 * permission flags are fixed at construction. Only code in this package can construct it or mark
 * it downloaded, and CompleteBookInfo does both.
 */
package com.dalravex.readinggate.legacy.model;

/**
 * 컨텐츠 다운로드 상태정보를 저장하고 있는 데이터
 */
public class ContentsDownloadState {
    /**
     * -1 means not started, 0 to 99 counts as downloading when download is allowed, and 100 means
     * done.
     */
    private int currentProgress = -1;
    private boolean isAvailableDownload = false;
    private boolean isDownloaded = false;
    private boolean isAvailSoundPlay = false;

    ContentsDownloadState(boolean isAvailableDownload, boolean isAvailSoundPlay){
        this.isAvailableDownload = isAvailableDownload;
        this.isAvailSoundPlay = isAvailSoundPlay;
        if ( isDownloaded() ) {
            currentProgress = 100;
        }
    }
    public boolean isAvailableDownload(){
        return isAvailableDownload;
    }

    public boolean isAvailSoundPlay(){
        return isAvailSoundPlay;
    }

    public int getCurrentProgress(){
        return currentProgress;
    }

    public void setCurrentProgress(int progress){
        currentProgress = progress;
    }

    public boolean isDownloading(){
        if ( isAvailableDownload && currentProgress >= 0 && currentProgress < 100 ) {
            return true;
        }
        return false;
    }

    public boolean isDownloaded(){
        // Reports false whenever download is not allowed, even after setDownloaded(true).
        return isAvailableDownload && isDownloaded;
    }
    void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
        if ( isDownloaded ) {
            currentProgress = 100;
        }else{
            currentProgress = -1;
        }
    }
}
