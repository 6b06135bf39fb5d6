package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.Manifest;
import android.annotation.TargetApi;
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
import com.dalravex.readinggate.legacy.common.PermissionChecker;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.ui.intro.LoadingDialog;
import com.dalravex.readinggate.legacy.ui.study.bookreading.LGUPEyeTrackingServiceWrapper;
import com.dalravex.readinggate.legacy.widget.TitleBar;
import com.uplus.smarthomeschool.ISmartHomeSchoolGazeServiceCallBackInterface;

import java.util.HashMap;

public class DoDoABCActivity extends ReadinggateActivity implements DoDoABCContracts.View {

    /**
     * Created near the end of onCreate, after the permission listener and the posted size callback
     * are registered, so both of those check it for null before using it.
     */
    private DoDoABCPresenter presenter;
    /**
     * Intent extra keys read once in onCreate; a missing string extra leaves its field null and a
     * missing boolean extra leaves it false.
     */
    public static final String KEY_STUDY_ID = "KEY_STUDY_ID";
    public static final String KEY_STUDENT_HISTORY_ID = "KEY_STUDENT_HISTORY_ID";
    public static final String KEY_LEVEL_NAME = "KEY_LEVEL_NAME";
    public static final String KEY_IS_REVIEW = "KEY_IS_REVIEW";
    public static final String KEY_IS_SAMPLE_STUDY = "KEY_IS_SAMPLE_STUDY";
    public static final String KEY_IS_TARGET_SERVER = "KEY_IS_TARGET_SERVER";
    public static final String KEY_IS_MAP = "KEY_IS_MAP";
    public static final String KEY_TITLE = "KEY_TITLE";

    private String receiveStudyId;
    private String receiveStudentHistoryId;
    private String receiveLevelName;
    private boolean receiveIsReview;
    private boolean receiveIsSampleStudy;
    private boolean receiveIsTargetServer;
    private boolean receiveIsMap;
    private String receiveTitle;

    private ViewGroup layoutWebContainer;
    private WebView webView;
    private DoDoABCVideoViewWrapper videoView;
    /**
     * Overlay made visible when the page sends START_ALLELOR_RECORD and hidden again in
     * onAllelorRecordScore; while visible it is clickable and so takes touches.
     */
    private View viewScreenLock;

    private LoadingDialog loadingDialog;

    /**
     * Passed to permissionChecker, so results for this request reach the listener set in onCreate
     * through onRequestPermissionsResult.
     */
    private static final int RECORD_PERMISSION_REQUEST_CODE = 2001;
    private static final String[] RECORD_PERMISSION = {
            Manifest.permission.RECORD_AUDIO
    };

    private PermissionChecker permissionChecker;

    private LGUPEyeTrackingServiceWrapper eyeTrackingWrapper;

    /**
     * -1 means no start log has been sent yet; loadUrl sets it to the current time, so the start
     * log goes out only once per activity instance however many URLs are loaded.
     */
    private long logEventStartTime = -1;
    /**
     * Set in onStop and cleared in onStart, so tracking restarts on onStart only after onStop
     * stopped it, not on the first start.
     */
    private boolean isEyeTrackingPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake during the study, and makes the volume keys adjust the music
        // stream that the study audio uses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_study_prek);

