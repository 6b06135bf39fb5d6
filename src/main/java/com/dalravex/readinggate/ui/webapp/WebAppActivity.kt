/*
 * Supplies the intro fragment for the shared web app host and restarts by launching itself anew.
 */
package com.dalravex.readinggate.ui.webapp

import android.content.Intent
import com.dalravex.readinggate.common.ReadinggateRxFragment
import com.dalravex.readinggate.ui.webapp.intro.IntroFragment

class WebAppActivity : WebAppBaseActivity() {
    public override fun getIntroFragment(): ReadinggateRxFragment = IntroFragment()

    public override fun restartActivity() {
        val context = applicationContext
        val intent = Intent(context, WebAppActivity::class.java)
        // These flags clear the whole existing task, so the restart begins from one fresh
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
