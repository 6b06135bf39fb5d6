/*
 * Declares the setter contract for dialog content that CustomDialog implements: title and message
 * by resource id or string, an optional checkbox with its confirm listener, a custom view, three
 * buttons with their click listeners, and whether a button press closes the dialog.
 */
package com.veltavo.libs.dialog;

import android.content.DialogInterface;
import android.view.View;

public interface BuilderInterface {

    void setMessage(int resId);
    void setMessage(String message);
    void setTitle(int resId);
    void setTitle(String title);
    void setCheckBoxOption(String checkBoxText, boolean isCheckedDoNotSee, CustomDialog.OnConfirmedCheckStateListener checkStateListener);
    void setView(View customView);
    void setPositiveButton(int resId, final DialogInterface.OnClickListener listener);
    void setPositiveButton(String positiveText, final DialogInterface.OnClickListener positiveClicklistener);
    void setNegativeButton(int resId, final DialogInterface.OnClickListener listener);
    void setNegativeButton(String negativeText, final DialogInterface.OnClickListener negativeClicklistener);
    void setNeutralButton(int resId, final DialogInterface.OnClickListener listener);
    void setNeutralButton(String neutralText, final DialogInterface.OnClickListener neutralClicklistener);

    /**
     * Controls whether a button click also dismisses the dialog after that button's listener has
     * run.
     */
    void setButtonActionDismissEnabled(boolean isButtonActionDismiss);
}
