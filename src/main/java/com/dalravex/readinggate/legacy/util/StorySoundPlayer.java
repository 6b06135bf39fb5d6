/*
 * Plays a story's narration page by page through one MediaPlayer, where several numbered sounds on
 * a page may share one audio file and are told apart by their start and end times. setEBookData
 * supplies the pages, and setPreparedSound picks a sound by 1-based page and sequence. It loads a
 * file synchronously only when the path differs from the loaded one or nothing is prepared;
 * otherwise it reuses the loaded file. playerState follows the loading progress, and
 * preparedAndPlayMode records what onPrepared or play should do once loading ends. While playing,
 * a Runnable reposted on the given Handler advances the current sound past its end time and
 * reports the position to the listener.
 */
package com.dalravex.readinggate.legacy.util;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.model.StoryPageData;
import com.dalravex.readinggate.legacy.model.StorySound;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StorySoundPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Passed as playMode to setPreparedSound and held in preparedAndPlayMode until onPrepared or
     * play acts on it.
     */
    public static final int PREPARED_AND_WAIT = 0;//가져만 놓고 플레이는 하지 않음.
    public static final int PREPARED_AND_PLAY = 1;//준비된후 바로 플레이 함
    public static final int PREPARED_AND_PLAY_SEQUENCE = 2;//시작점 뒤로 찾아가서 플레이 함.
    /**
     * seekTo, pause, isPlaying and getCurrentTimeMillis act only in PREPARED; READY means the
     * player was just created or reset, LOADING means a data source is set but not yet prepared.
     */
    private static final int PLAYER_STATE_READY = 0;
    private static final int PLAYER_STATE_LOADING = 1;
    private static final int PLAYER_STATE_PREPARED = 2;
    /**
     * Milliseconds between progress reports while playing.
     */
    private static final int AUTO_PROGRESS_DELAY = 200;
    private MediaPlayer mMediaPlayer;
    private Handler mHandler;
    private IEBookSoundPlayerListener listener;
    /**
     * Sound treated as playing now; it can change without a new load when the next sound lives in
     * the same file.
     */
    private StorySound nowPlaySound;
    /**
     * Handed to getSoundLocalPath to pick the file variant; set only through setSoundMode.
     */
    private int soundMode = 0; // 0 : 기본, 2 : TTS
    private int playerState = PLAYER_STATE_READY;
    private int preparedAndPlayMode = PREPARED_AND_WAIT;
    private ArrayList<StoryPageData> arrPageList;
    private float currentSpeed = 1.0f;
    private PlaybackParams playbackParams;
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    int nowPlayTime = mMediaPlayer.getCurrentPosition();
                    // Once the position passes the current sound's end, the next sound is taken
                    // only if it uses the same file, since a different file must be loaded through
                    // setPreparedSound; e.g. end 5000 and position 5200 move to the next sequence
                    // when both paths match.
                    if (nowPlaySound.getEndTime() < nowPlayTime) {
                        StorySound data = getNextSoundData(nowPlaySound.getPage(), nowPlaySound.getSequence());

                        if (null != data) {
                            String fileName = getSoundPath(data);
                            String oldFileName = getSoundPath(nowPlaySound);
                            if (fileName.equals(oldFileName)) {
                                nowPlaySound = data;
                            }
                        }
                    }

                    if (null != listener) {
                        listener.onPageCurrentTimeChanged(StorySoundPlayer.this, nowPlaySound,
                                mMediaPlayer.getCurrentPosition());
                    }
                }
            }
            // Reposts itself whenever a handler exists, even while paused, so only
            // stopProgressUpdate ends the loop.
            if (null != mHandler) {
                mHandler.postDelayed(this, AUTO_PROGRESS_DELAY);
            }
        }
    };

    /**
     * Progress reports run on the thread of this handler, so listener position callbacks arrive
     * there.
     */
    public StorySoundPlayer(Handler pHandler) {
        mHandler = pHandler;

        initMediaPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        boolean hasNextPage = false;
        stopProgressUpdate();
        StorySound newPlayStary = null;
        newPlayStary = getNextPageSoundData(nowPlaySound.getPage());
        if (newPlayStary != null) {
            hasNextPage = true;
        }

        if (listener != null) {
            if (hasNextPage) {
                listener.onPagePlayCompletion(StorySoundPlayer.this, nowPlaySound, true);
            } else {
                listener.onPagePlayCompletion(StorySoundPlayer.this, nowPlaySound, false);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerState = PLAYER_STATE_PREPARED;

        // The mode is cleared after play so a later load does not start by itself; play still sees
        // PLAY_SEQUENCE because the reset comes after it.
        if (preparedAndPlayMode != PREPARED_AND_WAIT) {
            play();
        }

        setPreparedAndPlayMode(PREPARED_AND_WAIT);
    }


    /**
     * Called to indicate an error.
     *
     * @param mp    the MediaPlayer the error pertains to
     * @param what  the type of error that has occurred:
     *              <ul>
     *              <li>{@link MediaPlayer#MEDIA_ERROR_UNKNOWN}
     *              <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     *              </ul>
     * @param extra an extra code, specific to the error. Typically
     *              implementation dependent.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(StorySoundPlayer.this, nowPlaySound, what, extra);
        }
        // Returning false makes MediaPlayer go on to call onCompletion, so the listener gets
        // onError and then onPagePlayCompletion.
        return false;
    }

    public void setEBookData(ArrayList<StoryPageData> arrPageList) {
        this.arrPageList = arrPageList;
    }

    /**
     * Unknown page or sequence changes nothing and returns false. The result is true only when a
     * new file was loaded; reusing the loaded file returns false even though the current sound
     * changes.
     */
    public boolean setPreparedSound(int pageNum, int soundSequence, int playMode) {
        boolean result = false;

        StorySound data = getCurrentSoundData(pageNum, soundSequence);

        if (data != null) {
            StorySound nPlaySound = nowPlaySound != null ? nowPlaySound : null;

            boolean isNewPlay = false;
            String fileName = getSoundPath(data);

            // A new load is needed when nothing was loaded, the player is not prepared, or the
            // paths differ; e.g. sequences 1 and 2 of a page sharing one path make the second call
            // reuse the file.
            if (nPlaySound == null || playerState != PLAYER_STATE_PREPARED) {
                isNewPlay = true;
            } else {
                if (!fileName.equals(getSoundPath(nPlaySound))) {
                    isNewPlay = true;
                }
            }

            if (isNewPlay) {
                if (mMediaPlayer != null) {
                    // A READY player is already idle and takes a data source directly; any other
                    // state is torn down first.
                    if (playerState != PLAYER_STATE_READY) {
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        playerState = PLAYER_STATE_READY;
                    }

                    File tempFile = new File(fileName);

                    try {

                        // The mode is stored before prepare so onPrepared acts on the caller's
                        // choice.
                        setPreparedAndPlayMode(playMode);
                        mMediaPlayer.setDataSource(tempFile.getAbsolutePath());
                        playerState = PLAYER_STATE_LOADING;
                        nowPlaySound = data;
                        mMediaPlayer.prepare();

                    } catch (IOException e) {
                        e.printStackTrace();

                        // 경로로 열지 못하면 파일 디스크립터로 다시 시도
                        try {
                            // Retry with a file descriptor after a reset; if this also fails the
                            // current sound is cleared and false is returned.
                            mMediaPlayer.reset();
                            playerState = PLAYER_STATE_READY;
                            FileInputStream fis = new FileInputStream(tempFile);
                            try {
                                mMediaPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                            playerState = PLAYER_STATE_LOADING;
                            nowPlaySound = data;
                            mMediaPlayer.prepare();
                        } catch (IOException e1) {
                            e1.printStackTrace();

                            nowPlaySound = null;
                            return false;
                        }
                    }
                    result = true;
                }

            } else {
                // Same file already prepared: only the current sound is switched.
                nowPlaySound = data;

                if (mMediaPlayer != null) {
                    // When stopped, playback starts unless the mode is WAIT; when already playing,
                    // only PLAY_SEQUENCE moves the position, to the new sound's start time.
                    if (!mMediaPlayer.isPlaying()) {
                        setPreparedAndPlayMode(playMode);
                        if (playMode != PREPARED_AND_WAIT) {
                            play();
                        }
                    } else {
                        if (playMode == PREPARED_AND_PLAY_SEQUENCE) {
                            seekTo((int) nowPlaySound.getStartTime());
                            setPreparedAndPlayMode(PREPARED_AND_WAIT);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Page N must sit at index N-1 and report getPage() == N, and sequence S at index S-1 with
     * getSequence() == S; otherwise null. Example: page 3, sequence 2 gives
     * arrPageList.get(2).getStorySound()[1].
     */
    private StorySound getCurrentSoundData(int pageNum, int soundNum) {
        StorySound sound = null;

        if (pageNum - 1 >= 0) {
            if (arrPageList != null && arrPageList.size() >= pageNum
                    && arrPageList.get(pageNum - 1).getPage() == pageNum) {
                StorySound[] soundList = arrPageList.get(pageNum - 1).getStorySound();

                if (soundList.length >= soundNum && soundNum > 0) {
                    if (soundList[soundNum - 1].getSequence() == soundNum) {
                        sound = arrPageList.get(pageNum - 1).getStorySound()[soundNum - 1];
                    }
                }
            }
        }

        return sound;
    }

    /**
     * Returns the next sound on the same page when one follows, else the first sound of the next
     * list entry, else null. Example: a page with 4 sounds and sequence 4 fails 4 >= 5, so the
     * next page's first sound is used.
     */
    private StorySound getNextSoundData(int pageNum, int soundNum) {
        StorySound sound = null;

        if (pageNum - 1 >= 0) {
            if (arrPageList.size() >= pageNum
                    && arrPageList.get(pageNum - 1).getPage() == pageNum) {
                StorySound[] soundList = arrPageList.get(pageNum - 1).getStorySound();

                if (soundList.length >= soundNum + 1) {
                    if (soundList[soundNum - 1].getSequence() == soundNum) {
                        sound = soundList[soundNum];
                    }
                } else {
                    if (arrPageList.size() > pageNum) {
                        sound = arrPageList.get(pageNum).getStorySound()[0];
                    }
                }
            }
        }

        return sound;
    }

    /**
     * Returns the first sound of the entry after the given page, or null when that page is the
     * last or fails the page-number check.
     */
    private StorySound getNextPageSoundData(int pageNum) {
        StorySound sound = null;

        if (pageNum - 1 >= 0) {
            if (arrPageList.size() >= pageNum
                    && arrPageList.get(pageNum - 1).getPage() == pageNum) {
                if (arrPageList.size() > pageNum) {
                    sound = arrPageList.get(pageNum).getStorySound()[0];
                }
            }
        }

        return sound;
    }

    public void setIReadingBookPlayerListener(IEBookSoundPlayerListener pListener) {
        listener = pListener;
    }

    /**
     * If the file is not prepared yet, the PLAY mode is recorded so onPrepared starts playback
     * later; the stored speed is applied before each start.
     */
    public void play() {
        if (mMediaPlayer != null) {
            if (!mMediaPlayer.isPlaying()) {
                if (playerState == PLAYER_STATE_PREPARED) {
                    applyPlaySpeed();
                    mMediaPlayer.start();

                    if (nowPlaySound != null && nowPlaySound.getPage() - 1 >= 0) {
                        // The current sound becomes the first on its page whose end time lies
                        // beyond the position; e.g. ends 3000 and 7000 with position 4000 pick the
                        // second; if none match it stays unchanged.
                        if (preparedAndPlayMode != PREPARED_AND_PLAY_SEQUENCE) {
                            int nowPlayPosition = mMediaPlayer.getCurrentPosition();
                            for (StorySound item : arrPageList.get(nowPlaySound.getPage() - 1).getStorySound()) {
                                if (nowPlayPosition < item.getEndTime()) {
                                    nowPlaySound = item;
                                    break;
                                }
                            }
                        } else {
                            // PLAY_SEQUENCE jumps to the chosen sound's start and then falls back
                            // to WAIT.
                            seekTo((int) nowPlaySound.getStartTime());
                            setPreparedAndPlayMode(PREPARED_AND_WAIT);
                        }
                    }

                    startProgressUpdate();
                } else {
                    setPreparedAndPlayMode(PREPARED_AND_PLAY);
                }
            }
        }
    }

    /**
     * Progress reports stop before pausing so no position is sent while paused.
     */
    public void pause() {
        if (mMediaPlayer != null && playerState == PLAYER_STATE_PREPARED
                && mMediaPlayer.isPlaying()) {
            stopProgressUpdate();
            mMediaPlayer.pause();
        }
    }

    /**
     * Returns -1 when no file is prepared.
     */
    public int getCurrentTimeMillis() {
        if (mMediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            return mMediaPlayer.getCurrentPosition();
        }

        return -1;
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            mMediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null && playerState == PLAYER_STATE_PREPARED) {
            return mMediaPlayer.isPlaying();
        }

        return false;
    }

    /**
     * The speed is always stored; it is applied now only while playing, otherwise at the next
     * play.
     */
    public void setPlaySpeed(float pSpeed) {
        currentSpeed = pSpeed;
        if (isPlaying()) {
            applyPlaySpeed();
        }
    }

    /**
     * After this the player is null, so play, pause, seekTo and loads in setPreparedSound do
     * nothing.
     */
    public void destroy() {
        stopProgressUpdate();
        destroyMediaPlayer();

        listener = null;
        arrPageList = null;
    }

    /**
     * TTS selects mode 2, anything else mode 0.
     */
    public void setSoundMode(boolean pIsTTSMode) {
        if (pIsTTSMode) {
            soundMode = 2;
        } else {
            soundMode = 0;
        }
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);

        // PlaybackParams exists only from API 23 (M), so older devices keep normal speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            playbackParams = new PlaybackParams();
        }
    }

    /**
     * Stopping and releasing ends the player for good; state returns to READY.
     */
    private void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        playerState = PLAYER_STATE_READY;
    }

    private void startProgressUpdate() {
        if (mHandler != null) {
            mHandler.post(progressRunnable);
        }
    }

    private void stopProgressUpdate() {
        if (mHandler != null) {
            mHandler.removeCallbacks(progressRunnable);
        }
    }

    private void applyPlaySpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // setPlaybackParams can throw IllegalStateException in states that do not allow it; the
        // error is printed and the speed is left unapplied.
        if (playbackParams != null) {
            playbackParams.setSpeed(currentSpeed);

            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setPlaybackParams(playbackParams);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every mode change is logged.
     */
    private void setPreparedAndPlayMode(int pPlayMode) {
        Logg.v("wii PreparedAndPlayMode", "playmode : " + pPlayMode);
        preparedAndPlayMode = pPlayMode;
    }

    /**
     * The path for the current soundMode wins; a null or empty one falls back to the default path,
     * and a null sound gives "" so equals comparisons still work.
     */
    private String getSoundPath(StorySound pSound) {
        String result = "";

        if (pSound != null) {
            String fileName = pSound.getSoundLocalPath(soundMode);

            if (fileName != null && !fileName.equals("")) {
                result = fileName;
            } else {
                result = pSound.getSoundLocalPath();
            }
        }

        return result;
    }

    /**
     * onPagePlayCompletion gets true when another page follows; onPageCurrentTimeChanged gets the
     * position in milliseconds every 200 ms; onError gets MediaPlayer's what and extra codes.
     */
    public interface IEBookSoundPlayerListener {
        void onPagePlayCompletion(StorySoundPlayer pPlayer, StorySound pCurrentSound, boolean hasNextPage);

        void onPageCurrentTimeChanged(StorySoundPlayer pPlayer, StorySound pNowPlaySound,
                                      long pTime);

        void onError(StorySoundPlayer pPlayer, StorySound pNowPlaySound, int pWhat, int pExtra);
    }
}
