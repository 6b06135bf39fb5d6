/*
 * Shows a message with up to three buttons in a custom layout. The setters store the message, the
 * button labels and the listeners in fields, and onCreate reads those fields to fill the views.
 * onCreate hides every button whose label is empty, so labels must be set before the dialog is
 * first shown for a button to appear. A click on any visible button calls that button's listener,
 * if one was given, and then dismisses the dialog.
 */
package com.dalravex.readinggate.legacy.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;

/**
 *
 * 最多三個按鈕的 AlertDialog
 */
public class Alert3ButtonDialog extends Dialog implements View.OnClickListener {

    private String message;
    private String btnLeftStr;
    private String btnCenterStr;
    private String btnRightStr;

    private DialogInterface.OnClickListener leftClickListener;
    private DialogInterface.OnClickListener centerClickListener;
    private DialogInterface.OnClickListener rightClickListener;

    private TextView txtMessage;
    private Button btnLeft;
    private Button btnCenter;
    private Button btnRight;

    public Alert3ButtonDialog(Context context) {
        super(context, R.style.AppTheme_AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_alert_3button);

        txtMessage = findViewById(R.id.txtMessage);
        // The message is null if setMessage was never called, and the layout's own text then
        // stays.
        if (message != null) txtMessage.setText(message);

        btnLeft = findViewById(R.id.btnLeft);
        btnCenter = findViewById(R.id.btnCenter);
        btnRight = findViewById(R.id.btnRight);
        // A button with a null or empty label is set to GONE and never gets this class as its
        // click handler, so it takes no space and cannot reach onClick.
        if (Util.isEmpty(btnLeftStr)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setOnClickListener(this);
            btnLeft.setText(btnLeftStr);
        }

        if (Util.isEmpty(btnCenterStr)) {
            btnCenter.setVisibility(View.GONE);
        } else {
            btnCenter.setOnClickListener(this);
            btnCenter.setText(btnCenterStr);
        }

        if (Util.isEmpty(btnRightStr)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setOnClickListener(this);
            btnRight.setText(btnRightStr);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizes the window to wrap its content so the dialog takes the layout's size rather than
        // the theme's window size; getWindow can return null, hence the check.
        if (getWindow() != null) getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this handler and are told apart by view id; every listener
        // receives this dialog and the same which value -1.
        int btnId = v.getId();
        if (btnId == R.id.btnLeft) {
            if (leftClickListener != null) leftClickListener.onClick(this, -1);
        } else if (btnId == R.id.btnCenter) {
            if (centerClickListener != null) centerClickListener.onClick(this, -1);
        } else if (btnId == R.id.btnRight) {
            if (rightClickListener != null) rightClickListener.onClick(this, -1);
        }
        // Dismisses even when the pressed button has no listener.
        dismiss();
    }

    public void setMessage(String message) {
        this.message = message;
        // txtMessage is null until onCreate runs, so before that only the field is kept and
        // onCreate applies it.
        if (txtMessage != null) txtMessage.setText(message);
    }

    public void setLeftButtonOnClickListener(String btnStr, DialogInterface.OnClickListener listener) {
        this.btnLeftStr = btnStr;
        this.leftClickListener = listener;
        // Before onCreate only the fields are stored; after it only the label text changes, while
        // visibility and click wiring stay as onCreate set them.
        if (btnLeft != null) btnLeft.setText(btnStr);
    }

    public void setRightButtonOnClickListener(String btnStr, DialogInterface.OnClickListener listener) {
        this.btnRightStr = btnStr;
        this.rightClickListener = listener;
        if (btnRight != null) btnRight.setText(btnStr);
    }

    public void setCenterButtonOnClickListener(String btnStr, DialogInterface.OnClickListener listener) {
        this.btnCenterStr = btnStr;
        this.centerClickListener = listener;
        if (btnCenter != null) btnCenter.setText(btnStr);
    }
}
