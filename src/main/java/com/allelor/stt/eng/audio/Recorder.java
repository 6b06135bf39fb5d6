/*
 * Records 16 kHz mono 16-bit microphone audio on a daemon thread, usually through a shared
 * instance held in a lazily loaded holder class. Start opens the device, creates a fresh chunk
 * list and starts RecordRunable. That runnable reads 800-sample chunks, applies an integer gain
 * and stores a copy of each chunk. It also sends the chunks as messages to the handler given to
 * Start. Recording ends when Stop sets a flag, when the chunk limit is passed in timeout mode, or
 * when an exception occurs. In every case the device is released and JOB_END is sent. Gain and the
 * skip count are static settings read and written through the IParamSetter key methods.
 */
package com.allelor.stt.eng.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API;
import com.allelor.stt.eng.common.ALOG;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * 마이크녹음
 */
public class Recorder implements IParamSetter
{
    int RECORD_READ_SLEEP = 10;
    int SHORT_TO_BYTE = 2;                                 // short to byte 16bit pcm 화 이므로 short는 2byte이므로 2로 적용
    int SEC_TO_MS =1000;
    int SAMPLE_RATE_16K = 16000;                            // 16K Sampling
    int SAMPLE_RATE = SAMPLE_RATE_16K;
    /**
     * 1600 samples make 100 ms at 16 kHz.
     */
    int BUFFER_100 = (SAMPLE_RATE/10);                     // 100ms마다 1번 씩 1600개
    int BUFFER_50 = (SAMPLE_RATE/20);                      // 50ms 마다 1번씩 800개
    /** 따라서 1초(1000ms)에 20번 800개 버퍼를 채워 넣으면 16000pcm/s 만든다 */

    int BUFFER_SHORT = BUFFER_50;                        // BUFFER_CLIP_50

    /**
     * 800 samples × 2 bytes gives 1600 bytes per read.
     */
    int RECORD_BUFFER_BYTE_SIZE = (BUFFER_SHORT*SHORT_TO_BYTE);

    /**
     * Both settings are static, so every Recorder instance shares them. The record thread reads
     * the gain anew for each chunk.
     */
    protected static int mDBMultiplier  = 1;              // 마이크 볼륨 증감
    protected static int mSkipFirstZeros = 0;             // 녹음시작시간에서 딜레이되는 시간만큼만큼 날려친다 50ms단위 500ms = 10개
    private Thread mRecordThread;
    private AudioIn mAudioIn;
    private volatile boolean mRecordStop;
    /**
     * The default is 16000 × 30 / 800 = 600 chunks, i.e. 30 seconds of 50 ms chunks.
     */
    private int mMaxCount = SAMPLE_RATE * VALUE_TIME.MAX_SEC_DEFAULT / BUFFER_SHORT;
    boolean mTimeOutMode = true;

    Handler mCallbackHandler = null; //-> sendMsg
    private ArrayList<short[]> mBufferList = null;


    /**
     * The holder class builds the instance the first time this is called; the JVM's class
     * initialization makes that happen only once.
     */
    public static Recorder getIntance()
    {
        return IntanceHolder.intance;
    }

    public Recorder()
    {
        mAudioIn = new AudioIn(SAMPLE_RATE);
    }

    /**
     * Set the handler that receives recording messages.
     * @param mCallbackHandler
     */
    public void SetCallbackHandler(Handler mCallbackHandler) {
        this.mCallbackHandler = mCallbackHandler;
    }

    public boolean IsRecording()
    {
        return mAudioIn.IsRecording();
    }

    /**
     * Returns 2 if already recording, 0 if the device failed to start, and 1 once the record
     * thread is running. The handler is replaced even when the call fails.
     */
    public int Start(Handler callback,boolean isTimeOutMode)
    {
        int nRet = 0;

        SetCallbackHandler(callback);
        if(mAudioIn != null && mAudioIn.IsRecording()) {
            ALOG.i("_LIB","[FAIL] R_REC_STARTED");
            return 2;
        }
        /** 녹음시작 */
        if(!mAudioIn.startRecording()) {
            ALOG.i("_LIB","[FAIL] R_REC_FAIL");
            // Releasing the failed AudioRecord means the next Start builds a new one.
            mAudioIn.stopRecording();
            return nRet;
        }

        mTimeOutMode = isTimeOutMode;

        mRecordThread = new Thread(new RecordRunable());
        mRecordThread.setDaemon(true);

        // The stop flag, timeout mode and buffer list are all set before start(), so the new
        // thread sees these values.
        mRecordStop = false;

        // Each Start begins a new list, so GetBuffer returns only the latest session.
        mBufferList = new ArrayList<short[]>();
        mRecordThread.start();
        nRet = 1;
        ALOG.d("_LIB","R_REC_SUCESS");
        return nRet;
    }

