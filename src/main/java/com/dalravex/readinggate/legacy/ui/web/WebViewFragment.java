package com.dalravex.readinggate.legacy.ui.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalravex.readinggate.legacy.common.ReadinggateFragment;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.UserAccount;
import com.dalravex.readinggate.legacy.network.ReadinggateSession;
import com.dalravex.readinggate.legacy.widget.TitleBar;

import java.util.HashMap;

public class WebViewFragment extends ReadinggateFragment {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_ENABLE_BACK = "KEY_ENABLE_BACK";
    public static final String KEY_ENABLE_CLOSE = "KEY_ENABLE_CLOSE";

    /**
     * Defaults used when there are no arguments: back button shown and close button hidden; the
     * title falls back to the app name in onCreateView.
     */
    private String receive_title;
    private String receive_url;
    private boolean receive_isEnabledBack = true;
    private boolean receive_isEnabledClose = false;

    private WebView webView;

    private ViewGroup layoutWebContainer;
    private ViewGroup layoutWebError;
    private boolean isErrorRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // view
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // receive arguments
        if (getArguments() != null) {
            // Missing boolean keys fall back to the same defaults as the fields, so a Bundle
            // without them behaves like no Bundle.
            receive_url = getArguments().getString(KEY_URL);
            receive_title = getArguments().getString(KEY_TITLE);
            receive_isEnabledBack = getArguments().getBoolean(KEY_ENABLE_BACK, true);
            receive_isEnabledClose = getArguments().getBoolean(KEY_ENABLE_CLOSE, false);
        }

        // check title if invalid
        if (Util.isEmpty(receive_title)) receive_title = getString(R.string.app_name);

        // layout webView
        layoutWebContainer = (ViewGroup) view.findViewById(R.id.layoutWebContainer);
        // Kept along with layoutWebContainer so that onDestroy can detach the WebView from it
        // before destroying it.
        webView = (WebView) view.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();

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
        // Both clients are inner classes so they can reach this fragment's activity, context and
        // error layout.
        webView.setWebViewClient(new ReadinggateWebViewClient());
        webView.setWebChromeClient(new ReadinggateWebChromeClient());

        // Nothing is loaded for a null or empty URL, which leaves the WebView blank.
        if (!Util.isEmpty(receive_url)) webView.loadUrl(receive_url);

        // layout error
        layoutWebError = (ViewGroup) view.findViewById(R.id.layoutWebError);

        return view;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        // Shows the title taken from the arguments, or the app name when none was given.
        titleBar.setTitleBarTitleText(receive_title);

        // The back button calls the activity's onBackPressed, the same path as the system back
        // key, while the close button finishes the activity outright.
        if (receive_isEnabledBack) {
            titleBar.setActionButtonLeft(R.drawable.back_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // -1 is passed in place of a drawable when the button is turned off.
            titleBar.setActionButtonLeft(-1);
        }

        if (receive_isEnabledClose) {
            titleBar.setActionButtonRight(R.drawable.delete_sign, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            titleBar.setActionButtonRight(-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing the lifecycle on lets the WebView pause and resume its page processing along
        // with the fragment.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent before destroy so that a destroyed view is not
        // left attached; the null checks cover a fragment whose view was never created.
        if (layoutWebContainer != null && webView != null) {
            layoutWebContainer.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the press as used by the page history; otherwise the base class
        // decides.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * With no arguments every setting uses its default and no URL is loaded.
     */
    public static WebViewFragment newInstance() {
        return newInstance(null);
    }

    /**
     * The Bundle is used as the arguments, and onCreateView reads it with this class's KEY_
     * constants.
     */
    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class ReadinggateWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The message dialog's button cancels the JsResult, which releases the script that
            // called alert; returning true stops the WebView's own alert.
            DialogBuilder.simpleMessageDialog(getActivity(), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }, false).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK confirms and Cancel cancels, so the page's confirm() gets true or false; the
            // dialog cannot be cancelled any other way, so the script always gets one of the two
            // answers.
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }
    };

    private class ReadinggateWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the fragment handled the link and the WebView must not load it;
            // false lets it load as usual.
            if (isReadinggateScheme(url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isReadinggateScheme(request.getUrl().toString())) return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean isReadinggateScheme(String uri) {
            if (uri.startsWith("rg://")) {
                Logg.d("wii WebViewFragment", "webViewAction ~> " + uri);

                final HashMap<String, String> params = new HashMap<String, String>(); // parameter

                if (uri.indexOf("?") > 0 && uri.indexOf("?") < uri.length()) {
                    Util.parseParameter(params, uri.substring(uri.indexOf("?") + 1));
                } else {
                    Util.parseParameter(params, uri.substring(5)); // "rg://".length() = 5
                }

                final String cmd = params.get("cmd");

                Logg.i("wii rg url", uri);
                if (Util.isEmpty(cmd)) return false; // not handle event

                if (cmd.equals("WEBVIEW_CLOSE")) {
                    // close activity
                    getActivity().finish();
                    return true;
                } else {
                    // Any other cmd is taken by returning true, so the WebView never loads it.
                    UserAccount currentUser = ReadinggateSession.getInstance(getAppContext()).getUserAccount();
                    if (currentUser != null) currentUser.get_id();
                    return true;
                }
            } else if (uri.contains("external_browser=true")) {
                // show in other external browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no activity can open the url
                }
                return true;
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // From M on, only main-frame failures show the error layout; below M the older
            // callback does it, so each failure triggers it through one path only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logg.e("wii error #2", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());

                if (request.isForMainFrame()) showErrorPage(view);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showErrorPage(view);
            }
        }

        /**
         * Unlike the dialog, this shows the layoutWebError view instead of loading an HTML page,
         * and it changes the visibility only when the layout is not already visible.
         */
        private void showErrorPage(WebView view) {
            Logg.e("wii show Error Page - ", view.getUrl());

            // display error page
            isErrorRefresh = false;

            if (layoutWebError != null && layoutWebError.getVisibility() != View.VISIBLE) {
                layoutWebError.setVisibility(View.VISIBLE);
            }
        }
    }
}
