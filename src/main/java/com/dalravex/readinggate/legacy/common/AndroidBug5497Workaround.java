/*
 * Keeps the first child of an activity's content frame above the soft keyboard by resizing it.
 * startKeyboardTrackingWindow attaches a global layout listener to that child and counts each
 * start call. stopKeyboardTrackingWindow decrements the count, and once it reaches zero it removes
 * the listener and restores the child's height to MATCH_PARENT. On each layout pass,
 * possiblyResizeChildOfContent compares the visible window frame with the root view height and
 * sets the child's height either to the visible height or to the height passed at start.
 */
package com.dalravex.readinggate.legacy.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *
 * 解決鍵盤 會遮掉 view 的問題
 *
 */
public class AndroidBug5497Workaround {

    public interface OnKeyboardEventListener {
        void showKeyboard(int bottomPadding);
        void hideKeyboard();
    }

    /**
     * Start calls not yet matched by a stop; tracking ends only when this falls to zero.
     */
    private int referenceCount       = 0;
    private View mChildOfContent     = null;
    /**
     * Visible height seen at the last resize; 0 makes the next layout pass resize no matter what
     * it measures.
     */
    private int usableHeightPrevious = 0;
    /**
     * Height given back to the child when the keyboard is judged hidden, taken from the latest
     * start call.
     */
    private int contentHeight;
    private FrameLayout.LayoutParams frameLayoutParams = null;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public synchronized void startKeyboardTrackingWindow(Activity activity, int contentHeight) {
        referenceCount++;
        Logg.i("wii keyboardTracker","Tracker: Start: "+ referenceCount );
        this.contentHeight = contentHeight;
        // 偵測出 Android 系統的根元件，假設這個元件會不受鍵盤高度影響
        FrameLayout content = activity.findViewById(android.R.id.content);
        View newChild = content.getChildAt(0);

        // 若重複設定根元件，需要先行解除
        if (mChildOfContent != null && mChildOfContent != newChild)
        {
            // Forces a full teardown of the old child whatever the count: the count is set to 1 so
            // the stop reaches zero, then the real count is restored. The previous height is
            // cleared so the new child is resized on its first pass.
            int pendingCount = referenceCount;
            referenceCount = 1;
            stopKeyboardTrackingWindow();
            referenceCount = pendingCount;
            usableHeightPrevious = 0;
        }

        // 若有尚未設定根元件，則需要完成設定、初始化全域變數
        if ( mChildOfContent == null )
        {
            mChildOfContent = newChild;
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        // 若監聽器還沒設定，需要完成設定
        if (globalLayoutListener == null)
        {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            // 完成設定「根元件」可見區域改變時的監聽器設定
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public synchronized void stopKeyboardTrackingWindow() {
        if (mChildOfContent == null) return;

        // Local copy, so the field is written only in the branches below.
        int referenceCount = this.referenceCount-1;
        if (referenceCount <= 0) {
            if (globalLayoutListener != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(
                            globalLayoutListener);
                } else {
                    mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(
                            globalLayoutListener);
                }

                // Restores the child to fill the frame before the references are dropped;
                // otherwise it would keep the last keyboard-sized height.
                frameLayoutParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT;
                mChildOfContent.requestLayout();
                mChildOfContent = null;
                frameLayoutParams  = null;
                globalLayoutListener = null;
            }

            this.referenceCount = 0;
            Logg.i("wii keyboardTracker","Tracker: Stop: "+ "00" );
        } else {
            this.referenceCount = referenceCount;
            Logg.i("wii keyboardTracker","Tracker: Stop: "+ referenceCount );
        }
    }

    /**
     * 主要防止鍵盤叫出時元件遮住的問題，原理是透過監聽「根元件」可見區域變化來偵測鍵盤的改變
     */
    private void possiblyResizeChildOfContent() {
        // 根據『系統產生的鍵盤變更訊息』推算鍵盤是否有彈出
        int usableHeightNow = computeUsableHeight();
        // requestLayout below triggers another global layout pass, and comparing with the previous
        // height stops that pass from resizing again.
        if (usableHeightNow != usableHeightPrevious) {
            // 系統產生鍵盤高低變更事件
            // 取得根元件原始的完整偷高度—不會因為鍵盤彈出而改變
            int usableHeightSansKeyboard =
                    mChildOfContent.getRootView().getHeight();
            // 得出鍵盤高度是多少
            int heightDifference = usableHeightSansKeyboard-usableHeightNow;
            // A drop of more than a quarter of the root height counts as a shown keyboard.
            // Example: root 2000 and visible 1200 give a difference of 800, which is more than
            // 500, so the height becomes 1200; visible 1900 gives 100, so the height returns to
            // contentHeight.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                // 鍵盤被叫起
                // system keyboard is visible, try to shrink the view
                frameLayoutParams.height =
                        usableHeightSansKeyboard - heightDifference;
                Logg.v("wii_keyboard"," show Keyboard : "+frameLayoutParams.height);
            } else {
                // 鍵盤被縮起
                frameLayoutParams.height = contentHeight;
                Logg.v("wii_keyboard"," hide Keyboard : "+frameLayoutParams.height);
            }
            // 通知更新進顯示
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // 取得根元件中可操作區域
        mChildOfContent.getWindowVisibleDisplayFrame( r );
        // Height of the visible window frame in pixels, which shrinks when the keyboard covers
        // part of the window.
        return r.bottom - r.top;
    }

}
