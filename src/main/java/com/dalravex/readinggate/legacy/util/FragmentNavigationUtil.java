/*
 * Drives fragment navigation on a FragmentManager in two container views, with master and detail
 * containers that are the same view unless master-detail is turned on. It registers itself as the
 * manager's back stack listener, caches the top back stack entry on each change and passes the
 * count and entry on to its own listeners. Navigation calls go through NavigationController, a
 * builder that collects pop and push tags, the target container and animations, then calls back
 * into pop and the private push. Root replacement clears every entry from the previous root upward
 * before adding the new root.
 */
package com.dalravex.readinggate.legacy.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentTransaction;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.ArrayList;

public class FragmentNavigationUtil implements FragmentManager.OnBackStackChangedListener {

	public static final String FRAGMENT_ROOT_TAG = "#R";


	private ArrayList<OnBackStackChangedListener> listeners;

	private FragmentManager fragmentMgr;
	private BackStackEntry currentBackstack;

	private int masterContainerId;
	private int detailContainerId;


	/**
	 * Both default animations use the same resource, so pushes and pops animate the same way
	 * unless a controller overrides them.
	 */
	private int defaultInAnims = R.anim.no_delay;
	private int defaultOutAnims = R.anim.no_delay;

	/**
	 * param masterContainerId - ContainerView 의 resource id
	 */
	public FragmentNavigationUtil( FragmentManager fragmentMgr, int masterContainerId ) {
		// supportFragmentMgr callback, addOnBackStackChangedListener
		this.fragmentMgr = fragmentMgr;
		// Registration happens here, so onBackStackChanged begins firing as soon as the helper is
		// built.
		this.fragmentMgr.addOnBackStackChangedListener(  this );
		
		// Master-Detail setting
		this.masterContainerId = masterContainerId;
		// Until setMasterDetailNavigation(true, id) is called, detail pushes land in the master
		// container.
		this.detailContainerId = masterContainerId;
	}
	
	/**
	 * @param useMasterDetail : master-detail 사용 여부
	 * @param detailContainerId : ContainerView 의 resource id
	 */
	public void setMasterDetailNavigation( boolean useMasterDetail, int detailContainerId ){
		// Passing false leaves the current detail container as it is.
		if( useMasterDetail ) {
			this.detailContainerId = detailContainerId;
		}
	}	
	

	public void addOnBackStackChangedListener( OnBackStackChangedListener l ) {
		if( l == null ) return;

		if( listeners == null ) {
			listeners = new ArrayList<>( 2 );
		}
		listeners.add( l );
	}

	public void removeBackStackChangedListener( OnBackStackChangedListener l ) {
		if( l == null || listeners == null || listeners.size() <= 0 ) return;

		listeners.remove( l );
	}

	/**
	 * -
	 * - Stack Count
	 */
	public int getBackStackCount() {
		return fragmentMgr.getBackStackEntryCount();
	}

	public BackStackEntry getCurrentBackstack() {
		// Fills the cache from the manager when no change callback has stored an entry yet.
		if( currentBackstack == null && fragmentMgr.getBackStackEntryCount() > 0 ) {
			currentBackstack = fragmentMgr.getBackStackEntryAt( fragmentMgr.getBackStackEntryCount() - 1 );
		}
		return currentBackstack;
	}
	
	public Fragment getTopFragment() {
		if( currentBackstack != null ) {
			// Looks up the fragment whose tag equals the top entry's name; setRoot and tagged
			// pushes use the same string for both, and this reads the field directly, so it is
			// null until an entry has been cached.
			return fragmentMgr.findFragmentByTag( currentBackstack.getName() );
		}
		return null;
	}


	/** @override FragmentManager.OnBackStackChangedListener
	 * - Callback Back Stack Changed
	 */
	@Override
	public void onBackStackChanged() {
		// The cache is refreshed before listeners run, so they see the new top entry and count.
		int cnt = fragmentMgr.getBackStackEntryCount();
		
		if( cnt > 0 ) {
			currentBackstack = fragmentMgr.getBackStackEntryAt( cnt - 1 );
		} else {
			currentBackstack = null;
		}
		
		if( ! Util.isEmpty( listeners ) ) {
			for( OnBackStackChangedListener l : listeners ) {
				l.onBackStackChanged( this, cnt, currentBackstack );
			}
		}
	}


	
	public interface OnBackStackChangedListener {
		public void onBackStackChanged( FragmentNavigationUtil helper, int backStackCount, BackStackEntry currentBackStack );
	}
	
