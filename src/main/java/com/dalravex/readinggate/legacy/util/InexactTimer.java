/*
 * Runs a callback repeatedly by posting itself to a Handler every 500 ms and counting ticks down,
 * not by measuring elapsed time, so the period is rounded down to a multiple of 500 ms, with a
 * minimum of one tick. startTimer arms the countdown, each run() tick decrements it and re-posts
 * itself, and pause/resume only remove or re-post the pending tick while keeping the remaining
 * count. The no-argument Handler binds to the Looper of the thread that creates the timer, so
 * ticks and the callback run there.
 */
package com.dalravex.readinggate.legacy.util;

import android.os.Handler;

import com.dalravex.readinggate.legacy.common.Logg;

public class InexactTimer implements Runnable {

    private static final int DELAY_TIME=500;

    private Runnable timerCallback;

    private boolean isTimerRun = false;

    private Handler timerHandler = new Handler();
    private int triggerTime;
    private int timeDelay;

    public void setRunnable(Runnable callback) {
        timerCallback = callback;
    }

    public void startTimer(int millisecondsToTrigger) {
        if(millisecondsToTrigger <= 0)
            throw new IllegalArgumentException("delay > 0");

        clearTimer();

        isTimerRun = true;
        timeDelay = millisecondsToTrigger;
        // Ticks to wait: 1200 ms gives 2, so the callback fires on the second tick, at about 1000
        // ms; 300 ms gives 0, which fires on the first tick and on every tick after.
        triggerTime = millisecondsToTrigger / DELAY_TIME;
        timerLoop();
    }

    public void clearTimer() {
        isTimerRun = false;
        if( timerHandler != null ){
            timerHandler.removeCallbacks(this);
        }
    }

    public void resume() {
        if(isTimerRun) {
            if( timerHandler != null ){
                timerHandler.removeCallbacks(this);
            }
            timerLoop();
        }
    }

    public void pause() {
        if(isTimerRun) {
            if( timerHandler != null ){
                timerHandler.removeCallbacks(this);
            }
        }
    }

    public void destroy(){
        clearTimer();
        timerCallback = null;
        // With the handler gone, timerLoop posts nothing, so a later startTimer sets the flag but
        // never ticks.
        timerHandler = null;
    }

    @Override
    public void run() {
        if(isTimerRun) {
            Logg.d("wii timer", "curTime: " + triggerTime);
            if(--triggerTime <= 0) {
                if(timerCallback != null)
                    timerCallback.run();
                triggerTime = timeDelay / DELAY_TIME;
            }
            timerLoop();
        }
    }

    private void timerLoop() {
        if( timerHandler != null && isTimerRun) {
            timerHandler.postDelayed(this, DELAY_TIME);
        }
    }
}