        permissionChecker = new PermissionChecker(this, RECORD_PERMISSION);
        // A grant triggers presenter.loadContent; a denial shows a dialog whose button leaves the
        // study through finishStudy with no destination.
        permissionChecker.setOnPermissionCheckListener(new PermissionChecker.OnPermissionCheckListener() {
            @Override
            public void onResult(PermissionChecker checker, boolean isChecked, String[] permissions) {
                if( isChecked == true )
                {
                    if( presenter != null )
                        presenter.loadContent();
                }
                else
                {
                    DialogBuilder.simpleMessageDialog(DoDoABCActivity.this, "Voice Record Permission Denied.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            DoDoABCActivity.this.finishStudy(null);
                        }
                    }, false).show();
                }
            }
        });

        // The extras are read before the presenter is built at the end of onCreate, because they
        // are passed to its constructor.
        if( this.getIntent() != null )
        {
            receiveStudyId = getIntent().getStringExtra(KEY_STUDY_ID);
            receiveStudentHistoryId = getIntent().getStringExtra(KEY_STUDENT_HISTORY_ID);
            receiveLevelName = getIntent().getStringExtra(KEY_LEVEL_NAME);
            receiveIsReview = getIntent().getBooleanExtra(KEY_IS_REVIEW, false);
            receiveIsSampleStudy = getIntent().getBooleanExtra(KEY_IS_SAMPLE_STUDY, false);
            receiveIsTargetServer = getIntent().getBooleanExtra(KEY_IS_TARGET_SERVER, false);
            receiveIsMap = getIntent().getBooleanExtra(KEY_IS_MAP, false);
            receiveTitle = getIntent().getStringExtra(KEY_TITLE);

            // Eye tracking is set up only when this host check returns true; otherwise
            // eyeTrackingWrapper stays null and every later eye-tracking call in the lifecycle
            // methods is skipped.
            if( LegacyInterface.getInstance().isLgUplusApp() == true )
            {
                eyeTrackingWrapper = LGUPEyeTrackingServiceWrapper.getInstance(LegacyInterface.getInstance().getAgentId());
                // The title is URL-decoded for the tracker, while the log calls in loadUrl and
                // CLICK_FINISH send receiveTitle as received.
                eyeTrackingWrapper.setStudyInfo(Util.UrlDecoding(receiveTitle), receiveLevelName);
                // The callback stub only logs service events (gazeSDKInitState does nothing) and
                // changes no state in the activity.
                eyeTrackingWrapper.bindService(this, new ISmartHomeSchoolGazeServiceCallBackInterface.Stub() {
                    private static final String Tag = "wii_EyeTrackingCallback";

                    @Override
                    public void gazeTrackingStarted() throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStarted()");

                    }

                    @Override
                    public void gazeTrackingStopped(long totaltime, double concentration, int fidgetSetting, long fidgetTime) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStopped 총시간 : " + totaltime + ", 집중도점수 : " + concentration + ", 딴짓횟수 = " + fidgetSetting + ", 딴짓시간 = " + fidgetTime);
                    }

                    @Override
                    public void calibrationStarted() throws RemoteException {
                        Logg.d(Tag, "calibrationStarted()");
                    }

                    @Override
                    public void calibrationCompleted(boolean result) throws RemoteException {
                        Logg.d(Tag, "calibrationCompleted("+result+" )");
                    }

                    @Override
                    public void notConcentration() throws RemoteException {
                        Logg.d(Tag, "notConcentration()");
                    }

                    @Override
                    public void onError(int errorCode) throws RemoteException {
                        Logg.d(Tag, "onError( "+errorCode+" )");
                    }

                    @Override
                    public void gazeSDKInitState(boolean result) throws RemoteException {

                    }

                    @Override
                    public void gazeTrackingState(int trackingState, int eyeMovementState, int concentrationState) throws RemoteException {
                        Logg.d(Tag, "gazeTrackingStateTrackingState : " + trackingState + ", eyeMovementState = " + eyeMovementState +
                                ", concentrationState : " + concentrationState);
                    }

                    @Override
                    public void deviceState(int deviceState) throws RemoteException {
                        Logg.d(Tag, "deviceState ( "+deviceState+" )");
                    }

                });
            }
        }

        layoutWebContainer = (ViewGroup)findViewById(R.id.layoutWebContainer);
        webView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled because the page's own functions (goDodo, onAllelorRecorded,
        // showRefresh and others) are called through javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);
        // With no cache, every load fetches from the network or file source again instead of
        // reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= 16)
            webSettings.setAllowFileAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= 16)
            webSettings.setAllowUniversalAccessFromFileURLs(true);

        webView.setWebViewClient(new PreKViewClient());
        // Page alerts appear as app dialogs. Returning true tells the WebView the alert is
        // handled, and completing result on dismiss lets the page script continue, since it waits
        // until the JsResult is completed.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DialogBuilder dialogBuilder = new DialogBuilder(DoDoABCActivity.this);
                dialogBuilder.setMessage(message);
                dialogBuilder.setPositiveButton(android.R.string.ok, null);
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                });
                dialogBuilder.setCancelable(false);
                dialogBuilder.create().show();
                return true;
            }
        });

        // Posted so it runs after layout, when getWidth and getHeight are no longer zero. Dividing
        // by density gives density-independent units, not pixels: a 1920-pixel width at density
        // 2.0 is passed as 960.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if( presenter != null ) {
                    float density = getApplicationContext().getResources().getDisplayMetrics().density;
                    int px_width = (int) (webView.getWidth() / density);
                    int px_height = (int) (webView.getHeight() / density);
                    presenter.setWebViewSize(px_width, px_height);
                }
            }
        });

        viewScreenLock = findViewById(R.id.viewScreenLock);
        // Setting a click listener, even a null one, makes the view clickable, which is what lets
        // the lock overlay consume touches.
        viewScreenLock.setOnClickListener(null);
        viewScreenLock.setVisibility(View.GONE);

        // Of the extras, the presenter receives the study, history, level and the review, sample
        // and target-server flags.
        presenter = new DoDoABCPresenter(getApplicationContext(), receiveStudyId, receiveStudentHistoryId, receiveLevelName, receiveIsReview, receiveIsSampleStudy, receiveIsTargetServer);
        presenter.setView(this);
        presenter.start();

        setCurrentScreen("Dodo ABC ing");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setActivityOrientaion() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void checkPermission() {
        permissionChecker.requestCheckPermission(RECORD_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void loadUrl(String url) {
        Logg.d("wii PreKView", "Pre K URL : "+url);
        this.webView.loadUrl(url);

        if( logEventStartTime < 0 )
        {
            logEventStartTime = System.currentTimeMillis();
            LegacyInterface.getInstance().sendToLgLog(logEventStartTime, 0, receiveTitle, receiveLevelName, -1.0f);
        }

        if( eyeTrackingWrapper != null )
            eyeTrackingWrapper.startEyeTrackingTypeText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if( eyeTrackingWrapper != null && isEyeTrackingPause == true)
        {
            eyeTrackingWrapper.startEyeTrackingTypeText();
            isEyeTrackingPause = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        presenter.resume();
        if( this.videoView != null )
            this.videoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        presenter.pause();
        if( this.videoView != null )
            this.videoView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if( eyeTrackingWrapper != null )
        {
            eyeTrackingWrapper.stopEyeTracking();
            isEyeTrackingPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( eyeTrackingWrapper != null )
        {
            eyeTrackingWrapper.unbindService(this);
        }
        eyeTrackingWrapper = null;

        if( layoutWebContainer != null && webView != null )
        {
            layoutWebContainer.removeView(webView);
            webView.destroy();
        }

        presenter.destroy();

        LegacyInterface.getInstance().getSoundCacheDir(true);
    }

    @Override
    public void onBackPressed() {
        if( webView != null )
            webView.loadUrl("javascript:goDodo();");
        else
            finishStudy(null);
    }

    @Override
    public void showLoadingDialog(int totalSize) {
        if( loadingDialog == null || !loadingDialog.isShowing() )
            loadingDialog = new LoadingDialog(this);
        if( totalSize > 0 )
            loadingDialog.fakeStartProgress(totalSize);
        else
            loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if( loadingDialog != null && loadingDialog.isShowing() )
            loadingDialog.dismiss();
    }

    @Override
    public void updateBookDownloadProgress(int progress, int totalSize) {
        if( loadingDialog != null && loadingDialog.isShowing() )
            loadingDialog.updateProgress(progress, totalSize);
    }

    @Override
    public void onAllelorRecordScore(int score) {
        if( this.viewScreenLock != null )
            viewScreenLock.setVisibility(View.GONE);
        if( this.webView != null )
            this.webView.loadUrl("javascript:onAllelorRecorded("+score+")");
    }

    @Override
    public void onAllelorVoicePlayed() {
        if( this.webView != null )
            this.webView.loadUrl("javascript:onAllelorPlayed()");
    }

    @Override
    public void onSongAndChantUiLoad() {
        this.videoView = new DoDoABCVideoViewWrapper();
        View videoViewContainer = findViewById(R.id.layoutVideoContainer);
        videoView.setVideoView(videoViewContainer, presenter, webView, receiveIsSampleStudy, new DoDoABCVideoViewWrapper.OnVideoControlListener() {
            @Override
            public void onExit() {
                onBackPressed();
            }

            @Override
            public void onVideoPlayError() {
            }
        });
    }

    @Override
    public void onSongAndChantPlay(String path, String level) {
        if( this.videoView != null )
        {
            this.videoView.load(path, level);
        }
    }

    @Override
    public void onShowAlert(String message) {
        DialogBuilder.simpleMessageDialog(DoDoABCActivity.this, message).show();
    }

    @Override
    public void onShowAlertAndFinish(int resId) {
        DialogBuilder.simpleMessageDialog(DoDoABCActivity.this, getString(resId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishStudy(null);
            }
        }, false).show();
    }

    private class PreKViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if ( isReadinggateScheme(url) == true || super.shouldOverrideUrlLoading(view, url))
                return true;
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && isReadinggateScheme(request.getUrl().toString()) == true )
                return true;
            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean isReadinggateScheme(String url) {
            // With no presenter, or for any other scheme, false is returned and the WebView loads
            // the URL normally.
            if( presenter != null && url.startsWith("rg://") ) {
                Logg.d("wii PreKView", "webViewAction ~> " + url);
                HashMap<String, String> result = new HashMap<>();
                {
                    if (url.indexOf("?") > 0 && url.indexOf("?") < url.length())
                        Util.parseParameter(result, url.substring(url.indexOf("?") + 1));
                    else
                        Util.parseParameter(result, url.substring(5));
                }

                // Missing cmd, type and src become empty strings so the equals checks below never
                // see null; an unknown or missing cmd matches no branch.
                String cmd = result.get("cmd");
                cmd = (cmd == null) ? "" : cmd;
                String type = result.get("type");
                type = (type == null) ? "" : type;
                String src = result.get("src");
                src = (src == null) ? "" : src;

                if (cmd.equals("PLAY_MP3") == true) {
                    // type : 0 = 배경음 // 1 = 효과음
                    // src : mp3 url

                    if (type.equals("0") == true) // 배경음 재생
                    {
                        // Volume stays 1.0 when the parameter is absent, empty or not a valid
                        // float.
                        String s_vol = result.get("volume");
                        float volume = 1.0f;
                        if (Util.isEmpty(s_vol) == false) {
                            try {
                                volume = Float.parseFloat(s_vol);
                            } catch (Exception e) {
                            }
                        }
                        presenter.requestBackgroundPlay(src, volume);
                    } else if (type.equals("1") == true) // 효과음 재생
                    {
                        // Effects from PLAY_MP3 always use channel 3 and never repeat, and
                        // STOP_MP3 type 1 stops that same channel.
                        presenter.requestEffectPlay(3, src, false);
                    }

                } else if (cmd.equals("STOP_MP3") == true) {
                    if (type.equals("0") == true) // 배경음 정지
                    {
                        presenter.requestBackgroundStop();
                    } else if (type.equals("1") == true) // 효과음 정지
                    {
                        presenter.requestEffectStop(3);
                    }
                } else if (cmd.equals("PLAY_EFFECT1") == true ||
                        cmd.equals("PLAY_EFFECT2") == true ||
                        cmd.equals("PLAY_EFFECT3") == true ||
                        cmd.equals("PLAY_SOUND") == true ||
                        cmd.equals("PLAY_BGM") == true) {
                    String repeat = result.get("repeat");
                    // Repeat is on only for the exact value "Y"; "y", "true" or a missing value
                    // all mean play once.
                    boolean bRepeat = (Util.isEmpty(repeat) == true || repeat.equals("Y") == false) ? false : true;

                    // 0 = 배경음, 그 외는 효과음 채널
                    int pos = 0;
                    // Channel mapping: PLAY_BGM is 0 (background), PLAY_EFFECT1 falls to the
                    // default 1, PLAY_EFFECT2 is 2, PLAY_EFFECT3 is 3 and PLAY_SOUND is 4.
                    switch (cmd) {
                        case "PLAY_SOUND":
                            pos = 4;
                            break;
                        case "PLAY_BGM":
                            pos = 0;
                            break;
                        case "PLAY_EFFECT3":
                            pos = 3;
                            break;
                        case "PLAY_EFFECT2":
                            pos = 2;
                            break;
                        default:
                            pos = 1;
                            break;
                    }

                    // Channel 0 goes to the background player with an optional volume, and the
                    // repeat flag is ignored; other channels go to effect playback with the repeat
                    // flag.
                    if (pos == 0) {
                        String s_vol = result.get("volume");
                        float volume = 1.0f;
                        if (Util.isEmpty(s_vol) == false) {
                            try {
                                volume = Float.parseFloat(s_vol);
                            } catch (Exception e) {
                            }
                        }
                        presenter.requestBackgroundPlay(src, volume);
                    } else
                        presenter.requestEffectPlay(pos, src, bRepeat);

                } else if (cmd.equals("STOP_EFFECT1") == true ||
                        cmd.equals("STOP_EFFECT2") == true ||
                        cmd.equals("STOP_EFFECT3") == true ||
                        cmd.equals("STOP_SOUND") == true ||
                        cmd.equals("STOP_BGM") == true) {

                    // Same mapping as the play commands, so each STOP command targets the channel
                    // its PLAY command used; STOP_EFFECT1 is the default 1.
                    int pos = 0;
                    switch (cmd) {
                        case "STOP_EFFECT3":
                            pos = 3;
                            break;
                        case "STOP_EFFECT2":
                            pos = 2;
                            break;
                        case "STOP_SOUND":
                            pos = 4;
                            break;
                        case "STOP_BGM":
                            pos = 0;
                            break;
                        default:
                            pos = 1;
                            break;
                    }

                    if (pos == 0)
                        presenter.requestBackgroundStop();
                    else
                        presenter.requestEffectStop(pos);
                } else if (cmd.equals("PLAY_BGM_CACHE") == true) {
                    // 설정된 배경음 재생
                    presenter.requestCachedBackgroundPlay();
                } else if (cmd.equals("SOUND_LIST") == true) {
                    // 자동 다운로드 Url
                    String list = result.get("list");
                    // Without a list parameter nothing is requested. "a.mp3,b.mp3" gives two URLs,
                    // and an empty list gives a single empty string.
                    if (list != null) {
                        String[] urls = list.split(",");
                        presenter.requestSoundDownload(urls);
                    }
                } else if (cmd.equals("SET_ALLELOR_DATA") == true)
                {
                    String queryStr = result.get("data");
                    String scoreLevelStr = result.get("level");
                    String voiceProfileStr = result.get("voiceProfile");
                    // Defaults are score level 1 and voice profile 0, and they are kept when a
                    // value is missing or not an integer. queryStr is passed even when it is null.
                    int scoreLevel = 1;
                    if( scoreLevelStr != null )
                    {
                        try
                        {
                            scoreLevel = Integer.parseInt(scoreLevelStr);
                        }
                        catch(Exception e){
                        }
                    }
                    int voiceProfile = 0;
                    if( voiceProfileStr != null )
                    {
                        try
                        {
                            voiceProfile = Integer.parseInt(voiceProfileStr);
                        }
                        catch(Exception e){
                        }
                    }
                    presenter.requestSightWordAllelorData(queryStr, scoreLevel, voiceProfile);
                } else if (cmd.equals("START_ALLELOR_RECORD") == true) {

                    // Touches are blocked from the start of recording until onAllelorRecordScore
                    // delivers a score and hides the overlay.
                    if (viewScreenLock != null)
                        viewScreenLock.setVisibility(View.VISIBLE);

                    presenter.startAllelorVoiceRecord();
                } else if (cmd.equals("PLAY_ALLELOR_RECORD") == true) {

                    presenter.playAllelorVoice();
                } else if (cmd.equals("LIMIT_TIMEOUT") == true) {

                } else if (cmd.equals("START_RECORD") == true)
                    presenter.startRecordSong();
                else if (cmd.equals("STOP_RECORD") == true)
                    presenter.stopRecordSong();
                else if (cmd.equals("PLAY_RECORD") == true)
                    presenter.playSongRecord();
                else if (cmd.equals("PAUSE_RECORD") == true)
                    presenter.pauseSongRecord();
                else if (cmd.equals("RESUME_RECORD") == true)
                    presenter.resumeSongRecord();
                else if (cmd.equals("PLAY_VIDEO") == true) {
                    // An empty or missing path is ignored.
                    String videoPath = result.get("path");
                    if( Util.isEmpty(videoPath) == false )
                    {
                        onSongAndChantPlay(videoPath, type);
                    }
                } else if (cmd.equals("DOWN_RESOURCES") == true) {
                    // Any parameter the page leaves out is passed as null.
                    String levelName = result.get("levelName");
                    String studyId = result.get("studyId");
                    String studentHistoryId = result.get("studentHistoryId");

                    presenter.requestResourceDownload(levelName, studyId, studentHistoryId);
                } else if (cmd.equals("WEBVIEW_CLOSE") == true) {
                    // A missing destination reaches finishStudy as null, where review studies get
                    // the report history default.
                    String destination = result.get("destination");

                    finishStudy(destination);
                } else if (cmd.equals("GO_FINISH") == true) {
                    String destination = result.get("destination");

                    finishStudy(destination);
                } else if (cmd.equals("ALERT") == true) {
                    // The dialog is shown only when type is non-empty: "0" and "1" pick string
                    // resources, and any other value shows the literal "ALERT".
                    String msg = "ALERT";
                    if (Util.isEmpty(type) == false) {
                        if (type.equals("0") == true)
                            msg = getString(R.string.study_quiz_prek_trial_only_one);
                        else if (type.equals("1") == true)
                            msg = getString(R.string.study_quiz_prek_no_more_study);

                        onShowAlert(msg);
                    }
                } else if (cmd.equals("CLICK_FINISH") == true) {
                    // End log: it carries the current time in the second argument, where the start
                    // log in loadUrl sent its time in the first.
                    LegacyInterface.getInstance().sendToLgLog(0, System.currentTimeMillis(), receiveTitle, receiveLevelName, -1.0f);

                    String destination = result.get("destination");
                    finishStudy(destination);
                } else if (cmd.equals("LOGOUT") == true) {
                    // Logs out through the host interface, then leaves through finishStudy with no
                    // destination.
                    LegacyInterface.getInstance().goLogout();
                    finishStudy(null);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Logg.e("wii error #1", "Error: " + rerr.getErrorCode() + " , cause: " + rerr.getDescription() + " .... url: " + req.getUrl());
                if (rerr.getErrorCode() != -14 && rerr.getErrorCode() != -1)
                    showErrorPage(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ) {
                Logg.e("wii error #2", "Error: " + errorCode + " , cause: " + description + " .... url: " + failingUrl);
                if( errorCode != -14 && errorCode != -1 )
                    showErrorPage(view, errorCode, description, failingUrl);
            }

        }

        /**
         * Only view is used: the page's showRefresh function shows the error state, and the code,
         * description and URL are not passed on.
         */
        private void showErrorPage(WebView view, int errorCode, String description, String failingUrl) {
            view.loadUrl("javascript:showRefresh();"); // 에러 페이지 처리는 웹 페이지에 넘긴다
            Logg.e("wii show Error Page - ", ""+view.getUrl());
        }
    }

    /**
     * A review study with no destination (null or empty) goes to "/Home/Report/History"; a
     * non-review study passes the empty destination on unchanged. The activity is finished after
     * goMain in every case.
     */
    private void finishStudy(String destination) {
        if( Util.isEmpty(destination) && receiveIsReview == true )
            destination = "/Home/Report/History";
        LegacyInterface.getInstance().goMain(destination);
        finish();
    }
}
