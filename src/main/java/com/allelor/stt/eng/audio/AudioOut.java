/*
 * Plays 16 kHz mono 16-bit PCM through a single AudioTrack in stream mode. The track is built in
 * the constructor and replaced or released through init and deInit. Audio can come from a raw PCM
 * file, from whole short or byte arrays, or from a range of a ShortBuffer. The range path posts
 * start, progress and stop events to the main thread. Every play method blocks its caller until
 * the samples are handed to the track, except PlayFile with nThread 1. The volatile playOn flag is
 * shared by all play paths, and PlayStop clears it to end the chunked loops early.
 */
package com.allelor.stt.eng.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allelor.stt.eng.common.ALOG;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ShortBuffer;

public class AudioOut
{
	/**
	 * Play delivers these callbacks on the main thread's looper. onAudioTrackWrite receives an
	 * offset and a length in the caller's own sample coordinates.
	 */
	interface PlayBackCallback{
        void onPlay();
        void onStop();
        void onAudioTrackWrite(int offset, int length);
    }
    private AudioTrack audioTrack = null;
    private int nSampleRate = 16000;
    private String sFilename = null;
    /**
     * The playing thread writes this flag, and so can PlayStop from any other thread; volatile
     * lets the chunk loops in Play and PlayFiles see a stop at their next iteration.
     */
    private volatile int playOn = 0;//0 재생안함 1 재생중

    public boolean isPlaying(){
        return playOn == 1;
    }

    /**
     * AudioTrack 파라미터를 설정한다
     */
    private void init(int mode)
    {
        // Releasing first means a repeated init never leaves an earlier AudioTrack alive.
        deInit();
        // getMinBufferSize gives a size in bytes for this rate and format, and it becomes the
        // track's stream buffer size.
        int minBufSize = AudioTrack.getMinBufferSize(nSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // AudioTrack 객체를 생성한다
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize, mode);
    }

    /**
     * AudioTrack 객체를 해제한다
     */
    private void deInit()
    {
        // AudioTrack 객체가 있으면 해제한다
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    // 그 밖의 메소드

    public AudioOut()
    {
        init(AudioTrack.MODE_STREAM);
    }
    public AudioOut(short[] pcm)
    {
        init(AudioTrack.MODE_STREAM);
    }

    public int DeAudioOut()
    {
        deInit();

        return 0;
    }

    // 부하가 높은 AudioTrack.write()를 nThread == 1이면 새로운 쓰레드에서 실행한다
    public void PlayFile(String a_sFilename, int nThread)
    {
        sFilename = a_sFilename;

        // With 1, PlayFiles runs on a new thread and this call returns at once. With 0, it runs on
        // the caller's thread and blocks. Any other value only stores the file name and plays
        // nothing.
        if (nThread == 1) {
            Thread thread = new Thread(null, doBackgroundThreadProcessing, "Background");
            thread.start();
        }

        if(nThread == 0)
        {
            PlayFiles();
        }
    }
    // 새로 만든 쓰레드를 위한 runnable
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {
            backgroundThreadProcessing();
        }
    };

    private void backgroundThreadProcessing() {
        PlayFiles();
    }

    public void setVolume(float volume){
        if(audioTrack!=null){
            audioTrack.setStereoVolume(volume,volume);
        }
    }

    public void PlayBuffer(ShortBuffer pcmBuffer)
    {
        // The buffer must be array-backed. Array indices 0 to limit()-1 are written whatever the
        // buffer's position is.
        if(pcmBuffer==null)return;
        playOn = 1;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.stop();
        audioTrack.play();
        audioTrack.setStereoVolume(1f,1f);

        short[] temp = pcmBuffer.array();
        audioTrack.write(temp,0,pcmBuffer.limit());
        playOn = 0;
        audioTrack.setStereoVolume(1f,1f);
    }

