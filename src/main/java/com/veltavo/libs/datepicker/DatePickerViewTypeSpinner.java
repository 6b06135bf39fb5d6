/*
 * Drives three NumberPicker spinners for year, month and day inside the parent DatePickerView,
 * keeping the picked date between a lower bound and maxDate, with an optional from/to range mode.
 * A user change to any spinner hides the keyboard through updateInputState and then runs
 * computeDate, which clamps the date, narrows each spinner's range, stores the result in
 * currentDate and in fromDate or toDate for the focused side, and notifies the change listener.
 * setFocusFrom and setFocusTo switch fromToStatus, load that side's stored date into the spinners
 * and recompute; while To is focused, fromDate replaces minDate as the lower bound. performConfirm
 * recomputes and hands copies of either one date or the from/to pair to the confirm listener.
 */
package com.veltavo.libs.datepicker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltavo.libs.R;
import com.veltavo.libs.model.CommonDate;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.Calendar;

class DatePickerViewTypeSpinner implements DatePickerViewInterface {

    private static final int YEAR_MIN = 1900;
    private static final int YEAR_MAX = 2100;
    /**
     * fromToStatus is 0 in single-date mode, STATUS_FROM while the start date is edited and
     * STATUS_TO while the end date is edited.
     */
    private static final int STATUS_FROM = 1;
    private static final int STATUS_TO = 2;

    private DatePickerView parent;

    private OnDateChangedListener changedListener;
    private OnDateConfirmedListener listener;

    /**
     * current Calendar instance
     */
    private Calendar calendar;

    /**
     * NumberPicker Layout objects
     */
    private NumberPicker nmpYear;
    private NumberPicker nmpMonth;
    private NumberPicker nmpDay;

    private View layoutFrom;
    private View layoutTo;
    private View viewFromToIndicator;

    private TextView txtFromTitle;
    private TextView txtToTitle;
    private TextView txtLabelFromDate;
    private TextView txtLabelToDate;

    /**
     * Whether the day picker is displayed
     */
    private boolean isEnabledDay = true;
    private boolean isEnabledFormTo;
    private String fromTitle;
    private String toTitle;

    private EditText edtYearInput;
    private EditText edtMonthInput;
    private EditText edtDayInput;

    private CommonDate minDate;
    private CommonDate maxDate;
    private CommonDate currentDate;
    /**
     * Scratch object that computeDate loads with the raw spinner values before clamping them
     * against the bounds.
     */
    private CommonDate tempDate;
    private CommonDate fromDate;
    private CommonDate toDate;

    private int fromToStatus = 0;

    private int colorText;
    private int colorTextDisabled;

