/*
 * Shows a web page that holds only an image inside a WebView. A cover ViewGroup from the inflated
 * layout sits on top and turns taps into click events for this whole view. initView sets the
 * WebView up for zoomable, wide-viewport display without caching, and setImageUrl loads the
 * address. The inner client leaves navigation to the default unless its scheme check matches. It
 * logs load errors and replaces a failed main page with a locally built HTML message taken from a
 * string resource.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

/**
 * 이미지 전용(이미지만 있는) 웹페이지를 출력하는 WebView
 *
 */
public class ImageWebView extends FrameLayout {

    // Layout
    private ViewGroup layoutCover;
    private WebView imgWebView;

    // Data
    private String imgUrl;
    /**
     * Listener for taps on the cover; it receives this view as the clicked view, not the cover.
     */
    private View.OnClickListener imgClickListener;

    public ImageWebView(Context context) {
        this(context, null);
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_image_webview, this);
        layoutCover = (ViewGroup) findViewById(R.id.layoutCover);
        layoutCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgClickListener != null) {
                    imgClickListener.onClick(ImageWebView.this);
                }
            }
        });
        // The cover starts disabled, so it handles no clicks until setOnClickListener supplies a
        // listener.
        layoutCover.setEnabled(false);

        imgWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = imgWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Overview mode with the wide viewport below zooms out so the page width fits the view at
        // first; pinch zoom stays available with the on-screen buttons hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);            // 줌 허용
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);    // 손가락 아래 줌 컨트롤 숨김
        settings.setUseWideViewPort(true);        // wide viewport 설정
        settings.setTextZoom(100);
        // With no cache, every load fetches the page again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        imgWebView.setHorizontalScrollBarEnabled(false);
        imgWebView.setVerticalScrollBarEnabled(false);
        imgWebView.setWebViewClient(new ImageWebViewClient());

        imgWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false leaves the alert to the WebView default handling.
                return false;
            }
        });

        if (imgUrl != null) {
            imgWebView.loadUrl(imgUrl);
        }
    }

    public void setImageUrl(String url) {
        // Stores the URL and loads it at once when the WebView exists.
        Logg.i("Wii_ImageWebView", "Image Url: " + url);
        this.imgUrl = url;

        if (imgWebView != null) {
            imgWebView.loadUrl(imgUrl);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.imgClickListener = l;
        // Only a non-null listener enables the cover; passing null later leaves it enabled, but
        // its click handler then does nothing.
        if (l != null) {
            layoutCover.setEnabled(true);
        }
    }


    private class ImageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bReadinggateScheme = isReadinggateScheme(url);

            // Returning true keeps the WebView from loading the URL; otherwise the default
            // decides.
            if (bReadinggateScheme)
                return true;

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                boolean bReadinggateScheme = isReadinggateScheme(request.getUrl().toString());
                if (bReadinggateScheme)
                    return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only API M and later deliver this form of the error; failures of sub-resources are
            // logged but leave the page in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logg.e("wii error #2", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());
                if (request.isForMainFrame()) {
                    showErrorPage(view);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);
            // On M and later the request-based overload shows the error page, so this one shows it
            // only below M, which keeps it from loading twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showErrorPage(view);
            }
        }

        private boolean isReadinggateScheme(String url) {
            return false;
        }

        private void showErrorPage(WebView view) {
            Logg.e("wii show Error Page - ", view.getUrl());
            // Clears the failed page before the message page is loaded.
            view.loadUrl("about:blank");
            // The message is centered with table and table-cell styling, and newlines in the
            // resource string become <BR> tags.
            String htmlTpl = "<Html><Head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"></Head><Body>" +
                    "<div style=\"display: table; position: absolute; height: 100%; width: 100%; \"><div style=\"display: table-cell; " +
                    "vertical-align: middle; text-align: center; \"><div style=\"margin-left: auto; margin-top: auto; width: 100%; display: inline-block; \">" +
                    getContext().getString(R.string.webview_loading_fail).replace("\n", "<BR>") +
                    "</div></div></div>" +
                    "</Body></Html>";
            // Q and later get the HTML passed with the "base64" encoding; ICS and below pass
            // "utf-8" as the encoding; versions between put the charset in the MIME type and pass
            // no encoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String base64 = Util.base64Encoding(htmlTpl);
                view.loadData(base64, "text/html; charset=utf-8", "base64");
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.loadData(htmlTpl, "text/html", "utf-8");
            } else {
                view.loadData(htmlTpl, "text/html; charset=utf-8", null);
            }
        }
    }
}
