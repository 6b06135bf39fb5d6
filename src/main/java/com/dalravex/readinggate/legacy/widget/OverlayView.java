/*
 * Turns its second child into a pop-up panel that animates in and out over a full-size tinted
 * background. The constructor adds the background as child 0, runs the initView hook, then
 * attachedView, which requires exactly two children and takes child 1 as the content, so a
 * subclass must add one child in initView. show() and hide() share isShowing and
 * isContentViewReady. The first show() defers until the content has been laid out, and a hide that
 * finishes while still hidden notifies the registered listeners.
 */
package com.dalravex.readinggate.legacy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;

import java.util.ArrayList;

public class OverlayView extends FrameLayout {
	
	public static final int SHOW_DIRECTION_CENTER = 0;
	public static final int SHOW_DIRECTION_LEFT = 1;
	public static final int SHOW_DIRECTION_RIGHT = 2;
	public static final int SHOW_DIRECTION_TOP = 3;
	public static final int SHOW_DIRECTION_BOTTOM = 4;
	
	/**
	 * Length in milliseconds of every show and hide animation, for both the background and the
	 * content.
	 */
	private static final int ANIMATION_DELAY = 300;
	
	public interface OnViewHideListener {
		void onHide(OverlayView view);
	}
	
	private int animationDirection = SHOW_DIRECTION_CENTER;
	/**
	 * Stays false until a posted runnable has read the content's laid-out size. Until then, show()
	 * waits and hide() skips animation.
	 */
	private boolean isContentViewReady = false;
	private boolean isShowing = false;
	/**
	 * Stored by setCancelable and returned by isCancelable; nothing else in this class reads it.
	 */
	private boolean isCancel = true;
	private View contentsView, overlayBg;
	/**
	 * Created on the first registration. Listeners are called in the order they were added, and
	 * duplicates are called once per add.
	 */
	private ArrayList<OnViewHideListener> hideListeners;
	
	public OverlayView(Context context) {
		this(context, null);
	}
	
	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		overlayBg = new View(context);
		overlayBg.setBackgroundColor(ContextCompat.getColor(context,R.color.overlay_bg_color));
		overlayBg.setVisibility(View.INVISIBLE);
		addView(overlayBg, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		// Subclass hook that must add exactly one child here, or attachedView throws.
		initView(context);
		attachedView();
	}
	
	public void addOnViewHideListener(OnViewHideListener listener) {
		if(hideListeners == null) {
			hideListeners = new ArrayList<OnViewHideListener>();
		}
		
		hideListeners.add(listener);
	}
	
	/**
	 * Empty hook, called from the constructor before the two-child check.
	 */
	protected void initView(Context context) {
		
	}
	
	public void show() {
		Logg.i("wii overlay", "Show() ~ " + isShowing + " " +  this.toString());
		// Set before any cancel below, so the hide listener's end callback fired by that cancel
		// sees true and leaves the view visible.
		isShowing = true;
		
		if (!isContentViewReady) {
			// The post runs after layout, so the width and height are known. The pivot is centred
			// (for example, a width of 300 gives a pivot X of 150), and show() is replayed only if
			// hide() was not called in the meantime.
			contentsView.post(new Runnable() {
				
				@Override
				public void run() {
					isContentViewReady = true;
					contentsView.setPivotX(contentsView.getWidth() / 2);
					contentsView.setPivotY(contentsView.getHeight() / 2);
					
					if(isShowing == true) {
						show();
					}
				}
			});
		} else {
			overlayBg.animate().cancel();
			overlayBg.setAlpha(0f);
			overlayBg.setVisibility(View.VISIBLE);
			overlayBg.animate().setDuration(ANIMATION_DELAY).alpha(1f).setListener(null).start();
			
			contentsView.animate().cancel();
			
			switch (animationDirection) {
			// Any unknown direction value animates the same way as centre.
			default:
			case SHOW_DIRECTION_CENTER:
				contentsView.setAlpha(0f);
				contentsView.setScaleX(0.5f);
				contentsView.setScaleY(0.5f);
				
				contentsView.setVisibility(View.VISIBLE);
				contentsView.animate().setDuration(ANIMATION_DELAY).alpha(1f).scaleX(1f).scaleY(1f).setListener(null).start();
				break;
			case SHOW_DIRECTION_LEFT:
				// Starts one full width off to the left (for example, a width of 400 starts at
				// -400) and slides to 0.
				contentsView.setTranslationX(-contentsView.getWidth());
				
				contentsView.setVisibility(View.VISIBLE);
				contentsView.animate().setDuration(ANIMATION_DELAY).translationX(0).setListener(null).start();
				break;
			case SHOW_DIRECTION_RIGHT:
				contentsView.setTranslationX(contentsView.getWidth());
				
				contentsView.setVisibility(View.VISIBLE);
				contentsView.animate().setDuration(ANIMATION_DELAY).translationX(0).setListener(null).start();
				break;
			case SHOW_DIRECTION_TOP:
				contentsView.setTranslationY(-contentsView.getHeight());
				
				contentsView.setVisibility(View.VISIBLE);
				contentsView.animate().setDuration(ANIMATION_DELAY).translationY(0).setListener(null).start();
				break;
			case SHOW_DIRECTION_BOTTOM:
				contentsView.setTranslationY(contentsView.getHeight());
				
				contentsView.setVisibility(View.VISIBLE);
				contentsView.animate().setDuration(ANIMATION_DELAY).translationY(0).setListener(null).start();
				break;
			}
			
		}
	}
	
