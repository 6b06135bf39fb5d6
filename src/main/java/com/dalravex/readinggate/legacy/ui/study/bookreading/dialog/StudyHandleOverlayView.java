/*
 * Base overlay that inflates a shared frame with a close button and places a panel supplied by a
 * subclass at the top of it. During initView the base calls inflateView once, then adds the
 * returned view to layoutPanel with fixed layout params, so subclasses supply only the panel
 * content.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.widget.OverlayView;

public abstract class StudyHandleOverlayView extends OverlayView {

    /**
     * Return the view without attaching it to parent: addView follows, and adding a view that
     * already has a parent throws IllegalStateException.
     */
    abstract protected View inflateView(LayoutInflater inflater, ViewGroup parent);

    public StudyHandleOverlayView(Context context) {
        super(context);
    }

    public StudyHandleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        setShowDirection(4);

        inflate(context, R.layout.layout_overlay_study_handle, this);

        findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        ViewGroup layoutPanel = findViewById(R.id.layoutPanel);
        // The panel takes full width and its own height and is pinned to the top below a 40 dp
        // margin; a density of 3.0 gives a 120 px margin.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        lp.topMargin = (int) (
                getResources().getDisplayMetrics().density* 40
        );
        lp.gravity = Gravity.TOP;
        View panel = inflateView(LayoutInflater.from(context), layoutPanel);
        layoutPanel.addView(panel, lp);
    }

}
