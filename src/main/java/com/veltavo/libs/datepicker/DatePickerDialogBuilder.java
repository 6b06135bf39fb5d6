/*
 * Collects dialog settings through chained setters and turns them into a date-picker dialog when
 * build is called. build first creates a fresh DatePickerView from the stored fields. It then
 * hands that view to one of three supported dialog builders, with default OK and Cancel labels.
 * Once the dialog is shown, it replaces the positive button's click handling: while the "from"
 * picker has focus, a press only moves focus to "to"; otherwise it confirms the picked dates,
 * which reach the listener, and dismisses. Setters may be called in any order before build, and
 * later build calls reuse the same settings.
 */
package com.veltavo.libs.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.veltavo.libs.dialog.CustomDialog;
import com.veltavo.libs.model.CommonDate;
import com.dalravex.readinggate.legacy.common.Util;

public class DatePickerDialogBuilder {
   private CommonDate currentDate;
   private CommonDate fromDate;
   private CommonDate toDate;
   private CommonDate minDate;
   private CommonDate maxDate;
   /**
    * Only when this is true at build time are fromDate and toDate passed to the picker; otherwise
    * they are ignored.
    */
   private boolean isEanbledFromTo = false;
   private boolean isCancelable = true;
   private String fromTitle;
   private String toTitle;

   private Context context;
   private DatePickerViewInterface.OnDateConfirmedListener listener;
   private String positiveBtnText;
   private String negativeBtnText;
   private DialogInterface.OnClickListener negativeClickListener;
   private DialogInterface.OnDismissListener dismissListener;
   /**
    * Zero keeps the default; the value goes to DatePickerView as its style argument, where zero
    * selects NumberPickerTheme.
    */
   private int theme = 0;
   /**
    * Replaced on every build, so it refers to the view of the most recently built dialog.
    */
   private DatePickerView pickerView;

   private DatePickerDialogBuilder(Context context) {
      this.context = context;
   }

   public static DatePickerDialogBuilder create(Context context) {
      return new DatePickerDialogBuilder(context);
   }

   public DatePickerDialogBuilder setDefaultDate(CommonDate defaultDate) {
      this.currentDate = defaultDate;
      return this;
   }

   public DatePickerDialogBuilder setMinDate(CommonDate minDate) {
      this.minDate = minDate;
      return this;
   }

   public DatePickerDialogBuilder setMaxDate(CommonDate maxDate) {
      this.maxDate = maxDate;
      return this;
   }

   public DatePickerDialogBuilder setFromDate(CommonDate fromDate) {
      this.fromDate = fromDate;
      return this;
   }

   public DatePickerDialogBuilder setToDate(CommonDate toDate) {
      this.toDate = toDate;
      return this;
   }

   public DatePickerDialogBuilder setEnabledFromTo(boolean eanbledFromTo) {
      this.isEanbledFromTo = eanbledFromTo;
      return this;
   }

   public DatePickerDialogBuilder setFromToTitle(String fromTitle, String toTitle) {
      this.fromTitle = fromTitle;
      this.toTitle = toTitle;
      return this;
   }

   public DatePickerDialogBuilder setCancelable(boolean cancelable) {
      this.isCancelable = cancelable;
      return this;
   }

   public DatePickerDialogBuilder setOnDateConfirmedListener(DatePickerViewInterface.OnDateConfirmedListener listener) {
      this.listener = listener;
      return this;
   }

   public DatePickerDialogBuilder setPositiveButton(String positiveBtnText) {
      this.positiveBtnText = positiveBtnText;
      return this;
   }

   /**
    * The resource id is resolved right away with Context.getString, so an unknown id throws
    * Resources.NotFoundException here rather than at build time.
    */
   public DatePickerDialogBuilder setPositiveButton(int positiveBtnText) {
      this.positiveBtnText = context.getString(positiveBtnText);
      return this;
   }

   /**
    * The click listener is handed to the dialog builder unchanged, so the platform dismisses the
    * dialog after it runs; a null listener just dismisses.
    */
   public DatePickerDialogBuilder setNegativeButton(String negativeBtnText, DialogInterface.OnClickListener negativeClickListener) {
      this.negativeBtnText = negativeBtnText;
      this.negativeClickListener = negativeClickListener;
      return this;
   }

   public DatePickerDialogBuilder setNegativeButton(int negativeBtntText, DialogInterface.OnClickListener negativeClickListener) {
      this.negativeBtnText = context.getString(negativeBtntText);
      this.negativeClickListener = negativeClickListener;
      return this;
   }

