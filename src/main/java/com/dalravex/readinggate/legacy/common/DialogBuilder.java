/*
 * Builds dialogs with the app's alert theme. An instance works as an AlertDialog.Builder with that
 * theme by default. The static helpers return, created but not shown, either a spinner progress
 * dialog or a message dialog with a single OK button and an optional title, listener and
 * cancelability. Most message overloads delegate to the five-argument one, filling in no title or
 * cancelable true.
 */
package com.dalravex.readinggate.legacy.common;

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

import com.dalravex.readinggate.legacy.R;

/**
 * 封裝的Dialog
 *
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        // Defaults to AppTheme_AlertDialog so that plain instances match the dialogs from the
        // static helpers.
        this(context, R.style.AppTheme_AlertDialog);
    }

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static Dialog simpleProgressDialog(Context context, String message) {
        return simpleProgressDialog(context, true, message);
    }

    public static Dialog simpleProgressDialog(Context context, boolean isShow, String message) {
        Dialog progressDialog = null;
        // When isShow is false nothing is created and null is returned, so callers must check
        // before calling show.
        if (isShow) {
            progressDialog = new ProgressDialog(context, R.style.AppTheme_AlertDialog);
            ((ProgressDialog) progressDialog).setMessage(message);
            ((ProgressDialog) progressDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Below Lollipop the window background is made transparent; on later versions the
            // theme's background stays.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            }
            // Neither the back key nor a touch outside closes it, so the calling code has to
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    public static AppCompatDialog simpleMessageDialog(Context context, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(message);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String message, DialogInterface.OnClickListener listener) {
        return simpleMessageDialog(context, null, message, listener, true);
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        return simpleMessageDialog(context, null, message, listener, cancelable);
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        // The title is set only when it is non-null and non-empty, so an empty string gives no
        // title area.
        if (title != null && !title.equals("")) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message, DialogInterface.OnClickListener listener) {
        return simpleMessageDialog(context, title, message, listener, true);
    }

    public static AppCompatDialog simpleMessageDialog(Activity context, String title, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        DialogBuilder builder = new DialogBuilder(context);
        if (title != null && !title.equals("")) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener);
        // With cancelable false the back key no longer closes the dialog; the OK button still
        // does.
        builder.setCancelable(cancelable);
        return builder.create();
    }
}
