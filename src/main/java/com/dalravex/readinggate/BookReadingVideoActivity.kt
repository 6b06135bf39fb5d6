/*
 * Shows a BookReadingVideoFragment full screen in an activity that rotates with the sensor. The
 * string from the KEY_DATA extra is passed to the fragment as its "KEY_VIDEO_PATH" argument. If
 * the extra is missing, the activity finishes at once.
 */
package com.dalravex.readinggate

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import com.dalravex.readinggate.common.ReadinggateActivity
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.BookReadingVideoFragment

class BookReadingVideoActivity : ReadinggateActivity(){

    companion object {
        const val KEY_DATA = "KEY_DATA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        // The container is built in code and given the fragment_container id so the replace below
        // has a target.
        FrameLayout(this).apply {
            id = R.id.fragment_container
            setContentView(this)
        }

        val value = intent.getStringExtra(KEY_DATA)
        if (value == null){
            finish()
        } else {
            // After recreation, such as rotation, the fragment manager restores the existing
            // fragment, so adding it again would stack a duplicate.
            if (savedInstanceState == null) {
                val args = Bundle()
                args.putString("KEY_VIDEO_PATH", value)

                val frg = BookReadingVideoFragment()
                frg.arguments = args

                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, frg)
                    .commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart so full screen is applied each time the activity becomes visible again.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

}
