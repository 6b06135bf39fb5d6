/*
 * Decides where a broadcast push link leads: if the logged-in student is the link's student, the
 * link page opens directly; otherwise the link goes into Session and WebAppActivity restarts in a
 * cleared task.
 */
package com.dalravex.readinggate.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalravex.readinggate.model.PushLinkItem
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.ui.webapp.WebAppActivity
import com.dalravex.readinggate.ui.webview.WebViewActivity

class PushLinkReceiver : BroadcastReceiver() {
    companion object {
        const val KEY_PUSH_DATA = "KEY_PUSH_DATA"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val pushLink: PushLinkItem = intent.getParcelableExtra(KEY_PUSH_DATA) ?: return
        // A null loginInfo also takes the else path.
        val newIntent = if (Session.loginInfo != null && Session.loginInfo!!.studentId == pushLink.studentId) {
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("KEY_TITLE", pushLink.title)
                putExtra("KEY_URL", pushLink.url)
                putExtra("KEY_USE_EXTERNAL_BROWSER", true)
                // The receiver's Context is not an Activity, so starting one needs a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } else {
            Session.pushLink = pushLink
            Intent(context, WebAppActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // CLEAR_TASK combined with NEW_TASK removes the task's existing activities first.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        context.startActivity(newIntent)
    }
}
