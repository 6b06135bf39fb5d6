/*
 * Starts a Pre-K study page: it asks the server for launch parameters, unpacks a bundled zip asset
 * into a resource folder, then has the view load a local HTML file with those parameters appended
 * as a query string. One API client handles the map (common/map.html under the base folder) and
 * another handles a level (intro.html inside the level folder). Whichever comes last, the server
 * response or a positive web view size, triggers the load through setWebViewSize. It also owns an
 * effect player and a looping background player that follow pause, resume and destroy, plus an
 * optional cumulative time task, and it restarts the study start after a resource download
 * succeeds.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.common.mvppattern.BasePresenter;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.ui.study.bookreading.CumulativeTimeTask;
import com.dalravex.readinggate.legacy.util.ResourceDownloadManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PreKPresenter extends BasePresenter<PreKContracts.View> implements PreKContracts.Presenter, CumulativeTimeTask.TimeTick {

    private String studyId;
    private String studentHistoryId;
    private String levelName = "";
    /**
     * Sent to the server as "SL" for a normal study or "RV" for a review.
     */
    private String runLocation;
    /**
     * "Y" when started as a test, otherwise "N"; both start requests send it.
     */
    private String test;

    /**
     * Query string from the last successful response; while it is empty, setWebViewSize loads
     * nothing.
     */
    private String params = "";
    private String types = "";
    /**
     * Stay -1 until the view reports a real size, so the positive-size check in setWebViewSize
     * fails before then.
     */
    private int webViewWidth, webViewHeight;

    /**
     * baseDir is the Pre-K root; resDir is set by start to baseDir (map) or baseDir/levelName
     * (study); runTargetFile is picked by whichever response succeeds.
     */
    private File baseDir, resDir, runTargetFile;

    private ReadinggateAPI mapApi;
    private ReadinggateAPI studyApi;

    private CumulativeTimeTask timeTask;

    private MediaPlayer bgPlayer, effectPlayer;
    /**
     * Set by destroy so the play methods stop creating new players afterwards.
     */
    private boolean isDestroy;
    /**
     * Record which players pause actually stopped, so resume restarts only those.
     */
    private boolean effectWasPlaying, bgWasPlaying;

    PreKPresenter(Context context, String studyId, String studentHistoryId, String levelName, boolean isReview, boolean isTest) {
        super(context);

        this.studyId = studyId;
        this.studentHistoryId = studentHistoryId;
        this.levelName = levelName;
        this.runLocation = "SL";
        if (isReview)
            this.runLocation = "RV";
        this.test = "N";
        if (isTest)
            this.test = "Y";

        webViewWidth = -1;
        webViewHeight = -1;

        baseDir = LegacyInterface.getInstance().getResourcePreKDir();

        mapApi = new ReadinggateAPI();
        mapApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean success) {
                if (success) {
                    // The map page is shared and lives under the common folder of the base
                    // directory, not in a level folder.
                    runTargetFile = new File(baseDir.getAbsolutePath() + "/common", "map.html");
                    // Replays the stored size so the page loads now if the view already reported
                    // its size; otherwise the view's later size report loads it.
                    setWebViewSize(webViewWidth, webViewHeight);
                } else {
                    if (view != null)
                        view.onShowAlert(R.string.common_network_fail);
                }
            }

            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode data = getData("data", false);
                    params = data.get("params").asText();
                }
                return response.isSuccess();
            }
        });

        studyApi = new ReadinggateAPI();
        studyApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean success) {
                if (success) {
                    // Study pages start at intro.html inside the level folder chosen in start.
                    runTargetFile = new File(resDir, "intro.html");
                    setWebViewSize(webViewWidth, webViewHeight);

                    // Any earlier timer is stopped and cancelled first, so a repeated study start
                    // does not leave an old ticker running.
                    if (timeTask != null) {
                        timeTask.setStop();
                        timeTask.cancel(true);
                    }
                    // A new timer is created only when isLgUplusApp is true; once running on the
                    // shared pool it calls onCumulativeTimeTick.
                    if (LegacyInterface.getInstance().isLgUplusApp())
                        timeTask = new CumulativeTimeTask(PreKPresenter.this);
                    if (timeTask != null)
                        timeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (view != null)
                        view.onShowAlert(R.string.common_network_fail);
                }
            }

            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode data = getData("data", false);
                    types = data.get("type").asText();
                    params = data.get("params").asText();

                    // The unzip result overwrites the response's success flag, so a failed copy is
                    // reported like a failed request.
                    response.setSuccess(copyResources(resDir, types));
                }
                return response.isSuccess();
            }
        });

        // Registered under the key "PreKPresenter"; destroy removes the same listener object.
        ResourceDownloadManager.getInstance().addOnDownloadListener("PreKPresenter", downloadListener);

        bgPlayer = new MediaPlayer();
        effectPlayer = new MediaPlayer();
        isDestroy = false;
    }

    @Override
    public void start(boolean isMap) {
        if (isMap) {
            if (!mapApi.isHttpRun()) {
                // Map resources are unpacked straight into the base directory.
                resDir = baseDir;
                NetOkRequest netOkRequest = ReadinggateAPI.getPreKStudyStartParam2();
                netOkRequest.addParameter("SData", LegacyInterface.getInstance().getSdata());
                netOkRequest.addParameter("test", test);
                mapApi.requestAsync(netOkRequest);
            }
        } else {
            if (!studyApi.isHttpRun()) {
                // Each level has its own folder under the base directory, named after levelName.
                resDir = new File(baseDir, levelName);
                NetOkRequest netOkRequest = ReadinggateAPI.getPreKStudyStartParam();
                netOkRequest.addParameter("SData", LegacyInterface.getInstance().getSdata());
                netOkRequest.addParameter("studyId", studyId);
                netOkRequest.addParameter("studentHistoryId", studentHistoryId);
                netOkRequest.addParameter("levelName", levelName);
                netOkRequest.addParameter("runLocation", runLocation);
                netOkRequest.addParameter("test", test);
                studyApi.requestAsync(netOkRequest);
            }
        }
    }

    @Override
    public void resume() {
        if (effectPlayer != null && effectWasPlaying)
            effectPlayer.start();
        effectWasPlaying = false;

        if (bgPlayer != null && bgWasPlaying)
            bgPlayer.start();
        bgWasPlaying = false;

        if (timeTask != null)
            timeTask.setResume();
    }

    @Override
    public void pause() {
        if (effectPlayer != null) {
            effectWasPlaying = effectPlayer.isPlaying();
            if (effectWasPlaying)
                effectPlayer.pause();
        }

        if (bgPlayer != null) {
            bgWasPlaying = bgPlayer.isPlaying();
            if (bgWasPlaying)
                bgPlayer.pause();
        }

        if (timeTask != null)
            timeTask.setPause();
    }

    @Override
    public void destroy() {
        isDestroy = true;
        if (effectPlayer != null) {
            effectPlayer.pause();
            effectPlayer.stop();
            effectPlayer.release();
            effectPlayer = null;
        }
        if (bgPlayer != null) {
            bgPlayer.pause();
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }

        if (timeTask != null) {
            timeTask.setStop();
        }

        ResourceDownloadManager.getInstance().removeOnDownloadListener(downloadListener);
    }

    @Override
    public void setWebViewSize(int width, int height) {
        if (width > 0 && height > 0 && !Util.isEmpty(params) && runTargetFile != null && view != null) {
            String uriPath = Uri.fromFile(runTargetFile).toString();
            view.loadPreKUrl(uriPath + "?" + params);
        }
        // The size is stored even when nothing loads, so a later response can reuse it.
        webViewWidth = width;
        webViewHeight = height;
    }

    @Override
    public void requestEffectPlay(String url) {
        if (!isDestroy) {
            String playTargetPath = null;
            if (!Util.isEmpty(url)) {
                if (effectPlayer == null) {
                    effectPlayer = new MediaPlayer();
                } else {
                    if (effectPlayer.isPlaying())
                        effectPlayer.pause();
                    effectPlayer.stop();
                    effectPlayer.reset();
                }

                if (url.startsWith("http")) {
                    try {
                        effectPlayer.setDataSource(url);
                        // prepare is synchronous, so start can follow at once.
                        effectPlayer.prepare();
                        effectPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Logg.e("wii EF snd path", url);
                } else {
                    File effectFile = null;
                    if (url.startsWith("../")) {
                        effectFile = new File(baseDir, url.substring(3));
                        playTargetPath = effectFile.getAbsolutePath();
                    } else {
                        effectFile = new File(resDir, url);
                        playTargetPath = effectFile.getAbsolutePath();
                    }
                    Logg.e("wii EF snd path", playTargetPath);
                    if (effectFile != null) {
                        try {
                            effectPlayer.setDataSource(playTargetPath);
                            effectPlayer.prepare();
                            effectPlayer.start();

                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                // If the path fails, the player is reset and retried with a file
                                // descriptor opened on the same file; the stream is closed once
                                // setDataSource has returned.
                                effectPlayer.reset();
                                FileInputStream fis = new FileInputStream(effectFile);
                                try {
                                    effectPlayer.setDataSource(fis.getFD());
                                } finally {
                                    fis.close();
                                }
                                effectPlayer.prepare();
                                effectPlayer.start();

                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void requestEffectStop() {
        if (effectPlayer != null) {
            try {
                if (effectPlayer.isPlaying())
                    effectPlayer.pause();
                effectPlayer.stop();
                effectPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    @Override
    public void requestBackgroundPlay(String url) {
        if (!isDestroy) {
            if (!Util.isEmpty(url)) {
                if (bgPlayer == null) {
                    bgPlayer = new MediaPlayer();
                } else {
                    if (bgPlayer.isPlaying())
                        bgPlayer.pause();
                    bgPlayer.stop();
                    bgPlayer.reset();
                }

                File bgFile = null;
                if (url.startsWith("../")) {
                    bgFile = new File(baseDir, url.substring(3));
                } else {
                    bgFile = new File(resDir, url);
                }
                Logg.e("wii BG snd path", bgFile.toString());
                try {
                    bgPlayer.setDataSource(bgFile.getAbsolutePath());
                    bgPlayer.prepare();
                    bgPlayer.setLooping(true);
                    bgPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        // Same descriptor fallback as for effects; looping has to be set again
                        // because reset clears it.
                        bgPlayer.reset();
                        FileInputStream fis = new FileInputStream(bgFile);
                        try {
                            bgPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        bgPlayer.prepare();
                        bgPlayer.setLooping(true);
                        bgPlayer.start();

                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void requestBackgroundStop() {
        if (bgPlayer != null) {
            try {
                if (bgPlayer.isPlaying())
                    bgPlayer.pause();
                bgPlayer.stop();
                bgPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bgPlayer.release();
            bgPlayer = null;
        }
    }

    @Override
    public void requestResourceDownload(String levelName, String studyId, String studentHistoryId) {
        this.levelName = levelName;
        this.studyId = studyId;
        this.studentHistoryId = studentHistoryId;
        ResourceDownloadManager.getInstance().addDownloadItem(ResourceDownloadManager.RequestParams.prekBuild(levelName, true, false));
        if (view != null)
            view.showLoadingDialog(-1);
    }

    /**
     * Each callback acts only while a view is attached. On success the loading dialog is hidden
     * and the study start request is sent again for the stored level; on failure the network alert
     * is shown.
     */
    private ResourceDownloadManager.OnDownloadListener downloadListener = new ResourceDownloadManager.OnDownloadListener() {

        @Override
        public void onDownloadStart(ResourceDownloadManager.RequestParams requestParams) {
            if (view != null)
                view.showLoadingDialog(-1);
        }

        @Override
        public void onDownloadResult(ResourceDownloadManager.RequestParams requestParams, boolean success, boolean status) {
            if (view != null) {
                if (success) {
                    resDir = new File(baseDir, levelName);
                    view.hideLoadingDialog();
                    start(false);
                } else {
                    view.hideLoadingDialog();
                    view.onShowAlert(R.string.common_network_fail);
                }
            }
        }

        @Override
        public void onProgressUpdate(ResourceDownloadManager.RequestParams requestParams, int i, int i1, int i2) {
            // Forwards the first two progress values to the view.
            if (view != null)
                view.updateBookDownloadProgress(i, i1);
        }
    };

    /**
     * Picks the bundled asset for the given type and unzips it into resDir. An unrecognised type
     * returns false without touching disk. Any IOException, or any entry that resolves outside
     * resDir, also returns false, so true means every entry was written.
     */
    private boolean copyResources(File resDir, String types) {
        AssetManager assetManager = context.getAssets();
        String assetFileName = null;
        boolean isSuccess = false;
        try {
            if (types.equals("alphabet"))
                assetFileName = "PreKResource/P01KLA000.acv";
            else if (types.equals("phonics"))
                assetFileName = "PreKResource/P02KLP000.acv";
            else if (types.equals("sound"))
                assetFileName = "PreKResource/P03KLS000.acv";
            else if (types.equals("word"))
                assetFileName = "PreKResource/P04KLW000.acv";
            else if (types.equals("song"))
                assetFileName = "PreKResource/P05KLS000.acv";
            else if (types.equals("map"))
                assetFileName = "PreKResource/P00KLM000.acv";

            if (assetFileName != null) {
                // Compared against each entry's canonical path, which resolves "..", so an entry
                // such as "../x" lands outside and stops the unzip.
                String canonicalPath = resDir.getCanonicalPath();
                ZipInputStream zipInputStream = new ZipInputStream(assetManager.open(assetFileName));
                try {
                    while (true) {
                        ZipEntry zipEntry = zipInputStream.getNextEntry();
                        if (zipEntry == null)
                            break;

                        // Entry names may hold subfolders; they resolve relative to resDir.
                        File zipFile = new File(resDir, zipEntry.getName());
                        String canonicalZipPath = zipFile.getCanonicalPath();
                        // reject entries that would land outside the target directory
                        if (!canonicalZipPath.startsWith(canonicalPath)) {
                            Logg.e("wii error", "Unzip Error - Target Dir Canonical Error..");
                            return false;
                        }

                        // unzip a folder
                        if (zipEntry.isDirectory()) {
                            if (!zipFile.isDirectory())
                                zipFile.mkdirs();
                            zipInputStream.closeEntry();
                        } else {
                            // Parent folders are created here because an archive may list a file
                            // before, or without, its folder entry.
                            zipFile.getParentFile().mkdirs();
                            // false means truncate, so files from an earlier unpack are
                            // overwritten instead of appended to.
                            FileOutputStream fileOutputStream = new FileOutputStream(zipFile, false);
                            try {
                                byte buffer[] = new byte[4096];
                                int length;
                                // read returns -1 at the end of the current entry, not the whole
                                // archive, so this copies one file in 4 KB chunks.
                                do {
                                    length = zipInputStream.read(buffer);
                                    if (length != -1)
                                        fileOutputStream.write(buffer, 0, length);
                                } while (length != -1);
                            } finally {
                                fileOutputStream.close();
                            }
                            zipInputStream.closeEntry();
                        }
                    }
                } finally {
                    zipInputStream.close();
                }
                // Reached only after every entry was extracted without an exception.
                isSuccess = true;
            }
        } catch (IOException e) {
        }

        return isSuccess;
    }

    @Override
    public void onCumulativeTimeTick() {
        String uId = studyId;
        if (!Util.isEmpty(uId))
            LegacyInterface.getInstance().sendToLgCumulativeStudyLog(uId);
    }
}
