/*
 * A general in-app browser screen configured entirely by intent extras: layout variant, title,
 * URL, and whether links open outside the app. The flags are read before setContentView because
 * they choose the layout. The chosen layout's WebView is registered with the base activity and may
 * get a link listener. It then gets a chrome client that turns JavaScript alert and confirm into
 * native dialogs, and finally the URL is loaded.
 */
package com.dalravex.readinggate.ui.webview

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView

import com.dalravex.readinggate.R
import com.dalravex.readinggate.uicomponent.RgWebView

class WebViewActivity : WebViewBaseActivity() {

    /**
     * Both flags are set only from the launching intent in onCreate and default to false when the
     * extra is absent.
     */
    private var isLetterBoxEnabled = false
    private var isUseExternalBrowser = false

    companion object {
        /**
         * A true value selects activity_webview_letterbox; a false or absent value selects
         * activity_webview. Callers must use this constant's string value exactly as written.
         */
        const val KEY_LETTER_BOX_ON         = "KEY_LETTER_BOX_DISABLE"
        const val KEY_TITLE                 = "KEY_TITLE"
        const val KEY_URL                   = "KEY_URL"
        const val KEY_USE_EXTERNAL_BROWSER  = "KEY_USE_EXTERNAL_BROWSER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            isLetterBoxEnabled = it.getBooleanExtra(KEY_LETTER_BOX_ON, false)
            isUseExternalBrowser = it.getBooleanExtra(KEY_USE_EXTERNAL_BROWSER, false)
        }

        if (isLetterBoxEnabled) {
            setContentView(R.layout.activity_webview_letterbox)
        }
        else {
            setContentView(R.layout.activity_webview)
        }

        findViewById<WebView>(R.id.webView).let {
            // The listener is set only when the view is an RgWebView and external links were
            // requested; otherwise no link listener is attached.
            if(it is RgWebView && isUseExternalBrowser) {
                it.setOnLinkEventListener(object : RgWebView.OnLinkEventListener {
                    override fun onShowExternalBrowser(url: String) {
                        val uri = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)

                        try {
                            startActivity(intent)
                        }
                        catch (e: ActivityNotFoundException) {
                            // This fallback runs when no app handles the link. It starts a new
                            // instance of this activity with only KEY_URL, so that instance uses
                            // the plain layout, the app_name title and no link listener.
                            val modalIntent = Intent(applicationContext, WebViewActivity::class.java)
                            modalIntent.putExtra(KEY_URL, url)
                            startActivity(modalIntent)
                        }
                    }

                    override fun onCloseWebView() {}
                })
            }

            // This must run before getWebView() below, which returns the view registered here.
            setWebView(it)
        }


        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            finish()
        }

        // A missing title falls back to the app name.
        val title = intent.getStringExtra(KEY_TITLE) ?: getString(R.string.app_name)
        findViewById<TextView>(R.id.txtTitle).text = title

        val url = intent.getStringExtra(KEY_URL) ?: ""
        if(url == "") {
            finish()
        }

        getWebView().let {
            it.webChromeClient = object : WebChromeClient() {
                // Returning true means the app shows the dialog and the page's script waits for
                // the JsResult. The dialog is not cancelable, so the back key or an outside tap
                // cannot leave the result unresolved. OK maps to confirm() and Cancel to cancel().
                override fun onJsConfirm(
                    webView: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    val alt: AlertDialog.Builder = AlertDialog.Builder(this@WebViewActivity)
                    alt.setMessage(message)
                        .setPositiveButton(R.string.ok,
                            DialogInterface.OnClickListener { dialog, which ->
                                result?.confirm()
                            })
                        .setNegativeButton(R.string.cancel,
                            DialogInterface.OnClickListener { dialog, which ->
                                result?.cancel()
                            })
                        .setCancelable(false)
                        .create()
                        .show()
                    return true
                }

                override fun onJsAlert(
                    webView: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // This is the alert variant, with a single OK button that confirms the result.
                    val alt: AlertDialog.Builder = AlertDialog.Builder(this@WebViewActivity)
                    alt.setMessage(message)
                        .setPositiveButton(R.string.ok,
                            DialogInterface.OnClickListener { dialog, which ->
                                result?.confirm()
                            })
                        .setCancelable(false)
                        .create()
                        .show()
                    return true
                }
            }

            it.loadUrl(url)
        }


    }
}
