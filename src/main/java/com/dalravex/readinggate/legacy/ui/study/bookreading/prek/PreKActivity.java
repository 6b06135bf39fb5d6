package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.ui.intro.LoadingDialog;
import com.dalravex.readinggate.legacy.ui.study.bookreading.LGUPEyeTrackingServiceWrapper;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface;

import java.util.HashMap;

public class PreKActivity extends ReadinggateActivity implements PreKContracts.View {

    /**
     * Intent extra keys a caller uses to start this screen; the KEY_IS_* flags are read as
     * booleans that default to false when absent.
     */
    public static final String KEY_STUDY_ID = "KEY_STUDY_ID";
    public static final String KEY_STUDENT_HISTORY_ID = "KEY_STUDENT_HISTORY_ID";
    public static final String KEY_LEVEL_NAME = "KEY_LEVEL_NAME";
    public static final String KEY_IS_MAP = "KEY_IS_MAP";
    public static final String KEY_IS_SAMPLE_STUDY = "KEY_IS_SAMPLE_STUDY";
    public static final String KEY_IS_REVIEW = "KEY_IS_REVIEW";

    /**
     * The title is passed through Util.UrlDecoding before it reaches the eye-tracking wrapper, but
     * is sent as received to sendToLgLog.
     */
    public static final String KEY_TITLE = "KEY_TITLE";

    /**
     * Copies of the intent extras, read once in onCreate and then handed to the presenter, the
     * eye-tracking wrapper and the log calls.
     */
    private String receiveStudyId;
    private String receiveStudentHistoryId;
    private String receiveLevelName;
    private String receiveTitle;
    private boolean receiveIsMap;
    private boolean receiveIsSampleStudy;
    private boolean receiveIsReview;

    private PreKPresenter presenter;

    private ViewGroup layoutWebContainer;
    private WebView webView;
    private LoadingDialog loadingDialog;

    /**
     * Start time for sendToLgLog; -1 means no start event has been sent yet, so only the first
     * loadPreKUrl call logs one even if the presenter loads several URLs.
     */
    private long logEventStartTime = -1L;

    /**
     * Null unless isLgUplusApp() was true in onCreate, and every use checks for null.
     * isEyeTrackingPause records that onStop stopped tracking, so onStart only restarts it after a
     * real stop and not on the first start after onCreate.
     */
    private LGUPEyeTrackingServiceWrapper eyeTrackingWrapper;
    private boolean isEyeTrackingPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The volume keys adjust the music stream, so the sounds the page asks the presenter to
        // play follow them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     // Keep Screen
        setVolumeControlStream(AudioManager.STREAM_MUSIC);  // volume

        setContentView(R.layout.activity_study_prek);

