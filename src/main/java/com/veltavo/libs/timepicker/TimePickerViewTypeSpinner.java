/*
 * Runs a time picker built from three NumberPickers (hour held as 0 to 23, minute, second), two
 * AM/PM buttons and an optional from/to mode with two tabs. Value changes, AM/PM taps, tab
 * switches, setTime and confirm all funnel into computeTime. It clamps the picked time between a
 * lower bound and maxTime, narrows the minute and second ranges at those bounds, writes the result
 * into currentTime and, when a tab has focus, into fromTime or toTime, then notifies the change
 * listener. The shared fromToStatus field decides which lower bound applies and which stored time
 * is updated, and performConfirm reads it to choose between one and two confirmed times.
 */
package com.veltavo.libs.timepicker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltavo.libs.R;
import com.veltavo.libs.model.CommonTime;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

class TimePickerViewTypeSpinner implements TimePickerViewInterface {

    /**
     * Tab states kept in fromToStatus; 0 means the from/to mode is off, so computeTime writes to
     * neither fromTime nor toTime.
     */
    private static final int STATUS_FROM = 1;
    private static final int STATUS_TO = 2;

    private OnTimeChangedListener changedListener;
    private OnTimeConfirmedListener listener;
    private TimePickerView parent;

    /**
     * Tracks which half of the day the last computed hour fell in, so syncAmPm only runs when that
     * half actually changes.
     */
    private boolean isCurrentAm;
    private TextView txtLabelFromTime;
    private TextView txtLabelToTime;
    private boolean isEnabledFormTo;
    /**
     * Read by the hour formatter on every format call and by the AM/PM layout toggles; the hour
     * value itself stays 0 to 23 either way.
     */
    private boolean isEanbledAmPm = true;
    private boolean isEnabledSecond = false;
    private int fromToStatus = 0;

    private TextView txtFromTitle;
    private TextView txtToTitle;
    private View layoutFrom;
    private View layoutTo;
    private View viewFromToIndicator;
    private String fromTitle;
    private String toTitle;

    private Button btnAm;
    private Button btnPm;
    private NumberPicker nmpHour;
    private NumberPicker nmpMinute;
    private NumberPicker nmpSecond;
    private EditText edtHourInput;
    private EditText edtMinuteInput;
    private EditText edtSecondInput;
    /**
     * currentTime is the live result, fromTime and toTime are the saved per-tab values, and
     * tempTime is scratch space for clamping in computeTime.
     */
    private CommonTime currentTime;
    private CommonTime minTime;
    private CommonTime maxTime;
    private CommonTime tempTime;
    private CommonTime fromTime;
    private CommonTime toTime;

    private int colorText;
    private int colorTextDisabled;

