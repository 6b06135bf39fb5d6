/*
 * Provides an abstract base dialog whose subclasses supply the layout, while this class holds the
 * content and button state. Each content setter stores its value in a field and also writes it to
 * the matching view when that view exists. Values set before the dialog is created are therefore
 * kept, and onCreate replays them onto the views after inflateView has handed the views over
 * through the protected setters. setBuilder copies a Builder's collected values through the same
 * setters. Button clicks all go through onClick, which runs the matching listener and then may
 * dismiss.
 */
package com.veltavo.libs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.veltavo.libs.R;
import com.dalravex.readinggate.legacy.common.Util;

public abstract class CustomDialog extends AppCompatDialog implements View.OnClickListener, BuilderInterface {

    /**
     * View references stay null until a subclass passes them in from inflateView; each public
     * setter checks for null, so it can be called before onCreate.
     */
    protected ViewGroup layoutRoot;
    protected ViewGroup layoutContainer;
    protected TextView txtMessage;
    protected TextView txtTitle;
    protected CheckBox chkBox;
    protected Button btnPositive;
    protected Button btnNegative;
    protected Button btnNeutral;
    protected View customView;

    /**
     * Content values mirrored from the setters; they outlive the views and are what onCreate
     * applies once the layout exists.
     */
    protected String title;
    protected String message;
    protected String checkBoxText;
    protected boolean isCheckedDoNotSee;
    protected String positiveText;
    protected String negativeText;
    protected String neutralText;
    /**
     * Negative and neutral buttons start hidden and become visible at creation only after their
     * setter has run; a click dismisses the dialog unless isButtonActionDismiss is turned off.
     */
    protected boolean isVisibleNeutralBtn = false;
    protected boolean isVisibleNegativeBtn = false;
    protected boolean isButtonActionDismiss = true;
    protected boolean isVisibleTitle;
    protected OnConfirmedCheckStateListener checkStateListener;
    protected DialogInterface.OnClickListener positiveClicklistener;
    protected DialogInterface.OnClickListener negativeClicklistener;
    protected DialogInterface.OnClickListener neutralClicklistener;

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Must inflate the layout and register the views through the protected setters below; onCreate
     * attaches click listeners to all three buttons right after this call, so each button has to
     * be set by then.
     */
    protected abstract void inflateView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the window's built-in title bar, leaving txtTitle as the dialog's title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateView(savedInstanceState);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnNeutral.setOnClickListener(this);

        // Replays values stored before creation onto the new views; a null custom view is skipped
        // so the container keeps its inflated content.
        setTitle(title);
        if (customView != null) {
            setView(customView);
        }
        setMessage(message);
        setCheckBoxOption(checkBoxText, isCheckedDoNotSee, checkStateListener);

        // Buttons handle
        if (positiveText == null || positiveText.equals(""))
            this.positiveText = getContext().getString(R.string.ok);
        // positiveText was replaced above with the R.string.ok text when null or empty; unlike the
        // other two, the positive button is not hidden here.
        setPositiveButton(this.positiveText, positiveClicklistener);

        // Shown only if setNegativeButton or setBuilder raised the flag before creation; otherwise
        // the button is set to GONE and takes no space.
        if (isVisibleNegativeBtn) {
            setNegativeButton(negativeText, negativeClicklistener);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        if (isVisibleNeutralBtn) {
            setNeutralButton(neutralText, neutralClicklistener);
        } else {
            btnNeutral.setVisibility(View.GONE);
        }
    }

    /**
     * These protected setters only store references; they apply no stored content, which is left
     * to onCreate after inflateView returns.
     */
    protected void setRootView(ViewGroup layoutRoot) {
        this.layoutRoot = layoutRoot;
    }

    protected void setLayoutContainer(ViewGroup layoutContainer) {
        this.layoutContainer = layoutContainer;
    }

    protected void setMessageView(TextView txtMessage) {
        this.txtMessage = txtMessage;
    }

    protected void setTitleView(TextView txtTitle) {
        this.txtTitle = txtTitle;
    }

    protected void setCheckBox(CheckBox chkBox) {
        this.chkBox = chkBox;
    }

    protected void setPositiveButton(Button btnPositive) {
        this.btnPositive = btnPositive;
    }

    protected void setNegativeButton(Button btnNegative) {
        this.btnNegative = btnNegative;
    }

    protected void setNeutralButton(Button btnNeutral) {
        this.btnNeutral = btnNeutral;
    }

