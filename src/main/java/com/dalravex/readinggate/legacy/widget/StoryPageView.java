package com.dalravex.readinggate.legacy.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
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

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Pattern;

/**
 * 스토리 북 내용 표시하는 WebView
 */
public class StoryPageView extends FrameLayout {

    /**
     * Passed to loadBook or setViewMode; most branches treat any value other than single as two
     * pages side by side.
     */
    public static final int VIEW_MODE_SINGLE_PAGE = 1;
    public static final int VIEW_MODE_DOUBLE_PAGE = 2;

    private WebView webView;
    private View touchBlockingView;

    private IStoryPageViewListener listener;
    /**
     * Holds full javascript: URLs requested while content is not loaded; onProgressChanged drains
     * them in the order they were offered.
     */
    private Queue<String> qScript;
    /**
     * False from construction and after each loadBook until setViewPort runs; while false,
     * runJavascript queues instead of executing and setHighlightOn does nothing.
     */
    private boolean isContentLoaded = false;
    /**
     * Stores the last setEnableTouch argument, so true means touches reach the WebView and the
     * overlay is hidden.
     */
    private boolean isTouchBlocking = false;
    /**
     * Cleared for one second after setZoomToggle so repeated toggles in that window are dropped.
     */
    private boolean isZoomable = true;

    // 웹뷰에 컨텐츠 그리기전까지 필요한 값들
    private int viewMode;
    /**
     * Page tracked on the Java side and clamped to 1 at the bottom; the navigation methods change
     * it locally and page numbers reported by the HTML overwrite it.
     */
    private int nowPage;
    private int bookPageCount;
    /**
     * Last highlighted page and sentence; setHighlightOn skips a request equal to these.
     */
    private int highlightPage;
    private int highlightSequence;
    /**
     * True after setHighlightOn sends a highlight, so setHighlightOff only sends removeHighlight
     * when one may be showing.
     */
    private boolean isShowHighlight;

    public StoryPageView(Context context) {
        this(context, null);
    }

