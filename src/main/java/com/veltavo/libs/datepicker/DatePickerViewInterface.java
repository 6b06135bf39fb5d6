/*
 * Contract shared by DatePickerView and the picker it wraps. It covers date bounds and values, an
 * optional from/to range mode whose focus moves between two pickers, and confirmation, where
 * performConfirm delivers the chosen dates to the confirm listener.
 */
package com.veltavo.libs.datepicker;

import com.veltavo.libs.model.CommonDate;

public interface DatePickerViewInterface {
   interface OnDateChangedListener {
      void onDateChanged(DatePickerView dateView, int year, int month, int date);
   }

   interface OnDateConfirmedListener {
      void onDateConfirmed(DatePickerView dateView, CommonDate[] dates);
   }

   void setMinDate(CommonDate minDate);
   void setMaxDate(CommonDate maxDate);
   void setDate(CommonDate currentDate);
   void setFromDate(CommonDate date);
   void setToDate(CommonDate date);
   CommonDate getDate();
   CommonDate getFromDate();
   CommonDate getToDate();
   void setEnableFormToPicker(boolean isEanbledFromToPicker);
   void setFromToLabel(String fromLabel, String toLabel);
   /**
    * The dialog builder uses this to decide whether a positive press advances focus or confirms.
    */
   boolean isFocusFrom();
   void setFocusFrom();
   void setFocusTo();
   void setEnabledDay(boolean enabledDay);

   void setOnDateChangedListener(OnDateChangedListener listener);
   void performConfirm();
   void setOnDateConfirmListener(OnDateConfirmedListener listener);
}
