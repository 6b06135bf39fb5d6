/*
 * Contract for a title bar whose title is text or a logo and whose action slots are addressed by
 * string ids. BaseActivity and BaseFragment pass it to subclasses through initTitleBar, and
 * BaseTitleBar implements it.
 */
package com.veltavo.libs.base;

import android.graphics.Bitmap;
import android.view.View;

public interface TitleBar {

    // Title
    void setTitle(String title);
    void setTitle(int resId);
    void setTitleLogo(Bitmap logo);
    void setTitleLogo(int resId);
    void setTitleAlignment(int alignmentFlag);
    void setTitleTextBold(boolean bBold);
    void setTitleTextSize(float size);
    void setTitleTextColor(int color);

    // TitleBar Visibility
    void showTitleBar();
    void hideTitleBar();

    // Action
    void setActionIcon(String actionID, int iconResId);
    void setActionBadge(String actionID, int badgeCount);
    void setActionIconRemove(String actionID);
    void setActionListener(String actionID, View.OnClickListener listener);
    void setAction(String actionID, int iconResId, View.OnClickListener listener);
    void setAction(String actionID, int iconResId, int badgeCount, View.OnClickListener listener);
    View getActionIconView(String actionID);

}