   public DatePickerDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
      this.dismissListener = dismissListener;
      return this;
   }

   public DatePickerDialogBuilder setTheme(int theme) {
      this.theme = theme;
      return this;
   }

   /**
    * Uses the AndroidX AlertDialog builder, which takes the second branch of build(Object).
    */
   public Dialog build() {
      return build(new AlertDialog.Builder(context));
   }

   /**
    * Accepts a framework or AndroidX AlertDialog.Builder or a CustomDialog.Builder; for any other
    * object, including null, no dialog is made and null is returned, though the picker view has
    * already been rebuilt.
    */
   public Dialog build(Object builder) {
      makePickerView();
      Dialog alertD = null;
      // Each branch passes a null positive-button listener because the real handler is installed
      // by attchShowListener after the dialog shows; an empty or missing label falls back to the
      // platform OK or Cancel string.
      if(builder instanceof android.app.AlertDialog.Builder) {
         // setOnDismissListener on the framework builder needs API 17
         if(Build.VERSION.SDK_INT >= 17) {
            ((android.app.AlertDialog.Builder) builder)
                    .setCancelable(isCancelable)
                    .setView(pickerView)
                    .setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null) // overide onClick later
                    .setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener)
                    .setOnDismissListener(dismissListener);
         } else {
            ((android.app.AlertDialog.Builder) builder)
                    .setCancelable(isCancelable)
                    .setView(pickerView)
                    .setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null) // overide onClick later
                    .setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener);
         }
         // The framework builder is created separately here because the two API branches above
         // configure it in separate chains.
         alertD = ((android.app.AlertDialog.Builder) builder).create();
      }
      else if(builder instanceof AlertDialog.Builder) {
         alertD = ((AlertDialog.Builder) builder)
                 .setCancelable(isCancelable)
                 .setView(pickerView)
                 .setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null) // overide onClick later
                 .setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener)
                 .setOnDismissListener(dismissListener)
                 .create();
      }
      else if(builder instanceof CustomDialog.Builder) {
         alertD = ((CustomDialog.Builder) builder)
                 .setCancelable(isCancelable)
                 .setView(pickerView)
                 .setPositiveButton(Util.isEmpty(positiveBtnText) ? context.getString(android.R.string.ok) : positiveBtnText, null) // overide onClick later
                 .setNegativeButton(Util.isEmpty(negativeBtnText) ? context.getString(android.R.string.cancel) : negativeBtnText, negativeClickListener)
                 .setOnDismissListener(dismissListener)
                 .create();
      }
      // Only a created dialog gets the show listener that takes over the positive button.
      if(alertD != null) attchShowListener(alertD);
      return alertD;
   }

   /**
    * Each call builds a new AndroidX-based dialog and picker view from the current settings and
    * shows it.
    */
   public void show() {
      build().show();
   }

   private DialogInterface.OnShowListener showListener;
   /**
    * Settings left null or empty are skipped, so the view keeps its own defaults for them.
    */
   private void makePickerView() {
      pickerView = new DatePickerView(context, null, theme);
      if(currentDate != null) pickerView.setDate(currentDate);
      if(isEanbledFromTo) {
         pickerView.setEnableFormToPicker(true);
         if(fromDate != null) pickerView.setFromDate(fromDate);
         if(toDate != null) pickerView.setToDate(toDate);
      }
      if(minDate != null) pickerView.setMinDate(minDate);
      if(maxDate != null) pickerView.setMaxDate(maxDate);
      // Labels are set when at least one is non-empty, and the other is passed as it is. Example:
      // fromTitle "Start" with toTitle null still calls setFromToLabel("Start", null).
      if(!Util.isEmpty(fromTitle) || !Util.isEmpty(toTitle)) pickerView.setFromToLabel(fromTitle, toTitle);
      if(listener != null) {
         pickerView.setOnDateConfirmListener(listener);
      }
   }

   private void attchShowListener(Dialog alertDialog) {
      // Copied into a final local so the click handler stays tied to this dialog's view even if
      // build runs again and replaces the field.
      final DatePickerView dialogPickerView = pickerView;
      alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
         // The button is looked up on show because getButton returns the dialog's buttons only
         // once it has been created. Setting a View.OnClickListener on the button replaces the
         // dialog's own handler, so a press no longer dismisses automatically.
         @Override
         public void onShow( final DialogInterface dialog ) {
            Button b = null;
            if(dialog instanceof android.app.AlertDialog) b = ((android.app.AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            else if(dialog instanceof AlertDialog) b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            else if(dialog instanceof CustomDialog) b = ((CustomDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            // If the dialog is none of the three known types, b stays null and the positive button
            // keeps its default behavior of just dismissing.
            if(b != null) {
               b.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                     // in from/to mode the first press moves focus to the "to" picker
                     if(dialogPickerView.isFocusFrom()) dialogPickerView.setFocusTo();
                     else {
                        // Confirming before dismiss means the date listener runs before any
                        // dismiss listener. Example in from/to mode: the first press, with "from"
                        // focused, only calls setFocusTo; the second press reaches this branch.
                        dialogPickerView.performConfirm();
                        dialog.dismiss();
                     }
                  }
               });
            }
            if(showListener != null) showListener.onShow(dialog);
         }
      });
   }
}