    public void Stop()
    {
        ALOG.d("_LIB","_Stop");
        // Only sets a flag. The thread sees it after the current read and sleep, then stops the
        // AudioRecord and sends JOB_END.
        mRecordStop = true;
    }

    public void SetTimeLimit(int nSec)
    {
        // Example: 10 seconds gives 10 × 16000 / 800 = 200 chunks.
        mMaxCount = getMaxCount(nSec);
    }

    public void sendMsg(int msgKey, int count1, int count2, Object o)
    {
        ALOG.dd("_LIB", "_sendMsg : " + msgKey);

        // With no handler set, the message is silently dropped.
        if (null != mCallbackHandler)
        {
            Message m = Message.obtain();
            m.what = msgKey;
            m.arg1 = count1;
            m.arg2 = count2;
            m.obj = o;
            mCallbackHandler.sendMessage(m);
            ALOG.dd("_LIB", "in_end_sendMsg : " + msgKey);
        }
        ALOG.dd("_LIB", "out_end_sendMsg : " + msgKey);
    }

    public short[] GetBuffer()
    {
        // Joins all stored chunks in order; three 800-sample chunks give a 2400-sample array.
        // mBufferList is created by Start, so Start must have run first.
        ShortBuffer shortBuffer = ShortBuffer.allocate(mBufferList.size() * BUFFER_SHORT);

        int nCount = mBufferList.size();
        for (int i = 0; i < mBufferList.size(); i++)
        {
            shortBuffer.put(mBufferList.get(i));
        }
        short[] tempAdPcm = new short[nCount * BUFFER_SHORT];
        shortBuffer.rewind();

        shortBuffer.get(tempAdPcm);

        return tempAdPcm;

    }

    private int getMaxCount(int nSec)
    {
        int nRet = 0;
        ALOG.i("_LIB","getMaxCount nSec : "+ nSec);
        nRet = (nSec*SAMPLE_RATE/BUFFER_SHORT);
        ALOG.i("_LIB","getMaxCount nRet : "+ nRet);
        return nRet;
    }

    @Override
    public int SetParameter(int key, int value)
    {
        int nRet = 0;

        switch (key)
        {
            // Gain accepts only 1 to 8. Other values return 0 and keep the current gain.
            case 2: // 마이크 볼륨
            {
                if(value > 0 && value < 9) {
                    mDBMultiplier = value;
                    nRet = 1;
                }
            }
            break;
            case 1:
            {
                // Any value is stored and accepted.
                mSkipFirstZeros = value;
                nRet = 1;
            }
            break;
        }
        return nRet;
    }

    @Override
    public int ReSetParameterDefault(int key)
    {
        // Restores gain 1 or skip count 0. Unknown keys return 0.
        int nRet =0;
        switch (key) {
            case 2:
            {
                mDBMultiplier = 1;
                nRet = 1;
            }
            break;
            case 1:
            {
                mSkipFirstZeros = 0;
                nRet = 1;
            }
            break;
        }
        return nRet;
    }

    @Override
    public int GetParameter(int key)
    {
        // Unknown keys return 0, the same as a skip count of 0.
        int nRet =0;
        switch (key) {
            case 2:
            {
                nRet = mDBMultiplier;

            }
            break;
            case 1:
            {
                nRet = mSkipFirstZeros;
            }
            break;
        }
        return nRet;
    }

    private class RecordRunable implements Runnable
    {
        /**
         * These buffers are reused for every chunk of one recording session.
         */
        byte[] audioBuf = new byte[RECORD_BUFFER_BYTE_SIZE];
        ByteBuffer pByteBuffer = ByteBuffer.allocate(RECORD_BUFFER_BYTE_SIZE);
        short[] buffer = new short[BUFFER_SHORT];
        RecordRunable()
        {
            ALOG.d("_LIB","RecordRunable mDBMultiplier : "+mDBMultiplier);
        }

