/*
 * Runs the DoDoABC study screen. start() asks the server for a content type and a query string.
 * For SightWord and SongAndChant the response asks the view to check permissions; every other type
 * calls loadContent() at once. loadContent() builds the start URL, either the server play URL or a
 * local Default.html, and hands it to the view once setWebViewSize has a positive size. Sound
 * requests go to a DoDoABCSoundPlayer, SightWord scoring uses the shared AllelorLibs with
 * main-thread timeouts, and SongAndChant uses a VoiceRecordAndPlayer. A successful resource
 * download calls start() again.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dodoabc;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.common.mvppattern.BasePresenter;
import com.dalravex.readinggate.legacy.download.ResourceDownloadExecute;
import com.dalravex.readinggate.legacy.download.ResourceDownloadFunctionDoDoABC;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.ui.study.bookreading.CumulativeTimeTask;
import com.dalravex.readinggate.legacy.util.FileCopyUtil;
import com.dalravex.readinggate.legacy.util.ResourceDownloadManager;
import com.dalravex.readinggate.legacy.util.AllelorLibs;
import com.dalravex.readinggate.legacy.util.VoiceRecordAndPlayer;
import com.fasterxml.jackson.databind.JsonNode;
import com.allelor.stt.EduEng.AssessmentResult;
import com.allelor.stt.EduEng.RecognitionResult;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements TimeTick so the CumulativeTimeTask created in loadContent can call
 * onCumulativeTimeTick.
 */
