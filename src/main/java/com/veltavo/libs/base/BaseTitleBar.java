/*
 * RelativeLayout that inflates common_base_titlebar into itself and implements TitleBar. The title
 * is shown as either text or a logo, and action slots are kept in a map keyed by string ids. All
 * four constructors end in initTitleBar, which binds the views and registers the left and right
 * slots. Subclasses can override it and call the protected setters to use other views or more
 * slots. The id-based action methods look up the slot and do nothing, or return null, for unknown
 * ids. The left and right shortcuts delegate to them.
 */
package com.veltavo.libs.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.libs.R;

import java.util.HashMap;

public class BaseTitleBar extends RelativeLayout implements TitleBar {

    public final static String ACTION_LEFT = "LEFT_1";
    public final static String ACTION_RIGHT = "RIGHT_1";

    private TextView txtTitle;
    private ImageView imgTitle;
    /**
     * Maps an action id to its slot's views; a second put with the same id replaces the first.
     */
    private HashMap<String, ActionButton> actionButtons = new HashMap<>();

    protected void initTitleBar(Context context) {
        // Adds the inflated layout as children of this view, so the findViewById calls below
        // search it.
        inflate(context, R.layout.common_base_titlebar, this);
        // Title
        TextView txt = findViewById(R.id.action_txt_title);
        ImageView img = findViewById(R.id.action_img_title);
        setTitleTextView(txt);
        setTitleLogoView(img);
        // Left Action
        {
            ActionButton action = new ActionButton();
            action.container = findViewById(R.id.layoutAction_left);
            action.imgIcon = findViewById(R.id.action_icon_left);
            action.txtBadge = findViewById(R.id.action_badge_left);
            addActionButton(ACTION_LEFT, action);
        }
        // Right Action
        {
            ActionButton action = new ActionButton();
            action.container = findViewById(R.id.layoutAction_right);
            action.imgIcon = findViewById(R.id.action_icon_right);
            action.txtBadge = findViewById(R.id.action_badge_right);
            addActionButton(ACTION_RIGHT, action);
        }
    }

    protected void setTitleTextView(TextView txtTitle) {
        this.txtTitle = txtTitle;
    }

    protected void setTitleLogoView(ImageView imgTitle) {
        this.imgTitle = imgTitle;
    }

    protected void addActionButton(String action, ActionButton actionButton) {
        this.actionButtons.put(action, actionButton);
    }

    @Override
    public void setTitle(String title) {
        // Relies on initTitleBar having bound both title views. Text is shown and the logo hidden.
        txtTitle.setVisibility(VISIBLE);
        txtTitle.setText(title);
        imgTitle.setVisibility(GONE);
    }

    @Override
    public void setTitle(int resId) {
        txtTitle.setVisibility(VISIBLE);
        txtTitle.setText(resId);
        imgTitle.setVisibility(GONE);
    }

    @Override
    public void setTitleLogo(Bitmap logo) {
        imgTitle.setVisibility(VISIBLE);
        imgTitle.setImageBitmap(logo);
        // A null bitmap clears the logo but leaves the text visibility as it was.
        if (logo != null) {
            txtTitle.setVisibility(GONE);
        }
    }

    @Override
    public void setTitleLogo(int resId) {
        // Unlike the bitmap overload, this hides the text unconditionally.
        imgTitle.setVisibility(VISIBLE);
        imgTitle.setImageResource(resId);
        txtTitle.setVisibility(GONE);
    }

    @Override
    public void setTitleAlignment(int alignmentFlag) {
        txtTitle.setGravity(alignmentFlag);
    }

