/*
 * Routes messages between screens through one shared registry of receivers keyed by target ID. A
 * receiver registers under a positive ID, and send delivers a message and Bundle either to the
 * receiver for one ID or, for TARGET_UNKNOWN, to every registered receiver in key order. A message
 * sent to an ID with no receiver is dropped.
 */
package com.dalravex.readinggate.legacy.util;

import android.os.Bundle;
import android.util.SparseArray;

public class FragmentCummunicate {
	
	private static FragmentCummunicate instances = null;
	
	/**
	 * Created on the first call under the class lock and shared by every caller afterwards.
	 */
	public static FragmentCummunicate getInstances() {
		synchronized( FragmentCummunicate.class ) {
			if( instances == null ) {
				synchronized( FragmentCummunicate.class ) {
					if( instances == null ) {
						instances = new FragmentCummunicate();
					}
				}
			}
		}
		return instances;
	}

	
	private SparseArray<OnReceiver> arrReceiver;
	
	
	private FragmentCummunicate() {
		arrReceiver = new SparseArray<>();
	}
	
	public interface OnReceiver {
		public void onReceive( int message, Bundle bundle );
	}
	
	// #################################################### //
	// #### Target ID ####
	// #################################################### //
	/** - to All
	 */
	public static final int TARGET_UNKNOWN = 0;
	
	/** - Activity
	 */
	public static final int TARGET_ACTIVITY = 1;
	/* - UselectView
	// 학습 History
	 */
	public static final int TARGET_HISTORY = 2;
	/* - UselectView
	// 게시판
	 */
	public static final int TARGET_BOARD= 3;
	/* - UselectView
	// 프로필
	 */
	public static final int TARGET_PROFILE = 4;

	/* - UselectView
	// 독서 일기장 - 독후감 작성
	 */
	public static final int TARGET_BOOK_READING = 5;
	/* - UselectView
	// 도서 검색 결과
	 */
	public static final int TARGET_BOOK_SEARCH_RESULT = 6;

	
	
	public void addReceiver( int targetID, OnReceiver rec ) {
		// IDs of zero or below are ignored, since zero is the broadcast address; registering again
		// under the same ID replaces the earlier receiver.
		if( targetID > 0 ) {
			arrReceiver.put( targetID, rec );
		}
	}
	
	public void removeReceiver( int targetID ) {
		
		arrReceiver.remove( targetID );
	}
	
	public void send( int message, int targetID, Bundle bundle ) {
		// Target 0 broadcasts: each registered receiver gets the same message and Bundle.
		if( targetID == TARGET_UNKNOWN ) {
			OnReceiver ref;
			int key;
			for( int n=0; n< arrReceiver.size(); ++n ) {
				key = arrReceiver.keyAt( n );
				ref = arrReceiver.get( key );
				if( ref != null ) {
					ref.onReceive( message, bundle );
				}
			}
		} else {
			OnReceiver ref = arrReceiver.get( targetID );
			if( ref != null ) {
				ref.onReceive( message, bundle );
			}
		}
	}
}
