/*
 * Shows a notice screen with one image whose path or URL arrives in the launching intent under
 * KEY_DATA. onCreate reads that extra, sets the layout, loads the image with Glide when a path is
 * given, and makes the body button close the screen. initTitleBar sets the title and a right-side
 * close action that also finishes the activity.
 */
package com.dalravex.readinggate.legacy.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SystemWorkActivity extends ReadinggateActivity {
    /**
     * Intent extra name that launchers must use to pass the image path.
     */
    public static final String KEY_DATA = "KEY_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String strImgPath = "";
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, which the isEmpty check below
            // must handle.
            strImgPath = getIntent().getStringExtra(KEY_DATA);
        }

        // Must come before findViewById, otherwise the views looked up below would not exist yet.
        setContentView(R.layout.activity_system_work);
        // The image is loaded only when a path was passed in.
        if (!Util.isEmpty(strImgPath)) {
            ImageView imgSystemWork = (ImageView) findViewById(R.id.imgSystemWork);
            // Skipping the memory cache and using DiskCacheStrategy.NONE makes Glide load the
            // image fresh on each open, so a changed image at the same path is shown.
            Glide.with(getApplicationContext())
                    .load(strImgPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgSystemWork);
        }

        // Button Action
        Button btnFunction = (Button) findViewById(R.id.btnFunction);
        btnFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemWorkActivity.this.finish();
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setTitleBarTitleText(R.string.intro_urgent_popup_title);

        titleBar.setActionButtonLeft(-1);
        // The close icon ends the screen the same way as the body button.
        titleBar.setActionButtonRight(R.drawable.bt_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemWorkActivity.this.finish();
            }
        });
    }
}
