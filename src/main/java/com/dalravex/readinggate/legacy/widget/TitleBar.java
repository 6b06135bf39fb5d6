/*
 * A title bar inflated into a LinearLayout, with a left button, a title shown either as an image
 * or as text, and two right action slots, each a button in a container with an optional badge. The
 * bar is the click listener of all three buttons and routes each tap by view id to the listener
 * stored for that button. The setters replace the stored listeners, so a button whose listener is
 * null does nothing when tapped. Slot number 2 selects the second right slot, and any other number
 * selects the first. An icon id of -1 hides a button or slot.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;

public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Public so callers can pass these ids to clearButton(int) and match them in their own click
     * handlers.
     */
    public static final int BUTTON_LEFT_ID = R.id.action_btn_ac_left;

    public static final int IMAGE_TITLE_ID = R.id.action_img_title;
    public static final int TEXT_TITLE_ID = R.id.action_txt_title;

    public static final int LAYOUT_RIGHT1_ID = R.id.layoutAction_btn_ac1;
    public static final int LAYOUT_RIGHT2_ID = R.id.layoutAction_btn_ac2;

    public static final int BUTTON_RIGHT1_ID = R.id.action_btn_ac1;
    public static final int BUTTON_RIGHT2_ID = R.id.action_btn_ac2;

    public static final int BADGE_RIGHT1_ID = R.id.txtBadgeCount_ac1;
    public static final int BADGE_RIGHT2_ID = R.id.txtBadgeCount_ac2;

    private ImageView imgTitle;
    private TextView txtTitle;

    private ImageButton btnAcLeft;
    private OnClickListener btnAcLeftListener;

    private ViewGroup layoutBtnAc1;
    private ViewGroup layoutBtnAc2;
    private ImageButton btnAc1;
    private ImageButton btnAc2;
    private TextView txtBadgeAc1;
    private TextView txtBadgeAc2;
    private OnClickListener btnAc1Listener;
    private OnClickListener btnAc2Listener;

    public TitleBar(Context context) {
        // The shorter constructors delegate here with defStyle -1.
        this(context, null, -1);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTitle(context);
    }

    private void initTitle(Context context) {
        // With this bar as root, inflate attaches the layout and returns the bar itself, so these
        // params give the bar full width and the titlebar_height height; setTitleHeight later
        // edits the same params.
        View v = inflate(context, R.layout.view_titlebar, this);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_height)));

        imgTitle = (ImageView)v.findViewById(IMAGE_TITLE_ID);
        txtTitle = (TextView)v.findViewById(TEXT_TITLE_ID);

        btnAcLeft = (ImageButton)v.findViewById(BUTTON_LEFT_ID);
        // Each button routes to this.onClick instead of to the caller's listener directly, so the
        // listener can be swapped without touching the view.
        btnAcLeft.setOnClickListener(this);

        layoutBtnAc1 = (ViewGroup)v.findViewById(LAYOUT_RIGHT1_ID);
        layoutBtnAc2 = (ViewGroup)v.findViewById(LAYOUT_RIGHT2_ID);
        btnAc1 = (ImageButton)v.findViewById(BUTTON_RIGHT1_ID);
        btnAc1.setOnClickListener(this);
        btnAc2 = (ImageButton)v.findViewById(BUTTON_RIGHT2_ID);
        btnAc2.setOnClickListener(this);
        txtBadgeAc1 = (TextView)v.findViewById(BADGE_RIGHT1_ID);
        txtBadgeAc2 = (TextView)v.findViewById(BADGE_RIGHT2_ID);
    }

    public void setActionButtonLeft(int iconResId) {
        setActionButtonLeft(iconResId, null);
    }

    /**
     * The listener is stored even when -1 hides the button.
     */
    public void setActionButtonLeft(int iconResId, OnClickListener listener) {
        btnAcLeftListener = listener;

        if (iconResId == -1) {
            btnAcLeft.setVisibility(View.GONE);
        } else {
            btnAcLeft.setImageResource(iconResId);
            btnAcLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setActionButtonLeftVisibility(int visiblity) {
        if (btnAcLeft != null)
            btnAcLeft.setVisibility(visiblity);
    }

    public void setActionButtonRight(int iconResId) {
        setActionButtonRightEnableBadge(iconResId, -1);
    }

    public void setActionButtonRight(int iconResId, OnClickListener listener) {
        setActionButtonRightEnableBadge(iconResId, -1, listener);
    }

    public void setActionButtonRightEnableBadge(int iconResId, int badgeResId) {
        setActionButtonRightEnableBadge(iconResId, badgeResId, null);
    }

    /**
     * Sets up slot 1 and hides the slot-2 button and badge and drops their listener; the slot-2
     * container keeps its current visibility.
     */
    public void setActionButtonRightEnableBadge(int iconResId, int badgeResId, OnClickListener listener) {
        setActionButtonRight(1, iconResId, badgeResId, listener);
        btnAc2.setVisibility(View.GONE);
        txtBadgeAc2.setVisibility(View.GONE);
        btnAc2Listener = null;
    }

    public void setActionButtonRightDrawable(int drawableResId) {
        btnAc1.setImageResource(drawableResId);
    }

    public void setActionButtonRightVisibility(int visiblity) {
        setActionButtonRightVisibility(1, visiblity);
    }

    public void setActionButtonRight(int slot, int iconResId) {
        setActionButtonRightEnableBadge(slot, iconResId, -1);
    }

    public void setActionButtonRightEnableBadge(int slot, int iconResId, int badgeResId) {
        setActionButtonRight(slot, iconResId, badgeResId, null);
    }

    /**
     * The listener is stored before the icon check, so it is replaced even when the slot is
     * hidden.
     */
    public void setActionButtonRight(int slot, int iconResId, int badgeResId, OnClickListener listener) {
        ViewGroup layout;
        ImageButton actionBtn;
        TextView badgeTxt;

        if (slot != 2) {
            layout = layoutBtnAc1;
            actionBtn = btnAc1;
            badgeTxt = txtBadgeAc1;
            btnAc1Listener = listener;
        } else {
            layout = layoutBtnAc2;
            actionBtn = btnAc2;
            badgeTxt = txtBadgeAc2;
            btnAc2Listener = listener;
        }

        if (iconResId == -1) {
            layout.setVisibility(GONE);
            badgeTxt.setVisibility(GONE);
        } else {
            // With a badge background the badge is INVISIBLE, so it keeps its space until
            // setBadgeShow makes it visible; without one it is GONE.
            if (badgeResId != -1) {
                badgeTxt.setBackgroundResource(badgeResId);
                badgeTxt.setVisibility(View.INVISIBLE);
            } else {
                badgeTxt.setVisibility(View.GONE);
            }
            layout.setVisibility(View.VISIBLE);
            actionBtn.setImageResource(iconResId);
            actionBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the button and its badge but not the slot's container.
     */
    public void setActionButtonRightVisibility(int slot, int visiblity) {
        ImageButton actionBtn;
        TextView badgeTxt;

        if (slot != 2) {
            actionBtn = btnAc1;
            badgeTxt = txtBadgeAc1;
        } else {
            actionBtn = btnAc2;
            badgeTxt = txtBadgeAc2;
        }

        if (actionBtn != null) {
            actionBtn.setVisibility(visiblity);
            badgeTxt.setVisibility(visiblity);
        }
    }

    public void setBadgeShow(String count) {
        setBadgeShow(1, count);
    }

    /**
     * Makes the badge visible with the given text as is, even if no badge background was set.
     */
    public void setBadgeShow(int slot, String count) {
        TextView txtBadgeAc;

        if (slot != 2)
            txtBadgeAc = txtBadgeAc1;
        else
            txtBadgeAc = txtBadgeAc2;

        if (txtBadgeAc != null) {
            txtBadgeAc.setVisibility(View.VISIBLE);
            txtBadgeAc.setText(count);
        }
    }

    public void setBadgeHide() {
        setBagdeHide(1);
    }

    public void setBagdeHide(int slot) {
        TextView txtBadgeAc;

        if (slot != 2)
            txtBadgeAc = txtBadgeAc1;
        else
            txtBadgeAc = txtBadgeAc2;

        if (txtBadgeAc != null)
            txtBadgeAc.setVisibility(View.GONE);
    }

    /**
     * Ids other than the three button ids are ignored; slot containers are left as they are.
     */
    public void clearButton(int id) {
        if (id == BUTTON_LEFT_ID) {
            btnAcLeft.setVisibility(View.GONE);
            btnAcLeftListener = null;
        } else if (id == BUTTON_RIGHT1_ID) {
            btnAc1.setVisibility(View.GONE);
            txtBadgeAc1.setVisibility(View.GONE);
            btnAc1Listener = null;
        } else if (id == BUTTON_RIGHT2_ID) {
            btnAc2.setVisibility(View.GONE);
            txtBadgeAc2.setVisibility(View.GONE);
            btnAc2Listener = null;
        }
    }

    /**
     * Hides all three buttons and both badges and drops every listener; the title and the slot
     * containers stay as they are.
     */
    public void clearButton() {
        btnAcLeft.setVisibility(View.GONE);
        btnAc1.setVisibility(View.GONE);
        btnAc2.setVisibility(View.GONE);
        txtBadgeAc1.setVisibility(View.GONE);
        txtBadgeAc2.setVisibility(View.GONE);
        btnAcLeftListener = null;
        btnAc1Listener = null;
        btnAc2Listener = null;
    }

    /**
     * The title image and title text are exclusive: each title setter shows one and hides the
     * other.
     */
    public void setTitleBarTitleLogo(int res) {
        imgTitle.setImageResource(res);
        imgTitle.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
    }

    public void setTitleBarTitleLogo(Bitmap bitmap) {
        imgTitle.setImageBitmap(bitmap);
        imgTitle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgTitle.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
    }

    public void setTitleBarTitleText(int res) {
        txtTitle.setText(res);
        txtTitle.setVisibility(View.VISIBLE);
        imgTitle.setVisibility(View.GONE);
    }

    public void setTitleBarTitleText(String text) {
        txtTitle.setText(text);
        txtTitle.setVisibility(View.VISIBLE);
        imgTitle.setVisibility(View.GONE);
    }

    public void setTitleTextColor(int color) {
        txtTitle.setTextColor(color);
    }

    /**
     * The size is in pixels, not scaled units.
     */
    public void setTitleTextSize(float size) {
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleTextBold(boolean bold) {
        if (bold)
            txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        else
            txtTitle.setTypeface(Typeface.DEFAULT);
    }

    public void setTitleTextGravity(int gravity) {
        txtTitle.setGravity(gravity);
    }

    /**
     * initTitle already set layout params, so getLayoutParams returns them here; the value is in
     * pixels.
     */
    public void setTitleHeight(int value) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = value;
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids are handled; clicks on other views are ignored.
        int id = v.getId();

        if (id == BUTTON_LEFT_ID) {
            if (null != btnAcLeftListener)
                btnAcLeftListener.onClick(v);
        } else if (id == BUTTON_RIGHT1_ID) {
            if (null != btnAc1Listener)
                btnAc1Listener.onClick(v);
        } else if (id == BUTTON_RIGHT2_ID) {
            if (null != btnAc2Listener)
                btnAc2Listener.onClick(v);
        }
    }

}