    @Override
    public void setTitleTextBold(boolean bBold) {
        if (bBold) {
            txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            txtTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void setTitleTextSize(float size) {
        // The size is in pixels, not sp, so 48f gives 48 px at any density.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTitleTextColor(int color) {
        txtTitle.setTextColor(color);
    }

    @Override
    public void showTitleBar() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideTitleBar() {
        setVisibility(GONE);
    }

    @Override
    public void setActionIcon(String actionID, int iconResId) {
        ActionButton actionButton = this.actionButtons.get(actionID);
        if (actionButton == null) {
            return;
        }

        // -1 means remove: INVISIBLE keeps the slot's space in the layout, and the click listener
        // is cleared.
        if (iconResId == -1) {
            actionButton.container.setVisibility(View.INVISIBLE);
            setActionListener(actionID, null);
        } else {
            // Any other value shows the slot and leaves its listener unchanged.
            actionButton.container.setVisibility(View.VISIBLE);
            actionButton.imgIcon.setImageResource(iconResId);
        }
    }

    @Override
    public void setActionBadge(String actionID, int badgeCount) {
        ActionButton actionButton = this.actionButtons.get(actionID);
        if (actionButton == null) {
            return;
        }

        // The text is set even for negative counts. Only below zero is the badge hidden, so 0
        // shows "0".
        actionButton.txtBadge.setText(String.valueOf(badgeCount));
        if (badgeCount < 0) {
            actionButton.txtBadge.setVisibility(View.INVISIBLE);
        } else {
            actionButton.txtBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setActionIconRemove(String actionID) {
        setActionIcon(actionID, -1);
    }

    @Override
    public void setActionListener(String actionID, OnClickListener listener) {
        ActionButton actionButton = this.actionButtons.get(actionID);
        if (actionButton == null) {
            return;
        }

        actionButton.container.setOnClickListener(listener);
    }

    @Override
    public void setAction(String actionID, int iconResId, OnClickListener listener) {
        // The steps run in order, so setAction(id, -1, listener) clears the listener and then sets
        // it again on the now-invisible container.
        setActionIcon(actionID, iconResId);
        // This overload always hides the badge by passing -1.
        setActionBadge(actionID, -1);
        setActionListener(actionID, listener);
    }

    @Override
    public void setAction(String actionID, int iconResId, int badgeCount, OnClickListener listener) {
        setActionIcon(actionID, iconResId);
        setActionBadge(actionID, badgeCount);
        setActionListener(actionID, listener);
    }

    @Override
    public View getActionIconView(String actionID) {
        ActionButton actionButton = this.actionButtons.get(actionID);
        if (actionButton == null) {
            return null;
        }

        // Returns the icon, not the clickable container.
        return actionButton.imgIcon;
    }

    public void setActionLeftIcon(int iconResId) {
        setActionIcon(ACTION_LEFT, iconResId);
    }

    public void setActionLeftBadge(int badgeCount) {
        setActionBadge(ACTION_LEFT, badgeCount);
    }

    public void setActionLeftIconRemove() {
        setActionIconRemove(ACTION_LEFT);
    }

    public void setActionLeftListener(OnClickListener listener) {
        setActionListener(ACTION_LEFT, listener);
    }

    public void setActionLeft(int iconResId, OnClickListener listener) {
        setAction(ACTION_LEFT, iconResId, listener);
    }

    public void setActionLeft(int iconResId, int badgeCount, OnClickListener listener) {
        setAction(ACTION_LEFT, iconResId, badgeCount, listener);
    }

    public View getActionLeftIconView() {
        return getActionIconView(ACTION_LEFT);
    }

    public void setActionRightIcon(int iconResId) {
        setActionIcon(ACTION_RIGHT, iconResId);
    }

    public void setActionRightBadge(int badgeCount) {
        setActionBadge(ACTION_RIGHT, badgeCount);
    }

    public void setActionRightIconRemove() {
        setActionIconRemove(ACTION_RIGHT);
    }

    public void setActionRightListener(OnClickListener listener) {
        setActionListener(ACTION_RIGHT, listener);
    }

    public void setActionRight(int iconResId, OnClickListener listener) {
        setAction(ACTION_RIGHT, iconResId, listener);
    }

    public void setActionRight(int iconResId, int badgeCount, OnClickListener listener) {
        setAction(ACTION_RIGHT, iconResId, badgeCount, listener);
    }

    public View getActionRightIconView() {
        return getActionIconView(ACTION_RIGHT);
    }

    /**
     * The views of one slot: container takes clicks and visibility, imgIcon shows the icon, and
     * txtBadge shows the count.
     */
    public class ActionButton {
        public View container;
        public ImageView imgIcon;
        public TextView txtBadge;
    }

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initTitleBar runs inside the constructor, so a subclass override executes before that
     * subclass's own field initializers.
     */
    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitleBar(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTitleBar(context);
    }

}
