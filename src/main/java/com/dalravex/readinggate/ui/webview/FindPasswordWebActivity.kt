/*
 * Shows a password-recovery web page in the letterbox layout, taking its address from the
 * launching intent. onCreate registers the layout's WebView with the base activity. It then gives
 * that view a link listener and a chrome client before loading the URL, so the page's JavaScript
 * alert and confirm calls are answered with native dialogs.
 */
package com.dalravex.readinggate.ui.webview

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView

import com.dalravex.readinggate.R
import com.dalravex.readinggate.uicomponent.RgWebView

class FindPasswordWebActivity : WebViewBaseActivity() {

    companion object {
        /**
         * Intent extra holding the URL string to load; a missing extra is treated the same as an
         * empty one.
         */
        const val KEY_DATA      = "KEY_DATA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview_letterbox)

        val webView = findViewById<WebView>(R.id.webView)
        // Registers the view with the base activity, so getWebView() below returns this same
        // instance.
        setWebView(webView)

        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            finish()
        }

        val url = intent.getStringExtra(KEY_DATA) ?: ""
        if(url == "") {
            finish()
        }

        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.setText(R.string.login_find_password)

        (getWebView() as RgWebView).let {
            // getWebView() is cast to RgWebView, so the webView in activity_webview_letterbox must
            // be an RgWebView or the cast throws. A close request from the page finishes the
            // activity.
            it.setOnLinkEventListener(object : RgWebView.OnLinkEventListener {
                override fun onShowExternalBrowser(url: String) {

                }

                override fun onCloseWebView() {
                    finish()
                }

            })

            // Returning true tells the WebView that the app shows the dialog itself, and the
            // page's script waits until the JsResult is resolved.
            it.webChromeClient = object : WebChromeClient() {
                override fun onJsConfirm(
                    webView: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // The dialog is not cancelable, so the back key or an outside tap cannot close
                    // it without resolving the JsResult. OK maps to confirm() and Cancel to
                    // cancel().
                    val alt: AlertDialog.Builder = AlertDialog.Builder(this@FindPasswordWebActivity)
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
                    val alt: AlertDialog.Builder = AlertDialog.Builder(this@FindPasswordWebActivity)
                    // Uses the same pattern with only an OK button, because alert() needs just an
                    // acknowledgement.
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
