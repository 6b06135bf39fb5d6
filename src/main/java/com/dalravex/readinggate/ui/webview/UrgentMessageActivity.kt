/*
 * Shows an urgent notice passed in as an UrgentMessage and reports whether the user opted out of
 * seeing it again. The message's messageData is loaded as a URL, and its notiType decides which
 * buttons appear. Either button ends the activity with RESULT_OK and a boolean stored under
 * KEY_DATA.
 */
package com.dalravex.readinggate.ui.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button

import com.dalravex.readinggate.R
import com.dalravex.readinggate.model.webservice.UrgentMessage
import com.dalravex.readinggate.uicomponent.RgWebView

class UrgentMessageActivity : WebViewBaseActivity() {

    companion object {
        /**
         * The same key reads the UrgentMessage parcelable from the launching intent and writes the
         * boolean result back.
         */
        const val KEY_DATA      = "KEY_DATA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_urgent_message)

        findViewById<WebView>(R.id.webView).let {
            val view = it as RgWebView
            view.setOnLinkEventListener(object : RgWebView.OnLinkEventListener {
                override fun onShowExternalBrowser(url: String) {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)

                    // When no app handles ACTION_VIEW for the link, it opens in WebViewActivity
                    // instead. Because only KEY_URL is passed, that activity's external-browser
                    // flag stays false and it sets no link listener.
                    try {
                        startActivity(intent)
                    }
                    catch (e: ActivityNotFoundException) {
                        val modalIntent = Intent(applicationContext, WebViewActivity::class.java)
                        modalIntent.putExtra(WebViewActivity.KEY_URL, url)
                        startActivity(modalIntent)
                    }
                }

                override fun onCloseWebView() {

                }

            })

            setWebView(view)
        }


        val item = intent.getParcelableExtra<UrgentMessage>(KEY_DATA)
        item?.let {
            // For notiType "001" the opt-out button is hidden and Close is relabelled, so this
            // message can only be dismissed.
            if(it.notiType == "001") {
                findViewById<Button>(R.id.btnDoNotSee).visibility = View.GONE
                findViewById<Button>(R.id.btnClose).text = getString(R.string.finish)
            }
            else {
                findViewById<Button>(R.id.btnDoNotSee).visibility = View.VISIBLE
            }

            getWebView().loadUrl(it.messageData)

        } ?: run {
            // With no message there is nothing to show, so the activity closes without a
            // transition animation.
            finish()
            overridePendingTransition(0, 0)
        }

        findViewById<Button>(R.id.btnClose).setOnClickListener {
            val intent = Intent()
            // false tells the caller the user did not opt out.
            intent.putExtra(KEY_DATA, false)
            setResult(Activity.RESULT_OK, intent)
            finish()
            overridePendingTransition(0, 0)
        }

        findViewById<Button>(R.id.btnDoNotSee).setOnClickListener {
            val intent = Intent()
            // true tells the caller the user chose not to see this message again.
            intent.putExtra(KEY_DATA, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * super is not called, so the back key only steps back through WebView history and never
     * closes this screen. The two buttons are the only way out.
     */
    override fun onBackPressed() {
        if(getWebView().canGoBack()) {
            getWebView().goBack()
        }
    }
}
