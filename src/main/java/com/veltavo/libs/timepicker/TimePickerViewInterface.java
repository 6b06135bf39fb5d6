/*
 * Contract shared by TimePickerView and the delegate it drives. It covers setting the time, the
 * limits and the optional from/to range, toggling picker options, moving focus between the from
 * and to fields, and reporting changes and confirmed times through two listener types.
 */
package com.veltavo.libs.timepicker;

import com.veltavo.libs.model.CommonTime;

public interface TimePickerViewInterface {

    interface OnTimeChangedListener {
        void onTimeChanged(TimePickerView view, int minOffset, int hourOfDay, int minOfuHour);
    }

    interface OnTimeConfirmedListener {
        /**
         * times holds the confirmed times; TimePickerView logs each element before forwarding.
         */
        void onTimeConfirmed(TimePickerView view, CommonTime[] times);
    }

    void setMinTime(CommonTime time);
    void setMaxTime(CommonTime time);
    void setTime(CommonTime time);

    void setFromTime(CommonTime fromTime);
    void setToTime(CommonTime toTime);
    CommonTime getTime();
    CommonTime getFromTime();
    CommonTime getToTime();

    void setEnableFormToPicker(boolean isEnabled);
    void setFromToLabel(String fromLabel, String toLabel);
    void setEnabledSecond(boolean isEnabled);
    void setEnabledHalfHour(boolean isEnabled);


    boolean isFocusFrom();
    void setFocusFrom();
    void setFocusTo();
    void performConfirm();


    void setOnTimeChangedListener(OnTimeChangedListener l);
    void setOnTimeConfirmListener(OnTimeConfirmedListener l);
}
