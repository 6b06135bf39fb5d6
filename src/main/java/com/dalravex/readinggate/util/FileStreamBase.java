/*
 * Holds the buffer size and a progress counter for the file helpers that extend it. Subclasses
 * call setProgressMax with an expected total, then incrementProgress as work is done. Each update
 * sends the max, the value and their ratio to the callback.
 */
package com.dalravex.readinggate.util;

import java.io.Closeable;
import java.io.IOException;

public abstract class FileStreamBase {
    public interface OnProgressCallback {
        void onProgress(int max, int progress, float ratio);
    }

    protected int bufferSize;

    protected OnProgressCallback progress;
    protected int progressMax = 0;
    protected int progressValue = 0;
    /**
     * Package-private, so only classes in this package can extend it.
     */
    FileStreamBase(int bufSize) {
        bufferSize = bufSize;
    }
    public void setOnProgressCallback(OnProgressCallback listener) {
        this.progress = listener;
    }

    /**
     * Closes c, if there is one, ignoring a failure to close.
     */
    protected static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    protected void setProgressMax(int max) {
        // A negative total, such as -1 for an unknown length, becomes 0.
        progressMax = Math.max(0, max);
        updateProgress(0);
    }
    protected void incrementProgress() {
        incrementProgress(1);
    }
    protected void incrementProgress(int delta) {
        updateProgress(progressValue + delta);
    }
    protected void updateProgress(int value) {
        progressValue = Math.max(0, value);
        // With a max of 100 and a value of 150, the max becomes 150 and the ratio 1.0; on a fresh
        // instance with max 0, each update raises the max to the value, so the ratio stays 1.0.
        if(progressValue > progressMax) {
            progressMax = progressValue;
        }
        float ratio = (float)progressValue / (float)progressMax;
        if(progress != null) {
            progress.onProgress(progressMax, progressValue, ratio);
        }
    }

}
