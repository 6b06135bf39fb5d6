/*
 * Runs a background loop that fires the TimeTick callback on the main thread once at start and
 * then after each 30 seconds of unpaused time. setPause and setResume stop and restart the
 * counting without stopping the loop. setStop ends the loop once its current 15-second sleep
 * finishes.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.os.AsyncTask;

import com.dalravex.readinggate.legacy.common.Logg;

public class CumulativeTimeTask extends AsyncTask<Void, Integer, Void> {

    private final int interval = 15 * 1000;
    private TimeTick callback;
    /**
     * Volatile because these flags are written from the caller's thread and read by the background
     * loop.
     */
    private volatile boolean isRun;
    private volatile boolean isPlay;

    public CumulativeTimeTask(TimeTick callback) {
        this.callback = callback;
    }

    public void setResume() {
        isPlay = true;
    }

    public void setPause() {
        isPlay = false;
    }

    public boolean isRunning() {
        return isRun;
    }

    public void setStop() {
        isRun = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = 0;
        int sleepTime = 0;
        isRun = true;
        isPlay = true;
        while (isRun) {
            if (count == 0) {
                Logg.i("wii presenterEyeTracking", "doBackground .... START @ ");
                publishProgress(count);
                count++;
            }
            Logg.v("wii presenterEyeTracking", "doBackground .... " + count + " / TIME: " + sleepTime);

            // The threshold is two intervals, 30000 ms. Unpaused, sleepTime reaches 30000 after
            // the second sleep and the tick fires at the top of the next pass, so ticks come at
            // about 0, 30 and 60 seconds.
            if (isPlay && sleepTime >= interval * 2) {
                publishProgress(count);
                count++;
                sleepTime = 0;
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A whole 15-second sleep counts only if the task is playing when it wakes, so pausing
            // during a sleep drops that interval.
            if (isPlay) {
                sleepTime += interval;
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // onProgressUpdate runs on the main thread, so the callback can touch UI; a null callback
        // just skips the tick.
        if (callback != null) {
            callback.onCumulativeTimeTick();
        }
    }

    public interface TimeTick {
        void onCumulativeTimeTick();
    }
}
