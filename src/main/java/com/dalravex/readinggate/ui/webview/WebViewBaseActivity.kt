package com.dalravex.readinggate.ui.webview

import android.webkit.WebView

import com.dalravex.readinggate.common.ReadinggateActivity

/**
 * Base of the web view screens. The subclass inflates its layout and hands its WebView over
 * with setWebView; getWebView gives it back.
 */
abstract class WebViewBaseActivity : ReadinggateActivity() {

    private lateinit var webView: WebView

    fun setWebView(webView: WebView) {
        this.webView = webView
    }

    fun getWebView(): WebView {
        return webView
    }
}
