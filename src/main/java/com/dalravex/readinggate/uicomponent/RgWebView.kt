package com.dalravex.readinggate.uicomponent

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalravex.readinggate.legacy.common.Logg
import com.dalravex.readinggate.legacy.common.Util

class RgWebView : WebView {

    companion object {
        const val WEB_SCHEME_MAME = "rg://"
        const val WEB_CMD_WEBVIEW_CLOSE = "WEBVIEW_CLOSE"
    }

    /**
     * Assigned in create(), which every constructor calls, so it is ready before
     * setOnLinkEventListener can run.
     */
    private lateinit var webViewClient: RgWebViewClient
    /**
     * Assigning this property directly does not reach the client; only setOnLinkEventListener
     * copies it there.
     */
    var listener: OnLinkEventListener? = null

    constructor(context: Context) : super(context) {
        create()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        create()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        create()
    }

    private fun create() {
        settings.run {
            javaScriptEnabled = true
            loadWithOverviewMode = true //웹페이지가 넓을경우 축소
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(false)
            setSupportZoom(true) // 줌 허용?
            builtInZoomControls = true //줌 컨트롤
            displayZoomControls = false //컨트롤 버튼 표시
            // Wide viewport together with overview mode lays a page out at its own width and opens
            // it zoomed out to fit the screen.
            useWideViewPort = true
            setAppCacheEnabled(false)// 웹페이지 캐시 사용?

            textZoom = 100
            // With LOAD_NO_CACHE every load goes to the network instead of reusing cached
            // responses.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setAllowFileAccess(true)
        }

        // Kept in a field so setOnLinkEventListener can later give it the listener.
        webViewClient = RgWebViewClient()
        setWebViewClient(webViewClient)
    }

    fun setOnLinkEventListener(l: OnLinkEventListener) {
        this.listener = l
        webViewClient.listener = this.listener
    }

    interface OnLinkEventListener {
        fun onCloseWebView()
        fun onShowExternalBrowser(url: String)
    }

    open class RgWebViewClient : WebViewClient() {
        var listener: OnLinkEventListener? = null
        /**
         * Returns true when the URL has been handled here; false lets the default handling decide.
         */
        fun isReadinggateScheme(url: String): Boolean {
            if (url.startsWith(WEB_SCHEME_MAME)) {
                val queryHash = HashMap<String, String>()
                if (url.indexOf("?") > 0 && url.indexOf("?") < url.length) {
                    val query = url.substring(url.indexOf("?") + 1)
                    Util.parseParameter(queryHash, query)
                } else {
                    val query = url.substring(WEB_SCHEME_MAME.length)
                    Util.parseParameter(queryHash, query)
                }
                val cmd = queryHash["cmd"]

                Logg.i("wii rg url", url)
                // A missing or empty cmd, like an unknown one below, returns false.
                if (Util.isEmpty(cmd)) return false

                when (cmd) {
                    WEB_CMD_WEBVIEW_CLOSE -> {
                        listener?.onCloseWebView()
                    }
                    else -> return false
                }
                return true
            } else if (url.contains("external_browser=true")) {
                listener?.onShowExternalBrowser(url)
                return true
            }
            return false
        }

        /**
         * On API 24 and above the URL comes from the request; anything isReadinggateScheme does
         * not handle falls through to the default.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if(Build.VERSION.SDK_INT >= 24) {
                if(request == null) {
                    throw NullPointerException()
                } else {
                    val url: String = request.url.toString()
                    if(isReadinggateScheme(url)) return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
        /**
         * Older-platform overload; a null URL goes straight to the default.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return if (url != null && (isReadinggateScheme(url))) true else super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            var failingUrl = ""
            if(Build.VERSION.SDK_INT >= 23) {
            Logg.e("wii error #2", "Error: ${error?.errorCode} , cause: ${error?.description} .... url: ${request?.url}")

            if (view != null && request != null) {
                // Without an error object the code falls back to -9999.
                val errorCode = error?.errorCode ?: -9999
                val description = error?.description?.toString()
                failingUrl = request.url.toString()
                showError(view, failingUrl, errorCode, description)
            }
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logg.e("wii error #2", "Error: $errorCode , cause: $description .... url: $failingUrl")

            // Forwards only when both the view and the URL are present.
            if (view != null && failingUrl != null) {
                showError(view, failingUrl, errorCode, description)
            }
        }

        fun showError(
            webView: WebView,
            failingUrl: String,
            errorCode: Int,
            description: String?
        ){
        }
    }
}