    protected void setCustomView(View customView) {
        this.customView = customView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getWindow can return null; when present, the background is made transparent so the
        // layout draws its own shape, and the size -1 by -2 means MATCH_PARENT width and
        // WRAP_CONTENT height.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(-1, -2);
        }
    }

    /**
     * Stores the resolved string so onCreate can reapply it, while the view is set straight from
     * the resource id.
     */
    @Override
    public void setMessage(int resId) {
        this.message = getContext().getString(resId);
        if (txtMessage != null) {
            txtMessage.setText(resId);
        }
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
        if (txtMessage != null) {
            txtMessage.setText(message);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the id and records whether the text is non-empty; this overload sets txtTitle's
        // text but leaves its visibility as it is.
        this.title = getContext().getString(resId);
        this.isVisibleTitle = !title.equals("");

        if (txtTitle != null) {
            txtTitle.setText(resId);
        }
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves isVisibleTitle false and hides txtTitle with GONE; for
        // example setTitle("") hides the view and sets empty text.
        this.title = title;
        this.isVisibleTitle = (title != null) && (!title.equals(""));
        if (txtTitle != null) {
            txtTitle.setVisibility(isVisibleTitle ? View.VISIBLE : View.GONE);
            txtTitle.setText(title);
        }
    }

    @Override
    public void setCheckBoxOption(String checkBoxText, boolean isCheckedDoNotSee, OnConfirmedCheckStateListener checkStateListener) {
        // The checkbox is GONE when Util.isEmpty(checkBoxText) is true and visible otherwise; its
        // checked state is read back only on a positive click.
        this.checkBoxText = checkBoxText;
        this.isCheckedDoNotSee = isCheckedDoNotSee;
        this.checkStateListener = checkStateListener;
        if (chkBox != null) {
            chkBox.setVisibility(Util.isEmpty(checkBoxText) ? View.GONE : View.VISIBLE);
            chkBox.setText(checkBoxText);
            chkBox.setChecked(isCheckedDoNotSee);
        }
    }

    @Override
    public void setView(View view) {
        // Replaces any content in layoutContainer with the given view at full width and wrapped
        // height. The view is recorded through setCustomView even when the container is not yet
        // set, so onCreate can add it later; a null view leaves the container untouched but clears
        // the stored view.
        if (view != null) {
            if (layoutContainer != null) {
                layoutContainer.removeAllViews();
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
                layoutContainer.addView(view, params);
            }
        }
        setCustomView(view);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity. The positive path calls its click listener first and
        // then reports the checkbox state, so the confirm listener gets the box as the user left
        // it; the negative and neutral paths ignore the checkbox.
        if (view == btnPositive) {
            if (positiveClicklistener != null) {
                positiveClicklistener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if (chkBox != null && checkStateListener != null)
                checkStateListener.onConfirmedCheckState(this, chkBox.isChecked());
        } else if (view == btnNegative) {
            if (negativeClicklistener != null) {
                negativeClicklistener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (view == btnNeutral) {
            if (neutralClicklistener != null) {
                neutralClicklistener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }

        // Dismissal follows the listeners for every button, so they run while the dialog is still
        // open; with dismissal disabled the caller has to close the dialog.
        if (isButtonActionDismiss) {
            dismiss();
        }
    }

    @Override
    public void setPositiveButton(String positiveText, final DialogInterface.OnClickListener positiveClicklistener) {
        // Stores label and listener; the button text updates at once if the view exists, otherwise
        // onCreate applies it.
        this.positiveText = positiveText;
        this.positiveClicklistener = positiveClicklistener;
        if (btnPositive != null) {
            btnPositive.setText(positiveText);
        }
    }

    @Override
    public void setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getString(resId), listener);
    }

    @Override
    public void setNegativeButton(String negativeText, final DialogInterface.OnClickListener negativeClicklistener) {
        // Calling this is what makes the negative button visible at creation; no method here
        // clears the flag again.
        this.isVisibleNegativeBtn = true;
        this.negativeText = negativeText;
        this.negativeClicklistener = negativeClicklistener;
        if (btnNegative != null) {
            btnNegative.setText(negativeText);
        }
    }

    @Override
    public void setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getString(resId), listener);
    }

    @Override
    public void setNeutralButton(String neutralText, final DialogInterface.OnClickListener neutralClicklistener) {
        // Same pattern as the negative button: this call turns on the neutral button's visibility
        // flag for onCreate.
        this.isVisibleNeutralBtn = true;
        this.neutralText = neutralText;
        this.neutralClicklistener = neutralClicklistener;
        if (btnNeutral != null) {
            btnNeutral.setText(neutralText);
        }
    }

    @Override
    public void setNeutralButton(int resId, final DialogInterface.OnClickListener listener) {
        setNeutralButton(getContext().getString(resId), listener);
    }

    @Override
    public void setButtonActionDismissEnabled(boolean isButtonActionDismiss) {
        // Read on every click, so it can be changed while the dialog is showing.
        this.isButtonActionDismiss = isButtonActionDismiss;
    }

    /**
     * Maps BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL to its view and returns null for any
     * other value, or while the view has not been set.
     */
    public Button getButton(int whichButton) {
        Button btn;
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                btn = btnPositive;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                btn = btnNegative;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                btn = btnNeutral;
                break;
            default:
                btn = null;
                break;
        }

        return btn;
    }

    /**
     * Copies a Builder's values into this dialog through the same setters, so it works before or
     * after creation. The builder's positiveText is overwritten with the R.string.ok text when
     * null or empty. Negative and neutral buttons can only be switched on here, not off, and
     * cancelability and dismiss-on-click are applied last.
     */
    public void setBuilder(Builder builder) {
        setTitle(builder.title);

        if (builder.view != null) {
            setView(builder.view);
        }

        setMessage(builder.message);
        setCheckBoxOption(builder.checkBoxText, builder.isCheckedCheckBox, builder.checkStateListener);

        // Buttons handle
        if (builder.positiveText == null || builder.positiveText.equals(""))
            builder.positiveText = getContext().getString(R.string.ok);
        setPositiveButton(builder.positiveText, builder.positiveClicklistener);

        if (builder.isVisibleNegativeBtn) {
            setNegativeButton(builder.negativeText, builder.negativeClicklistener);
        }

        if (builder.isVisibleNeutralBtn) {
            setNeutralButton(builder.neutralText, builder.neutralClicklistener);
        }
        setCancelable(builder.isCancelable);
        setButtonActionDismissEnabled(builder.isButtonActionDismiss);
    }


    /**
     * On Dialog Builder Class
     */
    public static abstract class Builder {
        /**
         * Fields are package-private so setBuilder can read them directly; each setter returns
         * this for chaining, and building the dialog is left to subclasses through create().
         */
        Context context;

        String title;
        String message;
        boolean isVisibleTitle;
        /**
         * checkBoxText starts as an empty string rather than null, and the constructor starts
         * isCancelable as true.
         */
        String checkBoxText = "";
        boolean isCheckedCheckBox = false;
        OnConfirmedCheckStateListener checkStateListener;
        View view;
        String positiveText;
        String negativeText;
        String neutralText;
        boolean isVisibleNeutralBtn = false;
        boolean isVisibleNegativeBtn = false;
        boolean isButtonActionDismiss = true;
        DialogInterface.OnClickListener positiveClicklistener;
        DialogInterface.OnClickListener negativeClicklistener;
        DialogInterface.OnClickListener neutralClicklistener;
        DialogInterface.OnDismissListener dismissListener;

        boolean isCancelable;

        public Builder(Context context) {
            this.context = context;
            this.isCancelable = true;
        }

        public Builder setVisibilityTitle(boolean isVisibleTitle) {
            this.isVisibleTitle = isVisibleTitle;
            return this;
        }

        /**
         * Resource overloads resolve the string with the builder's context immediately and
         * delegate to the String version.
         */
        public Builder setTitle(int resId) {
            String title = context.getString(resId);
            return setTitle(title);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            String message = context.getString(resId);
            return setMessage(message);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCheckBoxOption(String checkBoxText, boolean isCheckedCheckBox, OnConfirmedCheckStateListener checkStateListener) {
            this.checkBoxText = checkBoxText;
            this.isCheckedCheckBox = isCheckedCheckBox;
            this.checkStateListener = checkStateListener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setButtonActionDismissEnabled(boolean isButtonActionDismiss) {
            this.isButtonActionDismiss = isButtonActionDismiss;
            return this;
        }

        public Builder setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
            String positiveText = context.getString(resId);
            return setPositiveButton(positiveText, listener);
        }

        public Builder setPositiveButton(String positiveText, final DialogInterface.OnClickListener positiveClicklistener) {
            this.positiveText = positiveText;
            this.positiveClicklistener = positiveClicklistener;
            return this;
        }

        public Builder setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
            String negativeText = context.getString(resId);
            return setNegativeButton(negativeText, listener);
        }

        public Builder setNegativeButton(String negativeText, final DialogInterface.OnClickListener negativeClicklistener) {
            // As in the dialog, setting a negative or neutral button is what turns its visibility
            // flag on.
            this.isVisibleNegativeBtn = true;
            this.negativeText = negativeText;
            this.negativeClicklistener = negativeClicklistener;
            return this;
        }

        public Builder setNeutralButton(int resId, final DialogInterface.OnClickListener listener) {
            String neutralText = context.getString(resId);
            return setNeutralButton(neutralText, listener);
        }

        public Builder setNeutralButton(String neutralText, final DialogInterface.OnClickListener neutralClicklistener) {
            this.isVisibleNeutralBtn = true;
            this.neutralText = neutralText;
            this.neutralClicklistener = neutralClicklistener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Each subclass decides how to turn the collected fields into a dialog.
         */
        public abstract AppCompatDialog create();
    }

    /**
     * Called on a positive click, after the positive click listener, and only when a checkbox view
     * has been set.
     */
    public interface OnConfirmedCheckStateListener {
        void onConfirmedCheckState(CustomDialog dialog, boolean isChecked);
    }
}
