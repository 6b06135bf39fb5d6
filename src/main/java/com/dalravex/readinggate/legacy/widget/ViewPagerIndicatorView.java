/*
 * Shows a row of square image buttons, one per page, and tracks which one is selected. setSize
 * stores the count and posts a rebuild that runs on the view's message queue, so the buttons are
 * sized from the view's height at that time. Clicking a button, or calling setCurrentPosition,
 * records the index, tells the listener and disables that button while enabling the rest. position
 * and indicators are shared between the posted rebuild and setCurrentPosition.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalravex.readinggate.legacy.R;

public class ViewPagerIndicatorView extends LinearLayout {
    public interface OnIndicatorSelectedListener {
        void onSelected(int pos);
    }

    private OnIndicatorSelectedListener listener;
    /**
     * Number of indicators; setCurrentPosition rejects any index at or above it.
     */
    private int size = 0;
    /**
     * Selected index, with -1 meaning none is selected yet.
     */
    private int position = -1;
    /**
     * Stays null until the first posted rebuild runs, and setCurrentPosition checks for that.
     */
    private View[] indicators = null;

    public ViewPagerIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnIndicatorSelectedListener(OnIndicatorSelectedListener listener) {
        this.listener = listener;
    }

    public void setSize(int size) {
        this.size = size;
        // The runnable reads this.size when it runs, not when it is posted, so two quick calls
        // both build with the later size.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight();
                removeAllViews();
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        setCurrentPosition(pos);
                    }
                };
                // Each rebuild replaces the array and removes the old buttons, so old indices
                // don't linger.
                indicators = new View[ViewPagerIndicatorView.this.size];
                for(int i = 0; i < ViewPagerIndicatorView.this.size; i++) {
                    ImageButton button = new ImageButton(getContext());
                    button.setTag(i);
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setImageResource(R.drawable.view_pager_indicator_item);
                    button.setOnClickListener(itemClickListener);
                    indicators[i] = button;
                    LayoutParams param = generateDefaultLayoutParams();
                    // With a height of 40, each button is 40 by 40 with 20 of margin on each side,
                    // taking 80 in width.
                    param.width = height;
                    param.height = height;
                    param.rightMargin = param.leftMargin = height / 2;
                    addView(indicators[i], param);
                }
                // A position chosen earlier is kept if it still fits. With size 0, the call to
                // select 0 is rejected, so position stays -1.
                if(position < 0 || position >= ViewPagerIndicatorView.this.size) {
                    position = -1;
                    setCurrentPosition(0);
                } else {
                    indicators[position].setEnabled(false);
                }
            }
        });
    }

    public void setCurrentPosition(int position) {
        // Negative indices other than the current one pass this check.
        if(position >= size) {
            // error.
            return;
        }

        if(this.position == position) {
            // no changing position.
            return;
        }

        this.position = position;
        // The listener is told before the buttons change, and also when they are not built yet.
        if(listener != null) {
            listener.onSelected(position);
        }
        if(indicators == null) {
            // buttons not built yet; the posted build disables the kept position.
            return;
        }
        // Exactly one button, the selected one, ends up disabled, so it can't be clicked again.
        for(int i = 0; i < indicators.length; i++) {
            if(i != position) {
                indicators[i].setEnabled(true);
            } else {
                indicators[i].setEnabled(false);
            }
        }
    }
}
