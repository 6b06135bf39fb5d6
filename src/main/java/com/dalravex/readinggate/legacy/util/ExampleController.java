/*
 * Keeps a group of answer views in single-selection mode and reports picks to a listener. Each
 * ViewItem wires click handlers onto its views; a click calls back into its holder's
 * onCheckChanged, which checks that item, unchecks every other registered item and remembers its
 * index. A pick of the index already selected is reported as a double tap, a pick of any other
 * index as a new selection. setSelectLock makes every item ignore clicks until it is unlocked.
 */
package com.dalravex.readinggate.legacy.util;

import android.view.View;

import com.dalravex.readinggate.legacy.common.Logg;

import java.util.ArrayList;

public class ExampleController {
	
	private ArrayList<ViewItem> views = new ArrayList<ViewItem>();
	
	private OnExampleSelectedListener listener;
	private int currentExampleIndex;

	
	public ExampleController() {
		// -1 means nothing is selected, both at start and after clearSelected.
		currentExampleIndex = -1;
	}

	
	public void addViewItem( ViewItem item ) {
		// An item reports clicks only to the controller passed to its constructor, so registering
		// it with another controller would leave that controller blind to its clicks.
		if( item.holder != this ) throw new IllegalArgumentException( "item.holder not available." );
		
		views.add( item );
	}

	public void removeAllViewItems() {
		views.clear();
	}

	public void clearSelected() {
		for( int n=0; n< views.size(); ++n) {
			// noAlert is true here, so clearing selections never calls onCheckChanged or the
			// listener.
			views.get(n).setChecked(false, true);
		}
		currentExampleIndex = -1;
	}
	
	
	public void setOnExampleSelectedListener( OnExampleSelectedListener l ) {
		listener = l;
	}
	

	public int getSelectedIndex() {
		return currentExampleIndex;
	}

	public void setSelectLock( boolean isLock ) {
		if( views != null ) {
			for( ViewItem v : views ) {
				v.setSelectLock( isLock );
			}
		}
	}


	/** @private */
	private void onCheckChanged( ViewItem v ) {
		// Returns through the listener the index of v in the list, or -1 when v was never added;
		// every other registered item is unchecked silently.
		Logg.v( "wii ExampleController", "holder _ onCheckChanged( ViewItem ) ~" );
		
		int posi = -1;
		for( int n=0; n<views.size(); ++n ) {
			if( views.get(n) == v ) {
				views.get(n).setChecked(true, true);
				posi = n;
			} else {
				views.get(n).setChecked(false, true);
			}
		}
		if( listener != null ) {
			// For example, with nothing selected a click on item 2 gives onSelectedExample(2), and
			// a second click on item 2 gives onDoubleTabSelectedExample(2).
			if( currentExampleIndex == posi ) listener.onDoubleTabSelectedExample( posi );
			else listener.onSelectedExample( posi );
		}
		
		currentExampleIndex = posi;
	}
	
	
	public interface OnExampleSelectedListener {
		public void onSelectedExample( int index );
		public void onDoubleTabSelectedExample( int index );
	}
	
	/**
	 * 
	 * holder is Single Ref. ( Not recommande Extends ) if extends, set holder param.
	 */
	public static class ViewItem implements View.OnClickListener {
		
		public View viewCheck;
		public View viewNumber;
		public View viewExample;
		
		private ExampleController holder;
		private boolean isSelectLock = false;
		private boolean isChecked = false;

		public ViewItem( ExampleController holder, View viewCheck, View viewNumber ) {
			this( holder, viewCheck, viewNumber, null );
		}
		/**
		 * viewCheck and viewNumber must be non-null, since click listeners are set on both without
		 * a check; viewExample is optional. The item starts unchecked without notifying its
		 * holder.
		 */
		public ViewItem( ExampleController holder, View viewCheck, View viewNumber, View viewExample ) {
			this.holder = holder;
			this.viewCheck = viewCheck;
			this.viewNumber = viewNumber;
			this.viewCheck.setOnClickListener( this );
			this.viewNumber.setOnClickListener( this );
			if( viewExample != null ) {
				this.viewExample = viewExample;
				this.viewExample.setOnClickListener( this );
			}
			setChecked( false, true );
		}
		
		/** @private */
		private void setChecked( boolean checked ) {
			// This overload always alerts the holder, so it is the path taken by user clicks.
			Logg.i( "wii ExampleController", "setChecked ( " + checked + " ) ~ " );
			setChecked( checked, false );
		}
		/** @private */
		private void setChecked( boolean checked, boolean noAlert ) {
			Logg.d( "wii ExampleController", "setChecked ( " + checked + ", " + noAlert + " ) ~ " );
			
			// viewCheck is the selection mark: it is shown when checked and kept INVISIBLE rather
			// than GONE, so the layout does not shift.
			isChecked = checked;
			if( checked ) {
				viewCheck.setVisibility( View.VISIBLE );
			} else {
				viewCheck.setVisibility( View.INVISIBLE );
			}
			if( ! noAlert ) {
				holder.onCheckChanged( this );
			}
		}
		
		
		/** @private */
		private boolean isChecked() {
			return isChecked;
		}
		
		/** @private
		 * @param lock :  true: ignore clicks and disable click sounds */
		private void setSelectLock( boolean lock ) {
			// When locked, onClick returns at once and the click sound is turned off on each view
			// present.
			isSelectLock = lock;
			
			if( lock ) {
					if( viewCheck != null ) viewCheck.setSoundEffectsEnabled(false);
					if( viewNumber != null ) viewNumber.setSoundEffectsEnabled(false);
					if( viewExample != null ) viewExample.setSoundEffectsEnabled(false);
			} else {
					if( viewCheck != null ) viewCheck.setSoundEffectsEnabled(true);
					if( viewNumber != null ) viewNumber.setSoundEffectsEnabled(true);
					if( viewExample != null ) viewExample.setSoundEffectsEnabled(true);
			}
		}
		
		@Override
		public void onClick( View v ) {
			if( isSelectLock ) return;
			
			// Clicking a checked item flips it to false, but onCheckChanged then checks it again,
			// so a click never leaves the group empty.
			setChecked( ! isChecked );
		}
	}

}