        if (getIntent() != null) {
            receiveStudyId = getIntent().getStringExtra(KEY_STUDY_ID);
            receiveStudentHistoryId = getIntent().getStringExtra(KEY_STUDENT_HISTORY_ID);
            receiveLevelName = getIntent().getStringExtra(KEY_LEVEL_NAME);
            receiveIsReview = getIntent().getBooleanExtra(KEY_IS_REVIEW, false);
            receiveIsMap = getIntent().getBooleanExtra(KEY_IS_MAP, false);
            receiveIsSampleStudy = getIntent().getBooleanExtra(KEY_IS_SAMPLE_STUDY, false);
            receiveTitle = getIntent().getStringExtra(KEY_TITLE);

            // Eye tracking is set up only for this app variant; the wrapper is obtained per agent
            // id and given the decoded title and level before binding.
            if (LegacyInterface.getInstance().isLgUplusApp()) {
                eyeTrackingWrapper = LGUPEyeTrackingServiceWrapper.getInstance(LegacyInterface.getInstance().getAgentId());

                eyeTrackingWrapper.setStudyInfo(Util.UrlDecoding(receiveTitle), receiveLevelName);
                // The callback only logs each event it receives; nothing here feeds tracking
                // results back into the study.
                eyeTrackingWrapper.bindService(this, new ISmartHomeSchoolGazeServiceCallBackInterface.Stub() {
                    private static final String Tag = "wii_EyeTrackingCallback";

                    @Override
                    public void gazeTrackingStarted() throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStarted()");
                    }

                    // totalTime : 눈추적 총시간
                    // concentrationScore : 집중도점수
                    @Override
                    public void gazeTrackingStopped(long totalTime, double concentrationScore, int distractionCount, long distractionTime) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStopped 총시간 : " + totalTime + ", 집중도점수 : " + concentrationScore + ", 딴짓횟수 = " + distractionCount + ", 딴짓시간 = " + distractionTime);
                    }

                    @Override
                    public void calibrationStarted() throws RemoteException {
                        Logg.d(Tag, "calibrationStarted()");
                    }

                    @Override
                    public void calibrationCompleted(boolean b) throws RemoteException {
                        Logg.d(Tag, "calibrationCompleted(" + b + " )");
                    }

                    @Override
                    public void notConcentration() throws RemoteException {
                        Logg.d(Tag, "notConcentration()");
                    }

                    @Override
                    public void onError(int error) throws RemoteException {
                        Logg.d(Tag, "onError( " + error + " )");
                    }

                    @Override
                    public void gazeTrackingState(int TrackingState, int eyeMovementState, int concentrationState) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStateTrackingState : " + TrackingState + ", eyeMovementState = " + eyeMovementState + ", concentrationState : " + concentrationState);
                    }

                    @Override
                    public void deviceState(int state) throws RemoteException {
                        Logg.d(Tag, "deviceState ( " + state + " )");
                    }

                    // The SDK init result is ignored.
                    @Override
                    public void gazeSDKInitState(boolean isSuccess) throws RemoteException {
                    }
                });
            }
        }

        layoutWebContainer = findViewById(R.id.layoutWebContainer);

        webView = findViewById(R.id.webView);
        WebSettings webSetting = webView.getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setTextZoom(100);
        // LOAD_NO_CACHE makes every load fetch fresh content instead of reusing cached pages.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // File and content URLs are readable. On API 16 and above, the page may also reach other
        // file URLs and any origin from a file URL; the setters only exist from that level.
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }

        webView.setWebViewClient(new PreKViewClient());

        // Replaces the page's alert() with a native dialog that only OK can close. When it is
        // dismissed, result.cancel() unblocks the script, and returning true tells the WebView the
        // alert was handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                DialogBuilder builder = new DialogBuilder(PreKActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });

        // Runs after onCreate returns, so presenter is already assigned. Pixel size is converted
        // to dp: a 1920x1080 px view at density 3.0 gives 640x360.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    float density = getApplicationContext().getResources().getDisplayMetrics().density;
                    int width = (int) (webView.getWidth() / density);
                    int height = (int) (webView.getHeight() / density);

                    presenter.setWebViewSize(width, height);
                }
            }
        });

        // The presenter must exist before start(), which later calls back into loadPreKUrl and the
        // loading-dialog methods through setView.
        presenter = new PreKPresenter(getApplicationContext(), receiveStudyId, receiveStudentHistoryId, receiveLevelName, receiveIsReview, receiveIsSampleStudy);

        presenter.setView(this);
        presenter.start(receiveIsMap);

        setCurrentScreen("Pre K ing");
    }

    @Override
    protected void setActivityOrientaion() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        // The title bar is hidden so the WebView fills the landscape screen.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void loadPreKUrl(String url) {
        Logg.d("wii PreKView", "Pre K URL : " + url);

        webView.loadUrl(url);

        // Logs the session start once, with 0 as end time; CLICK_FINISH logs the matching end with
        // 0 as start time.
        if (logEventStartTime < 0) {
            logEventStartTime = System.currentTimeMillis();
            LegacyInterface.getInstance().sendToLgLog(logEventStartTime, 0L, receiveTitle, receiveLevelName, -1);
        }

        // Tracking starts with each loaded URL, not in onCreate, so it only runs once study
        // content is shown.
        if (eyeTrackingWrapper != null) {
            eyeTrackingWrapper.startEyeTrackingTypeText();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarts tracking only if onStop stopped it, then clears the flag so a repeated onStart
        // doesn't restart it twice.
        if (eyeTrackingWrapper != null && isEyeTrackingPause == true) {
            eyeTrackingWrapper.startEyeTrackingTypeText();
            isEyeTrackingPause = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The WebView and the presenter are resumed and paused together, so the page and its
        // native sounds stop and continue as one.
        webView.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        webView.onPause();
        presenter.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Tracking stops whenever the screen is no longer visible; the flag lets onStart resume
        // it.
        if (eyeTrackingWrapper != null) {
            eyeTrackingWrapper.stopEyeTracking();
            isEyeTrackingPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds before dropping the reference, so no later lifecycle call can reach the wrapper.
        if (eyeTrackingWrapper != null) {
            eyeTrackingWrapper.unbindService(this);
        }

        eyeTrackingWrapper = null;

        // The WebView is removed from its container before destroy(), so the layout no longer
        // holds a destroyed view.
        if (layoutWebContainer != null && webView != null) {
            layoutWebContainer.removeView(webView);
            webView.destroy();
        }

        presenter.destroy();
    }

    /**
     * A new dialog is made only when none is showing, so repeated calls reuse the visible one. A
     * positive maxProgress starts fake progress toward that value; 0 or less just shows the
     * dialog.
     */
    @Override
    public void showLoadingDialog(int maxProgress) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
        }

        if (maxProgress > 0) {
            loadingDialog.fakeStartProgress(maxProgress);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Progress updates reach only a dialog that is showing; otherwise they are dropped.
     */
    @Override
    public void updateBookDownloadProgress(int current, int max) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.updateProgress(current, max);
        }
    }

    @Override
    public void onShowAlert(String msg) {
        DialogBuilder.simpleMessageDialog(this, msg).show();
    }

    /**
     * Back is disabled; the study is left only through page commands such as WEBVIEW_CLOSE,
     * CLICK_FINISH or LOGOUT.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * In review mode an empty url is replaced by the history report path before going to the main
     * screen. Every caller here passes null, so review ends at "/Home/Report/History" and other
     * modes pass null to goMain.
     */
    private void finishStudy(String url) {
        if (Util.isEmpty(url) && receiveIsReview) {
            url = "/Home/Report/History";
        }

        LegacyInterface.getInstance().goMain(url);
        finish();
    }

    private class PreKViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isReadinggateScheme(url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isReadinggateScheme(request.getUrl().toString())) || super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Each error overload is gated by API level (23 and above here, below 23 in the other), so
         * an error is handled once. Codes -14 and -1 are logged but don't trigger the refresh
         * page.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logg.e("wii error #1", "Error: " + error.getErrorCode() + " , cause: " + error.getDescription() + " .... url: " + request.getUrl());
                if (error.getErrorCode() != -14 && error.getErrorCode() != -1) {
                    showErrorPage(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }

            }
        }

        /* deprecated web load error */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);
                if (errorCode != -14 && errorCode != -1) {
                    showErrorPage(view, errorCode, description, failingUrl);
                }
            }
        }

        /**
         * Only the view is used: the page's own showRefresh() script is run in the current page,
         * and the other arguments go unused.
         */
        private void showErrorPage(WebView v, int errorCode, String description, String failingUrl) {
            v.loadUrl("javascript:showRefresh();");
            Logg.e("wii show Error Page - ", "" + v.getUrl());
        }

        private boolean isReadinggateScheme(String url) {
            if (presenter != null && url.startsWith("rg://")) {
                Logg.d("wii PreKView", "webViewAction ~> " + url);

                HashMap<String, String> params = new HashMap<>();
                if (url.indexOf("?") > 0 && url.indexOf("?") < url.length()) {
                    Util.parseParameter(params, url.substring(url.indexOf("?") + 1));
                } else {
                    Util.parseParameter(params, url.substring("rg://".length()));
                }

                String cmd = params.get("cmd");
                String type = params.get("type");
                String src = params.get("src");

                // Type "0" addresses the background track and "1" the effect track; other types do
                // nothing.
                if (cmd.equals("PLAY_MP3")) { // 음원 플레이
                    if (type.equals("0")) {
                        presenter.requestBackgroundPlay(src);
                    } else if (type.equals("1")) {
                        presenter.requestEffectPlay(src);
                    }
                } else if (cmd.equals("STOP_MP3")) { // 음원 정지
                    if (type.equals("0")) {
                        presenter.requestBackgroundStop();
                    } else if (type.equals("1")) {
                        presenter.requestEffectStop();
                    }
                } else if (cmd.equals("DOWN_RESOURCES")) {
                    // These ids come from the page's message, not from the intent extras.
                    String messageLevelName = params.get("levelName");
                    String messageStudyId = params.get("studyId");
                    String messageStudentHistoryId = params.get("studentHistoryId");

                    presenter.requestResourceDownload(messageLevelName, messageStudyId, messageStudentHistoryId);

                } else if (cmd.equals("WEBVIEW_CLOSE")) {
                    finishStudy(null);
                } else if (cmd.equals("GO_FINISH")) {
                } else if (cmd.equals("ALERT") && !Util.isEmpty(type)) {
                    // Type "0" and "1" map to string resources; any other non-empty type shows the
                    // literal text "ALERT".
                    String alertText = "ALERT";
                    if (type.equals("0")) {
                        alertText = getString(R.string.study_quiz_prek_trial_only_one);
                    } else if (type.equals("1")) {
                        alertText = getString(R.string.study_quiz_prek_no_more_study);
                    }
                    onShowAlert(alertText);
                } else if (cmd.equals("CLICK_FINISH")) {
                    // Logs the session end with 0 as start time, mirroring the start event sent in
                    // loadPreKUrl, then leaves the study.
                    LegacyInterface.getInstance().sendToLgLog(0L, System.currentTimeMillis(), receiveTitle, receiveLevelName, -1);
                    finishStudy(null);
                } else if (cmd.equals("LOGOUT")) {
                    // Logs out first, then closes the study through the same exit path as the
                    // other finish commands.
                    LegacyInterface.getInstance().goLogout();
                    finishStudy(null);
                }

                return true;
            }
            return false;
        }
    }
}