    public void PlayBuffer(short[] pcm)
    {
        if(pcm==null)return;
        playOn = 1;
        // A track that is still playing is stopped before play() so that it restarts. The write
        // blocks until every sample is queued, and only then does playOn return to 0.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.stop();
        audioTrack.setStereoVolume(1f,1f);
        audioTrack.play();
        audioTrack.write(pcm,0,pcm.length);
        playOn = 0;
        audioTrack.setStereoVolume(1f,1f);
    }

    /**
     * Unlike the other overloads, this one leaves the given volume in place after it returns
     * instead of resetting it to 1.
     */
    public void PlayBuffer(short[] pcm, float volume)
    {
        if(pcm==null)return;
        playOn = 1;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.stop();
        audioTrack.setStereoVolume(volume,volume);
        audioTrack.play();
        audioTrack.write(pcm,0,pcm.length);
        playOn = 0;
    }

    /**
     * The bytes are written raw, so the track reads them as its own 16-bit PCM format.
     */
    public void PlayBuffer(byte[] pcmBuffer){
        if(pcmBuffer==null)return;
        playOn = 1;

        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.stop();
        audioTrack.setStereoVolume(1f,1f);
        audioTrack.play();
        audioTrack.write(pcmBuffer,0,pcmBuffer.length);
        playOn = 0;
        audioTrack.setStereoVolume(1f,1f);
    }

