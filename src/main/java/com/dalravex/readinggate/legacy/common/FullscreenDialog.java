package com.dalravex.readinggate.legacy.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog whose window covers the whole screen, with no title and no status bar. Subclasses call
 * super.onCreate before setContentView, and their layout supplies the background.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context) {
        super(context);
    }

    public FullscreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FullscreenDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            // The decor is built first: a floating dialog window resets its size to wrap content
            // when the decor is built, which would undo the full-screen size set below.
            window.getDecorView();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