	public void hide() {
		Logg.i("wii overlay", "hide() ~ " + isShowing + " " + this.toString());
		isShowing = false;
		
		// Before the first layout there is no animation and no listener callback; both views are
		// simply hidden.
		if (!isContentViewReady) {
			overlayBg.setVisibility(View.INVISIBLE);
			contentsView.setVisibility(View.INVISIBLE);
		} else {
			overlayBg.animate().cancel();
			overlayBg.animate().setDuration(ANIMATION_DELAY).alpha(0f).setListener(null).start();
			
			contentsView.animate().cancel();
			
			AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// 끝나기전에 취소되었으면..
					if(isShowing)
						return;
					
					// Resets every property that any direction animates, so the next show() starts
					// from a clean state whichever direction was used last.
					contentsView.setAlpha(1f);
					contentsView.setScaleX(1f);
					contentsView.setScaleY(1f);
					contentsView.setTranslationX(0f);
					contentsView.setTranslationY(0f);
					
					contentsView.setVisibility(View.INVISIBLE);
					overlayBg.setVisibility(View.INVISIBLE);
					
					if(hideListeners != null) {
						for(OnViewHideListener listener : hideListeners) {
							listener.onHide(OverlayView.this);
						}
					}
				}
			};
			
			// Uses the current direction, so changing it between show() and hide() makes the panel
			// leave a different way than it entered.
			switch (animationDirection) {
			default:
			case SHOW_DIRECTION_CENTER:
				contentsView.animate().setDuration(ANIMATION_DELAY).alpha(0f).scaleX(0.5f).scaleY(0.5f).setListener(animatorListener).start();
				break;
			case SHOW_DIRECTION_LEFT:
				contentsView.animate().setDuration(ANIMATION_DELAY).translationX(-contentsView.getWidth()).setListener(animatorListener).start();
				break;
			case SHOW_DIRECTION_RIGHT:
				contentsView.animate().setDuration(ANIMATION_DELAY).translationX(contentsView.getWidth()).setListener(animatorListener).start();
				break;
			case SHOW_DIRECTION_TOP:
				contentsView.animate().setDuration(ANIMATION_DELAY).translationY(-contentsView.getHeight()).setListener(animatorListener).start();
				break;
			case SHOW_DIRECTION_BOTTOM:
				contentsView.animate().setDuration(ANIMATION_DELAY).translationY(contentsView.getHeight()).setListener(animatorListener).start();
				break;
			}
		}
	}
	
	public void setShowDirection(int direction) {
		animationDirection = direction;
	}
	
	public boolean isShowing() {
		return isShowing;
	}
	
	public void setCancelable(boolean flag) {
		isCancel = flag;
	}
	
	public boolean isCancelable() {
		return isCancel;
	}
	
	protected void attachedView() {
		// The background added in the constructor counts as child 0.
		int cCount = getChildCount();
		
		// 오버레이(팝업) 뷰는 자식을 2개만 갖도록 합니다.
        // 1. 배경 (overlayBg)
        // 2. 실제로 사용될 내부 컨텐츠뷰
		if(cCount != 2) {
			throw new IllegalStateException("Child view only 2 object allowed.");
		}
		
		isShowing = false;
		isContentViewReady = false;
		contentsView = getChildAt(1);
		contentsView.setVisibility(View.INVISIBLE);
		
		setOnClickListener(null); // 클릭 가능 상태로 만들어 터치가 아래 뷰로 전달되지 않도록 함
		// Stops the click sound that the click listener set just above would otherwise play on
		// taps over the overlay.
		setSoundEffectsEnabled(false);
	}
}
