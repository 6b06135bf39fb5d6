/*
 * Builds a clickable row or column holding an icon ImageView and a TextView, both created in code.
 * The constructor reads the styled attributes once into locals and sets up both children and their
 * LayoutParams. It then calls setAlignment, the only place children are added to the layout. Later
 * setters pass text and image changes straight to the two children, and setAlignment can rebuild
 * the order at any time. txtParams and iconParams are kept as fields so each rebuild reuses them.
 */
package com.veltavo.libs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.libs.R;

public class IconButton extends LinearLayout {

    /**
     * These values are shared by the gravity and iconAlignment attributes and are compared
     * directly with the integers read from XML.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    private ImageView imgView;
    private TextView txtView;
    /**
     * Starts at -1, which matches none of the four constants, so the equality check never skips
     * the first setAlignment call from initView.
     */
    private int iconAlignment = -1;
    private int iconPadding;
    private LayoutParams txtParams;
    private LayoutParams iconParams;

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.button);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 没有背景时使用主题的selectableItemBackground
        if (getBackground() == null) {
            TypedArray ta = context
                    .obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            Drawable pointDrawable = ta.getDrawable(0);
            ta.recycle();
            setBackgroundDrawable(pointDrawable);
        }

        initView(attrs, defStyle);
    }


    @SuppressWarnings("ConstantConditions")
    private void initView(AttributeSet attrs, int defStyle) {
        // Clickable is forced on so the layout takes pressed states even without a click listener,
        // and the children mirror those states.
        setClickable(true);
        int gravity = 0;
        String text = null;
        int txtSize = 0;
        ColorStateList textColor = null;
        Typeface typeface = null;
        boolean txtSingleLine = true;
        Drawable icon = null;
        int alignment = LEFT;
        int iconWidth = LayoutParams.WRAP_CONTENT, iconHeight = LayoutParams.WRAP_CONTENT;

        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs,
                    R.styleable.IconButton, defStyle, 0);
            gravity = t.getInteger(R.styleable.IconButton_gravity, 0);
            // The attribute uses the LEFT to BOTTOM values: 1 maps to START, 2 to END, 3 to TOP
            // and 4 to BOTTOM, while 0 or any other value centers the children.
            switch (gravity) {
                case LEFT:
                    setGravity(Gravity.START);
                    break;
                case RIGHT:
                    setGravity(Gravity.END);
                    break;
                case TOP:
                    setGravity(Gravity.TOP);
                    break;
                case BOTTOM:
                    setGravity(Gravity.BOTTOM);
                    break;
                default:
                    setGravity(Gravity.CENTER);
                    break;
            }

            text = t.getString(R.styleable.IconButton_text);
            // getDimensionPixelSize has already converted the size to pixels, which is why it is
            // applied later with COMPLEX_UNIT_PX; 0 means unset and keeps the TextView default.
            txtSize = t.getDimensionPixelSize(R.styleable.IconButton_textSize, 0);
            textColor = t.getColorStateList(R.styleable.IconButton_textColor);
            // A style of 0 leaves typeface null so the TextView keeps its default; any other value
            // goes through Typeface.defaultFromStyle.
            int textStyle = t.getInteger(R.styleable.IconButton_textStyle, 0);
            if (textStyle != 0) {
                typeface = Typeface.defaultFromStyle(textStyle);
            }
            txtSingleLine = t.getBoolean(R.styleable.IconButton_textSingleLine, true);
            if (t.hasValue(R.styleable.IconButton_icon)) {
                icon = t.getDrawable(R.styleable.IconButton_icon);
                if (icon != null) {
                    icon.setCallback(this);
                }
            }
            alignment = t.getInteger(R.styleable.IconButton_iconAlignment, LEFT);
            iconPadding = t.getDimensionPixelSize(R.styleable.IconButton_iconPadding, 0);
            // -1 marks an unset size here and is turned into WRAP_CONTENT below; left as is, -1
            // would equal LayoutParams.MATCH_PARENT.
            iconWidth = t.getDimensionPixelSize(R.styleable.IconButton_iconWidth, -1);
            iconHeight = t.getDimensionPixelSize(R.styleable.IconButton_iconHeight, -1);

            t.recycle();
        }

        txtView = new TextView(getContext());
        // Both children copy the button's drawable state, so a ColorStateList text colour or a
        // state-list icon follows the button's pressed and enabled states.
        txtView.setDuplicateParentStateEnabled(true);
        txtView.setText(text);
        if (txtSize != 0) txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        if (textColor != null) txtView.setTextColor(textColor);
        if (typeface != null) txtView.setTypeface(typeface);
        // Single line is the default, including when no attributes are given at all.
        if (txtSingleLine) {
            txtView.setMaxLines(1);
            txtView.setMinLines(1);
            txtView.setSingleLine(true);

        }
        // Kept as a field because setAlignment rewrites its margins on each rebuild.
        txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER;

        //icon
        imgView = new ImageView(getContext());
        imgView.setDuplicateParentStateEnabled(true);
        imgView.setScaleType(ScaleType.FIT_CENTER);
        if (icon != null) imgView.setImageDrawable(icon);

        // 未设置的宽高按wrap_content处理
        if (iconWidth == -1) iconWidth = LayoutParams.WRAP_CONTENT;
        if (iconHeight == -1) iconHeight = LayoutParams.WRAP_CONTENT;

        iconParams = new LayoutParams(iconWidth, iconHeight);
        iconParams.gravity = Gravity.CENTER;

        //按属性设置icon位置, 默认icon在左
        setAlignment(alignment);
    }

    /**
     * 设置icon对齐方式
     *
     * @param iconAlignment icon对齐方式
     */
    public void setAlignment(int iconAlignment) {
        // Repeating the current alignment returns early without touching children or margins.
        if (this.iconAlignment == iconAlignment) {
            return;
        }
        // The margins are cleared because txtParams is reused: switching from LEFT to TOP with an
        // iconPadding of 8 drops the left margin of 8 and sets a top margin of 8 instead.
        removeAllViews();
        txtParams.leftMargin = 0;
        txtParams.rightMargin = 0;
        txtParams.topMargin = 0;
        txtParams.bottomMargin = 0;
        // The padding always sits on the side of the text that faces the icon, and the child added
        // first appears first along the chosen orientation.
        if (iconAlignment == LEFT || iconAlignment == RIGHT) {
            setOrientation(LinearLayout.HORIZONTAL);
            if (iconAlignment == LEFT) {
                //icon left
                txtParams.leftMargin = iconPadding;
                addView(imgView, iconParams);
                addView(txtView, txtParams);
            } else {
                //icon right
                txtParams.rightMargin = iconPadding;
                addView(txtView, txtParams);
                addView(imgView, iconParams);
            }
        } else if (iconAlignment == TOP || iconAlignment == BOTTOM) {
            setOrientation(LinearLayout.VERTICAL);
            if (iconAlignment == TOP) {
                //icon top
                txtParams.topMargin = iconPadding;
                addView(imgView, iconParams);
                addView(txtView, txtParams);
            } else {
                //icon bottom
                txtParams.bottomMargin = iconPadding;
                addView(txtView, txtParams);
                addView(imgView, iconParams);
            }
        }
        this.iconAlignment = iconAlignment;
    }

    /**
     * 设置文字
     *
     * @param text 文字
     */
    public void setText(String text) {
        txtView.setText(text);
    }

    /**
     * 设置文字
     *
     * @param textResId resId
     */
    public void setText(int textResId) {
        txtView.setText(textResId);
    }

    /**
     * 设置icon
     *
     * @param iconResId icon id
     */
    public void setImageResource(int iconResId) {
        imgView.setImageResource(iconResId);
    }

    /**
     * 设置icon
     *
     * @param bitmap bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        imgView.setImageBitmap(bitmap);
    }
}
