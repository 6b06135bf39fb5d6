package com.dalravex.readinggate.legacy.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalravex.readinggate.legacy.R;

/**
 * Dialog with a close button above its content. setContentView puts the subclass layout into the
 * frame under the button; the button cancels the dialog unless hideCloseButton has hidden it.
 */
public class ReadinggateDialog extends Dialog {

    private ViewGroup layoutContent;
    private View btnClose;

    public ReadinggateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_readinggate_frame);

        layoutContent = findViewById(R.id.layoutDialogContent);
        btnClose = findViewById(R.id.btnDialogClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, as back would do, so a cancel listener hears of it.
                cancel();
            }
        });
    }

    /**
     * Needs onCreate to have run: the layout goes into the content frame, replacing what was there.
     */
    @Override
    public void setContentView(int layoutResID) {
        layoutContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, layoutContent, true);
    }

    public void hideCloseButton() {
        btnClose.setVisibility(View.GONE);
    }
}
