/*
 * Records microphone audio as MPEG-4 into the file given to setVoiceFile and plays that file back
 * with a fresh MediaPlayer each time. setVoiceFile must be called before startRecord. isPrepared,
 * isPlayCompleted and isSkipResume steer resuming: playResume restarts only a prepared, paused,
 * unfinished playback. A pause asked for while nothing plays, not for resume, makes the next
 * playResume do nothing once.
 */
package com.dalravex.readinggate.legacy.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class VoiceRecordAndPlayer {

    private MediaRecorder recorder;
    private MediaPlayer player;
    private File voiceFile;
    private boolean isRecording = false;
    private boolean isPrepared = false;
    private boolean isPlayCompleted = false;
    private boolean isSkipResume = false;

    public void setVoiceFile(File pFile) {
        voiceFile = pFile;
    }

    /**
     * Any previous recorder is released first; on IOException the error is printed and isRecording
     * is left as it was.
     */
    public void startRecord() {
        stopRecord();

        recorder = new MediaRecorder();

        // MediaRecorder needs the source before the format and the format before the encoder.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(voiceFile.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
            isRecording = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            // Stopping a recorder that is not recording throws, yet release below still runs.
            try {
                recorder.stop();
                recorder.reset();
            } catch (IllegalStateException e) {
                // 녹음 중이 아닌 상태에서의 호출은 무시
            }
            recorder.release();
            recorder = null;
        }
    }

    public void play() {
        if (voiceFile != null && voiceFile.exists()) {
            // Any earlier playback is released first, and isPrepared becomes true only after
            // prepare succeeds.
            playStop();

            isPlayCompleted = false;

            player = new MediaPlayer();

            try {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Lets playResume avoid restarting a playback that already finished.
                        isPlayCompleted = true;
                    }
                });

                player.setDataSource(voiceFile.getAbsolutePath());
                player.prepare();
                isPrepared = true;
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void playResume() {
        if (isSkipResume) {
            isSkipResume = false;
        } else if (isPrepared && player != null && !player.isPlaying() && !isPlayCompleted) {
            player.start();
        }
    }

    /**
     * Example: called with false while already paused, the next playResume only clears the flag;
     * with true nothing is marked.
     */
    public void playPause(boolean pIsForResume) {
        isSkipResume = false;

        if (isPrepared && player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else if (!pIsForResume) {
                isSkipResume = true;
            }
        }
    }

    public void playStop() {
        if (player != null) {
            // A playing player is paused before stop, and the references are cleared so playResume
            // does nothing until play runs again.
            if (player.isPlaying()) player.pause();
            player.stop();
            player.release();
        }

        isPrepared = false;
        player = null;
    }

    public void destroy() {
        stopRecord();
        playStop();
    }
}
