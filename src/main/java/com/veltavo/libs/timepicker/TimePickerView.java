/*
 * A FrameLayout that inflates the picker layout and hands every picker operation to a
 * spinner-style delegate created on construction. Each setter forwards to the delegate and each
 * getter returns the delegate's value, with null or false when the delegate is unset. Confirmation
 * flows from the delegate through a wrapper installed in init. The wrapper logs each chosen time
 * and then notifies the listener stored on this view, passing this view rather than the delegate.
 */
package com.veltavo.libs.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.veltavo.libs.R;
import com.veltavo.libs.model.CommonTime;
import com.dalravex.readinggate.legacy.common.Logg;

public class TimePickerView extends FrameLayout implements TimePickerViewInterface {

    public static final int TYPE_SPINNER = 0;


    private TimePickerViewInterface pickerView;
    private OnTimeConfirmedListener listener;
    private OnTimeChangedListener changedListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * theme is used twice: FrameLayout receives it as the default style attribute, and init uses
     * it to wrap the context for inflation.
     */
    public TimePickerView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        init(TYPE_SPINNER, theme);
    }

    private void init(int type, int theme) {
        // A theme of 0 means none was given, so the library's NumberPickerTheme style is used
        // instead.
        Context wrapper = theme != 0 ? new ContextThemeWrapper(getContext(), theme) : new ContextThemeWrapper(getContext(), R.style.NumberPickerTheme);
        // The layout is inflated into this view as its parent, so the delegate built next receives
        // a view whose children already exist.
        View.inflate(wrapper, R.layout.picker_view_timepicker, this);
        pickerView = new TimePickerViewTypeSpinner(this);
        pickerView.setOnTimeConfirmListener(new OnTimeConfirmedListener() {
            @Override
            public void onTimeConfirmed(TimePickerView view, CommonTime[] times) {
                // Each time is logged before the outside listener is called.
                for (CommonTime time : times) {
                    Logg.e("wii pick", "picker: " + time.toString());
                }
                // The listener field is read when a confirm happens, not when init runs, so a
                // listener set later is still reached through this wrapper.
                if (listener != null) listener.onTimeConfirmed(TimePickerView.this, times);
            }
        });
        pickerView.setOnTimeChangedListener(this.changedListener);
    }



    @Override
    public void setMinTime(CommonTime time) {
        if (pickerView == null) return;
        pickerView.setMinTime(time);
    }

    @Override
    public void setMaxTime(CommonTime time) {
        if (pickerView == null) return;
        pickerView.setMaxTime(time);
    }

    @Override
    public void setTime(CommonTime time) {
        if (pickerView == null) return;
        pickerView.setTime(time);
    }


    @Override
    public void setFromTime(CommonTime fromTime) {
        if (pickerView == null) return;
        pickerView.setFromTime(fromTime);
    }

    @Override
    public void setToTime(CommonTime toTime) {
        if (pickerView == null) return;
        pickerView.setToTime(toTime);
    }

    @Override
    public CommonTime getTime() {
        if (pickerView == null) return null;
        return pickerView.getTime();
    }

    @Override
    public CommonTime getFromTime() {
        if (pickerView == null) return null;
        return pickerView.getFromTime();
    }

    @Override
    public CommonTime getToTime() {
        if (pickerView == null) return null;
        return pickerView.getToTime();
    }


    @Override
    public void setEnableFormToPicker(boolean enabled) {
        if (pickerView == null) return;
        pickerView.setEnableFormToPicker(enabled);
    }

    @Override
    public void setFromToLabel(String fromLabel, String toLabel) {
        if (pickerView == null) return;
        pickerView.setFromToLabel(fromLabel, toLabel);
    }

    @Override
    public void setEnabledSecond(boolean enabled) {
        if (pickerView == null) return;
        pickerView.setEnabledSecond(enabled);
    }

    @Override
    public void setEnabledHalfHour(boolean isEnabled) {
        if (pickerView == null) return;
        pickerView.setEnabledHalfHour(isEnabled);
    }


    @Override
    public boolean isFocusFrom() {
        // Reports false while the delegate is unset, so callers such as the dialog's positive
        // button go straight to confirming.
        return pickerView != null && pickerView.isFocusFrom();
    }

    @Override
    public void setFocusFrom() {
        if (pickerView == null) return;
        pickerView.setFocusFrom();
    }

    @Override
    public void setFocusTo() {
        if (pickerView == null) return;
        pickerView.setFocusTo();
    }

    @Override
    public void performConfirm() {
        if (pickerView == null) return;
        pickerView.performConfirm();
    }



    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        this.changedListener = l;
        if (pickerView == null) return;
        pickerView.setOnTimeChangedListener(l);
    }

    @Override
    public void setOnTimeConfirmListener(OnTimeConfirmedListener l) {
        // l is stored for the wrapper from init and is also handed to the delegate directly.
        this.listener = l;
        if (pickerView == null) return;
        pickerView.setOnTimeConfirmListener(l);
    }
}
