/*
 * Shows children by index through setCurrentPosition, which picks the next or previous animation
 * pair from the direction of the move. initView loads the four animations from attributes. Every
 * animation that reaches the flipper, from attributes or from the public animation setters, goes
 * through makeTransitionAnimation first. The private submit methods call the ViewFlipper versions
 * directly, so animations that are already wrapped, or null, are not wrapped again.
 * onFinishInflate clamps the position read from XML to the inflated children and shows it without
 * animation.
 */
package com.veltavo.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.veltavo.libs.R;
import com.dalravex.readinggate.legacy.common.Logg;

import java.util.List;

public class PositionableViewFlipper extends ViewFlipper {
	/**
	 * The position before any child is shown; getCurrentView returns null for it.
	 */
	private static final int POSITION_NONE	= -1;

	private static final int IN	= 0;
	private static final int OUT	= 1;
	
	private int currentPosition	= POSITION_NONE;
	private Animation[] nextAnim;
	private Animation[] prevAnim;
	
	public PositionableViewFlipper(Context context) {
		this(context, null);
	}
	
	public PositionableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}
	
	// 使用setCurrentPosition切换
	@Override
	@Deprecated
	public void setDisplayedChild(int whichChild) {
	}
	
	public int getCurrentPosition() {return currentPosition;}
	public void setCurrentPosition(int currentPosition) {setCurrentPosition(currentPosition, true);}
	/**
	 * Moving to a lower index plays the prev pair, and the same or a higher index plays the next
	 * pair. The raw argument is stored, and getCurrentView returns null whenever it lies outside
	 * the children.
	 */
	public void setCurrentPosition(int currentPosition, boolean isAnim) {
		if(isAnim) {
			if(currentPosition < this.currentPosition) {
				//right to left
				submitInAnimation(prevAnim[IN]);
				submitOutAnimation(prevAnim[OUT]);
			} else {
				//left to right
				submitInAnimation(nextAnim[IN]);
				submitOutAnimation(nextAnim[OUT]);
			}
		} else {
			// Null animations make the switch immediate.
			submitInAnimation(null);
			submitOutAnimation(null);
		}
		
		submitDisplayedChild(currentPosition);
		this.currentPosition	= currentPosition;
	}
	
	public int size() {
		return getChildCount();
	}
	
	@Override
	public View getCurrentView() {
		if(currentPosition < 0 || currentPosition >= getChildCount()) return null;
		return getChildAt(currentPosition);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = getChildCount();
		if(childCount > 0) {
			// With 3 children, a position of 5 becomes 2 and -1 becomes 0; with no children the
			// value read from XML is left as is.
			if(childCount <= currentPosition) {
				currentPosition	= childCount - 1;
			} else if(currentPosition < 0) {
				currentPosition	= 0;
			}
		}
		// Applied without animation so the starting child appears in place during inflation.
		setCurrentPosition(currentPosition, false);
		Logg.i("wii VFEx", "onFinishInflate() ");
	}
	
	private void initView(AttributeSet attrs) {
		nextAnim = new Animation[2];
		prevAnim = new Animation[2];
		
		if(attrs != null) {
			TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.PositionableViewFlipper);
			
			// The XML position is only stored here and is applied in onFinishInflate, once
			// children exist.
			currentPosition	= t.getInteger(R.styleable.PositionableViewFlipper_currentPosition, POSITION_NONE);
			
			//next
			int nextInAni = t.getResourceId(R.styleable.PositionableViewFlipper_nextInAnimation, R.anim.move_right_in);
			// Each of the four animations falls back to a bundled anim resource when its attribute
			// is absent.
			int nextOutAni = t.getResourceId(R.styleable.PositionableViewFlipper_nextOutAnimation, R.anim.move_left_out);
			
			nextAnim[IN] = AnimationUtils.loadAnimation(getContext(), nextInAni);
			nextAnim[OUT] = AnimationUtils.loadAnimation(getContext(), nextOutAni);
			nextAnim[IN] = makeTransitionAnimation(nextAnim[IN]);
			nextAnim[OUT] = makeTransitionAnimation(nextAnim[OUT]);
			
			//prev
			int prevInAni = t.getResourceId(R.styleable.PositionableViewFlipper_prevInAnimation, R.anim.move_left_in);
			int prevOutAni = t.getResourceId(R.styleable.PositionableViewFlipper_prevOutAnimation, R.anim.move_right_out);

			prevAnim[IN] = AnimationUtils.loadAnimation(getContext(), prevInAni);
			prevAnim[OUT] = AnimationUtils.loadAnimation(getContext(), prevOutAni);
			prevAnim[IN] = makeTransitionAnimation(prevAnim[IN]);
			prevAnim[OUT] = makeTransitionAnimation(prevAnim[OUT]);
			
			t.recycle();
		}
	}
	
	/**
	 * Returns an AnimationSet that holds at least one translate, alpha, scale and rotate
	 * animation. A passed AnimationSet is changed in place and returned; any other animation is
	 * wrapped in a new set. Each original animation gets 1 ms more start offset, so wrapping the
	 * same set twice delays it by 2 ms. Each missing type gets a 1 ms animation that changes
	 * nothing.
	 */
	private Animation makeTransitionAnimation(Animation anim) {
		//[0]-trans, [1]-alpha, [2]-scale, [3]-rotate
		boolean[] hadAni = new boolean[] {false, false, false, false};
		AnimationSet set;
		if(anim instanceof AnimationSet) {
			set	= (AnimationSet)anim;
			List<Animation> aniList = set.getAnimations();
			if(aniList != null && aniList.size() > 0) {
				for(Animation a : aniList) {
					a.setStartOffset(a.getStartOffset() + 1);
					if(a instanceof TranslateAnimation)
							hadAni[0]	= true;
					else if(a instanceof AlphaAnimation)
							hadAni[1]	= true;
					else if(a instanceof ScaleAnimation)
							hadAni[2]	= true;
					else if(a instanceof RotateAnimation)
							hadAni[3]	= true;
				}
			}
		} else {
			// false keeps the wrapped animation's own interpolator instead of sharing the set's.
			set	= new AnimationSet(false);
			anim.setStartOffset(anim.getStartOffset() + 1);
			set.addAnimation(anim);
			
			if(anim instanceof TranslateAnimation)
					hadAni[0]	= true;
			else if(anim instanceof AlphaAnimation)
					hadAni[1]	= true;
			else if(anim instanceof ScaleAnimation)
					hadAni[2]	= true;
			else if(anim instanceof RotateAnimation)
					hadAni[3]	= true;
		}
		
		// 补上缺少的类型, 用不改变状态的1ms动画
		if(!hadAni[0]) {
			TranslateAnimation a = new TranslateAnimation(0,0,0,0);
			a.setDuration(1);
			set.addAnimation(a);
		}
		if(!hadAni[1]) {
			AlphaAnimation a = new AlphaAnimation(1,1);
			a.setDuration(1);
			set.addAnimation(a);
		}
		if(!hadAni[2]) {
			ScaleAnimation a = new ScaleAnimation(1, 1, 1, 1);
			a.setDuration(1);
			set.addAnimation(a);
		}
		if(!hadAni[3]) {
			RotateAnimation a = new RotateAnimation(0, 0);
			a.setDuration(1);
			set.addAnimation(a);
		}
		
		return set;
	}
	
	private void submitDisplayedChild(int currentPosition) {
		// Calls the ViewFlipper version because this class's own setDisplayedChild override
		// ignores its argument.
		super.setDisplayedChild(currentPosition);
	}
	
	private void submitInAnimation(Animation ani) {
		super.setInAnimation(ani);
	}
	
	private void submitOutAnimation(Animation ani) {
		super.setOutAnimation(ani);
	}
	
	@Override
	public void setInAnimation(Context context, int resourceID) {
		setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
	}
	@Override
	public void setInAnimation(Animation inAnimation) {
		// Null is passed through unwrapped so callers can clear the animation.
		Animation in = inAnimation != null ? makeTransitionAnimation(inAnimation) : inAnimation;
		submitInAnimation(in);
	}
	@Override
	public void setOutAnimation(Context context, int resourceID) {
		setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
	}
	@Override
	public void setOutAnimation(Animation outAnimation) {
		Animation out = outAnimation != null ? makeTransitionAnimation(outAnimation) : outAnimation;
		submitOutAnimation(out);
	}
}
