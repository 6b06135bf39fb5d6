/*
 * Collects time-picker options through chained setters, then builds a dialog that hosts a freshly
 * made TimePickerView. build() uses an AppCompat AlertDialog.Builder. build(Object) also accepts
 * the framework AlertDialog.Builder or a CustomDialog.Builder and applies the same cancelable
 * flag, view, buttons and dismiss listener to whichever it gets. Once the dialog is shown, an
 * OnShowListener replaces the positive button's click handling, so confirming goes through the
 * picker view and the dialog is dismissed by that code rather than by the builder.
 */
package com.veltavo.libs.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.veltavo.libs.dialog.CustomDialog;
import com.veltavo.libs.model.CommonTime;
import com.dalravex.readinggate.legacy.common.Util;

public class TimePickerDialogBuilder {
    /**
     * Must be set, normally through create, before the resource-id setters or build run, since
     * both read strings from it.
     */
    protected Context context;

    private CommonTime currentTime;
    private CommonTime minTime;
    private CommonTime maxTime;

    private CommonTime fromTime;
    private CommonTime toTime;
    /**
     * Only when true are fromTime and toTime passed on and the view's from/to mode switched on.
     */
    private boolean isEanbledFromTo = false;
    private String fromTitle;
    private String toTitle;

    private boolean isEnabledSecond = false;
    /**
     * Half-hour mode starts on and seconds start off unless a caller changes them.
     */
    private boolean isEnabledHalfHour = true;

    protected boolean isCancelable = true;
    protected String positiveBtnText;
    protected String negativeBtnText;
    protected DialogInterface.OnShowListener showListener;
    protected DialogInterface.OnDismissListener dismissListener;
    private TimePickerViewInterface.OnTimeConfirmedListener listener;
    protected DialogInterface.OnClickListener negativeClickListener;
    /**
     * A value of 0 lets TimePickerView fall back to its own default picker style.
     */
    private int theme = 0;

    private TimePickerView pickerView;

    public TimePickerDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Entry point for chained configuration; the instance keeps every option, so one builder can
     * produce several dialogs.
     */
    public static TimePickerDialogBuilder create(Context context) {
        return new TimePickerDialogBuilder().setContext(context);
    }

    public TimePickerDialogBuilder setDefaultTime(CommonTime time) {
        this.currentTime = time;
        return this;
    }

    public TimePickerDialogBuilder setMinTime(CommonTime time) {
        this.minTime = time;
        return this;
    }

    public TimePickerDialogBuilder setMaxTime(CommonTime time) {
        this.maxTime = time;
        return this;
    }

    public TimePickerDialogBuilder setFromTime(CommonTime time) {
        this.fromTime = time;
        return this;
    }

    public TimePickerDialogBuilder setToTime(CommonTime time) {
        this.toTime = time;
        return this;
    }

    public TimePickerDialogBuilder setEnabledFromTo(boolean enabled) {
        this.isEanbledFromTo = enabled;
        return this;
    }

    public TimePickerDialogBuilder setFromToTitle(String fromTitle, String toTitle) {
        this.fromTitle = fromTitle;
        this.toTitle = toTitle;
        return this;
    }

    public TimePickerDialogBuilder setEnabledSecond(boolean enabled) {
        this.isEnabledSecond = enabled;
        return this;
    }

    public TimePickerDialogBuilder setEnabledHalfHour(boolean enabled) {
        this.isEnabledHalfHour = enabled;
        return this;
    }

