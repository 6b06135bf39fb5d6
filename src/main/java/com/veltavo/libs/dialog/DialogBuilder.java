/*
 * Offers an AlertDialog.Builder preset to the library's alert theme, plus static helpers that
 * build ready-made dialogs. simpleProgressDialog returns a non-cancelable spinner dialog. The
 * simpleMessageDialog overloads build a message dialog with a single OK button, an optional title
 * and an optional listener, the shorter ones delegating to fuller ones.
 */
package com.veltavo.libs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.veltavo.libs.R;

public class DialogBuilder extends AlertDialog.Builder {

    /**
     * Without a theme id, R.style.AppTheme_AlertDialog is used.
     */
    public DialogBuilder(Context context) {
        this(context, R.style.AppTheme_AlertDialog);
    }

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static Dialog simpleProgressDialog(Context context, String message) {
        // Passes true for the flag, so this overload returns a dialog rather than null.
        return simpleProgressDialog(context, true, message);
    }

    public static Dialog simpleProgressDialog(Context context, boolean isVisibledFloatButton, String message) {
        // Returns null when isVisibledFloatButton is false, so callers must check before show(); a
        // null or empty message is not set, leaving only the spinner.
        ProgressDialog mProgressDialog = null;
        if (isVisibledFloatButton) {
            mProgressDialog = new ProgressDialog(context, R.style.AppTheme_AlertDialog);
            if (message != null && !message.equals("")) {
                mProgressDialog.setMessage(message);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The window background is cleared only below Lollipop (API 21), and only when the
            // window exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Neither the back key nor a touch outside can close it, so the caller must dismiss it
            // when the work ends.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        return mProgressDialog;
    }

    /**
     * @param context Context
     * @param message Message
     * @return AlertDialog
     */
    public static AppCompatDialog simpleMessageDialog(Context context, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(message);
        // Uses the framework's android.R.string.ok label with no listener.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }


    /**
     * @param context  Activity
     * @param message  Message
     * @param listener Click listener of the positive button
     * @return AlertDialog
     */
    public static AppCompatDialog simpleMessageDialog(Activity context, String message, final DialogInterface.OnClickListener listener) {
        // Passes a null title and cancelable true to the full overload.
        return simpleMessageDialog(context, null, message, listener, true);
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String message, final DialogInterface.OnClickListener listener, boolean isCancelable) {
        return simpleMessageDialog(context, null, message, listener, isCancelable);
    }

    /**
     * @param context Activity
     * @param title   Title
     * @param message Message
     * @return AlertDialog
     */
    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        // A null or empty title is not set, so the dialog shows no title.
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    /**
     * @param context  Activity
     * @param title    Title
     * @param message  Message
     * @param listener Click listener of the positive button
     * @return AlertDialog
     */
    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message, final DialogInterface.OnClickListener listener) {
        return simpleMessageDialog(context, title, message, listener, true);
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message, final DialogInterface.OnClickListener listener, boolean isCancelable) {
        // Fullest overload, which the listener variants delegate to; isCancelable decides whether
        // the user can cancel the dialog, for example with the back key.
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setCancelable(isCancelable);
        return builder.create();
    }
}