    public TimePickerViewTypeSpinner(final TimePickerView parent) {
        this.parent = parent;
        colorText =  ContextCompat.getColor(parent.getContext(), R.color.picker_text);
        colorTextDisabled =  ContextCompat.getColor(parent.getContext(), R.color.picker_text_disabled);

        layoutFrom = parent.findViewById(R.id.layoutFrom);
        layoutTo = parent.findViewById(R.id.layoutTo);
        viewFromToIndicator = parent.findViewById(R.id.viewFromToIndicator);

        txtFromTitle = (TextView) parent.findViewById(R.id.txtFromTitle);
        txtToTitle = (TextView) parent.findViewById(R.id.txtToTitle);
        txtLabelFromTime = (TextView) parent.findViewById(R.id.txtLabelFromDate);
        txtLabelToTime = (TextView) parent.findViewById(R.id.txtLabelToDate);
        if (!Util.isEmpty(fromTitle)) {
            txtLabelFromTime.setText(fromTitle);
        }
        if (!Util.isEmpty(toTitle)) {
            txtLabelToTime.setText(toTitle);
        }
        btnAm = (Button) parent.findViewById(R.id.btnAm);
        btnPm = (Button) parent.findViewById(R.id.btnPm);
        nmpHour = (NumberPicker) parent.findViewById(R.id.nmpHour);
        nmpMinute = (NumberPicker) parent.findViewById(R.id.nmpMinute);
        nmpSecond = (NumberPicker) parent.findViewById(R.id.nmpSecond);
        // The pickers' inner EditText children are kept so updateInputState can clear their focus
        // when a value is scrolled.
        edtHourInput = getEditText(nmpHour);
        edtMinuteInput = getEditText(nmpMinute);
        edtSecondInput = getEditText(nmpSecond);

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Logg.i("wii WWW", nmpHour.getValue() + " - " + nmpMinute.getValue() + " - " + nmpSecond.getValue());
                // Keyboard and text focus are dropped before the new values are clamped and
                // stored.
                updateInputState();
                computeTime();
            }
        };

        layoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusFrom();
            }
        });
        layoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusTo();
            }
        });

        currentTime = new CommonTime();
        // Only the shown text changes: with AM/PM on, value 0 shows 12, 12 shows 12 and 15 shows
        // 3; with it off, 15 shows 15.
        nmpHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (isEanbledAmPm) {
                    if (value == 0) {
                        value = 12;
                    } else if (value > 12) {
                        value = value - 12;
                    }
                }
                return String.valueOf(value);
            }
        });
        nmpHour.setOnValueChangedListener(changeListener);
        nmpHour.setMinValue(0);
        nmpHour.setMaxValue(23);
        nmpHour.setValue(currentTime.getHour());
        // Seeds the AM/PM state so the first syncAmPm highlights the right button.
        isCurrentAm = currentTime.getHour() < 12;
        nmpMinute.setOnValueChangedListener(changeListener);
        nmpMinute.setMinValue(0);
        nmpMinute.setMaxValue(59);
        nmpMinute.setValue(currentTime.getMinute());
        nmpSecond.setOnValueChangedListener(changeListener);
        nmpSecond.setMinValue(0);
        nmpSecond.setMaxValue(59);
        nmpSecond.setValue(currentTime.getSecond());
        // isEnabledSecond is false at this point, so the second picker starts hidden and at 0
        // until setEnabledSecond shows it.
        if (isEnabledSecond) {
            nmpSecond.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.txtDivMinute).setVisibility(View.VISIBLE);
        } else {
            parent.findViewById(R.id.txtDivMinute).setVisibility(View.GONE);
            nmpSecond.setVisibility(View.GONE);
            nmpSecond.setValue(0);
        }
        // Default bounds span the whole day, so clamping does nothing until setMinTime or
        // setMaxTime narrows them.
        minTime = new CommonTime(0, 0, 0);
        maxTime = new CommonTime(23, 59, 59);
        tempTime = new CommonTime();
        fromTime = new CommonTime();
        toTime = new CommonTime();

        View layoutAmPm = parent.findViewById(R.id.layoutAmPm);
        if (isEanbledAmPm) {
            layoutAmPm.setVisibility(View.VISIBLE);
        } else {
            layoutAmPm.setVisibility(View.GONE);
        }
        // Posted so it runs after layout, when button sizes are known; the pivots centre the scale
        // animation used by syncAmPm.
        layoutAmPm.post(new Runnable() {
            @Override
            public void run() {
                btnAm.setPivotX(btnAm.getWidth() / 2);
                btnAm.setPivotY(btnAm.getHeight() / 2);
                btnPm.setPivotX(btnPm.getWidth() / 2);
                btnPm.setPivotY(btnPm.getHeight() / 2);
                syncAmPm();
            }
        });
        // Moves to the same hour in the morning, for example 15 becomes 3, then lifts it to the
        // picker's current minimum, so with a lower bound at hour 8 the result is 8 and
        // computeTime clamps minute and second.
        btnAm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = currentTime.getHour();
                if (hour >= 12) {
                    hour = hour - 12;
                }
                if (hour < nmpHour.getMinValue()) {
                    hour = nmpHour.getMinValue();
                }
                nmpHour.setValue(hour);
                computeTime();
            }
        });
        // Moves to the same hour in the afternoon, for example 9 becomes 21, capped at the
        // picker's current maximum, which computeTime set from maxTime.
        btnPm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = currentTime.getHour();
                if (hour < 12) {
                    hour = hour + 12;
                }
                if (hour > nmpHour.getMaxValue()) {
                    hour = nmpHour.getMaxValue();
                }
                nmpHour.setValue(hour);
                computeTime();
            }
        });

        // With the default of false this hides the tab views and leaves fromToStatus at 0.
        setEnableFormToPicker(isEnabledFormTo);
    }

    /**
     * Returns the first EditText child of the picker, or null if it has none.
     */
    private EditText getEditText(NumberPicker p) {
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i) instanceof EditText) {
                return (EditText) p.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * If the input method service is unavailable, focus is left as it was and nothing is hidden.
     */
    private void updateInputState() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        edtHourInput.clearFocus();
        edtMinuteInput.clearFocus();
        edtSecondInput.clearFocus();
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
    }

    /**
     * Reads the three pickers, clamps them into range, writes the clamped values back, and records
     * and announces any change; it is the only place that changes currentTime's value.
     */
    private void computeTime() {
        int hour = nmpHour.getValue();
        int minute = nmpMinute.getValue();
        int second = nmpSecond.getValue();
        CommonTime tempMinTime;
        // While the "to" tab is focused, the lower bound is fromTime, so a to time can never be
        // earlier than the from time.
        if (fromToStatus == STATUS_TO) {
            tempMinTime = fromTime;
        } else {
            tempMinTime = minTime;
        }
        tempTime.setTime(hour, minute, second);

        //Adjust the min-max time when current time is under or upper range.
        int minHour = tempMinTime.getHour();
        int maxHour = maxTime.getHour();
        // The hour range is reset on every call so it follows whichever lower bound is active now.
        nmpHour.setMinValue(minHour);
        nmpHour.setMaxValue(maxHour);
        // Example: with a lower bound of 08:30:00 and a picked 08:10:45, the whole time becomes
        // 08:30:00; a time above maxTime is likewise pulled down to it.
        if (tempTime.compareTime(tempMinTime) < 0) {
            tempTime.setTime(tempMinTime);
            hour = tempTime.getHour();
            minute = tempTime.getMinute();
            second = tempTime.getSecond();
        }
        if (tempTime.compareTime(maxTime) > 0) {
            tempTime.setTime(maxTime);
            hour = tempTime.getHour();
            minute = tempTime.getMinute();
            second = tempTime.getSecond();
        }

        //Limit the minute range when the hour is at the min or max bound.
        int minMinute = hour == tempMinTime.getHour() ? tempMinTime.getMinute() : 0;
        if (minMinute > minute) {
            minute = minMinute;
        }
        int maxMinute = hour == maxTime.getHour() ? maxTime.getMinute() : 59;
        if (maxMinute < minute) {
            minute = maxMinute;
        }
        nmpMinute.setMinValue(minMinute);
        nmpMinute.setMaxValue(maxMinute);

        //Limit the second range when hour and minute are at the min or max bound.
        int minSecond = hour == tempMinTime.getHour() && minute == tempMinTime.getMinute() ? tempMinTime.getSecond() : 0;
        int maxSecond = maxTime != null && hour == maxTime.getHour() && minute == maxTime.getMinute() ? maxTime.getSecond() : 59;
        if (minSecond > second) {
            second = minSecond;
        }
        if (maxSecond < second) {
            second = maxSecond;
        }
        nmpSecond.setMinValue(minSecond);
        nmpSecond.setMaxValue(maxSecond);

        //Restore the value to the NumberPicker.
        nmpHour.setValue(hour);
        nmpMinute.setValue(minute);
        nmpSecond.setValue(second);

        // Values are read back from the pickers so that what is stored matches what the pickers
        // hold after their own range handling.
        hour = nmpHour.getValue();
        minute = nmpMinute.getValue();
        second = nmpSecond.getValue();
        //Only notify the listener when the time has changed.
        boolean isTimeChanged = false;
        // currentTime is changed in place, so an object passed to setTime sees the new value; the
        // listener fires only on a real change.
        if (!(currentTime.getHour() == hour &&
                currentTime.getMinute() == minute &&
                currentTime.getSecond() == second)) {
            currentTime.setTime(hour, minute, second);
            isTimeChanged = true;
        }

        boolean isAmPmChanged = false;
        if (hour < 12) {
            if (!isCurrentAm) {
                isCurrentAm = true;
                isAmPmChanged = true;
            }
        } else {
            if (isCurrentAm) {
                isCurrentAm = false;
                isAmPmChanged = true;
            }
        }

        // Button styling is refreshed only when AM/PM is shown and the half of the day changed.
        if (isEanbledAmPm) {
            if (isAmPmChanged) {
                syncAmPm();
            }
        }

        // Mirrors the result into the focused tab's stored time; with the mode off, neither is
        // touched.
        if (fromToStatus == STATUS_FROM) {
            fromTime.setTime(currentTime);
        } else if (fromToStatus == STATUS_TO) {
            toTime.setTime(currentTime);
        }
        if (changedListener != null) {
            if (isTimeChanged) {
                changedListener.onTimeChanged(parent, hour, minute, second);
            }
        }
    }

    /**
     * The selected half's button is disabled so tapping it does nothing, shown in the normal text
     * colour and scaled to 1.1; the other stays tappable, dimmed and at normal scale.
     */
    private void syncAmPm() {
        Button one, other;
        if (isCurrentAm) {
            one = btnAm;
            other = btnPm;
        } else {
            one = btnPm;
            other = btnAm;
        }
        one.setEnabled(false);
        one.setTextColor(colorText);
        one.animate().cancel();
        one.animate().scaleX(1.1f).scaleY(1.1f).start();

        other.setEnabled(true);
        other.setTextColor(colorTextDisabled);
        other.animate().cancel();
        other.animate().scaleX(1f).scaleY(1f).start();
    }

    @Override
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.changedListener = listener;
    }

    @Override
    public void setOnTimeConfirmListener(OnTimeConfirmedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs computeTime first so the pickers and stored times agree, even when no listener is set.
     * With the mode off the listener gets one time, otherwise from then to, each as a new
     * CommonTime built from the stored fields.
     */
    @Override
    public void performConfirm() {
        computeTime();
        if (listener == null) {
            return;
        }
        CommonTime[] times;
        if (fromToStatus == 0) {
            times = new CommonTime[1];
            times[0] = new CommonTime(currentTime.getHour(), currentTime.getMinute(), currentTime.getSecond());
        } else {
            times = new CommonTime[2];
            times[0] = new CommonTime(fromTime.getHour(), fromTime.getMinute(), fromTime.getSecond());
            times[1] = new CommonTime(toTime.getHour(), toTime.getMinute(), toTime.getSecond());
        }
        listener.onTimeConfirmed(parent, times);
    }

    private Context getContext() {
        return parent.getContext();
    }

    /**
     * The bound is stored for computeTime; here only the hour minimum is applied outright, and the
     * minute and second minimums only when the pickers already sit at the bound's hour and minute.
     * Full clamping waits for the next computeTime.
     */
    @Override
    public void setMinTime(CommonTime minTime) {
        this.minTime = minTime;
        if (nmpHour == null || nmpMinute == null || nmpSecond == null) {
            return;
        }
        int minHour = minTime.getHour();
        nmpHour.setMinValue(minHour);
        if (minHour == nmpHour.getValue()) {
            nmpMinute.setMinValue(minTime.getMinute());
        }
        if (minHour == nmpHour.getValue() && minTime.getMinute() == nmpMinute.getValue()) {
            nmpSecond.setMinValue(minTime.getSecond());
        }
    }

    /**
     * Mirror of setMinTime for the upper bound; the stored maxTime is also what computeTime
     * compares against on every call.
     */
    @Override
    public void setMaxTime(CommonTime maxTime) {
        this.maxTime = maxTime;
        if (nmpHour == null || nmpMinute == null || nmpSecond == null) {
            return;
        }

        int maxHour = maxTime.getHour();
        nmpHour.setMaxValue(maxHour);
        if (maxHour == nmpHour.getValue()) {
            nmpMinute.setMaxValue(maxTime.getMinute());
        }
        if (maxHour == nmpHour.getValue() && maxTime.getMinute() == nmpMinute.getValue()) {
            nmpSecond.setMaxValue(maxTime.getSecond());
        }
    }

    @Override
    public void setTime(CommonTime time) {
        // The given object is kept as is, not copied, and computeTime later updates it in place. A
        // null time only resets the minute and second ranges and leaves the picker values as they
        // were; the current time then starts anew.
        this.currentTime = (time != null) ? time : new CommonTime();
        if (nmpMinute == null || nmpSecond == null) {
            return;
        }

        // Ranges are opened fully before the new values are set, so narrowed ranges from an
        // earlier time cannot cut them, and computeTime then narrows them again.
        nmpMinute.setMinValue(0);
        nmpMinute.setMaxValue(59);
        nmpSecond.setMinValue(0);
        nmpSecond.setMaxValue(59);

        if (time != null) {
            nmpHour.setValue(time.getHour());
            nmpMinute.setValue(time.getMinute());
            nmpSecond.setValue(time.getSecond());
            computeTime();
        }
    }

    /**
     * The object is kept and later updated in place by computeTime; if the from tab has focus, the
     * pickers reload from it right away.
     */
    @Override
    public void setFromTime(CommonTime fromTime) {
        this.fromTime = fromTime;
        if (fromToStatus == STATUS_FROM) {
            setFocusFrom();
        }
    }

    /**
     * Same as setFromTime for the to tab; reloading runs computeTime with fromTime as the lower
     * bound, so an earlier to time is raised to it.
     */
    @Override
    public void setToTime(CommonTime toTime) {
        this.toTime = toTime;
        if (fromToStatus == STATUS_TO) {
            setFocusTo();
        }
    }

    /**
     * Returns the live object that computeTime updates in place, not a snapshot.
     */
    @Override
    public CommonTime getTime() {
        return currentTime;
    }

    @Override
    public CommonTime getFromTime() {
        return fromTime;
    }

    @Override
    public CommonTime getToTime() {
        return toTime;
    }

    /**
     * Enabling focuses the from tab, which loads fromTime into the pickers; disabling sets
     * fromToStatus to 0, so performConfirm then returns a single time.
     */
    @Override
    public void setEnableFormToPicker(boolean isEnabledFormTo) {
        this.isEnabledFormTo = isEnabledFormTo;
        if (layoutTo == null || layoutFrom == null) {
            return;
        }
        if (isEnabledFormTo) {
            layoutFrom.setVisibility(View.VISIBLE);
            layoutTo.setVisibility(View.VISIBLE);
            viewFromToIndicator.setVisibility(View.VISIBLE);
            setFocusFrom();
        } else {
            layoutFrom.setVisibility(View.GONE);
            layoutTo.setVisibility(View.GONE);
            viewFromToIndicator.setVisibility(View.GONE);
            fromToStatus = 0;
        }
    }

    /**
     * Titles are stored first; text that Util.isEmpty rejects leaves the shown title unchanged.
     */
    @Override
    public void setFromToLabel(String from, String to) {
        this.fromTitle = from;
        this.toTitle = to;
        if (txtFromTitle == null || txtToTitle == null) {
            return;
        }
        if (!Util.isEmpty(from)) {
            txtFromTitle.setText(from);
        }
        if (!Util.isEmpty(to)) {
            txtToTitle.setText(to);
        }
    }

    /**
     * The status is set before the null check, so computeTime routes values to fromTime even if
     * the tab views are absent.
     */
    @Override
    public void setFocusFrom() {
        fromToStatus = STATUS_FROM;
        if (layoutTo == null || layoutFrom == null) {
            return;
        }
        txtFromTitle.setTextColor(colorText);
        txtToTitle.setTextColor(colorTextDisabled);
        // The focused tab is disabled so clicking it again does nothing, and the indicator slides
        // back to the left edge.
        layoutFrom.setEnabled(false);
        layoutTo.setEnabled(true);
        viewFromToIndicator.animate().translationX(0).start();

        // Ranges are widened before loading fromTime so narrowed minute or second ranges left by
        // the other tab cannot alter it.
        nmpMinute.setMinValue(0);
        nmpMinute.setMaxValue(59);
        nmpSecond.setMinValue(0);
        nmpSecond.setMaxValue(59);

        nmpHour.setValue(fromTime.getHour());
        nmpMinute.setValue(fromTime.getMinute());
        nmpSecond.setValue(fromTime.getSecond());
        computeTime();

        // The unfocused tab shows its stored time while the focused one shows the prompt string,
        // since the pickers show its value.
        txtLabelToTime.setText(toTime.toString());
        txtLabelFromTime.setText(R.string.picker_choose_data);
    }

    /**
     * Switching here makes computeTime use fromTime as the lower bound for the loaded to time.
     */
    @Override
    public void setFocusTo() {
        fromToStatus = STATUS_TO;
        if (layoutFrom == null || layoutTo == null) {
            return;
        }
        txtFromTitle.setTextColor(colorTextDisabled);
        txtToTitle.setTextColor(colorText);
        layoutFrom.setEnabled(true);
        layoutTo.setEnabled(false);
        // The indicator slides right by its own width, under the to tab.
        viewFromToIndicator.animate().translationX(viewFromToIndicator.getWidth()).start();

        nmpMinute.setMinValue(0);
        nmpMinute.setMaxValue(59);
        nmpSecond.setMinValue(0);
        nmpSecond.setMaxValue(59);

        nmpHour.setValue(toTime.getHour());
        nmpMinute.setValue(toTime.getMinute());
        nmpSecond.setValue(toTime.getSecond());
        computeTime();

        txtLabelToTime.setText(R.string.picker_choose_data);
        txtLabelFromTime.setText(fromTime.toString());
    }

    @Override
    public boolean isFocusFrom() {
        return fromToStatus == STATUS_FROM;
    }

    /**
     * Hiding the second picker resets it to 0, but currentTime keeps its old second until the next
     * computeTime.
     */
    @Override
    public void setEnabledSecond(boolean isEnabledSecond) {
        this.isEnabledSecond = isEnabledSecond;
        if (nmpSecond == null) {
            return;
        }
        if (isEnabledSecond) {
            nmpSecond.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.txtDivMinute).setVisibility(View.VISIBLE);
        } else {
            parent.findViewById(R.id.txtDivMinute).setVisibility(View.GONE);
            nmpSecond.setVisibility(View.GONE);
            nmpSecond.setValue(0);
        }
    }

    /**
     * The flag also drives the hour formatter. Enabling runs computeTime, which restyles the
     * buttons only if the half of the day changed since the last call.
     */
    @Override
    public void setEnabledHalfHour(boolean isEanbledAmPm) {
        this.isEanbledAmPm = isEanbledAmPm;
        if (parent == null) {
            return;
        }
        View layoutAmPm = parent.findViewById(R.id.layoutAmPm);
        if (this.isEanbledAmPm) {
            layoutAmPm.setVisibility(View.VISIBLE);
            computeTime();
        } else {
            layoutAmPm.setVisibility(View.GONE);
        }
    }
}