public class DoDoABCPresenter extends BasePresenter<DoDoABCContracts.View>
        implements DoDoABCContracts.Presenter, CumulativeTimeTask.TimeTick {


    /**
     * Subfolder of baseDir used for resDir and the level sent with the start request;
     * requestResourceDownload replaces it.
     */
    private String levelName = "";
    /**
     * Set by destroy(); after that, effect and background play requests are ignored.
     */
    private boolean isDestroy;
    private File baseDir; // 폴더 전체경로
    private File resDir; // 다운로드된 폴더 전체 경로
    private File runTargetFile;
    /**
     * When true, non-GameLand content loads from the server play URL instead of the local
     * Default.html.
     */
    private boolean isContentLoadServer = false;
    private ReadinggateAPI studyApi;
    /**
     * Stays empty until loadContent runs; setWebViewSize loads nothing while it is empty.
     */
    private String startUrl = "";
    /**
     * Content type from the start response, compared with "GameLand", "SightWord" and
     * "SongAndChant".
     */
    private String types = "";
    /**
     * Query string appended after "?" to whichever start URL is built.
     */
    private String params = "";
    private String studyId;
    private String studentHistoryId;
    /**
     * Either "SL" or "RV", sent with the start request.
     */
    private String runLocation;
    /**
     * Either "Y" or "N". "Y" also makes the start response rewrite the mode value in params.
     */
    private String test;
    private DoDoABCSoundPlayer dodoSoundPlayer;
    private MediaPlayer effect1Player;
    private MediaPlayer effect2Player;
    private MediaPlayer soundPlayer;
    private MediaPlayer bgPlayer;
    private boolean isSystemPause = false;

    private AllelorLibs allelorLibs; // sightWord에 사용되는 녹음 및 채점 lib
    private String allelorDataUrl = null;
    private File allelorData = null;
    /**
     * Created lazily on the main looper and shared by the 6 s recording timeout and the 5 s
     * playback timer.
     */
    private Handler handler = null;
    private Runnable startVoiceCallback = null;
    private Runnable stopVoiceCallback = null;
    /**
     * True from startAllelorVoiceRecord until a score is reported. While set, a second recording
     * cannot start.
     */
    private boolean isAllelorRecord = false;

    private VoiceRecordAndPlayer voiceRecorder; // songAndChant에 사용되는 녹음 및 재생

    // Cumulative task
    private CumulativeTimeTask timeTask;

    // web view 가 필요한 화면의 크기
    private int webViewWidth, webViewHeight;

    // 각종 data 다운로드 리스너
    private ResourceDownloadManager.OnDownloadListener downloadListener = new ResourceDownloadManager.OnDownloadListener() {
        @Override
        public void onDownloadStart(ResourceDownloadManager.RequestParams params) {
            // Shows the loading dialog whenever a download starts.
            if(view != null)
                view.showLoadingDialog(-1);
        }

        @Override
        public void onDownloadResult(ResourceDownloadManager.RequestParams params, boolean isSuccess, boolean isCanceled) {
            // Nothing happens while there is no view, so a download that finishes then does not
            // restart the study.
            if(view != null) {
                if(isSuccess) {
                    // Rebuilt from levelName, which requestResourceDownload may have changed
                    // before the download.
                    resDir = new File(baseDir, levelName);
                    view.hideLoadingDialog();
                    // Sends a new start request with the current level and ids.
                    start();
                }
                else {
                    view.hideLoadingDialog();
                    view.onShowAlert(R.string.common_network_fail);
                }
            }
        }

        @Override
        public void onProgressUpdate(ResourceDownloadManager.RequestParams params, int current, int total, int progress) {
            if(view != null)
                view.updateBookDownloadProgress(current, total);
        }
    };

    /**
     * isRV selects runLocation "RV" over "SL", isTestCall selects test "Y" over "N", and
     * isServerMode selects the server play URL in loadContent.
     */
    DoDoABCPresenter(Context context, String studyId, String studentHistoryId, String levelName, boolean isRV,
                     boolean isTestCall, boolean isServerMode) {
        super(context);

        this.studyId = studyId;
        this.studentHistoryId = studentHistoryId;
        this.levelName = levelName;
        this.runLocation = "SL";
        if(isRV)
            this.runLocation = "RV";
        this.test = "N";
        if(isTestCall)
            this.test = "Y";

        isContentLoadServer = isServerMode;
        // -1 marks an unknown size, so a setWebViewSize call from loadContent loads nothing until
        // a real size arrives.
        webViewWidth = webViewHeight = -1;
        baseDir = LegacyInterface.getInstance().getResourceDoDoABCDir();
        studyApi = new ReadinggateAPI();
        studyApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public boolean onParsing(NetOkResponse result) {
                // Returns the flag passed to onResponse. It is false when the request failed or
                // types is null.
                super.onParsing(result);

                boolean bResult = false;
                if(result.isSuccess()) {
                    JsonNode node = getData("data", false);
                    types = node.get("type").asText();
                    params = node.get("params").asText();
                    if(test != null && test.equals("Y"))
                        params = params.replace("%7B%22mode%22%3A%221", "%7B%22mode%22%3A%223"); // 테스트는 mode:3 으로..
                }

                bResult = result.isSuccess();
                if(bResult) {
                    if(types == null) {
                        bResult = false;
                    }
                }

                return bResult;
            }

            @Override
            public void onResponse(NetOkResponse result, boolean success) {
                // SightWord and SongAndChant only ask the view for permissions here, and
                // SongAndChant also loads its button UI. All other types, GameLand included, call
                // loadContent right away.
                if (success) {
                    if(types.equals("SightWord") || types.equals("SongAndChant")) {
                        if(view != null) {
                            view.checkPermission();
                        }

                        if(types.equals("SongAndChant")) {
                            if(view != null) {
                                view.onSongAndChantUiLoad();
                            }
                        }
                    }
                    else {
                        loadContent();
                    }
                }
                else {
                    // A failed start request shows an alert, and the view then finishes.
                    if(view != null)
                        view.onShowAlertAndFinish(R.string.common_network_fail);
                }
            }
        });

        // Data 다운로드 리스너들 교체
        ResourceDownloadManager.getInstance().addOnDownloadListener("DoDoABCActivity", downloadListener);

        // Sound files are read from baseDir and cached in the sound cache directory.
        dodoSoundPlayer = new DoDoABCSoundPlayer(baseDir,
                LegacyInterface.getInstance().getSoundCacheDir(false));
        isDestroy = false;
    }


    @Override
    public void start() {
        // Skips the call while a request is still running, so repeated calls do not send duplicate
        // start requests.
        if(!studyApi.isHttpRun()) {
            resDir = new File(baseDir, levelName);

            NetOkRequest param = ReadinggateAPI.getDoDoStudyStartParam();
            param.addParameter("SData", LegacyInterface.getInstance().getSdata());
            param.addParameter("studyId", studyId);
            param.addParameter("studentHistoryId", studentHistoryId);
            param.addParameter("levelName", levelName);
            param.addParameter("runLocation", runLocation);
            param.addParameter("test", test);
            studyApi.requestAsync(param);
        }
    }

    @Override
    public void resume() {
        // Resumes the sound player, the background MediaPlayer, the time task and song playback.
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.resume();

        if(bgPlayer != null)
            bgPlayer.start();

        if(timeTask != null) {
            timeTask.setResume();
        }

        if(voiceRecorder != null) {
            voiceRecorder.playResume();
        }
    }

    @Override
    public void pause() {
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.pause();

        MediaPlayer[] players = {effect1Player, effect2Player, soundPlayer, bgPlayer};
        for(MediaPlayer player : players) {
            if(player != null) {
                if(player.isPlaying()) {
                    player.pause();
                }
            }
        }


        if(timeTask != null) {
            timeTask.setPause();
        }

        if(voiceRecorder != null) {
            // Passes false here, where pauseSongRecord passes true.
            voiceRecorder.playPause(false);
        }
    }

    @Override
    public void destroy() {
        // Set first, so effect and background requests that arrive during teardown are ignored.
        isDestroy = true;
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.destroy();

        MediaPlayer[] players = {effect1Player, effect2Player, soundPlayer, bgPlayer};
        for(MediaPlayer player : players) {
            if(player != null) {
                if(player.isPlaying()) {
                    player.pause();
                    player.stop();
                    player.release();
                }
            }
        }

        // Clears all four references, so later pause() or resume() calls skip them.
        effect1Player=effect2Player=soundPlayer=bgPlayer=null;

        if(timeTask != null) {
            timeTask.setStop();
        }

        // Removes both pending timers, so neither can report a score or call onAllelorVoicePlayed
        // after teardown.
        if(handler != null) {
            if(startVoiceCallback != null)
                handler.removeCallbacks(startVoiceCallback);
            if(stopVoiceCallback != null)
                handler.removeCallbacks(stopVoiceCallback);
        }
        // Stops a SightWord recording that is still in progress.
        if(isAllelorRecord && allelorLibs != null) {
            allelorLibs.stopVoiceRecord();
        }

        if(voiceRecorder != null) {
            voiceRecorder.destroy();
        }

        // 다운로드 리스너 제거
        ResourceDownloadManager.getInstance().removeOnDownloadListener(downloadListener);

    }

    @Override
    public void setWebViewSize(int width, int height) {
        // The load needs both a positive size and a built URL. loadContent calls this with the
        // stored size, so whichever of the two arrives last triggers the load. Example:
        // loadContent runs first with the size still -1x-1, so nothing loads; a later call with
        // 1280x720 then loads startUrl.
        if(width > 0 &&
                height > 0) {
            if(!Util.isEmpty(startUrl) && view != null)
                view.loadUrl(startUrl);
        }

        webViewWidth = width;
        webViewHeight = height;
    }

    @Override
    public void loadContent() {
        // Does nothing until the start response has set types and params.
        if(types != null && params != null) {
            if(types.equals("GameLand")) {
                // GameLand always uses the server play URL, whatever isContentLoadServer says.
                startUrl = ReadinggateAPI.getDoDoABCPlayUrl()+"?"+params;
            }
            else {
                if(types.equals("SightWord")) {
                    initAllelorLibrary();
                }

                else if(types.equals("SongAndChant")) {
                    // Reuses an existing recorder but stops its playback first.
                    if(voiceRecorder == null) {
                        voiceRecorder = new VoiceRecordAndPlayer();
                    }
                    else {
                        voiceRecorder.playStop();
                    }

                    File file = new File(LegacyInterface.getInstance().getSoundCacheDir(false), "mySong.mp3");
                    // Deletes the previous mySong.mp3, so each load starts with no old recording.
                    if(file.exists()) {
                        file.delete();
                    }
                    voiceRecorder.setVoiceFile(file);
                }

                // Example with local loading: the URL becomes the file URI of
                // baseDir/Default.html, then "?", then params.
                runTargetFile = new File(baseDir, "Default.html");
                if(isContentLoadServer) {
                    startUrl = ReadinggateAPI.getDoDoABCPlayUrl()+"?"+params;
                }
                else
                    startUrl = Uri.fromFile(runTargetFile).toString()+"?"+params;
            }

            setWebViewSize(webViewWidth, webViewHeight);

            // Stops and cancels the previous task, so repeated loads do not leave two timers
            // ticking.
            if(timeTask != null) {
                timeTask.setStop();
                timeTask.cancel(true);
            }
            // A task is only ever created under this condition. Outside that app timeTask stays
            // null and the execute below is skipped.
            if(LegacyInterface.getInstance().isLgUplusApp())
                timeTask = new CumulativeTimeTask(this);
            if(timeTask != null)
                timeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void requestSoundDownload(String[] files) {
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.requestPreDownload(files);
    }

    @Override
    public void requestEffectPlay(int streamId, String file, boolean isLoop) {
        // Ignored after destroy() or when the file name is empty.
        if(!isDestroy) {
            if(!Util.isEmpty(file)) {
                if (dodoSoundPlayer != null)
                    dodoSoundPlayer.requestEffectPlay(streamId, file, isLoop);
            }
        }
    }

    @Override
    public void requestEffectStop(int streamId) {
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.requestEffectStop(streamId);
    }

    @Override
    public void requestBackgroundPlay(String file, float rate) {
        if(!isDestroy) {
            if(!Util.isEmpty(file)) {
                if (dodoSoundPlayer != null)
                    dodoSoundPlayer.requestBackgroundPlay(file, rate);
            }
        }
    }

    @Override
    public void requestCachedBackgroundPlay() {
        // Asks the sound player to replay its most recent background track.
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.requestLatestBackgroundPlay();
    }

    @Override
    public void requestBackgroundStop() {
        if(dodoSoundPlayer != null)
            dodoSoundPlayer.requestBackgroundStop();
    }

    @Override
    public void requestResourceDownload(String levelName, String studyId, String studentHistoryId) {
        // Stores the new level and ids, so the start() that follows a successful download uses
        // them.
        this.levelName = levelName;
        this.studyId = studyId;
        this.studentHistoryId = studentHistoryId;

        // The lesson's files go into DoDoABCResource (baseDir), off the main thread; the common part is skipped
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isSuccess = ResourceDownloadFunctionDoDoABC.contentsDownload(new ResourceDownloadExecute(baseDir),
                        baseDir, levelName, null, levelName, null, null, context.getAssets(), true, false);
                // Posts the result to the main looper, so the listener's view calls and its
                // start() run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes null for params, which onDownloadResult does not read.
                        // onDownloadStart is not called on this path, so the dialog is shown below
                        // instead.
                        downloadListener.onDownloadResult(null, isSuccess, false);
                    }
                });
            }
        }).start();

        if (view != null)
            view.showLoadingDialog(-1);
    }

    @Override
    public void initAllelorLibrary() {
        // AllelorLibs is a shared instance. This call installs the callbacks that turn recognition
        // into one score.
        allelorLibs = AllelorLibs.getInstance();
        // Loads the recognition database from the given asset path.
        allelorLibs.create(context, "selvydb/selvyeduengdb.zip", new AllelorLibs.SimpleOnRecordCallback() {
            @Override
            public void onCreateFailed() {

            }

            @Override
            public void onRecordResult(boolean result, RecognitionResult recognitionResult, short[] shorts) {
                Logg.e("wii onRec", "AllelorResult : "+result);
                // Reports 0 when there is no usable recording. Otherwise the score is the
                // assessment's overall value, or 0 if assessment fails.
                if(allelorLibs.isAvailableRecordResult()) {
                    allelorLibs.requestAssessment(new AllelorLibs.OnAssessmentResult() {
                        @Override
                        public void onAssessmentResult(AssessmentResult assessmentResult) {
                            int score = assessmentResult.overall;
                            setAllelorRecordResult(score);
                        }

                        @Override
                        public void onAssessmentFailed() {
                            setAllelorRecordResult(0);
                        }
                    });
                }
                else {
                    setAllelorRecordResult(0);
                }
            }

            @Override
            public void onFinishRecord(boolean result) {
                Logg.e("wii onRec", "onFinishRecord : "+result);
                if(result) {
                    // Reports 0 only if no score has been reported yet for this recording (see
                    // setAllelorRecordResult).
                    setAllelorRecordResult(0); // 녹음이 멈췄지만 결과치가 없음.
                    if(view != null)
                        view.onAllelorVoicePlayed();
                }
            }
        });
    }

    @Override
    public void requestSightWordAllelorData(String url, int time, int count) {
        // Accepts only non-empty URLs that contain "/". The file name is the text after the last
        // slash: for example "a/b/word.dat" gives "word.dat".
        if(url != null &&
                url.length() > 0 &&
                url.contains("/")) {

            if(allelorDataUrl == null || !allelorDataUrl.equals(url)) {
                String fileName = url.substring(url.lastIndexOf("/")+1);
                downloadAllelorData(url, fileName);
            }
        }
    }

    @Override
    public void startAllelorVoiceRecord() {
        // isAllelorRecord blocks overlapping recordings. It is cleared only by setAllelorRecordResult,
        // when a score is reported.
        if(!isAllelorRecord) {
            // Any pending start timeout is removed before a new one is posted, so only one 6 s
            // timer is ever pending.
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            if (allelorLibs != null) {
                // 6 초안에 stop 안되면 stop
                if (startVoiceCallback == null) {
                    startVoiceCallback = new Runnable() {
                        @Override
                        public void run() {
                            // Reporting 0 first clears isAllelorRecord. Any result that arrives
                            // after the forced stop is then dropped.
                            setAllelorRecordResult(0);
                            if (allelorLibs != null) {
                                allelorLibs.stopVoiceRecord();
                            }
                        }
                    };
                } else {
                    handler.removeCallbacks(startVoiceCallback);
                }
                handler.postDelayed(startVoiceCallback, 6000);
                allelorLibs.startVoiceRecord();
                // Set only when the library exists; without it, nothing is recorded and the flag
                // stays false.
                isAllelorRecord = true;
            }
        }
    }

    @Override
    public void stopAllelorVoiceRecord() {
        // Does not clear isAllelorRecord; the score and the flag reset come through the record
        // callbacks.
        if(allelorLibs != null) {
            allelorLibs.stopVoiceRecord();
        }
    }

    /**
     * onAllelorVoicePlayed fires 5 s after the latest call, whether or not playback has ended.
     * Each call reposts the timer, so only one is pending.
     */
    @Override
    public void playAllelorVoice() {
        if(handler == null)
            handler = new Handler(Looper.getMainLooper());
        if(stopVoiceCallback == null) {
            stopVoiceCallback = new Runnable() {
                @Override
                public void run() {
                    if(view != null)
                        view.onAllelorVoicePlayed();
                }
            };
        }
        else {
            handler.removeCallbacks(stopVoiceCallback);
        }
        handler.postDelayed(stopVoiceCallback, 5000); // 녹음파일 재생은 5초안에 완료되야함

        File dir = LegacyInterface.getInstance().getSoundCacheDir(false);
        if(allelorLibs != null) {
            // Playback is skipped when the cache directory is missing, but the 5 s callback still
            // fires.
            if(dir.exists()) {
                allelorLibs.playVoiceRecord(dir);
            }
        }
    }

    @Override
    public void stopAllelorVoice() {
        // Uses the same library call as stopAllelorVoiceRecord.
        if(allelorLibs != null)
            allelorLibs.stopVoiceRecord();
    }


    @Override
    public void startRecordSong() {
        // voiceRecorder exists only after loadContent has run for SongAndChant; before that, this
        // and the other song controls do nothing.
        if (voiceRecorder != null) {
            voiceRecorder.startRecord();
        }
    }

    @Override
    public void stopRecordSong() {
        if (voiceRecorder != null) {
            voiceRecorder.stopRecord();
        }
    }

    @Override
    public void playSongRecord() {
        if (voiceRecorder != null) {
            voiceRecorder.play();
        }
    }

    @Override
    public void pauseSongRecord() {
        if (voiceRecorder != null) {
            // Passes true here, where pause() passes false.
            voiceRecorder.playPause(true);
        }
    }

    @Override
    public void resumeSongRecord() {
        if (voiceRecorder != null) {
            voiceRecorder.playResume();
        }
    }
    @Override
    public void onCumulativeTimeTick() {
        // Sends the cumulative study log for studyId on each tick, unless studyId is empty.
        if(!Util.isEmpty(studyId)) {
            LegacyInterface.getInstance().sendToLgCumulativeStudyLog(studyId);
        }
    }

    /**
     * Reports at most one score per recording. The first call after startAllelorVoiceRecord
     * delivers the score and clears the flag, and later calls do nothing until a new recording
     * starts. Example: the 6 s timeout reports 0 and clears the flag, so a late onRecordResult
     * with a score of 85 is dropped.
     */
    private void setAllelorRecordResult(int score) {
        if(isAllelorRecord) {
            if(view != null) {
                view.onAllelorRecordScore(score);
            }
            isAllelorRecord = false;
        }
    }

    private void downloadAllelorData(String url, final String fileName) {
        // Builds a new OkHttpClient for each download.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // The callback runs on an OkHttp worker thread, not the main thread. Failures are ignored,
        // so allelorData keeps its previous value.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {}
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        FileCopyUtil copyUtil = new FileCopyUtil();
                        File dir = LegacyInterface.getInstance().getSoundCacheDir(false);
                        // Streams the response body into the sound cache directory under fileName.
                        if(copyUtil.copyFile(response.body().byteStream(), dir, fileName)) {
                            allelorData = new File(dir, fileName);
                        }
                        // If the copy fails, allelorData may still hold a file from an earlier
                        // download, and that file is used.
                        if(allelorData != null && allelorData.exists()) {
                            // Passes the file's absolute path to the library with
                            // setVoiceBaseTarget.
                            allelorLibs.setVoiceBaseTarget(allelorData.getAbsolutePath());
                        }
                    }
                }
                } finally {
                    // Closes the response even if copying throws.
                    response.close();
                }
            }
        });
    }

}