        public void run()
        {
            // 녹음 시작 알림
            sendMsg(SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.JOB_START, 1, 1, null);

            int readLen = 0;
            try
            {
                while (mRecordStop == false)
                {
                    ALOG.dd("_LIB","record_read_start");
                    readLen = mAudioIn.read(audioBuf);
                    ALOG.dd("_LIB","record_read_end");
                    // read returns a negative code on error, and such chunks are skipped. The flag
                    // is checked again so that a chunk read after Stop is not delivered.
                    if ((readLen > 0) && (mRecordStop == false))
                    {
                        // put fills all 1600 bytes and leaves the position at the limit, so it is
                        // rewound before the next put. The byte order must be set before
                        // asShortBuffer, which takes the order in effect when it is called.
                        pByteBuffer.put(audioBuf);
                        pByteBuffer.position(0);
                        pByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        pByteBuffer.asShortBuffer().get(buffer);

                        // Integer gain; results are clipped to the short range, e.g. 20000 × 2 = 40000
                        // becomes 32767.
                        for(int i = 0; i< BUFFER_SHORT; i++)
                            buffer[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, buffer[i] * mDBMultiplier));

                        // buffer is overwritten by the next chunk, so the list and the message
                        // each get their own copy.
                        mBufferList.add(buffer.clone());
                        // pcm 데이터 전달
                        sendMsg(SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECORDING_BUFFER, 0, 0, buffer.clone());

                        ALOG.dd("_LIB","record_read_end readLen : "+readLen+", Count : "+mBufferList.size()+", readLen : "+readLen);

                        // The limit is passed only when the list grows beyond mMaxCount; at the
                        // default of 600, that is the 601st chunk.
                        if(mTimeOutMode && (mBufferList.size() > mMaxCount))
                        {
                            ALOG.d("_LIB","RecordRunable TimeOut");
                            // 시간 초과 알림
                            sendMsg(SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECORD_TIMELIMIT, 0, 0, null);
                            break;
                        }
                    }

                    // An interrupt during the sleep throws InterruptedException, which ends the
                    // loop through the catch below.
                    Thread.sleep(RECORD_READ_SLEEP);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ALOG.d("_LIB","Record Stop"+e.toString());
            }
            finally
            {
                ALOG.d("_LIB","Record finally");
                // Always stops the device and sends JOB_END, even after a timeout or exception. On
                // timeout RECORD_TIMELIMIT comes first.
                mAudioIn.stopRecording();
                // 녹음 종료 알림
                sendMsg(SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.JOB_END, 1, 1, null);
                ALOG.d("_LIB","Record finally handler");
            }
        }
    }

    public class AudioIn {
        private String TAG = this.getClass().getSimpleName();
        private AudioRecord m_pAudioRecord = null;
        private int mSampleRate;

        /**
         * @param _sampleRateHz 녹음할 sampling rate(Hz).
         */
        public AudioIn(int _sampleRateHz)
        {
            mSampleRate = _sampleRateHz;

            int nRecordingRate = mSampleRate;

            int iRecordBufBteSize = AudioRecord.getMinBufferSize(nRecordingRate,
                    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

            // The recorder uses the voice-recognition source with mono 16-bit input and the
            // smallest buffer size the platform reports.
            m_pAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    nRecordingRate, // 16000 ,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, iRecordBufBteSize);

        }

        public boolean IsRecording() {
            boolean bResult = false;
            if (m_pAudioRecord != null && m_pAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                bResult = true;
            }
            ALOG.i("_LIB","IsRecording : "+bResult);
            return bResult;
        }

        public boolean startRecording()
        {
            boolean bResult = true;
            ALOG.i("_LIB","startRecording");
            // Returns false without touching a device that is already recording.
            if(IsRecording())
            {
                ALOG.i("_LIB","startRecording RECORDSTATE_RECORDING");
                return false;
            }
            try
            {
                // stopRecording releases the AudioRecord and sets it to null, so it is rebuilt
                // here for the next recording.
                if (m_pAudioRecord == null) {
                    ALOG.i("_LIB","new AudioRecord");
                    // 16K Sample rate
                    int nRecordingRate = mSampleRate;

                    int iRecordBufBteSize = AudioRecord.getMinBufferSize(nRecordingRate,
                            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

                    m_pAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                            nRecordingRate, // 16000 ,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, iRecordBufBteSize);
                }
                m_pAudioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                bResult = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
                bResult = false;
            }

            return bResult;
        }

        public int read(byte[] a_audioBuf)
        {
            ALOG.dd("_LIB","read : "+a_audioBuf.length);
            // Returns the byte count read, or the negative error code from AudioRecord.read.
            return m_pAudioRecord.read(a_audioBuf, 0, a_audioBuf.length);
        }

        public void stopRecording()
        {
            ALOG.i("_LIB","stopRecording");
            // An instance that is recording is stopped; any existing AudioRecord is then released,
            // so the next start builds a new one.
            if ( m_pAudioRecord != null) {
                // Only a device that is recording is stopped, but any existing AudioRecord is
                // released, so the next start builds a new one.
                if (m_pAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    m_pAudioRecord.stop();
                }
                m_pAudioRecord.release();
                m_pAudioRecord = null;
            }
        }
    }

    private static class IntanceHolder
    {
        public static Recorder intance = new Recorder();
    }

    interface VALUE_TIME
    {
        /**
         * In seconds; this sets the default chunk limit in mMaxCount.
         */
        public final int MAX_SEC_DEFAULT = 30;
    }

}
