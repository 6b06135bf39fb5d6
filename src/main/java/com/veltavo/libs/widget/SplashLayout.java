/*
 * Holds a content child and a loading overlay child, and showContent animates the overlay away
 * while revealing the content. addView records the first child as content and the second as the
 * overlay, and rejects a third. The overlay is animated through its ViewPropertyAnimator. reset
 * restores its transforms, alpha and visibility before each run, so showContent can be called
 * again.
 */
package com.veltavo.libs.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashLayout extends FrameLayout {
	private View contentView;
	private View loadingView;
	
	public static final int TYPE_FADE	= 0;
	public static final int TYPE_LEFT	= 1;
	public static final int TYPE_RIGHT	= 2;
	public static final int TYPE_UP		= 3;
	public static final int TYPE_DOWN	= 4;
	public static final int TYPE_ZOOM	= 5;
	
	private int type			= TYPE_FADE;
	/**
	 * Animation length in milliseconds; 300 unless setAnimation is given another value.
	 */
	private int duration		= 300;
	
	public SplashLayout(Context context) {
		this(context, null);
	}
	
	public SplashLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SplashLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAnimation(TYPE_FADE);
	}
	
	public SplashLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		setAnimation(TYPE_FADE);
	}
	
	public void setAnimation(int type) {
		setAnimation(type, 300);
	}
	
	public void setAnimation(int type, int duration) {
		this.type		= type;
		this.duration	= duration;
	}
	
	public void showContent() {
		reset();
		// Nothing happens until a second child exists; once there are two children, contentView is
		// set as well.
		if(loadingView != null) {
			switch(type) {
			case TYPE_LEFT:
				// Offsets use the layout's size at call time, so before layout only the fade is
				// visible.
				loadingView.animate().alpha(0).translationX(-getWidth());
				break;
			case TYPE_RIGHT:
				loadingView.animate().alpha(0).translationX(getWidth());
				break;
			case TYPE_UP:
				loadingView.animate().alpha(0).translationY(-getHeight());
				break;
			case TYPE_DOWN:
				loadingView.animate().alpha(0).translationY(getHeight());
				break;
			case TYPE_ZOOM:
				loadingView.animate().alpha(0).scaleX(0.6f).scaleY(0.6f);
				break;
			default:
				loadingView.animate().alpha(0);
				break;
			}
			loadingView.animate().setDuration(duration)
					.setListener(new AnimatorListenerAdapter() {
			            @Override
			            public void onAnimationEnd(Animator animation) {
			                // The overlay leaves the layout only after the animation ends, while
			                // the content is made visible at once below.
			                loadingView.setVisibility(GONE);
			            }
			        })
					.start();
			contentView.setVisibility(VISIBLE);
		}
	}
	
	public void reset() {
		if(loadingView != null) {
			// The listener is cleared before cancelling so a running showContent animation does
			// not hide the overlay after reset has restored it.
			loadingView.animate().setListener(null).cancel();
			loadingView.setTranslationX(0);
			loadingView.setTranslationY(0);
			loadingView.setScaleX(1);
			loadingView.setScaleY(1);
			
			loadingView.setAlpha(1);
			loadingView.animate().setListener(null);
			loadingView.setVisibility(VISIBLE);
		}
	}
	
	// 第一个子View为内容, 第二个为加载页
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup routes its other addView overloads here, so this check limits the layout to
		// two children however they are added.
		if(getChildCount() >= 2) throw new IllegalStateException("Child view count over.");
		super.addView(child, index, params);
		if(getChildCount() == 1) {
			contentView = child;
		} else if(getChildCount() == 2) {
			loadingView = child;
			// The overlay starts fully visible and untransformed.
			reset();
		}
	}
}
