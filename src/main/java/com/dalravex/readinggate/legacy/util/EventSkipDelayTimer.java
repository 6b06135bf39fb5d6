/*
 * Gives a short debounce: start() marks the timer inactive and posts a runnable on the creating
 * thread's Handler that marks it active again after delayTime milliseconds, so callers can ignore
 * events while isActive() is false.
 */
package com.dalravex.readinggate.legacy.util;

import android.os.Handler;

public class EventSkipDelayTimer {

	private int delayTime = 500;
	private boolean isActive = true;
	
	private Handler timeHandler = new Handler();
	
	
	private Runnable activeRunnable = new Runnable() {
		@Override
		public void run() {
			isActive = true;
		}
	};
	
	
	public synchronized boolean isActive(){
		return isActive;
	}
	
	public void setDelayTime(int time){
		delayTime = time;
	}

	public synchronized void start(){
		// 전환 중이면.., ignore.. 
		isActive = false;
		timeHandler.postDelayed( activeRunnable, delayTime );
	}
}
