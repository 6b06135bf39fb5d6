/*
 * Builds a date picker dialog and a time picker dialog on a live AppCompatActivity and confirms
 * each with its OK button. It checks the confirmed values, which each listener adds to one list as
 * text. The date dialog's day wheel is moved before confirming. The time dialog is confirmed
 * unchanged, so its default comes back.
 */
package com.veltavo.libs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.veltavo.libs.datepicker.DatePickerDialogBuilder;
import com.veltavo.libs.dialog.DialogBuilder;
import com.veltavo.libs.model.CommonDate;
import com.veltavo.libs.model.CommonTime;
import com.veltavo.libs.timepicker.TimePickerDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The README's example of the UI library: a date and a time picker dialog, and the values picked in them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryExampleTest {
    @Test
    public void pickADateAndATime() {
        // setup() drives the activity through create, start and resume, so dialogs can be shown on
        // it.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> picked = new ArrayList<>();

        AlertDialog date = (AlertDialog) DatePickerDialogBuilder.create(activity)
                .setDefaultDate(new CommonDate(2024, 2, 29))
                .setOnDateConfirmedListener((view, dates) -> picked.add(dates[0].toString()))
                .build(new DialogBuilder(activity));
        date.show();
        ShadowLooper.idleMainLooper();                                   // (Robolectric: the dialog's onShow runs)
        ((NumberPicker) date.findViewById(R.id.nmpDay)).setValue(14);    // the user turns the day wheel
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // and taps OK

        AlertDialog time = (AlertDialog) TimePickerDialogBuilder.create(activity)
                .setDefaultTime(new CommonTime(9, 30, 0))
                .setOnTimeConfirmedListener((view, times) -> picked.add(times[0].toString()))
                .build(new DialogBuilder(activity));
        time.show();
        ShadowLooper.idleMainLooper();
        // The time is confirmed untouched, so the default 9:30:00 comes back as 09:30:00.000.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Order follows the confirmations: date first, then time.
        assertEquals(Arrays.asList("2024-02-14", "09:30:00.000"), picked);
    }
}
