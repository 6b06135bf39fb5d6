/*
 * Plays quiz audio clips one at a time from a queue, fetching each clip into a cache directory
 * before playback. addSound queues a QuizSound and calls setQuizSound, which acts only while the
 * player is READY: it polls the next non-cancelled sound, sets LOADING and runs a
 * SoundDownloadTask. The task's result reaches responseQuizSound, which loads the file into the
 * shared MediaPlayer. When the player reports onPrepared, the state becomes PREPARED, the listener
 * gets onSoundStart, and playback starts with a 500 ms position timer. onCompletion, also reached
 * from onError, sends onSoundEnd, resets to READY and calls setQuizSound for the next clip, while
 * a failed load sends start and end back to back and moves on.
 */
package com.dalravex.readinggate.legacy.util;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 큐를 가진 퀴즈 음성 플레이어.
 * 지가 알아서 퀴즈의 음성을 가져오고.
 * 큐를 통해서 콜백 넣어주고 다음 플레이를 실행시켜주고
 */
public class QuizSoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * One queued clip. isCancel, if set before the clip is polled, makes setQuizSound skip it with
     * no callbacks.
     */
    public static class QuizSound {
        public String path;
        public OnSoundListener listener;
        public boolean isCancel = false;
    }

    public interface OnSoundListener {
        void onSoundStart(QuizSound sound);
        void onSoundEnd(QuizSound sound);
    }

    /**
     * Receives the player position in milliseconds about every 500 ms while a clip is PREPARED.
     */
    public interface OnSoundPlayTimeCallback {
        void onSoundTimeChanged(QuizSound currentSound, int currentTime);
    }

    /**
     * READY is idle and free to start the next clip, LOADING means a download task is in flight,
     * and PREPARED means the MediaPlayer holds a clip.
     */
    private static final int PLAYER_STATE_READY = 0;
    private static final int PLAYER_STATE_LOADING = 1;
    private static final int PLAYER_STATE_PREPARED = 2;

    private OnSoundPlayTimeCallback timeCallback;
    private MediaPlayer mediaPlayer;
    private File cacheDir;
    private Deque<QuizSound> soundQueue;
    private QuizSound currentSound;
    private int playerState;
    /**
     * Set by onPause only when a clip was really playing, so onResume restarts just what it
     * paused; while set, setQuizSound does not advance the queue.
     */
    private boolean isSysPause;

    private Handler timerHandler;
    private Runnable timeRun;

    public QuizSoundPlayer(File cacheDirectory) {
        cacheDir = cacheDirectory;
        playerState = PLAYER_STATE_READY;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        soundQueue = new LinkedList<QuizSound>();
        timerHandler = new Handler();
        // Reposts itself after each report, so the chain ends on its own once the state leaves
        // PREPARED, the callback is cleared or the player is released.
        timeRun = new Runnable() {
            @Override
            public void run() {
                if (timeCallback != null && currentSound != null && mediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
                    timeCallback.onSoundTimeChanged(currentSound, mediaPlayer.getCurrentPosition());
                    startTimer();
                }
            }
        };
    }

    public synchronized void addSound(QuizSound sound) {
        soundQueue.offer(sound);
        setQuizSound();
    }

    /**
     * If a download was in flight, the state stays LOADING until the cancelled task calls back, so
     * the new sound waits in the queue and is picked up by that callback's setQuizSound.
     */
    public synchronized void playSound(QuizSound sound) {
        clearSound();
        addSound(sound);
    }

    /**
     * Empties the queue and stops the current clip without sending onSoundEnd for it; pause runs
     * first so the position timer is removed. A loading task is only cancelled here, and its
     * onCancelled later reports failure and returns the state to READY.
     */
    public synchronized void clearSound() {
        soundQueue.clear();
        if (playerState == PLAYER_STATE_PREPARED) {
            if (mediaPlayer != null) {
                pause();
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            playerState = PLAYER_STATE_READY;
        }

        if (playerState == PLAYER_STATE_LOADING) {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
        }
    }

    public void setTimeCallback(OnSoundPlayTimeCallback callback) {
        timeCallback = callback;
    }

    /**
     * Starts a clip only from READY; in LOADING or PREPARED it does nothing and waits for
     * responseQuizSound or onCompletion to call it again.
     */
    private void setQuizSound() {
        if (playerState == PLAYER_STATE_PREPARED && (mediaPlayer != null && mediaPlayer.isPlaying() || isSysPause)) {
            return;
        }

        if (playerState == PLAYER_STATE_READY) {
            playerState = PLAYER_STATE_LOADING;
            currentSound = soundQueue.poll();
            if (currentSound == null) {
                playerState = PLAYER_STATE_READY;
                return;
            }

            // Each recursive call polls one more entry, so a run of cancelled sounds is skipped
            // until a live sound or an empty queue is reached.
            if (currentSound.isCancel) {
                playerState = PLAYER_STATE_READY;
                setQuizSound();
                return;
            }

            task = new SoundDownloadTask();
            task.execute(currentSound.path);
        }
    }

    /**
     * isPrepared stays true only when the file was loaded, leaving onPrepared to continue the
     * chain. On any failure the listener gets onSoundStart then onSoundEnd at once and the queue
     * advances here, and the debug mute setting routes every clip down that failure path.
     */
    private void responseQuizSound(String filePath, boolean isSuccess) {
        boolean isPrepared = true;
        if (AppConfig.isDebugMuteSound()) {
            isPrepared = false;
            isSuccess = false;
        }

        if (isSuccess && mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // Reset returns the player to idle so a second setDataSource is allowed; the retry
                // opens the file itself and passes its descriptor, which is closed once the source
                // is set.
                mediaPlayer.reset();
                try {
                    File file = new File(filePath);
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(fis.getFD());
                    } finally {
                        fis.close();
                    }
                    mediaPlayer.prepare();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    mediaPlayer.reset();
                    if (currentSound != null) {
                        if (currentSound.listener != null) {
                            currentSound.listener.onSoundStart(currentSound);
                            currentSound.listener.onSoundEnd(currentSound);
                        }
                    }

                    isPrepared = false;
                    playerState = PLAYER_STATE_READY;
                }
            }


        } else {
            if (currentSound != null) {
                if (currentSound.listener != null) {
                    currentSound.listener.onSoundStart(currentSound);
                    currentSound.listener.onSoundEnd(currentSound);
                }
            }

            isPrepared = false;
            playerState = PLAYER_STATE_READY;
        }

        if (!isPrepared) {
            setQuizSound();
        }
    }

    /**
     * Treats a playback error as the end of the clip. Returning false lets MediaPlayer call
     * onCompletion too, but by then currentSound is null or a new load is running, so listeners
     * are not told twice.
     */
    @Override
    public boolean onError(MediaPlayer mp, int w, int e) {
        Logg.e("wii_QuizSoundPlayer", "onError (w : " + w + " , e : " + e + " )");
        onCompletion(mp);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerState = PLAYER_STATE_PREPARED;

        if (currentSound != null) {
            if (currentSound.listener != null) {
                currentSound.listener.onSoundStart(currentSound);
            }
        }

        start();
    }

    /**
     * Ignored while LOADING so stray events do not disturb a download. currentSound is cleared
     * before onSoundEnd so the end is reported once, then the player is reset for the next
     * setDataSource.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimer();

        if (playerState == PLAYER_STATE_LOADING)
            return;

        if (mediaPlayer == null)
            return;

        QuizSound sound = currentSound;
        if (sound != null) {
            currentSound = null;
            if (sound.listener != null)
                sound.listener.onSoundEnd(sound);
        }

        if (playerState == PLAYER_STATE_PREPARED) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            playerState = PLAYER_STATE_READY;
        }

        setQuizSound();
    }

    /**
     * Returns true only when it actually started a prepared, idle clip, and restarts the position
     * timer.
     */
    public boolean start() {
        if (mediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startTimer();
                return true;
            }
        }

        return false;
    }

    public void pause() {
        if (mediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            if (mediaPlayer.isPlaying()) {
                stopTimer();
                mediaPlayer.pause();
            }
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && playerState == PLAYER_STATE_PREPARED)
            return mediaPlayer.isPlaying();
        else
            return false;
    }

    /**
     * Pauses only real playback and remembers doing so, so a clip the user paused is not resumed
     * by onResume.
     */
    public void onPause() {
        if (isPlaying()) {
            isSysPause = true;
            pause();
        }
    }

    public void onResume() {
        if (isSysPause) {
            isSysPause = false;
            start();
        }
    }

    /**
     * Detaches the current listener so no more callbacks reach it, then releases the player. With
     * mediaPlayer null, the public playback methods return early and the timer chain stops.
     */
    public void onDestroy() {
        soundQueue.clear();
        if (currentSound != null) {
            currentSound.listener = null;
            currentSound = null;
        }
        if (mediaPlayer != null) {
            if (playerState != PLAYER_STATE_READY) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Clip length in milliseconds, or -1 when no clip is prepared.
     */
    public int getDuration() {
        if (mediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    private void startTimer() {
        if (timerHandler != null && timeRun != null) {
            timerHandler.postDelayed(timeRun, 500);
        }
    }

    private void stopTimer() {
        if (timerHandler != null && timeRun != null) {
            timerHandler.removeCallbacks(timeRun);
        }
    }

    private SoundDownloadTask task;

    private class SoundDownloadTask extends AsyncTask<String, Void, String> {

        private OkHttpClient client;
        private FileCopyUtil copy;

        @Override
        protected String doInBackground(String... params) {
            client = new OkHttpClient();
            copy = new FileCopyUtil();

            // The cache name is the text after the last slash, so "sound/q7.mp3" is stored as
            // cacheDir/q7.mp3 and later reused without downloading. A path with no slash past its
            // first character yields null and so a failed load.
            String downloadPath = params[0];
            String filePath = null;
            File outFile = null;

            if (downloadPath.length() > 0 && downloadPath.lastIndexOf("/") > 0 && downloadPath.lastIndexOf("/") < downloadPath.length()) {
                String outFileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
                outFile = new File(cacheDir, outFileName);

                if (outFile.exists()) {
                    filePath = outFile.getAbsolutePath();
                } else {
                    boolean isDownload = downloadFile(downloadPath, cacheDir, outFileName);
                    if (!isDownload) {
                        return null;
                    }
                }
            }

            if (outFile != null)
                filePath = outFile.getAbsolutePath();

            return filePath;
        }

        /**
         * A cancelled task reports failure, which sends start and end for the current clip and
         * lets setQuizSound continue.
         */
        @Override
        protected void onCancelled(String s) {
            responseQuizSound(null, false);
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (Util.isEmpty(filePath) || isCancelled()) {
                responseQuizSound(null, false);
            } else {
                responseQuizSound(filePath, true);
            }
        }

        /**
         * Returns true only when the response succeeded and the body was copied; a failure status
         * or an IOException gives false, and the response is closed either way.
         */
        private boolean downloadFile(String downloadPath, File outDir, String outFileName) {
            boolean isSuccess = false;
            try {
                Request request = new Request.Builder().url(downloadPath).build();
                Response response = client.newCall(request).execute();
                try {
                    if (response.isSuccessful()) {
                        isSuccess = copy.copyFile(response.body().byteStream(), outDir, outFileName);
                    }
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return isSuccess;
        }
    }
}
