/*
 * Full-screen dialog that shows one image centered on a white background, and a tap anywhere on it
 * dismisses the dialog. The layout is built in code in onCreate, so imgResource is read only at
 * that point.
 */
package com.dalravex.readinggate.ui.main

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravex.readinggate.R
import com.dalravex.readinggate.legacy.common.FullscreenDialog

class LGLogoutDialog : FullscreenDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    /**
     * Set this before the dialog is first shown; changes made after onCreate do not update the
     * image.
     */
    var imgResource = R.drawable.lg_network_img

    /*
     * @see com.dalravex.readinggate.legacy.common.FullscreenDialog#onCreate(android.os.Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rl = RelativeLayout(this.context)
        // The white fill covers the whole screen around the image.
        rl.setBackgroundColor(Color.WHITE)
        val iv = ImageView(this.context)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER        // 이미지 비율에 맞게 적절함
        iv.setImageResource(imgResource)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rl.addView(iv, params)

        // Mutes the click sound for the dismiss tap.
        rl.isSoundEffectsEnabled = false
        rl.setOnClickListener { this@LGLogoutDialog.dismiss() }

        setContentView(rl)
    }

}
