/*
 * A FrameLayout that inflates the picker layout and forwards every DatePickerViewInterface call to
 * an inner spinner-based picker built around itself in the constructor. Each forwarding method
 * returns early, or returns null or false, when there is no inner picker. Confirmations pass
 * through an inner listener that logs each date and forwards the dates with this view as source,
 * so the outer listener may be set or replaced at any time after construction.
 */
package com.veltavo.libs.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.veltavo.libs.R;
import com.veltavo.libs.model.CommonDate;
import com.dalravex.readinggate.legacy.common.Logg;

public class DatePickerView extends FrameLayout implements DatePickerViewInterface {
   public static final int TYPE_SPINNER = 0;

   private DatePickerViewInterface pickerView;

   private OnDateConfirmedListener listener;
   private OnDateChangedListener changedListener;
   private void init(int pickerType, int theme) {
      // Zero selects NumberPickerTheme; any other value is used as the theme resource, and this
      // themed context is what inflates the layout into this frame.
      Context context = theme == 0 ? new ContextThemeWrapper(getContext(),R.style.NumberPickerTheme) : new ContextThemeWrapper(getContext(), theme);
      View.inflate(context, R.layout.picker_view_datepicker, this);
      // Created only after the layout has been inflated, with this view as its host.
      pickerView = new DatePickerViewTypeSpinner(this);
      pickerView.setOnDateConfirmListener(new OnDateConfirmedListener() {
         @Override
         public void onDateConfirmed(DatePickerView dateView, CommonDate[] dates) {
            for(CommonDate d : dates) Logg.e("wii pick", "picker: " + d.toString());
            // The field is read at confirm time rather than captured, so a listener set after init
            // still receives the dates.
            if(listener != null) listener.onDateConfirmed(DatePickerView.this, dates);
         }
      });
      // changedListener is still null during construction; a real listener reaches the inner
      // picker through setOnDateChangedListener.
      pickerView.setOnDateChangedListener(changedListener);
   }

   public DatePickerView(Context context) {
      this(context, null);
   }

   public DatePickerView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * defStyleAttr goes to the superclass and is also used as the theme for init, which is how the
    * builder's theme arrives here; the picker type passed is 0, the value of TYPE_SPINNER.
    */
   public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(0, defStyleAttr);
   }

   @Override
   public void setMinDate(CommonDate minDate) {
      if(pickerView == null) return;
      pickerView.setMinDate(minDate);
   }

   @Override
   public void setMaxDate(CommonDate maxDate) {
      if(pickerView == null) return;
      pickerView.setMaxDate(maxDate);
   }

   @Override
   public void setDate(CommonDate currentDate) {
      if(pickerView == null) return;
      pickerView.setDate(currentDate);
   }

   @Override
   public void setFromDate(CommonDate date) {
      if(pickerView == null) return;
      pickerView.setFromDate(date);
   }

   @Override
   public void setToDate(CommonDate date) {
      if(pickerView == null) return;
      pickerView.setToDate(date);
   }

   @Override
   public CommonDate getDate() {
      if(pickerView == null) return null;
      return pickerView.getDate();
   }

   @Override
   public CommonDate getFromDate() {
      if(pickerView == null) return null;
      return pickerView.getFromDate();
   }

   @Override
   public CommonDate getToDate() {
      if(pickerView == null) return null;
      return pickerView.getToDate();
   }

   @Override
   public void setEnableFormToPicker(boolean isEanbledFromToPicker) {
      if(pickerView == null) return;
      pickerView.setEnableFormToPicker(isEanbledFromToPicker);
   }

   @Override
   public void setFromToLabel(String fromLabel, String toLabel) {
      if(pickerView == null) return;
      pickerView.setFromToLabel(fromLabel, toLabel);
   }

   @Override
   public boolean isFocusFrom() {
      // Reports false when there is no inner picker, so the dialog's positive button goes straight
      // to confirming.
      return pickerView != null ? pickerView.isFocusFrom() : false;
   }

   @Override
   public void setFocusFrom() {
      if(pickerView == null) return;
      pickerView.setFocusFrom();
   }

   @Override
   public void setFocusTo() {
      if(pickerView == null) return;
      pickerView.setFocusTo();
   }

   @Override
   public void setEnabledDay(boolean enabledDay) {
      if(pickerView == null) return;
      pickerView.setEnabledDay(enabledDay);
   }

   @Override
   public void setOnDateChangedListener(OnDateChangedListener listener) {
      changedListener = listener;
      if(pickerView != null) pickerView.setOnDateChangedListener(listener);
   }

   @Override
   public void performConfirm() {
      if(pickerView == null) return;
      pickerView.performConfirm();
   }

   @Override
   public void setOnDateConfirmListener(OnDateConfirmedListener listener) {
      // Only stores the listener; the forwarding listener set in init delivers dates to it.
      this.listener = listener;
   }
}
