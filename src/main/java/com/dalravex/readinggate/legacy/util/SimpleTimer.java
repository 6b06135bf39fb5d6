/*
 * Runs a wrapped Runnable on a Handler, either once after a delay or repeatedly at a fixed
 * interval, and cancel stops further runs.
 */
package com.dalravex.readinggate.legacy.util;

import android.os.Handler;

public class SimpleTimer implements Runnable {

    private Handler handler;
    private Runnable runnable;
    private boolean isCancelable = false;
    private int repeatDelay = 0;

    public SimpleTimer(Runnable runnable) {
        if( runnable == null ) {
            throw new NullPointerException("Runnable object is Null.");
        }

        // The no-argument Handler binds to the constructing thread's Looper, so that thread must
        // have one, and the Runnable runs on it.
        handler = new Handler();
        this.runnable = runnable;
    }

    public void startLoop(int interval) {
        // Removing pending posts first means a restart never leaves two schedules running.
        handler.removeCallbacks(this);
        isCancelable = false;
        repeatDelay = interval;
        handler.postDelayed(this, interval);
    }

    public void startAfterInterval(int interval) {
        handler.removeCallbacks(this);
        isCancelable = false;
        repeatDelay = 0;
        handler.postDelayed(this, interval);
    }

    public void cancel() {
        isCancelable = true;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if( !isCancelable ) {
            if( runnable == null ) return;
            runnable.run();
            // A positive repeatDelay reposts after each run, so the interval is measured from the
            // end of one run to the start of the next.
            if (repeatDelay > 0) {
                handler.postDelayed(this, repeatDelay);
            }
        }
    }
}
