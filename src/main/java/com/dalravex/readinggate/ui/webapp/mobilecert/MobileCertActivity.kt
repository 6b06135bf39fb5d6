package com.dalravex.readinggate.ui.webapp.mobilecert

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import com.dalravex.readinggate.R
import com.dalravex.readinggate.common.ReadinggateActivity
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.legacy.common.Util

class MobileCertActivity : ReadinggateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_webapp_mobile_cert)

        val btnClose = findViewById<ImageButton>(R.id.btnClose)
        btnClose.setOnClickListener {
            setResultAndFinish(RESULT_CANCELED)
        }

        // A missing extra is treated like an empty string, and both cancel the result.
        val url= intent.getStringExtra(KEY_URL) ?: ""
        if(url == "")
            setResultAndFinish(RESULT_CANCELED)

        val webView =  findViewById<WebView>(R.id.webView)
        initWebView(webView)
        webView.loadUrl(url)
    }

    /**
     * Attaches data only when given, so the default null yields a result with no Intent.
     */
    fun setResultAndFinish(resultCode: Int, data: Intent? = null) {
        if(data != null)
            setResult(resultCode, data)
        else
            setResult(resultCode)
        finish()
    }

    private fun initWebView(mWebView: WebView) {
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(false)

        //zoom
        settings.setSupportZoom(true)
        // Pinch zoom works but no on-screen zoom buttons are drawn.
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        //viewport
        settings.useWideViewPort = true
        //文字大小
        settings.textZoom = 100
        // Every load skips the cache and goes to the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        // The two setters below exist only from API 16, hence the version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowFileAccessFromFileURLs = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.allowUniversalAccessFromFileURLs = false
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            /**
             * javascript Alert
             */
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // When the activity is closing no dialog is shown, so the JsResult is cancelled at
                // once and the page's alert call does not stay waiting.
                if (!this@MobileCertActivity.isFinishing) {
                    val b = AlertDialog.Builder(this@MobileCertActivity)
                        .setMessage(message)
                        .setPositiveButton(
                            android.R.string.ok
                        ) { dialog: DialogInterface?, id: Int -> }
                        .setCancelable(false)
                    // The OK button has no handler of its own; closing the dialog runs this
                    // listener, which completes the JsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        b.setOnDismissListener { dialog: DialogInterface? -> result.cancel() }
                    }
                    b.create().show()
                } else {
                    result.cancel()
                }
                // Returning true tells the WebView the alert is handled here, so it shows no
                // dialog of its own.
                return true
            }


        }

        mWebView.webViewClient = object : WebViewClient() {
            fun isReadinggateScheme(url: String ): Boolean {
                if (url.startsWith("rg://")) {
                    val params = HashMap<String, String?>()
                    if (url.indexOf("?") > 0 && url.indexOf("?") < url.length) {
                        Util.parseParameter(params, url.substring(url.indexOf("?") + 1))
                    } else {
                        Util.parseParameter(params, url.substring("rg://".length))
                    }
                    val cmd = params["cmd"]
                    // the url may carry authData, so only the command is logged
                    Logg.i("wii rg url", cmd ?: "")
                    if (Util.isEmpty(cmd)) {
                        return false
                    }
                    val extra = Intent()
                    extra.putExtra(KEY_CMD, cmd)

                    when (cmd) {
                        "AUTH_SUCCESS" -> {
                            val authData = params["authData"]
                            // Without authData the URL is still consumed, but the screen stays
                            // open with no result set.
                            if (authData != null) {
                                extra.putExtra(KEY_DATA, authData)
                                setResultAndFinish(Activity.RESULT_OK, extra)
                            }
                            return true
                        }

                        "GO_MAIN" -> {
                            setResultAndFinish(Activity.RESULT_OK, extra)
                            return true
                        }

                        else -> {}
                    }

                }
                return false
            }

            // Both overrides route to isReadinggateScheme; this one takes the request object, the
            // other a bare URL string, and a null URL is never consumed.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    val url = request.url?.toString()
                    return url != null && isReadinggateScheme(url)
                }
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return if(url != null) isReadinggateScheme(url) else false
            }
        }
    }

    /**
     * KEY_URL is read from the starting Intent, while KEY_CMD and KEY_DATA are written to the
     * result.
     */
    companion object {
        const val KEY_URL = "KEY_URL"
        const val KEY_CMD = "KEY_CMD"
        const val KEY_DATA = "KEY_DATA"

    }
}
