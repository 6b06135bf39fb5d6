package com.dalravex.readinggate.legacy.ui.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.ReadinggateDialog;
import com.dalravex.readinggate.legacy.common.Util;

public class WebViewDialog extends ReadinggateDialog {
    private WebView webView;
    /**
     * Held so that onCreate can load a URL that was set before the WebView existed.
     */
    private String url;

    public WebViewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_webview);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        // Alerts only come from page scripts, so onJsAlert below depends on this.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // JS 가 WebView 에서 window.open() 함수를 호출 할 수 있게 함
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // JS can call window.open()
        webSettings.setSupportMultipleWindows(false); // window.open() opens in the same WebView

        // Zoom Out
        webSettings.setSupportZoom(true);

        // 손가락 확대 기능 사용
        webSettings.setBuiltInZoomControls(true);

        // 화면 확대/축소 버튼 숨김
        webSettings.setDisplayZoomControls(false);

        // wide viewport 설정 (html meta tag 'viewport' 수행)
        webSettings.setUseWideViewPort(true);

        // 캐시 미사용
        webSettings.setAppCacheEnabled(false);

        // 문자 확대 축소 조정 (WebView 의 전체 화면 영역이 아닌 페이지에 표시되는 문자의 크기를 변경.)
        webSettings.setTextZoom(100);

        // 캐시 강제로 새로고침
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 파일 시스템 접근 허용
        webSettings.setAllowFileAccess(true);

        webView.setWebViewClient(new ReadinggateWebViewClient());
        // This chrome client replaces the page's alert() with the app's own dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog can only be closed with its OK button, whose cancel call releases the
                // script waiting on the alert; returning true keeps the WebView from showing its
                // own alert.
                DialogBuilder builder = new DialogBuilder(getContext());
                builder.setMessage(message);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });

        // load url
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first, and the dialog closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setUrl(String url) {
        this.url = url;
        // If the WebView is not built yet, onCreate loads the stored url instead.
        if (webView != null) webView.loadUrl(url);
    }

    private class ReadinggateWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isReadinggateScheme(url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The check guards the use of the request object on systems older than N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isReadinggateScheme(request.getUrl().toString())) return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean isReadinggateScheme(String uri) {
            if (uri.startsWith("rg://")) return true;
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // The version checks split the error handling between the two callbacks. From M on,
            // this callback shows the page, and only for main-frame requests, so a failed image or
            // script does not hide a page that loaded. Below M, the older callback does it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logg.e("wii error #2", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());

                if (request.isForMainFrame()) {
                    showErrorPage(view);
                }
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);

            // Limited to systems below M, so an error that reaches both callbacks on newer systems
            // shows the page only once, through the callback above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showErrorPage(view);
            }
        }

        private void showErrorPage(WebView view) {
            Logg.e("wii show Error Page - ", view.getUrl());

            // Loading about:blank first drops the failed page before the message page is loaded.
            view.loadUrl("about:blank");
            // Wraps the app's failure message in table-cell centering, with newlines turned into
            // <BR> because HTML collapses them.
            String html;

            // show error page
            html = "<Html><Head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"></Head>" +
                    "<Body><div style=\"display: table; position: absolute; height: 100%; width: 100%; \">" +
                    "<div style=\"display: table-cell; vertical-align: middle; text-align: center; \">" +
                    "<div style=\"margin-left: auto; margin-top: auto; width: 100%; display: inline-block; \">" +
                    getContext().getString(R.string.webview_loading_fail).replace("\n", "<BR>") +
                    "</div></div></div>" +
                    "</Body></Html>";

            // Q and later get base64 data, so characters such as '#' or '%' in the text are not
            // read as URL syntax. Ice Cream Sandwich and older get the charset as the encoding
            // argument, and the versions in between get it inside the MIME type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android Q+ 인 경우
                view.loadData(Util.base64Encoding(html), "text/html; charset=utf-8", "base64");
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Android Ice Cream Sandwich 인 경우
                view.loadData(html, "text/html", "utf-8");
            } else {
                view.loadData(html, "text/html; charset=utf-8", null);
            }
        }
    }
}