    public TimePickerDialogBuilder setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
        return this;
    }

    public TimePickerDialogBuilder setOnTimeConfirmedListener(TimePickerViewInterface.OnTimeConfirmedListener listener) {
        this.listener = listener;
        return this;
    }

    public TimePickerDialogBuilder setPositiveButton(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
        return this;
    }

    public TimePickerDialogBuilder setPositiveButton(int resId) {
        // Resolves the string at once, so context has to be set before this call.
        this.positiveBtnText = context.getString(resId);
        return this;
    }

    public TimePickerDialogBuilder setNegativeButton(String negativeBtnText, DialogInterface.OnClickListener negativeClickListener) {
        this.negativeBtnText = negativeBtnText;
        this.negativeClickListener = negativeClickListener;
        return this;
    }

    public TimePickerDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener negativeClickListener) {
        this.negativeBtnText = context.getString(resId);
        this.negativeClickListener = negativeClickListener;
        return this;
    }

    public TimePickerDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public TimePickerDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }


    public Dialog build() {
        Object _builder = new AlertDialog.Builder(context);
        return this.build(_builder);
    }

    /**
     * Returns null when _builder is none of the three supported builder types; show() never hits
     * that case because build() passes an AppCompat builder.
     */
    public Dialog build(Object _builder) {

        // Each call replaces pickerView, and the positive-button handler keeps the view made for
        // its own dialog.
        this.makePickerView();

        Dialog _dlg = null;

        if (_builder instanceof android.app.AlertDialog.Builder) {
            final android.app.AlertDialog.Builder builder = (android.app.AlertDialog.Builder)_builder;
            builder.setCancelable(isCancelable);
            builder.setView(pickerView);
            // The positive button gets no listener here because the click handler attached once
            // the dialog is shown takes over; blank text falls back to the platform's OK label.
            builder.setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null);
            builder.setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener);
            // The framework builder only has setOnDismissListener from API 17, so on older devices
            // the dismiss listener is not attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(dismissListener);
            }
            _dlg = builder.create();
        } else if (_builder instanceof AlertDialog.Builder) {
            final AlertDialog.Builder builder = (AlertDialog.Builder)_builder;
            builder.setCancelable(isCancelable);
            builder.setView(pickerView);
            builder.setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null);
            builder.setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener);
            builder.setOnDismissListener(dismissListener);
            _dlg = builder.create();
        } else if (_builder instanceof CustomDialog.Builder) {
            final CustomDialog.Builder builder = (CustomDialog.Builder)_builder;
            builder.setCancelable(isCancelable);
            builder.setView(pickerView);
            builder.setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null);
            builder.setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener);
            builder.setOnDismissListener(dismissListener);
            _dlg = builder.create();
        }

        if (_dlg != null) {
            this.attchShowListener(_dlg);
        }

        return _dlg;
    }

    public void show() {
        this.build().show();
    }


    /**
     * Builds a new view for each dialog and copies in the configured options; options left null or
     * empty are skipped so the view keeps its own defaults, while the second and half-hour flags
     * are always applied.
     */
    private void makePickerView() {
        pickerView = new TimePickerView(context, null, theme);
        if (currentTime != null) pickerView.setTime(currentTime);


        if (isEanbledFromTo) {
            pickerView.setEnableFormToPicker(true);

            if (fromTime != null) pickerView.setFromTime(fromTime);
            if (toTime != null) pickerView.setToTime(toTime);
        }

        if (minTime != null) pickerView.setMinTime(minTime);
        if (maxTime != null) pickerView.setMaxTime(maxTime);

        // Labels are passed as a pair when either one is non-empty, so the other may arrive null
        // or empty.
        if (!Util.isEmpty(fromTitle) || !Util.isEmpty(toTitle)) {
            pickerView.setFromToLabel(fromTitle, toTitle);
        }

        if (this.listener != null) {
            pickerView.setOnTimeConfirmListener(this.listener);
        }

        pickerView.setEnabledSecond(isEnabledSecond);
        pickerView.setEnabledHalfHour(isEnabledHalfHour);
    }


    private void attchShowListener(Dialog alertDialog) {
        final TimePickerView dialogPickerView = pickerView;
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = null;
                if (dialog instanceof android.app.AlertDialog) {
                    b  = ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                } else if (dialog instanceof AlertDialog) {
                    b  = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                } else if (dialog instanceof CustomDialog) {
                    b = ((CustomDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                }

                if (b != null) {
                    // the positive button moves focus from "from" to "to" before confirming
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialogPickerView.isFocusFrom()) {
                                dialogPickerView.setFocusTo();
                            } else {
                                // Only this branch dismisses the dialog. Replacing the button's
                                // click listener after showing stops the dialog from closing on
                                // its own, so a press that only moves focus leaves it open.
                                dialogPickerView.performConfirm();
                                dialog.dismiss();
                            }
                        }
                    });
                }


                // Any caller-supplied show listener runs after the button is rewired.
                if (showListener != null) {
                    showListener.onShow(dialog);
                }

            }
        });

    }
}
