package com.dalravex.readinggate.legacy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class StudyWebView extends WebView {

    /**
     * Public type codes; the shown code never reads them and passes whatever type string it is
     * given straight into the request body.
     */
    public final static String TYPE_CLOZE = "EB24";
    public final static String TYPE_CLOZE_PBK = "PBK4";
    public final static String TYPE_CLOZE_NUMBER = "PBH4";

    public final static String TYPE_SUMMARY_PB = "PBH3";
    public final static String TYPE_SUMMARY_EB = "EB23";

    public interface OnStudyEnterListener {
        public void onEnter(String value);
        public void onCheck(boolean result);
        public void onClick(int idx);
    }
    public interface OnPageLoadedListener{
        public void onPageLoaded();
    }

    /**
     * No-op adapter, so a caller can override only the callbacks it needs.
     */
    public static class OnSimpleStudyEnterListener implements OnStudyEnterListener {

        @Override
        public void onEnter(String value) {

        }

        @Override
        public void onCheck(boolean result) {

        }

        @Override
        public void onClick(int idx) {

        }
    }

    /**
     * False from each new quiz request until progress first passes 90; while false,
     * executeJavascript queues scripts instead of running them.
     */
    private boolean isPageLoaded = false;
    /**
     * FIFO of scripts waiting for the page; it is drained in the order they were queued.
     */
    private Queue<String> qScript;


    private OnStudyEnterListener studyEnterListener;
    private OnPageLoadedListener pageLoadedListener;


    public StudyWebView(Context context) {
        this(context, null);
    }

    public StudyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }


    /**
     * Called once from the three-argument constructor, which the other two constructors reach, so
     * every instance gets these settings and both clients.
     */
    private void initView() {


        qScript = new LinkedList<>();

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);

        // Each quiz load fetches a fresh page rather than a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);


        setWebViewClient(new StudyWebViewClient());
        setWebChromeClient(new StudyChromeClient());

    }

    private class StudyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return isReadinggateScheme(url) || super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isReadinggateScheme(request.getUrl().toString())) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean isReadinggateScheme(String url) {
            if (url.startsWith("rg://")) {
                Logg.d("wii StudyWebView", "webViewAction ~> " + url);
                HashMap<String, String> param = new HashMap<String, String>();

                if (url.indexOf("?") > 0 && url.indexOf("?") < url.length()) {
                    String sParam = url.substring(url.indexOf("?") + 1);
                    Util.parseParameter(param, sParam);
                } else {
                    Util.parseParameter(param, url.substring(5));
                }

                String sCommand = param.get("cmd");
                if (sCommand == null) sCommand = "";

                // A missing cmd is treated as "", which matches no branch, so the link is
                // swallowed and no listener is called.
                if (sCommand.equals("GET_STR")) {
                    String value = param.get("value");

                    if (value == null) value = "";

                    if( StudyWebView.this.studyEnterListener != null ) StudyWebView.this.studyEnterListener.onEnter(value);

                } else if (sCommand.equals("CHECK_STR")) {
                    // Only the exact string "Y" counts as true; a missing value or any other value
                    // gives false.
                    String result = param.get("value");

                    boolean bResult = false;
                    try {
                        if (result != null && result.equals("Y")) bResult = true;
                    }catch (Exception e){
                        bResult = false;
                    }

                    if( StudyWebView.this.studyEnterListener != null ) StudyWebView.this.studyEnterListener.onCheck(bResult);

                } else if (sCommand.equals("CLICK")) {

                    // A missing index becomes 0, and a non-numeric index leaves idx at 0, so
                    // onClick always receives a number.
                    String click = param.get("index");

                    if (click == null) click = "0";
                    int idx = 0;
                    try {
                        idx = Integer.parseInt(click);
                    } catch (NumberFormatException e) {
                    }

                    if( StudyWebView.this.studyEnterListener != null ) StudyWebView.this.studyEnterListener.onClick(idx);
                }

                return true;
            } else {

                return false;
            }
        }


        /**
         * API 23+ callback; errors in subframes or sub-resources are only ignored here, and only a
         * main-frame failure swaps in the error page.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {

                Logg.e("wii error #2", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());

                showErrorPage(view);
            }

        }

        /**
         * Pre-M callback, with no frame information; every error it receives leads to the error
         * page.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);

            showErrorPage(view);
        }

        /**
         * Builds a full-screen HTML page that centers the localized loading-failure text
         * vertically and horizontally, turning newlines into <BR> so line breaks survive in HTML.
         */
        private void showErrorPage(WebView view) {

            Logg.e("wii show Error Page - ", view.getUrl());

            // Clears the failed page before the replacement HTML is loaded.
            view.loadUrl("about:blank");

            String sLoadingFailed = getContext().getString(R.string.webview_loading_fail).replace("\n", "<BR>");

            String html = "<Html><Head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\"></Head>" +
                    "<Body><div style=\"display: table; position: absolute; height: 100%; width: 100%; \">" +
                    "<div style=\"display: table-cell; vertical-align: middle; text-align: center; \">" +
                    "<div style=\"margin-left: auto; margin-top: auto; width: 100%; display: inline-block; \">" +
                    sLoadingFailed +
                    "</div></div></div></Body></Html>";

            // The encoding argument to loadData depends on the API level: base64 on 29+, "utf-8"
            // on 14 and below, and null in between, with the charset given in the MIME type.
            if (Build.VERSION.SDK_INT >= 29) {
                view.loadData(Util.base64Encoding(html), "text/html; charset=utf-8", "base64");
            } else {

                if (Build.VERSION.SDK_INT <= 14) view.loadData(html, "text/html", "utf-8");
                else view.loadData(html, "text/html; charset=utf-8", null);
            }

        }
    }

    /**
     * Detects when the page is ready enough to take scripts, and shows JS alerts as toasts in
     * debug builds.
     */
    private class StudyChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Runs once per load, because isPageLoaded blocks later progress updates until the
            // next setQuiz or setPenalty clears it.
            if( newProgress > 90 && !isPageLoaded ) {

                // The page-loaded callback is delayed 500 ms after the threshold, so listeners
                // hear about it after the queued scripts have already run.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if( pageLoadedListener != null ){
                            pageLoadedListener.onPageLoaded();
                        }
                    }
                }, 500L)
                ;

                // Set before the queue is drained, so executeJavascript inside the loop runs each
                // script directly instead of queuing it again.
                isPageLoaded = true;

                // running script
                if( qScript != null ){
                    String script = null;
                    do {
                        script = qScript.poll();
                        if( script != null ){
                            executeJavascript( script );
                        }
                    }while( script != null );
                }

            }

        }

        /**
         * In debug builds the alert text is shown as a toast and logged; the default handling
         * still runs for every alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            if( AppConfig.isDebug() ) {
                Util.showToast(getContext(), message);

                Logg.i("wii study onJsAlert", "@Url: " + url + "\n @Alert: " + message);
            }

            return super.onJsAlert(view, url, message, result);
        }

    }

    public void setQuiz(String type, String question, String correct, boolean isTest ){
        setQuiz(type, 0, question, correct, isTest, null);
    }
    public void setQuiz(String type, String question, String correct, boolean isTest, String user ){
        setQuiz(type, 0, question, correct, isTest, user);
    }

    public void setQuiz(String type, int startNumber, String question, String correct, boolean isTest ){
        setQuiz(type, startNumber, question, correct, isTest, null);
    }

    /**
     * Clears the loaded flag before requesting, so scripts sent during the new load wait for that
     * page and not the old one.
     */
    public void setQuiz(String type, int startNumber, String question, String correct, boolean isTest, String user ){

        isPageLoaded = false;

        requestUrl(
                ReadinggateAPI.getStudyUiUri(),
                getStudyUiParam(
                        type,
                        startNumber,
                        question,
                        correct,
                        false,
                        isTest,
                        user
                )
        );

    }

    /**
     * A penalty request sends hint=Y and, in place of a caller's test flag, the debug no-shuffle
     * setting.
     */
    public void setPenalty( String type, String question, String correct ){
        isPageLoaded = false;

        requestUrl(
                ReadinggateAPI.getStudyUiUri(),
                getStudyUiParam(
                        type, 0,
                        question,
                        correct,
                        true,
                        AppConfig.isDebugQuizDontShuffle(),
                        null
                )
        );

    }

    public void requestCheckInputText() {
        executeJavascript("checkStr();");
    }

    public void requestGetInputText() {
        executeJavascript("getStr();");
    }

    /**
     * strIndex is inserted into the script as written, so it must already be a valid JavaScript
     * argument.
     */
    public void setClickIndex(String strIndex) {
        executeJavascript("changeClickable(" + strIndex + ");");
    }

    public void setInputResult(int countLeft, boolean result ){
        setInputResult(countLeft, result, false);
    }

    /**
     * Example: countLeft 2, result true and isTouched false give "setStr(2, true, false);".
     */
    public void setInputResult(int countLeft, boolean result, boolean isTouched ){
        executeJavascript("setStr("+countLeft+", "+result+", "+isTouched+");");
    }

    public void setMoveFirst() {
        executeJavascript("moveFirst();");
    }

    /**
     * Runs the script at once through a javascript: URL when the page is loaded, and otherwise
     * queues it for the progress callback.
     */
    private void executeJavascript(String script){

        if( isPageLoaded ){
            Logg.i("wii runJs", "javascript:" + script);
            loadUrl("javascript:" + script);
        }
        else if( qScript != null ){
            qScript.offer( script );
        }
    }

    public void setOnStudyEnterListener(OnStudyEnterListener studyEnterListener) {
        this.studyEnterListener = studyEnterListener;
    }


    public void setOnPageLoadedListener(OnPageLoadedListener pageLoadedListener) {
        this.pageLoadedListener = pageLoadedListener;
    }



    /**
     * Blanks the current page, then posts the POST to the view's message queue so it starts on a
     * later turn of the UI thread.
     */
    private void requestUrl( final String url, final String params ) {

        loadUrl("about:blank;");

        this.post( new Runnable() {
            @Override
            public void run() {
                try {
                    Logg.e("wii StudyWebView Web http", "@ url: " + url);
                    Logg.e("wii StudyWebView Web http", "@ param: " + params);
                    // The body is sent as UTF-8 bytes; the checked exception cannot occur for a
                    // standard charset, so it is only printed.
                    StudyWebView.this.postUrl(url, params.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the form body: question and correct are URL-encoded, while type and good are appended
     * unchanged. For example, numberStart 3 adds "&startNum=3", and 0 or a negative number adds
     * nothing.
     */
    private String getStudyUiParam(String type, int numberStart, String question, String correct, boolean isPenalty, boolean isTest, String good) {
        StringBuilder params = new StringBuilder()
                .append("type=").append(type)
                .append("&question=").append( Util.UrlEncoding(question))
                .append("&correct=").append( Util.UrlEncoding(correct));

        if (isPenalty) {
            params.append("&hint=Y");
        }

        if (isTest) {
            params.append("&test=Y");
        }

        if (0 < numberStart) {
            params.append("&startNum=").append(numberStart);
        }

        // The user argument, named good here, is sent as the click parameter only when it is
        // non-empty.
        if(!Util.isEmpty(good)) {
            params.append("&click=").append(good);
        }
        return params.toString();
    }
}