    public StoryPageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StoryPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initView() {

        // 스토리 컨텐츠 표시할 웹뷰
        webView = new WebView(getContext());
        // Added first, so the overlay added later sits above it.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);

        // 웹뷰 핸들러 지정해서 네트워크, 에러 정보 받도록 처리
        webView.setWebChromeClient(new StoryPageWebClient());
        webView.setWebViewClient(new StoryPageViewClient());
        webView.clearCache(true);

        qScript = new LinkedList<>();

        // Posted rather than called directly so it runs after the constructor returns; a listener
        // can only be set after construction, so a direct call would always find it null.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onViewCreated(StoryPageView.this, getWidth(), getHeight());
            }
        });

        // 터치블로킹용 뷰
        View view = new FrameLayout(getContext());
        view.setSoundEffectsEnabled(false);
        // Setting a click listener, even null, makes the overlay clickable, so while visible it
        // consumes touches meant for the WebView; sound effects are off so those swallowed taps
        // are silent.
        view.setOnClickListener(null);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        touchBlockingView = view;
        // Starts hidden, so touch works until setEnableTouch(false).
        touchBlockingView.setVisibility(View.GONE);
    }

    public void setIStoryPageViewListener(IStoryPageViewListener l) {
        listener = l;
    }

    /**
     * Resets page, highlight and loaded state before loading, so every script sent after this
     * waits until the new page passes 90 percent progress. Highlight is preset to (startPage, 0),
     * so a first setHighlightOn with exactly those values is skipped. The script queue is not
     * cleared here, so scripts queued earlier also run on this page.
     */
    public void loadBook(File htmlFile, int startPage, int bookPage, int viewModeParam) {
        nowPage = startPage;
        isContentLoaded = false;
        bookPageCount = bookPage;
        highlightPage = startPage;
        highlightSequence = 0;

        setViewMode(viewModeParam);

        String filePath = Uri.fromFile(htmlFile).toString();
        loadUrl(filePath);
    }

    /**
     * Before content loads only the mode is stored, and setViewPort picks it up on first load;
     * after loading, the orientation script is sent at once.
     */
    public void setViewMode(int visibleMode) {
        viewMode = visibleMode;
        if (isContentLoaded) {
            setViewPort();
        }
    }

    /**
     * In double mode an odd page advances one locally without any script, while an even page goes
     * through nextPageViewMode, which also tells the HTML. Example with 10 pages: from page 3 a
     * call gives 4 with no script; the next call goes from 4 to 5 and sends nextPage().
     */
    public void nextPage() {
        if (bookPageCount <= nowPage)
            return;

        if (viewMode == VIEW_MODE_SINGLE_PAGE) {
            nextPageViewMode();
        } else {
            if (nowPage % 2 == 0)
                nextPageViewMode();
            else {
                nowPage += 1;
                if (nowPage > bookPageCount)
                    nowPage = bookPageCount;
            }
        }
    }

    /**
     * Single mode moves one page. In double mode an even page moves to the next odd page and an
     * odd page skips two, clamped to bookPageCount, then nextPage() is sent. Example with 10
     * pages: page 9 gives 11, clamped to 10.
     */
    public void nextPageViewMode() {
        if (bookPageCount <= nowPage)
            return;

        if (viewMode == VIEW_MODE_SINGLE_PAGE) {
            nowPage += 1;
        } else {
            if (nowPage % 2 == 0)
                nowPage += 1;
            else
                nowPage += 2;
        }

        if (bookPageCount < nowPage)
            nowPage = bookPageCount;

        runJavascript("nextPage();");
    }

    /**
     * Mirrors nextPage: in double mode an even page drops one locally with no script, clamped to
     * 1, while an odd page goes through previousPageViewMode.
     */
    public void previousPage() {
        if (nowPage <= 0)
            return;

        if (viewMode == VIEW_MODE_SINGLE_PAGE) {
            previousPageViewMode();
        } else {
            if (nowPage % 2 == 0) {
                nowPage -= 1;
                if (nowPage < 1)
                    nowPage = 1;
            } else {
                previousPageViewMode();
            }
        }
    }

    /**
     * Does nothing on page 1 or below. In double mode an even page drops three and an odd page
     * drops two, clamped to 1, then previousPage() is sent. Example: 5 gives 3, 4 gives 1, and 2
     * gives -1, which is clamped to 1.
     */
    public void previousPageViewMode() {
        if (1 >= nowPage)
            return;

        if (viewMode == VIEW_MODE_SINGLE_PAGE) {
            nowPage -= 1;
        } else {
            if (nowPage % 2 == 0)
                nowPage -= 3;
            else
                nowPage -= 2;
        }

        if (nowPage < 1)
            nowPage = 1;

        runJavascript("previousPage();");
    }

    /**
     * In double mode an even page above 1 is moved back one so the number sent is odd, e.g. 6
     * becomes 5; single mode sends the number unchanged.
     */
    public void setPageViewMode(int pageNumber) {
        nowPage = pageNumber;

        if (nowPage > 1) {
            if (nowPage % 2 == 0 && viewMode == VIEW_MODE_DOUBLE_PAGE) {
                nowPage--;
            }
        }

        runJavascript("currentPage(" + nowPage + ");");
    }

    public int getCurrentPage() {
        return nowPage;
    }

    /**
     * 하이라이트 적용
     */
    public void setHighlightOn(int pageNumber, int stn) {
        // Not queued: a request made before the content loads is lost.
        if (!isContentLoaded)
            return;

        if (highlightPage == pageNumber && highlightSequence == stn) {
            return;
        }

        runJavascript("showHighlight(" + pageNumber + ", " + stn + ");");
        highlightPage = pageNumber;
        highlightSequence = stn;
        isShowHighlight = true;
    }

    /**
     * 하이라이트를 지워준다
     */
    public void setHighlightOff() {

        if (isContentLoaded && isShowHighlight) {
            runJavascript("removeHighlight();");
            isShowHighlight = false;
        }
    }

    /**
     * 이동막기
     */
    public void setEnableTouch(boolean isEnable) {
        isTouchBlocking = isEnable;
        // True hides the overlay so the WebView gets touches; false shows it to swallow them.
        if (isEnable) {
            touchBlockingView.setVisibility(View.GONE);
        } else {
            touchBlockingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 하이라이트 VISIBLE값 설정하기
     */
    public void setHighlightVisiblity(boolean isAble) {
        // Like the other script calls, this is queued until the content loads.
        if (isAble) {
            runJavascript("enableHighlight(true);");
        } else {
            runJavascript("enableHighlight(false);");
        }
    }

    /**
     * 텍스트 VISIBLE값 설정하기
     */
    public void setTextVisibility(boolean isAble) {
        if (isAble) {
            runJavascript("enableText(true);");
        } else {
            runJavascript("enableText(false);");
        }
    }

    /**
     * key값으로 리프레쉬 하기
     */
    public void setRefresh(int key) {
        runJavascript("refresh(" + key + ");");
    }

    /**
     * 웹뷰 줌 ENABLE 체크하기
     */
    public void setZoomToggle() {

        if (isZoomable) {
            isZoomable = false;

            // 중복으로 불리는 패턴을 막기위한 시간지연 세팅
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isZoomable = true;
                }
            }, 1000);

            // in 하는지 out 하는지 자바스크립트 호출해서 가져오기
            runJavascript("getZoomStatus();");
        }
    }

    /**
     * Zooming in always hides the overlay so the WebView receives touches while zoomed.
     */
    private void setContentsZoomIn() {
        if ((touchBlockingView != null)) {
            touchBlockingView.setVisibility(View.GONE);
        }

        runJavascript("zoomIn();");
    }

    /**
     * Zooming out restores the overlay to match the last setEnableTouch value.
     */
    private void setContentsZoomOut() {
        if ((touchBlockingView != null)) {
            if (isTouchBlocking) {
                touchBlockingView.setVisibility(View.GONE);
            } else {
                touchBlockingView.setVisibility(View.VISIBLE);
            }
        }

        runJavascript("zoomOut();");
    }

    /**
     * 스킨 변경하기
     *
     * @param skinIndex 몇번 스킨을 보여줄지
     */
    public void setSkin(int skinIndex) {
        runJavascript("changeSkin(" + skinIndex + ");");
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // A destroyed WebView must not be used again, so no other method of this view should be
        // called afterwards.
        webView.destroy();
    }

    /**
     * 웹뷰에 URL 로드
     */
    public void loadUrl(String url) {
        // Every script also passes through here, so each is logged with its javascript: prefix.
        Logg.v("wii_StorypageView", "call>>  " + url);
        webView.loadUrl(url);
    }

    /**
     * Called on first load from onProgressChanged and later from setViewMode once content is
     * loaded.
     */
    private void setViewPort() {
        float scale = getResources().getDisplayMetrics().density;

        int viewWidth = (int) (getWidth() / scale);
        int viewHeight = (int) (getHeight() / scale);

        if (viewMode == VIEW_MODE_SINGLE_PAGE) {
            runJavascript("changeOrientation('port'," + nowPage + ");");
        } else {
            runJavascript("changeOrientation('land'," + nowPage + ");");
        }

        // Set last: on first load the orientation script above is still queued behind earlier
        // requests, and onProgressChanged then runs them all in order.
        isContentLoaded = true;
    }

    /**
     * The javascript: prefix is stored with queued scripts so the draining loop can pass them
     * straight to loadUrl.
     */
    private void runJavascript(String script) {
        if (isContentLoaded) {
            loadUrl("javascript:" + script);
        } else {
            Logg.i("wii_runJavascript", "offer Q : " + script);
            qScript.offer("javascript:" + script);
        }
    }

    /**
     * 인터페이스 리스너
     */
    public interface IStoryPageViewListener {

        /**
         * 웹컨텐츠 준비됨
         */
        void onViewCreated(StoryPageView view, int width, int height);

        /**
         * 문장 클릭
         */
        void onSentenceClick(StoryPageView view, int pageNumber, int sequence);

        /**
         * 페이지 변경
         */
        void onChangePage(StoryPageView view, int pageNumber);

        /**
         * 동화책 초기화 (Slider가 그려져 완료)된 시점
         */
        void onStoryBookInitialized(StoryPageView view, int pageNumber);

        /**
         * isZoomIn is true only when the page sent status=true, and is reported after the overlay
         * has been updated.
         */
        void onStoryZoomStatus(StoryPageView view, boolean isZoomIn);
    }

    /**
     * 웹 프레임 관련처리용
     */
    private class StoryPageWebClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can pass 90 several times; only the first pass after a load calls
            // setViewPort, and each pass runs whatever is queued.
            if (newProgress > 90) {
                //html loaded!
                if (isContentLoaded == false) {
                    setViewPort();
                }

                if (isContentLoaded) {
                    String script = qScript.poll();
                    while (script != null) {
                        loadUrl(script);
                        script = qScript.poll();
                    }
                }
            }
        }
    }

    /**
     * 웹 컨텐츠 표시용
     */
    private class StoryPageViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isReadinggateScheme(url) ? true : super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(android.os.Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isReadinggateScheme(request.getUrl().toString())) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean isReadinggateScheme(String url) {

            if (url.startsWith("rg://")) {
                Logg.d("wii StoryPageView", "webViewAction ~> " + url);

                HashMap<String, String> params = new HashMap<>();
                if (url.indexOf("?") > 0 && url.indexOf("?") < url.length()) {
                    Util.parseParameter(params, url.substring(url.indexOf("?") + 1));
                } else {
                    Util.parseParameter(params, url.substring(5));
                }

                String cmd = params.get("cmd");
                // A sentence click also moves the tracked page and highlight to the clicked one,
                // so a following setHighlightOn for that same sentence is skipped.
                if (cmd.equals("CLICK_WORD")) {
                    int p = Integer.parseInt(params.get("page"));
                    int stn = Integer.parseInt(params.get("stn"));
                    nowPage = p;
                    highlightPage = p;
                    highlightSequence = stn;
                    if (listener != null) {
                        listener.onSentenceClick(StoryPageView.this, p, stn);
                    }
                } else if (cmd.equals("CHANGE_PAGE")) {
                    int p = Integer.parseInt(params.get("page"));
                    nowPage = p;
                    if (listener != null) {
                        listener.onChangePage(StoryPageView.this, p);
                    }
                } else if (cmd.equals("INIT_SLIDER")) {
                    if (listener != null) {
                        // Reports nowPage as tracked on the Java side; this command carries no
                        // page.
                        listener.onStoryBookInitialized(StoryPageView.this, nowPage);
                    }
                } else if (cmd.equals("ZOOMABLE")) {
                    // Any status other than the exact text true counts as zoomed out.
                    boolean bOut = params.get("status").equals("true");
                    if (bOut) {
                        setContentsZoomIn();
                    } else {
                        setContentsZoomOut();
                    }

                    if (listener != null) {
                        listener.onStoryZoomStatus(StoryPageView.this, bOut);
                    }
                }
                return true;
            }

            return false;
        }


        @TargetApi(android.os.Build.VERSION_CODES.M)
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only API 23 and up; older devices get the callback below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logg.e("wii error #2", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());

                // Missing fonts and images are only logged. Any other failed main-frame request
                // replaces the page with the error message.
                if (isErrorFontNotFound(request.getUrl().toString())) {
                    return;
                }

                if (isErrorImageNotFound(request.getUrl().toString())) {
                    return;
                }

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

            if (isErrorFontNotFound(failingUrl)) {
                return;
            }

            if (isErrorImageNotFound(failingUrl)) {
                return;
            }

            // On API 23 and up the super call in the newer overload also reaches this one for
            // main-frame errors, so this check keeps the error page from being loaded twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showErrorPage(view);
            }
        }

        private boolean isErrorFontNotFound(String url) {
            if (Util.isEmpty(url)) {
                return false;
            }

            // Matches URLs ending in .ttf, .woff or .eot; the empty alternative also accepts a URL
            // ending in a bare dot. A query string after the extension, as in a.woff?v=1, or
            // .woff2, does not match.
            Pattern extensionFiles = Pattern.compile(".+\\.(ttf|woff|eot|)$");
            if (extensionFiles.matcher(url).matches()) {
                // just log error
                return true;
            }

            return false;
        }

        private boolean isErrorImageNotFound(String url) {
            if (Util.isEmpty(url)) {
                return false;
            }

            // Same rule for .jpg, .jpeg and .png, so a failed .gif or .webp falls through to the
            // main-frame check.
            Pattern extensionFiles = Pattern.compile(".+\\.(jpg|jpeg|png|)$");
            if (extensionFiles.matcher(url).matches()) {
                // just log error
                return true;
            }

            return false;
        }

        @SuppressWarnings("deprecation")
        private void showErrorPage(WebView view) {
            Logg.e("wii show Error Page - ", view.getUrl());

            // The message page is then loaded as data, with newlines in the string resource turned
            // into line breaks.
            view.loadUrl("about:blank");
            String html = "<Html><Head>" +
                    "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">" +
                    "</Head><Body>" +
                    "<div style=\"display: table; position: absolute; height: 100%; width: 100%; \">" +
                    "<div style=\"display: table-cell; vertical-align: middle; text-align: center; \">" +
                    "<div style=\"margin-left: auto; margin-top: auto; width: 100%; display: inline-block; \">" +
                    StoryPageView.this.getContext().getString(R.string.webview_loading_fail).replace("\n", "<BR>") +
                    "</div></div></div>" +
                    "</Body></Html>";

            // API 29 and up get the markup base64-encoded; 15 to 28 pass the charset in the MIME
            // type with no encoding; 14 and below pass utf-8 as the encoding.
            if (Build.VERSION.SDK_INT >= 29) {
                view.loadData(Util.base64Encoding(html), "text/html; charset=utf-8", "base64");
            } else {
                if (Build.VERSION.SDK_INT <= 14) {
                    view.loadData(html, "text/html", "utf-8");
                } else {
                    view.loadData(html, "text/html; charset=utf-8", null);
                }
            }
        }
    }
}