	/**
	 * root fragment를 교체한다.
	 * 이때 root 이후의 backstack을 초기화 시킨다.
	 */
	public void setRoot( Fragment fragment ) {
		// Pops the old root entry and everything above it, so after the new root is committed the
		// back stack holds just that root entry.
		fragmentMgr.popBackStack( FRAGMENT_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE );
		fragmentMgr.beginTransaction()
			.replace( masterContainerId, fragment, FRAGMENT_ROOT_TAG )
			.addToBackStack( FRAGMENT_ROOT_TAG )
			.commit();
	}

	public void pop() {
		fragmentMgr.popBackStack();
	}
	public void pop( String tag ) {
		fragmentMgr.popBackStack( tag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
	}
	
	
	private void push( Fragment fragment, NavigationController navCtrl ) {
		FragmentTransaction transaction = fragmentMgr.beginTransaction();
		
		transaction.setCustomAnimations( navCtrl.enterAnim, navCtrl.exitAnim, navCtrl.popEnterAnim, navCtrl.popExitAnim );
		
		if( navCtrl.pushTag == null ) {
			// Without a push tag, the entry and fragment are unnamed, so pop(tag) and
			// getTopFragment cannot find them by name.
			transaction.replace( navCtrl.isMasterLayout? masterContainerId : detailContainerId, fragment );
			transaction.addToBackStack( null );
		} else {
			transaction.replace( navCtrl.isMasterLayout? masterContainerId : detailContainerId, fragment, navCtrl.pushTag );
			transaction.addToBackStack( navCtrl.pushTag );
		}
		
		transaction.commit();
	}
	
	public NavigationController makeNavigationController() {
		return new NavigationController( this );
	}
	
	/** 사용법 :
	 * MasterContainer pop and push
	 * 		navUtil.makeNavigationController()
					.setTargetContainerMaster()
					.setPopTag( currentTag )	// 취소하고자 하는 fragment tag, null 허용
					.setPushTag( fragmentTag ) 	// 새 fragment tag, null 허용
					.popAndPush( fragment );
					
		DetailContainer push
		
		navUtil.makeNavigationController()
					.setTargetContainerDetail()	// 기본 타겟 detailLayout
					.setPopTag( currentTag )
					.setPushTag( fragmentTag )
					.push( fragment )
	 */
	public static class NavigationController {
		
		private FragmentNavigationUtil nav;
		
		private String popTag = null;
		private String pushTag = null;
		
		private int enterAnim;
		private int exitAnim;
		private int popEnterAnim;
		private int popExitAnim;
		
		private boolean isMasterLayout = false;
		
		
		private NavigationController( FragmentNavigationUtil nav ) {
			this.nav = nav;
			// Each controller starts with the default animations for all four slots and targets
			// the detail container.
			setAnimations( this.nav.defaultInAnims, this.nav.defaultOutAnims, this.nav.defaultInAnims, this.nav.defaultOutAnims );
		}
		
		public NavigationController setPopTag( String tag ) {
			this.popTag = tag;
			return this;
		}
		
		public NavigationController setPushTag( String tag ) {
			this.pushTag = tag;
			return this;
		}
		
		public NavigationController setTargetContainerMaster() {
			this.isMasterLayout = true;
			return this;
		}
		
		public NavigationController setTargetContainerDetail() {
			this.isMasterLayout = false;
			return this;
		}
		
		/**
		 * Sets only enter and exit; the pop animations keep their earlier values.
		 */
		public NavigationController setAnimations( int in, int out ) {
			this.enterAnim = in;
			this.exitAnim = out;
			return this;
		}
		
		public NavigationController setAnimations( int in, int out, int popIn, int popOut ) {
			this.enterAnim = in;
			this.exitAnim = out;
			this.popEnterAnim = popIn;
			this.popExitAnim = popOut;
			return this;
		}
		
		public void push( Fragment f ) {
			nav.push( f, this );
		}
		
		/**
		 * pop and push
		 */
		public void popAndPush( Fragment f ) {
			// Pops the entry named popTag and every entry above it, then pushes; both operations
			// are queued on the manager in that order.
			nav.pop( popTag );
			nav.push( f, this );
		}
		
		/**
		 * pop top and push.
		 */
		public void replace( Fragment f ) {
			// Pops only the top entry before pushing, whatever popTag holds.
			nav.pop();
			nav.push( f, this );
		}
	} 

}
