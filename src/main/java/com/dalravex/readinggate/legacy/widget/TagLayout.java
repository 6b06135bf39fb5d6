/*
 * A ViewGroup that flows its visible children left to right and wraps them into rows, much like
 * words wrapping on a line. onMeasure adds up row heights and the widest row, using the same wrap
 * test as onLayout so that both agree on where rows break. onLayout places children directly, or,
 * for centered gravity, first records the free width of each row and then shifts every row right
 * by half of it. Children must carry MarginLayoutParams, because both passes cast to that type.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalravex.readinggate.legacy.common.Logg;

import java.util.ArrayList;

public class TagLayout extends ViewGroup {

    /**
     * Free horizontal space per row index, written by the first centered pass and read by the
     * second; entries are overwritten in place, not cleared.
     */
    ArrayList<Integer> arrRowMarginLeft;
    /**
     * Only exact Gravity.CENTER or CENTER_HORIZONTAL centers rows; the default 0 and any other
     * value place rows from the left.
     */
    int gravity;

	public TagLayout(Context context) {
		this(context, null);
	}

	public TagLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		arrRowMarginLeft = new ArrayList<>();
	}

	/**
	 * Requests a new layout so the new gravity takes effect.
	 */
	public void setChildGravity(int gravity) {
		this.gravity = gravity;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {


        Logg.i("wii Taglayout", "OnLayout: " + l + " , "+r);
        final int count = getChildCount();
		
		int paddingLeft = getPaddingLeft();
        int paddingUp = getPaddingTop();
        // These name the right and bottom content edges inside the padding, not the padding sizes.
        int paddingRight = getMeasuredWidth() - getPaddingRight();
        int paddingBottom = getMeasuredHeight() - getPaddingBottom();
        
        int measuredWidth = paddingRight - paddingLeft;
        int measuredHeight = paddingBottom - paddingUp;

        int childLeft = paddingLeft;
        int childTop = paddingUp;
        int lineHeight = 0;
        
        int countRow = 0;
        
        // centered gravity: first pass only records the free space left on each row
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            
            if (child.getVisibility() == GONE) {
                continue;
            }
            
            int leftMargin = ((MarginLayoutParams)child.getLayoutParams()).leftMargin;
            int rightMargin = ((MarginLayoutParams)child.getLayoutParams()).rightMargin;
            int topMargin = ((MarginLayoutParams)child.getLayoutParams()).topMargin;
            int bottomMargin = ((MarginLayoutParams)child.getLayoutParams()).bottomMargin;

            // Children are measured again here, capped at the content area, so their sizes match
            // the space this pass actually uses.
            int spec_w = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
            int spec_h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);
            
            child.measure(spec_w, spec_h);

            int width = leftMargin + child.getMeasuredWidth() + rightMargin;
            int height = topMargin + child.getMeasuredHeight() + bottomMargin;
                        
            // A child wraps only when it is not first on its row and its right end reaches or
            // passes the edge. An exact fit wraps: with padding 0 and width 300, children of 100,
            // 100 and 100 put the third on a new row, because 200 + 100 >= 300. A first child
            // wider than the row stays on its own row.
            if (childLeft > paddingLeft && (childLeft + width) >= paddingRight) {
                childTop += lineHeight;

                countRow++;
                childLeft = paddingLeft;
                lineHeight = 0;
            }
            
            if( gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL ){
                // Overwritten for each child, so each row ends up holding the right padding edge
                // minus the right end of its last child.
                if( arrRowMarginLeft.size() > countRow ) arrRowMarginLeft.set(countRow, paddingRight - (childLeft + width));
                else arrRowMarginLeft.add( paddingRight - (childLeft + width) );
            }else {

                // Non-centered children are placed in this single pass at their margin-adjusted
                // positions.
                child.layout(childLeft + leftMargin, childTop + topMargin, childLeft + width - rightMargin, childTop + height - bottomMargin);
            }

            if (lineHeight < height) lineHeight = height;
            childLeft += width;
        }

        // Second pass: the same wrap logic runs again, with each row shifted by half its recorded
        // free space.
        if( gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL ){

            countRow = 0;
            childLeft = paddingLeft;
            childTop = paddingUp;

            int spaceLeft = 0;
            // If row 0 has 60 px free, its children move right by 30 px.
            if( arrRowMarginLeft.size() > 0 ) spaceLeft = arrRowMarginLeft.get(0) / 2;
            int maxHeight = 0;


            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                int leftMargin = ((MarginLayoutParams)child.getLayoutParams()).leftMargin;
                int rightMargin = ((MarginLayoutParams)child.getLayoutParams()).rightMargin;
                int topMargin = ((MarginLayoutParams)child.getLayoutParams()).topMargin;
                int bottomMargin = ((MarginLayoutParams)child.getLayoutParams()).bottomMargin;

                int spec_w = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
                int spec_h = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST);

                child.measure(spec_w, spec_h);

                int width = leftMargin + child.getMeasuredWidth() + rightMargin;
                int height = topMargin + child.getMeasuredHeight() + bottomMargin;

                if (childLeft > paddingLeft && (childLeft + width) >= paddingRight) {
                    countRow++;

                    // A row with no recorded entry keeps the previous row's offset.
                    if( countRow < arrRowMarginLeft.size() ) spaceLeft = arrRowMarginLeft.get( countRow ) / 2;

                    childTop += maxHeight;
                    childLeft = paddingLeft;
                    maxHeight = 0;
                }

                // Adds the row offset to both the left and right edges, so the width is unchanged.
                child.layout(childLeft + leftMargin + spaceLeft, childTop + topMargin, childLeft + spaceLeft + width - rightMargin, childTop + height - bottomMargin);

                if (maxHeight < height) maxHeight = height;
                childLeft += width;
            }

        }
	}

	/**
	 * Wraps children the same way as onLayout to find the rows, then adds the padding to get the
	 * requested size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();

        int height = 0, lineHeight = 0;
        int width = 0, realLineWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            
            if (child.getVisibility() == GONE) {
                continue;
            }

            int lMargin = ((MarginLayoutParams) child.getLayoutParams()).leftMargin;
            int rMargin = ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
            int tMargin = ((MarginLayoutParams) child.getLayoutParams()).topMargin;
            int bMargin = ((MarginLayoutParams) child.getLayoutParams()).bottomMargin;

            // measureChild takes this view's padding but not the child's margins into account; the
            // margins are added by hand below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            
            childWidth = childWidth + lMargin + rMargin;

            int test = realLineWidth + childWidth ;

            Logg.i("wii apptest", "width : " + widthSize + " , leftWidth: " + test);

            // Uses the same >= test as onLayout, so a row that exactly fills innerWidth wraps in
            // both passes.
            if(realLineWidth > 0 && test >= innerWidth ){
                height = height + lineHeight;
                lineHeight = childHeight + tMargin + bMargin;

                realLineWidth = childWidth;
            }
            else{
                lineHeight = Math.max(lineHeight, childHeight + tMargin + bMargin);

                realLineWidth = test ;
            }

            // Widest row plus one pixel, since layout wraps a child ending exactly at the edge.
            width = Math.max(width, realLineWidth + 1);

            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        
        // Adds the last row, which no later wrap has counted yet.
        height += lineHeight;
        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        setMeasuredDimension(
        	resolveSizeAndState(width, widthMeasureSpec, childState),
        	resolveSizeAndState(height, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT)
        	);
	}

    /**
     * Any params that are not MarginLayoutParams get converted by generateLayoutParams, which
     * keeps the casts in measure and layout valid.
     */
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    
    /**
     * Returns LinearLayout params, a MarginLayoutParams subclass; margins are kept when the source
     * already has them.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(
            android.view.ViewGroup.LayoutParams p) {
    	if (p instanceof MarginLayoutParams) {
            return new LinearLayout.LayoutParams((MarginLayoutParams)p);
        } else {
            return new LinearLayout.LayoutParams(p);
        }
    }

    /**
     * Margin-aware params that this view uses as its defaults and creates from XML attributes.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public static LayoutParams makeWrapContentLayoutParams() {
            return new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