    public DatePickerViewTypeSpinner(DatePickerView parent) {
        this.parent = parent;

        // Both colours are resolved once here and applied by setFocusFrom and setFocusTo to mark
        // which side is active.
        colorText = ContextCompat.getColor(parent.getContext(), R.color.picker_text);
        colorTextDisabled = ContextCompat.getColor(parent.getContext(), R.color.picker_text_disabled);

        calendar = Calendar.getInstance();

        layoutFrom = parent.findViewById(R.id.layoutFrom);
        layoutTo = parent.findViewById(R.id.layoutTo);
        viewFromToIndicator = parent.findViewById(R.id.viewFromToIndicator);

        txtFromTitle = (TextView) parent.findViewById(R.id.txtFromTitle);
        txtToTitle = (TextView) parent.findViewById(R.id.txtToTitle);
        txtLabelFromDate = (TextView) parent.findViewById(R.id.txtLabelFromDate);
        txtLabelToDate = (TextView) parent.findViewById(R.id.txtLabelToDate);

        if (!Util.isEmpty(fromTitle)) {
            txtLabelFromDate.setText(fromTitle);
        }

        if (!Util.isEmpty(toTitle)) {
            txtLabelToDate.setText(toTitle);
        }

        nmpYear = (NumberPicker) parent.findViewById(R.id.nmpYear);
        nmpMonth = (NumberPicker) parent.findViewById(R.id.nmpMonth);
        nmpDay = (NumberPicker) parent.findViewById(R.id.nmpDay);

        // The inner EditText of each spinner is kept so updateInputState can clear its focus.
        edtYearInput = getEditText(nmpYear);
        edtMonthInput = getEditText(nmpMonth);
        edtDayInput = getEditText(nmpDay);

        /**
         *  monitor the data changes of the picker
         */
        NumberPicker.OnValueChangeListener valueChangeListener =
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        Logg.i("wii WWW", nmpYear.getValue() + " - " + nmpMonth.getValue() + " - " + nmpDay.getValue());

                        //Logic to not display the soft keyboard when changing the date
                        updateInputState();

                        computeDate();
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

        /**
         * set max and min Year
         */
        nmpYear.setOnValueChangedListener(valueChangeListener);
        nmpYear.setMinValue(YEAR_MIN);
        nmpYear.setMaxValue(YEAR_MAX);
        // The spinners start on today's date from the fresh Calendar instance.
        nmpYear.setValue(calendar.get(Calendar.YEAR));

        nmpMonth.setOnValueChangedListener(valueChangeListener);
        nmpMonth.setMinValue(1);
        nmpMonth.setMaxValue(12);
        nmpMonth.setValue(calendar.get(Calendar.MONTH) + 1);

        nmpDay.setOnValueChangedListener(valueChangeListener);
        nmpDay.setMinValue(1);
        nmpDay.setMaxValue(31);
        nmpDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));

        // Default bounds match the year spinner's fixed range, from the first day of YEAR_MIN to
        // the last day of YEAR_MAX.
        minDate = new CommonDate(YEAR_MIN, 1, 1);
        maxDate = new CommonDate(YEAR_MAX, 12, 31);
        currentDate = new CommonDate();
        tempDate = new CommonDate();

        fromDate = new CommonDate();
        toDate = new CommonDate();

        if (isEnabledDay) {
            nmpDay.setVisibility(View.VISIBLE);
        } else {
            nmpDay.setVisibility(View.GONE);
            nmpDay.setValue(0);
        }

        // isEnabledFormTo is still false here, so a new picker starts in single-date mode with the
        // from/to views gone and fromToStatus at 0.
        setEnableFormToPicker(isEnabledFormTo);
    }

    /**
     * Scans the spinner's direct children for its built-in EditText and returns null if none is
     * found.
     */
    private EditText getEditText(NumberPicker numberPicker) {
        for (int i = 0; i < numberPicker.getChildCount(); i++) {
            if (numberPicker.getChildAt(i) instanceof EditText) {
                return (EditText) numberPicker.getChildAt(i);
            }
        }

        return null;
    }

    /**
     * To hide the show keyboard when changing a day in the numberPicker
     */
    private void updateInputState() {
        // The focus is cleared before the keyboard is hidden, so a text field inside a spinner
        // stops taking typed input while the value changes.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            edtYearInput.clearFocus();
            edtMonthInput.clearFocus();
            edtDayInput.clearFocus();

            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }
    }

    /**
     * Parse the selected year, month and day from the picker
     */
    private void computeDate() {
        int selectedYear = nmpYear.getValue();
        int selectedMonth = nmpMonth.getValue();
        int selectedDay = nmpDay.getValue();
        int monthMin = 1;
        int monthMax = 12;
        int dayMin = 1;

        //check min max date#1 of year
        CommonDate checkDate = (fromToStatus == STATUS_TO) ? fromDate : minDate;

        tempDate.setDate(selectedYear, selectedMonth, selectedDay);

        int minYear = checkDate.getYear();
        int maxYear = maxDate.getYear();
        // The year range is reset on every call, so a changed bound or a switch between the from
        // and to sides takes effect here.
        nmpYear.setMinValue(minYear);
        nmpYear.setMaxValue(maxYear);

        //check min max date#2 of all
        if (tempDate.compareDate(checkDate) < 0) {
            tempDate.setDate(checkDate);

            selectedYear = tempDate.getYear();
            selectedMonth = tempDate.getMonth();
            selectedDay = tempDate.getDay();
        }

        if (tempDate.compareDate(maxDate) > 0) {
            tempDate.setDate(maxDate);

            selectedYear = tempDate.getYear();
            selectedMonth = tempDate.getMonth();
            selectedDay = tempDate.getDay();
        }

        // month limited
        if (selectedYear == checkDate.getYear()) {
            monthMin = checkDate.getMonth();
        }

        if (monthMin > selectedMonth) {
            selectedMonth = monthMin;
        }

        if (selectedYear == maxDate.getYear()) {
            monthMax = maxDate.getMonth();
        }

        if (monthMax < selectedMonth) {
            selectedMonth = monthMax;
        }

        nmpMonth.setMinValue(monthMin);
        nmpMonth.setMaxValue(monthMax);

        //compute days
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The day floor applies only in the bound's own year and month, so in the example the day
        // range starts at 15.
        if (selectedYear == checkDate.getYear() && selectedMonth == checkDate.getMonth()) {
            dayMin = checkDate.getDay();
        }

        if (maxDate != null) {
            if (selectedYear == maxDate.getYear() && selectedMonth == maxDate.getMonth()) {
                dayMax = maxDate.getDay();
            }
        }

        if (dayMin > selectedDay) {
            selectedDay = dayMin;
        }

        if (dayMax < selectedDay) {
            selectedDay = dayMax;
        }

        // The day range is narrowed before the values are set, so the spinners cannot show a day
        // outside the month or the bounds.
        nmpDay.setMinValue(dayMin);
        nmpDay.setMaxValue(dayMax);

        //set value
        nmpYear.setValue(selectedYear);
        nmpMonth.setValue(selectedMonth);
        nmpDay.setValue(selectedDay);

        // The values are read back so currentDate holds exactly what the spinners show after
        // setValue has fitted each value into its range.
        selectedYear = nmpYear.getValue();
        selectedMonth = nmpMonth.getValue();
        selectedDay = nmpDay.getValue();

        // The listener fires only when year, month or day actually differ from the stored
        // currentDate, so recomputing an unchanged date stays silent.
        boolean isDateChanged = true;

        if (currentDate.getYear() == selectedYear &&
                currentDate.getMonth() == selectedMonth &&
                currentDate.getDay() == selectedDay) {
            isDateChanged = false;
        } else {
            //update current date
            currentDate.setDate(selectedYear, selectedMonth, selectedDay);
        }

        //update from to date
        if(fromToStatus == STATUS_FROM){
            fromDate.setDate(currentDate);
        } else if(fromToStatus == STATUS_TO) {
            toDate.setDate(currentDate);
        }

        // notify the listener when the date changes
        if (changedListener != null) {
            if (isDateChanged) {
                changedListener.onDateChanged(parent, selectedYear, selectedMonth, selectedDay);
            }
        }
    }

    @Override
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.changedListener = listener;
    }

    @Override
    public void setOnDateConfirmListener(OnDateConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public void performConfirm() {
        // The date is recomputed first, so the confirmed values are clamped even if no spinner
        // event has run since the last bound change.
        computeDate();

        if (listener == null) return;

        CommonDate[] dateArray;

        // Single-date mode passes one element; range mode passes two, start first, each a new
        // CommonDate so later picker edits do not reach the listener's copies.
        if(fromToStatus == 0){
            dateArray = new CommonDate[]{
                    new CommonDate(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay())
            };
        } else {
            dateArray = new CommonDate[]{
                    new CommonDate(fromDate.getYear(), fromDate.getMonth(), fromDate.getDay()),
                    new CommonDate(toDate.getYear(), toDate.getMonth(), toDate.getDay())
            };
        }

        listener.onDateConfirmed(parent, dateArray);
    }

    private Context getContext() {
        return parent.getContext();
    }

    @Override
    public void setMinDate(CommonDate minDate) {
        // The bound is stored for the next computeDate; here the spinners are narrowed only
        // relative to their current values, and the month and day limits apply only when the
        // current year, or year and month, equal the bound's.
        this.minDate = minDate;

        if (nmpYear == null || nmpMonth == null || nmpDay == null) return;

        nmpYear.setMinValue(minDate.getYear());
        if (minDate.getYear() == nmpYear.getValue()) {
            nmpMonth.setMinValue(minDate.getMonth());
        }
        if (minDate.getYear() == nmpYear.getValue() && minDate.getMonth() == nmpMonth.getValue()) {
            nmpDay.setMinValue(minDate.getDay());
        }
    }

    @Override
    public void setMaxDate(CommonDate maxDate) {
        this.maxDate = maxDate;

        if (nmpYear == null || nmpMonth == null || nmpDay == null) return;

        // Mirrors setMinDate for the upper end, with the same partial narrowing until computeDate
        // runs.
        nmpYear.setMaxValue(maxDate.getYear());
        if (maxDate.getYear() == nmpYear.getValue()) {
            nmpMonth.setMaxValue(maxDate.getMonth());
        }
        if (maxDate.getYear() == nmpYear.getValue() && maxDate.getMonth() == nmpMonth.getValue()) {
            nmpDay.setMaxValue(maxDate.getDay());
        }
    }

    @Override
    public void setDate(CommonDate date) {

        // A non-null given object becomes currentDate, so computeDate writes any adjusted values
        // back into it.
        currentDate = (date != null) ? date : new CommonDate();

        if (nmpMonth == null || nmpDay == null) return;

        // The ranges are widened before the new values are set, so a month or day range narrowed
        // by an earlier computeDate cannot clip them.
        nmpMonth.setMinValue(1);
        nmpMonth.setMaxValue(12);
        nmpDay.setMinValue(1);
        nmpDay.setMaxValue(31);

        // A null date only resets the month and day ranges; the spinners keep their values and
        // currentDate is a new empty CommonDate.
        if (date == null) return;

        nmpYear.setValue(date.getYear());
        nmpMonth.setValue(date.getMonth());
        nmpDay.setValue(date.getDay());

        computeDate();
    }

    @Override
    public void setFromDate(CommonDate fromDate) {
        // The object is kept by reference; if From is focused, the spinners reload from it at
        // once, otherwise it is shown the next time From gains focus.
        this.fromDate = fromDate;

        if(fromToStatus == STATUS_FROM){
            setFocusFrom();
        }
    }

    @Override
    public void setToDate(CommonDate toDate) {
        // As with setFromDate, the spinners reload only when the To side is currently focused.
        this.toDate = toDate;

        if(fromToStatus == STATUS_TO){
            setFocusTo();
        }
    }

    @Override
    public CommonDate getDate() {
        return currentDate;
    }

    @Override
    public CommonDate getFromDate() {
        return fromDate;
    }

    @Override
    public CommonDate getToDate() {
        return toDate;
    }

    @Override
    public void setEnableFormToPicker(boolean enabled) {
        // Enabling immediately focuses the From side; disabling sets fromToStatus back to 0, so
        // computeDate bounds by minDate again and performConfirm sends a single date.
        isEnabledFormTo = enabled;

        if(layoutTo == null || layoutFrom == null) return;

        if(enabled){
            layoutFrom.setVisibility(View.VISIBLE);
            layoutTo.setVisibility(View.VISIBLE);
            viewFromToIndicator.setVisibility(View.VISIBLE);

            setFocusFrom();
        }
        else {
            layoutFrom.setVisibility(View.GONE);
            layoutTo.setVisibility(View.GONE);
            viewFromToIndicator.setVisibility(View.GONE);
            fromToStatus = 0;
        }
    }

    @Override
    public void setFromToLabel(String fromTitle, String toTitle) {
        // The titles are stored before the null check, so they are kept even when the title views
        // are missing.
        this.fromTitle = fromTitle;
        this.toTitle = toTitle;

        if(txtFromTitle == null || txtToTitle == null) return;

        if (!Util.isEmpty(fromTitle)) {
            txtFromTitle.setText(fromTitle);
        }

        if (!Util.isEmpty(toTitle)) {
            txtToTitle.setText(toTitle);
        }
    }

    @Override
    public void setFocusFrom() {
        // The status is set before the view check, so isFocusFrom and computeDate see the From
        // side even when the layouts are missing.
        fromToStatus = STATUS_FROM;

        if(layoutTo == null || layoutFrom == null) return;
        txtFromTitle.setTextColor(colorText);
        txtToTitle.setTextColor(colorTextDisabled);

        // The active side's layout is disabled so tapping it again does nothing, and the other
        // side stays clickable to switch focus.
        layoutFrom.setEnabled(false);
        layoutTo.setEnabled(true);
        viewFromToIndicator.animate().translationX(0).start();

        // Full ranges are restored before loading fromDate, because ranges narrowed for the To
        // side could clip its values; computeDate then narrows them again with minDate as the
        // lower bound.
        nmpMonth.setMinValue(1);
        nmpMonth.setMaxValue(12);
        nmpDay.setMinValue(1);
        nmpDay.setMaxValue(31);

        nmpYear.setValue(fromDate.getYear());
        nmpMonth.setValue(fromDate.getMonth());
        nmpDay.setValue(fromDate.getDay());

        computeDate();

        // The inactive side's label shows its stored date as text, and the active side shows the
        // prompt string.
        txtLabelToDate.setText(toDate.toString());
        txtLabelFromDate.setText(R.string.picker_choose_data);
    }

    @Override
    public void setFocusTo() {
        fromToStatus = STATUS_TO;

        if(layoutFrom == null || layoutTo == null) return;
        txtFromTitle.setTextColor(colorTextDisabled);
        txtToTitle.setTextColor(colorText);

        layoutFrom.setEnabled(true);
        layoutTo.setEnabled(false);
        // The indicator slides right by its own width to sit under the To side.
        viewFromToIndicator.animate().translationX(viewFromToIndicator.getWidth()).start();

        nmpMonth.setMinValue(1);
        nmpMonth.setMaxValue(12);
        nmpDay.setMinValue(1);
        nmpDay.setMaxValue(31);

        // computeDate below raises these values to fromDate if toDate lies before it and writes
        // the result into toDate.
        nmpYear.setValue(toDate.getYear());
        nmpMonth.setValue(toDate.getMonth());
        nmpDay.setValue(toDate.getDay());

        computeDate();

        txtLabelToDate.setText(R.string.picker_choose_data);
        txtLabelFromDate.setText(fromDate.toString());
    }

    @Override
    public boolean isFocusFrom() {
        return (fromToStatus == STATUS_FROM);
    }

    @Override
    public void setEnabledDay(boolean enabled) {
        isEnabledDay = enabled;

        if (nmpDay == null) return;

        if (enabled) {
            nmpDay.setVisibility(View.VISIBLE);
        } else {
            nmpDay.setVisibility(View.GONE);
            // A hidden day spinner is fixed at 1, so computeDate then yields the first of the
            // month unless the lower bound's day is higher in the bound's own month.
            nmpDay.setValue(1);
        }
    }
}