    private PlayBackCallback mPlayBackCallback = null;
    /**
     * Every call to Play notifies this shared callback as well as the callback passed to that
     * call.
     */
    public void setPlayBackCallback(PlayBackCallback callback){
        mPlayBackCallback = callback;
    }
    /**
     * Plays buffer[offset, offset+length) in 160-sample chunks (10 ms at 16 kHz). Progress goes to
     * both the per-call and the shared callback. Returns without playing if the range exceeds
     * limit.
     */
    public void Play(final ShortBuffer buffer, int offset, int length, final PlayBackCallback finalCallBack)throws IOException {
        if(buffer==null)return;
        // Example: limit 1000, offset 900, length 200 gives 1100 > 1000, so the call logs and
        // returns without playing.
        if(buffer.limit()<offset+length){
            ALOG.e("_LIB","Play pcm offset or length Error: pcm.length<(offset+length)");
            return;
        }
        // duplicate shares the samples but keeps its own position, so moving it to offset leaves
        // the caller's buffer position unchanged.
        ShortBuffer dup = buffer.duplicate();
        playOn = 1;

        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.stop();


        short[] tempPcm = new short[length];
        dup.position(offset);
        dup.get(tempPcm);
        // reduceBuffer returns the array unchanged, so the ratio computed below is 1.0.
        tempPcm = reduceBuffer(tempPcm);

        // Maps an index in tempPcm back to the caller's range. For example, with length 800 and an
        // 800-sample array the ratio is 1.0, so the chunk at i=320 is reported as offset+320 with
        // length 160.
        final float playOffsetPerPcmOffset = (float) length/(tempPcm.length);
        // Discards any samples still queued from an earlier write, so they do not sound before
        // this range.
        audioTrack.flush();
        audioTrack.play();
        final Handler h =   new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    if(finalCallBack!=null)finalCallBack.onPlay();
                    if(mPlayBackCallback!=null)mPlayBackCallback.onPlay();
                }else
                    if(msg.what==1){
                        if(finalCallBack!=null)finalCallBack.onStop();
                        if(mPlayBackCallback!=null)mPlayBackCallback.onStop();
                    }else
                        if(msg.what==2){
                            // Drops any older progress messages still queued, so a busy main
                            // thread only handles the latest one. Exceptions from progress
                            // callbacks are swallowed; exceptions from onPlay and onStop are not.
                            this.removeMessages(2);
                            try {
                                if (finalCallBack != null) finalCallBack.onAudioTrackWrite(msg.arg1, msg.arg2);
                            }catch (Exception e){}
                            try {
                                if (mPlayBackCallback != null) mPlayBackCallback.onAudioTrackWrite(msg.arg1, msg.arg2);
                            }catch (Exception e){}
                        }
            }
        };

        h.sendEmptyMessage(0);


        // 160 samples is 10 ms at 16 kHz, so a stop request takes effect within one short write.
        int step = 160;

        // The loop ends when every sample is written or when PlayStop clears playOn. For example,
        // 500 samples are written as chunks of 160, 160, 160 and 20.
        for (int i = 0; i < tempPcm.length && playOn!=0; i += step) {
            int size = Math.min(step, tempPcm.length - i);
            audioTrack.write(tempPcm, i, size);

            h.sendMessage(h.obtainMessage(2,(int) (i*playOffsetPerPcmOffset) + offset,(int) (size*playOffsetPerPcmOffset)));
        }


        audioTrack.stop();

        audioTrack.setStereoVolume(1f,1f);


        // onStop is posted after the loop whether the range finished or was stopped early.
        h.sendEmptyMessage(1);

        playOn = 0;
    }

    private void PlayFiles()
    {
        playOn = 1;
        //samplefile 읽어들여서 AudioTrack으로 보내준다
        File file = new File(sFilename);

        // A missing file is only logged here. file.length() is then 0, and the FileInputStream
        // constructor throws, which reaches the catch below.
        if (!file.exists())
        {
            ALOG.e("_LIB", "PlayFiles() file load error file not found=" + sFilename);
        }

        FileInputStream fs = null;
        DataInputStream ds = null;

        int ctr = 0;
        short[] inVec = new short[2];
        // Two bytes per sample. The arrays get 50 spare entries beyond the file's size.
        int flen = (int) (file.length() / 2);
        short[] pcmBuf = new short[flen + 50];
        byte[] btemp = new byte[flen * 2 + 50];
        try {
            fs = new FileInputStream(file);
            BufferedInputStream bs = new BufferedInputStream(fs);
            ds = new DataInputStream(bs);

            //byte로 두번에 나눠서 읽었기 때문에 4096에 나눠 떨어지게 한다.
            int leftoverSamples = flen % 2048;
            // The sample count is cut to a multiple of 2048. Example: 5000 samples leaves 904, so
            // 4096 are played in two writes and the last 904 are never written.
            int playableSamples = flen - leftoverSamples;

            ds.read(btemp);
            while (ctr < playableSamples) {
                for (int i = 0; i < 2; i++) {
                    // Odd bytes become the high half and even bytes the low half, which decodes
                    // little-endian samples: bytes 0x34, 0x12 give 0x1234. The & 0xFF mask removes
                    // the sign that the byte-to-short cast extends.
                    inVec[i] = (short) btemp[(ctr * 2) + 1 - i];
                    inVec[i] = (short) (inVec[i] & 0x00FF);
                }

                pcmBuf[ctr] = (short) (((inVec[0]) << 8) + (inVec[1]));
                ctr = ctr + 1;

            }
            ds.close();

            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                audioTrack.stop();
            audioTrack.play();


            int step = 2048;
            // Every write is a full 2048 samples, and PlayStop ends playback at the next write.
            for (int i = 0; i < playableSamples && playOn==1; i = i + step) {
                audioTrack.write(pcmBuf, i, step);
            }
            audioTrack.setStereoVolume(1f,1f);
        } catch (Throwable t) {
            ALOG.e("_LIB", "PlayFiles() AudioTrack Playback Failed");
        }
        // Resets playOn and stops the track whether playback finished, was stopped or failed.
        PlayStop();
    }

    public void PlayStop()
    {
        // Clearing the flag ends the loops in Play and PlayFiles at their next chunk; the track is
        // then stopped with its volume reset to 1.
        playOn = 0;
        if(audioTrack!=null) {
            audioTrack.stop();
            audioTrack.setStereoVolume(1f,1f);
        }
    }

    private short[] reduceBuffer(short[]buffer){
        return buffer;
    }
}
