/*
 * Wraps a speech-recognition and pronunciation-assessment engine behind one shared instance.
 * create unpacks the engine's resource archive from the app assets on a worker thread, then checks
 * the license and starts the engine on the main thread, and registers a main-looper handler that
 * turns engine messages into OnAllelorLibsCallback calls. The expected order is create, then
 * setVoiceBaseTarget with a reference file, then startVoiceRecord, after which the handler stores
 * the latest recognition result and its EPD samples in fields. playVoiceRecord and
 * requestAssessment read those stored fields: the first writes and plays a normalized WAV file,
 * and the second compares the recording with reference data read back by the nested reader.
 */
package com.dalravex.readinggate.legacy.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.allelor.stt.EduEng.AssessmentResult;
import com.allelor.stt.EduEng.RecognitionResult;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API;
import com.allelor.stt.eng.common.ALOG;
import com.allelor.stt.eng.common.CommonFunc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;

public class AllelorLibs {
    /**
     * Directory the resource archive is unpacked into and handed to the engine's Create. The first
     * create call that finds an external cache directory sets it to that directory plus
     * "/STTEng/".
     */
    private String ALLELOR_RESOURCE_PATH = null;

    /**
     * Argument to CheckLicense in create; initialization stops with onCreateFailed unless that
     * check returns 1.
     */
    private static final String ConfirmString = "YOUR_ALLELOR_LICENSE_KEY";

    /**
     * Main-looper handler that posts create and assessment callbacks; destroy sets it to null.
     */
    private Handler uiHandler = null;
    /**
     * Main-looper handler registered with the engine through RegisterCallback. Each create call
     * builds a new one and registers it, so engine messages go to the handler built by the latest
     * create.
     */
    private Handler recHandler = null;

    /**
     * Engine instance, assigned on the main thread during first initialization and cleared by
     * destroy.
     */
    private SELVYSTT_EDU_ENG_API stt = null;
    /**
     * Receives the recording-phase callbacks dispatched by recHandler, and each create call
     * replaces it. create's own success and failure go instead to the callback argument captured
     * by that call.
     */
    private OnAllelorLibsCallback recordCallback = null;

    /**
     * Becomes true on the main thread only after the license check, Create and handler
     * registration have all succeeded. While false, startVoiceRecord and stopVoiceRecord return at
     * once and create takes the full initialization path.
     */
    private boolean isInit = false;

    /**
     * Path of the last reference file passed to setVoiceBaseTarget; requestAssessment reopens it
     * to read the reference result and its samples.
     */
    private String recognizeTargetPath = null;
    /**
     * Reference sentence parsed from that file. startVoiceRecord does nothing while it is null,
     * and playVoiceRecord derives the WAV file name from it.
     */
    private String recognizeTargetText = null;
    /**
     * Copy of the engine's EPD samples for the latest recognition, passed with
     * lastRecognitionResult to Assessment. It is reset to null at each RECOGNITION_END message
     * before being refilled.
     */
    private short[] lastRecognizedEPDBuffer = null;
    /**
     * Set on the main thread by message RECOGNITION_END; read by playVoiceRecord,
     * isAvailableRecordResult and requestAssessment.
     */
    private RecognitionResult lastRecognitionResult = null;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AllelorLibs instance = null;

    /**
     * Returns the one shared instance, creating it on the first call while holding the class lock;
     * the outer null test skips locking once the instance exists.
     */
    public static AllelorLibs getInstance() {
        if (instance == null) {
            synchronized (AllelorLibs.class) {
                if (instance == null) {
                    synchronized (AllelorLibs.class) {
                        instance = new AllelorLibs();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Builds fresh handlers, binds the recording callback, then initializes the engine once. On
     * first use a worker thread checks the CPU ABI and unpacks the named asset archive, and a
     * posted main-thread task checks the license, creates the engine from the unpacked directory
     * and registers recHandler. Any failing step ends with onCreateFailed and leaves isInit false.
     * When already initialized, it only registers the new handler and posts onCreated. Results
     * arrive through the main looper, except the missing-cache-directory failure, which is
     * reported synchronously on the calling thread.
     */
    public void create(final Context context, final String assetTargetFileName, final OnAllelorLibsCallback callback) {
        uiHandler = new Handler(Looper.getMainLooper());
        recordCallback = callback;
        recHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Message codes come from the engine. Each case forwards to recordCallback only
                // when one is set, so with a null callback the event is dropped.
                switch(msg.what) {
                    // 녹음 시작 시
                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.JOB_START:
                        if (recordCallback != null) {
                            recordCallback.onStartRecord();
                        }
                        break;

                    // 녹음 중 녹음 오디오 콜백(파형 게이지 갱신 용도)
                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECORDING_BUFFER:
                        // Payloads that are not a short array are ignored, so no buffer callback
                        // fires for them.
                        if (msg.obj instanceof short[]) {
                            // The callback and RT_ExtractFrame get a private copy of the samples
                            // rather than the array carried by the message.
                            short[] result = Arrays.copyOf((short[])msg.obj, ((short[])msg.obj).length);

                            // RT_ExtractFrame is called before RT_GetEnergy on every buffer
                            // message, and both arrays go to onRecordingBuffer together with the
                            // copied samples.
                            float[] raw_buf = stt.RT_ExtractFrame(result, result.length);
                            float[] frame_energy = stt.RT_GetEnergy();
                            if (recordCallback != null) {
                                recordCallback.onRecordingBuffer(result, raw_buf, frame_energy);
                            }
                        }
                        break;

                    // 녹음 끝 시
                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECORD_TIMELIMIT:
                        if (recordCallback != null) {
                            recordCallback.onFinishRecord(true);
                        }
                        break;

                    // 녹음 중단 시
                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.JOB_END:
                        if (recordCallback != null) {
                            recordCallback.onFinishRecord(false);
                        }
                        break;

                    // 녹음 종료 후 발음 인식 결과 콜백
                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECOGNITION_END:
                        // Both fields are cleared first, so a message without a RecognitionResult
                        // leaves no stale result. isAvailableRecordResult then turns false, and
                        // playVoiceRecord and requestAssessment have nothing to work on.
                        lastRecognitionResult = null;
                        lastRecognizedEPDBuffer = null;
                        if (msg.obj instanceof RecognitionResult) {
                            lastRecognitionResult = (RecognitionResult) msg.obj;
                        }

                        if (lastRecognitionResult != null) {
                            // 발음 음성 데이터 얻는 함수
                            short[] epd_buf = stt.GetEPDBuffer(lastRecognitionResult.EPD_sample_cnt);
                            lastRecognizedEPDBuffer = Arrays.copyOf(epd_buf, epd_buf.length);
                        }

                        // success is true exactly when a RecognitionResult arrived; the false call
                        // passes null for both the result and the buffer.
                        if (recordCallback != null) {
                            if (lastRecognitionResult != null) {
                                recordCallback.onRecordResult(true, lastRecognitionResult, lastRecognizedEPDBuffer);
                            } else {
                                recordCallback.onRecordResult(false, null, null);
                            }
                        }

                    // Case RECOGNITION_END falls through to here, which only breaks.
                    default:
                        break;
                }
            }
        };

        if (!isInit) {
            // Without an external cache directory there is nowhere to unpack resources, so failure
            // is reported at once, before any thread starts.
            if (context.getExternalCacheDir() == null) {
                if (callback != null) {
                    callback.onCreateFailed();
                }
                return;
            }

            ALLELOR_RESOURCE_PATH = context.getExternalCacheDir().getAbsolutePath() + "/STTEng/";
            // The ABI check and unzip run off the main thread; the engine calls are then posted
            // back to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only devices listing arm64-v8a, armeabi-v7a, x86 or x86_64 pass. Others get
                    // onCreateFailed posted, and initialization stops before anything is unpacked.
                    if (!isSupportAbi()) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCreateFailed();
                                }
                            }
                        });

                        return;
                    }

                    if (!isInit) {
                        try {
                            // An IOException opening the asset is only printed; the engine's
                            // Create below is still attempted against whatever the directory
                            // holds.
                            loadDB(context.getAssets().open(assetTargetFileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // stt is assigned only when this task runs, so it stays null until
                            // first initialization reaches this point; destroy and
                            // requestAssessment dereference it.
                            stt = SELVYSTT_EDU_ENG_API.getInstance();

                            // The engine must answer 1 both here and from Create. Any other value
                            // posts onCreateFailed and leaves isInit false.
                            int ret = stt.CheckLicense(ConfirmString);

                            if (ret != 1) {
                                // The failure callback is posted once more, so it runs on a later
                                // pass of the main looper rather than inside this task.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCreateFailed();
                                        }
                                    }
                                });
                                return;
                            }

                            // Create reads the resources that loadDB unpacked into
                            // ALLELOR_RESOURCE_PATH, so it must come after the worker thread's
                            // unzip.
                            ret = stt.Create(ALLELOR_RESOURCE_PATH);
                            if (ret != 1) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onCreateFailed();
                                        }
                                    }
                                });
                                return;
                            }

                            // Registration comes before isInit is set. By the time
                            // startVoiceRecord is allowed to run, engine messages already reach
                            // recHandler.
                            stt.RegisterCallback(recHandler);

                            isInit = true;

                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCreated();
                                    }
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            // Already initialized: only the newly built recHandler is registered, replacing the
            // previous one, and the unpacking and license check are not repeated.
            stt.RegisterCallback(recHandler);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCreated();
                    }
                }
            });
        }
    }

    /**
     * Clears the instance state and shuts the engine down: recognition is stopped, the handler is
     * unregistered and RT_Destroy is called. It requires stt to have been assigned by create.
     * Because isInit becomes false, the next create repeats the ABI check, unpacking, license
     * check and Create. lastRecognitionResult and the target fields are not cleared.
     */
    public void destroy() {
        isInit = false;
        uiHandler = null;
        recHandler = null;
        recordCallback = null;

        stt.RecognitionStop();
        stt.RegisterCallback(null);
        stt.RT_Destroy();

        stt = null;
    }

    /**
     * 녹음할 발음의 텍스트를 셋팅해주는 메소드.
     * 녹음을 시작하려면 voice base 파일을 설정해줘야함.
     * @param path  : 음성 base 파일을 가리키는 패스
     */
    public void setVoiceBaseTarget(final String path) {
        // Parsing runs on a new thread with no completion callback, so the caller cannot tell when
        // recognizeTargetText is ready. A startVoiceRecord call before then uses the previous
        // text, or does nothing if none was ever set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
                    DataInputStream dis = new DataInputStream(bis);
                    RecognitionResult recResult = AllelorDataReader.deserialize(dis);

                    // A file that fails the version check or parse yields null and keeps the
                    // previous target text, while the path below is still replaced. Text and path
                    // can then come from different files.
                    if (recResult != null) {
                        recognizeTargetText = recResult.szInputText;
                    }

                    recognizeTargetPath = path;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Needs isInit and a parsed target text; otherwise it returns without any callback. Start and
     * end of recording are then reported only through recHandler messages.
     */
    public void startVoiceRecord() {
        if (!isInit) {
            return;
        }

        if (recognizeTargetText != null) {
            // RT_Init is called first on every start, ahead of the fixed settings and the
            // reference text.
            stt.RT_Init();

            stt.SetVoiceProfile(7);
            stt.SetLevel(1);
            stt.SetTimeLimit(5);    // 실제 녹음 최대 시간을 셋팅하는 함수. 현재는 5초로 셋팅.
            stt.SetPauseThreshold(1000);    // 녹음 시 pause length 값.

            // 영어 평가 엔진을 사용할 시에는 stt.SetText(1, text) 으로 정답 발음 스크립트를 지정해줘야 함.
            Logg.d("wii stt AllelorDatReader", "MSG: " + recognizeTargetText);
            stt.SetText(1, recognizeTargetText);

            // 녹음 시작
            int startRecog = stt.RecognitionStart();
            // A return of 0 from RecognitionStart is handled by stopping and starting once more.
            // The second return value is not checked.
            if (startRecog == 0) {
                stt.RecognitionStop();
                stt.RecognitionStart();
            }
        }
    }

    /**
     * Like startVoiceRecord, returns silently until create has finished successfully.
     */
    public void stopVoiceRecord() {
        if (!isInit) {
            return;
        }
        // 녹음 중단
        stt.RecognitionStop();
    }

    /**
     * Writes the latest recording as a WAV file in directory and plays it. It needs a stored
     * recognition result and non-empty target text, otherwise it returns. The samples are fetched
     * again from the engine using the stored EPD_sample_cnt, then on a worker thread normalized in
     * place, written, and started with a new MediaPlayer.
     */
    public void playVoiceRecord(final File directory) {
        if (lastRecognitionResult == null || Util.isEmpty(recognizeTargetText)) {
            return;
        }

        // The name depends only on the target text, so replaying the same sentence overwrites one
        // file; a negative hash such as -42 gives "-42.wav".
        final String fileName = recognizeTargetText.hashCode() + ".wav";
        final File waveFile = new File(directory, fileName);
        final short[] epdBuffer = stt.GetEPDBuffer(lastRecognitionResult.EPD_sample_cnt);

        // A null or empty buffer skips the thread, so no file is written and nothing plays.
        if (epdBuffer != null && epdBuffer.length > 0) {
            new Thread() {
                public void run() {
                    if (waveFile.exists()) {
                        waveFile.delete();
                    }

                    short[] processedEpdBuffer = EduUtil.pcm_normalize(epdBuffer);

                    // Playback starts only when the WAV write succeeds. setDataSource, prepare and
                    // start run synchronously on this worker thread, and an IOException is only
                    // printed.
                    if (WaveUtil.createWave(waveFile, processedEpdBuffer)) {
                        try {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(waveFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * True from a RECOGNITION_END message that carried a result until one that did not; destroy
     * does not reset it.
     */
    public boolean isAvailableRecordResult() {
        return lastRecognitionResult != null;
    }

    /**
     * On a worker thread, reopens the reference file, parses its result header and then its
     * samples from the same stream, and runs Assessment against the latest recording. When
     * Assessment returns 1, the AssessmentResult is posted to the main looper; otherwise
     * onAssessmentFailed is posted, including after a failed parse or with no recording. With no
     * reference path or a missing file, no callback is made.
     */
    public void requestAssessment(final OnAssessmentResult assessmentCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (recognizeTargetPath != null) {
                    try {
                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(recognizeTargetPath));
                        DataInputStream dis = new DataInputStream(bis);
                        // deserialize first reads the trailing version code and resets to the
                        // stream start, then consumes the header. That leaves the stream
                        // positioned at the reference samples.
                        RecognitionResult v = AllelorDataReader.deserialize(dis);
                        AssessmentResult assessmentRt = null;

                        if (v != null && lastRecognitionResult != null) {
                            // This must follow deserialize on the same stream, since the samples
                            // are read from where the header ended; the header's EPD_sample_cnt
                            // says how many to read.
                            short[] refBuf = AllelorDataReader.deserializeGetBuffer(dis, v.EPD_sample_cnt);
                            int result = stt.Assessment(v, refBuf, lastRecognitionResult, lastRecognizedEPDBuffer);

                            // Only a return of 1 counts as success; any other value keeps
                            // assessmentRt null and leads to onAssessmentFailed.
                            if (result == 1) {
                                assessmentRt = stt.GetAssessmentResult();
                            }
                        }

                        // Copied into a final local so the posted task can capture it.
                        final AssessmentResult tempAssessmentRt = assessmentRt;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (assessmentCallback != null) {
                                    if (tempAssessmentRt != null) {
                                        Logg.e("wii stt AllelorDatReader", "" + tempAssessmentRt.toString());
                                        assessmentCallback.onAssessmentResult(tempAssessmentRt);
                                    } else {
                                        Logg.e("wii stt AllelorDatReader", "Assessment Failed...");
                                        assessmentCallback.onAssessmentFailed();
                                    }
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * create runs this on its worker thread before the engine's Create, which reads from the same
     * directory.
     */
    private void loadDB(InputStream stream) {
        CommonFunc.UnZip(stream, ALLELOR_RESOURCE_PATH, true);
    }

    /**
     * Collects the device's ABIs, from SUPPORTED_ABIS on API 21 and later or the two legacy
     * CPU_ABI fields before that. It returns true as soon as any non-null entry equals one of the
     * four listed ABIs. A device listing only mips would return false.
     */
    private boolean isSupportAbi() {
        final String[] allAbi = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        final String[] supportAbi = new String[]{"arm64-v8a", "armeabi-v7a", "x86", "x86_64"};

        List<String> machineSupportAbi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            machineSupportAbi = Arrays.asList(Build.SUPPORTED_ABIS);
        } else {
            machineSupportAbi = Arrays.asList(allAbi);
        }

        for (String abi : machineSupportAbi) {
            for (String support : supportAbi) {
                if (abi != null && abi.equals(support)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Serializes 16-bit mono PCM into a WAV file: the 44-byte header from getFileHeader, followed
     * by the samples low byte first.
     */
    private static class WaveUtil {
        private static final String LOG_TAG = "WaveUtil";

        /**
         * The samples go through a ShortBuffer view of a little-endian ByteBuffer, so
         * bBuff.array() holds each sample low byte first. Any exception, including one from
         * opening the file, returns false; the finally log runs on both paths.
         */
        private static boolean createWave(File waveFile, short[] pcm) {
            ByteBuffer bBuff = ByteBuffer.allocate(pcm.length * 2);
            bBuff.order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer sBuff = bBuff.asShortBuffer();
            sBuff.put(pcm);

            try {
                FileOutputStream foStream = new FileOutputStream(waveFile);
                // The header's data length equals the bytes written after it; for example, 1000
                // samples give capacity 1000 and a data length of 2000.
                byte[] headerBuf = getFileHeader(sBuff.capacity() * 2);
                foStream.write(headerBuf);
                foStream.write(bBuff.array());
                foStream.close();
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[createWave] Exception " + e);
                e.printStackTrace();

                return false;
            } finally {
                Logg.i(LOG_TAG, "[saveWAV] end");
            }

            return true;
        }

        /**
         * Builds the 44-byte header for 16 kHz, mono, 16-bit PCM. The RIFF size field holds
         * total_data_len + 40, for example 2040 for 2000 data bytes. Multi-byte fields are stored
         * low byte first, either by masking and shifting or through a little-endian ByteBuffer.
         */
        private static byte[] getFileHeader(int total_data_len) {
            int bitPerSample = 16;
            int mChannel = 1;
            int mChunkSize = total_data_len + 40;
            int mSubChunk1Size = 16;
            int mSampleRate = 16000;
            int mFormat = 1;
            int mBitsPerSample = bitPerSample;
            // With mChannel fixed at 1 this is 1; any count above 1 would be written as 2.
            int mNumChannels = mChannel > 1 ? 2 : 1;
            // 16000 * 1 * 16 / 8 gives 32000 bytes per second, computed in int before widening to
            // long; block align below is 1 * (16 / 8) = 2.
            long mByteRate = mSampleRate * mNumChannels * mBitsPerSample / 8;
            int mBlockAlign = mNumChannels * (mBitsPerSample / 8);

            byte tmpBuff[] = new byte[8];
            tmpBuff[0] = 'R';
            tmpBuff[1] = 'I';
            tmpBuff[2] = 'F';
            tmpBuff[3] = 'F';
            tmpBuff[4] = (byte) (mChunkSize & 0xff);
            tmpBuff[5] = (byte) ((mChunkSize >> 8) & 0xff);
            tmpBuff[6] = (byte) ((mChunkSize >> 16) & 0xff);
            tmpBuff[7] = (byte) ((mChunkSize >> 24) & 0xff);


            // Absolute get(index) returns bytes as stored and ignores the BIG_ENDIAN order, so the
            // size bytes, already placed low byte first, are copied unchanged.
            ByteBuffer bBuffer = ByteBuffer.wrap(tmpBuff);
            bBuffer.order(ByteOrder.BIG_ENDIAN);
            byte[] buff = new byte[44];
            int idx = 0;

            // "RIFF" 찍기
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);
            buff[idx++] = bBuffer.get(2);
            buff[idx++] = bBuffer.get(3);

            // ChunkSize 찍기
            buff[idx++] = bBuffer.get(4);
            buff[idx++] = bBuffer.get(5);
            buff[idx++] = bBuffer.get(6);
            buff[idx++] = bBuffer.get(7);

            // "WAVE" 찍기
            buff[idx++] = (byte) 'W';
            buff[idx++] = (byte) 'A';
            buff[idx++] = (byte) 'V';
            buff[idx++] = (byte) 'E';

            // "fmt " 찍기
            buff[idx++] = (byte) 'f';
            buff[idx++] = (byte) 'm';
            buff[idx++] = (byte) 't';
            buff[idx++] = (byte) ' ';

            // Subchunk1Size 찍기
            bBuffer = ByteBuffer.allocate(4);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putInt(mSubChunk1Size);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);
            buff[idx++] = bBuffer.get(2);
            buff[idx++] = bBuffer.get(3);

            // AudioFormat 찍기
            bBuffer = ByteBuffer.allocate(2);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putShort((short) mFormat);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);

            // NumChannels 찍기
            bBuffer = ByteBuffer.allocate(2);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putShort((short) mNumChannels);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);

            // SampleRate 찍기
            bBuffer = ByteBuffer.allocate(4);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putInt(mSampleRate);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);
            buff[idx++] = bBuffer.get(2);
            buff[idx++] = bBuffer.get(3);

            // ByteRate 찍기
            bBuffer = ByteBuffer.allocate(4);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putInt((int) mByteRate);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);
            buff[idx++] = bBuffer.get(2);
            buff[idx++] = bBuffer.get(3);

            // BlockAlign 찍기
            bBuffer = ByteBuffer.allocate(2);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putShort((short) mBlockAlign);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);

            // BitsPerSample 찍기
            bBuffer = ByteBuffer.allocate(2);
            bBuffer.order(ByteOrder.LITTLE_ENDIAN);
            bBuffer.putShort((short) mBitsPerSample);
            buff[idx++] = bBuffer.get(0);
            buff[idx++] = bBuffer.get(1);

            // Subchunk2ID 찍기
            buff[idx++] = (byte) 'd';
            buff[idx++] = (byte) 'a';
            buff[idx++] = (byte) 't';
            buff[idx++] = (byte) 'a';

            // Subchunk2Size 찍기
            buff[idx++] = (byte) (total_data_len & 0xff);
            buff[idx++] = (byte) ((total_data_len >> 8) & 0xff);
            buff[idx++] = (byte) ((total_data_len >> 16) & 0xff);
            buff[idx++] = (byte) ((total_data_len >> 24) & 0xff);

            // idx has reached 44 here, matching the array length.
            return buff;
        }
    }

    /**
     * Amplitude helper that playVoiceRecord uses to rescale a recording before writing it.
     */
    private static class EduUtil {
        static final int MXA_AMP_HIGH = 20000;    // 정상 레벨 범위.
        static final int MXA_AMP_LOW = 10000;    // 녹음 음량이 작은 경우.
        static final int MXA_AMP_VERY_HIGH = 25000;    // 녹음 음량이 너무 큰 경우.
        static final int MXA_AMP_VERY_LOW = 5000;    // 녹음 음량이 극소인 경우.

        /**
         * Scales the samples in place and returns the same array. A peak above 25000 halves every
         * sample, a peak above 20000 multiplies by 0.9, a peak below 5000 multiplies by 4 and a
         * peak below 10000 by 2, so a peak of 5000 becomes 10000. Each compound assignment narrows
         * the product back to short. An empty array has peak 0 and is returned unchanged.
         */
        public static short[] pcm_normalize(short[] in) {
            // Math.abs on a short is done in int, so -32768 counts as 32768 and lands in the
            // halving branch.
            float max_amp = 0f;

            // find max amplitude
            for (int i = 0; i < in.length; i++) {
                if (max_amp < Math.abs(in[i])) {
                    max_amp = Math.abs(in[i]);
                }
            }

            ALOG.i("Util", "max_amp : " + max_amp);

            // The branches are tested in this order, so at most one scale is applied. A peak from
            // 10000 to 20000 inclusive leaves the samples unchanged.
            if (max_amp > MXA_AMP_VERY_HIGH) {
                for (int i = 0; i < in.length; i++) {
                    in[i] *= 0.5;
                }
            } else if (max_amp > MXA_AMP_HIGH) {
                for (int i = 0; i < in.length; i++) {
                    in[i] *= 0.9;
                }
            } else if (max_amp < MXA_AMP_VERY_LOW) {
                for (int i = 0; i < in.length; i++) {
                    in[i] *= 4;
                }
            } else if (max_amp < MXA_AMP_LOW) {
                for (int i = 0; i < in.length; i++) {
                    in[i] *= 2;
                }
            }

            return in;
        }
    }

    /**
     * Reads the reference file format: 4-byte integers decoded by getBigEndian and zero-terminated
     * strings that describe a RecognitionResult. As requestAssessment reads it, these are followed
     * by 16-bit samples, and the last four bytes of the stream hold a version code.
     */
    private static class AllelorDataReader {

        private static final int INT_BYTE_SIZE = 4;
        private static final int SHORT_BYTE_SIZE = 2;
        private static final int FLOAT_BYTE_SIZE = 4;
        /**
         * deserialize returns null for any stream whose trailing integer differs from this value.
         */
        public static final int VERSION_CODE = 2202002;
        private static final String LOG_TAG = "AllelorDatReader";
        /**
         * Indexes of the start and end values in the two-element position arrays.
         */
        private static final int POSITION_START = 0;
        private static final int POSITION_END = 1;
        private static final int POSITION_MAX = 2;

        /**
         * Marks the current position with a read limit of all remaining bytes, reads past all but
         * the last four, decodes those four and resets to the mark, so the caller continues from
         * where it was. For example, 100 available bytes skip 96 and decode bytes 96 to 99. Any
         * exception returns 0, which never equals VERSION_CODE; a stream under four bytes, for
         * instance, gives a negative skip length.
         */
        public static int getVersionCode(DataInputStream dis) {
            int nVersionCode = 0;
            try {
                // 버전 코드는 스트림 마지막 4바이트. 읽은 후 처음 위치로 되돌림.
                dis.mark(dis.available());
                byte[] buffer = new byte[INT_BYTE_SIZE];

                int toSkip = dis.available() - INT_BYTE_SIZE;
                dis.readFully(new byte[toSkip]);
                dis.read(buffer);
                nVersionCode = getBigEndian(buffer);

                Logg.i(LOG_TAG, "VERSION_CODE" + nVersionCode);

                dis.reset();
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[getVersionCode] Exception " + e);
                e.printStackTrace();
            }

            return nVersionCode;
        }

        /**
         * Reads up to numSample values, byte-swapping each big-endian readShort; stored bytes 34
         * 12 are read as 0x3412 and become 0x1234. Reading stops early once no more than two bytes
         * remain, and unread entries stay 0. An exception keeps whatever was read.
         */
        public static short[] deserializeGetBuffer(DataInputStream dis, int numSample) {
            int loop = 0;
            short[] nLevel = new short[numSample];
            try {
                while (dis.available() > SHORT_BYTE_SIZE && numSample > loop) {
                    nLevel[loop++] = getBigEndian(dis.readShort());
                }
                Logg.d(LOG_TAG, "[loadRef] Size : " + loop);
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[deserializeGetBuffer] Exception " + e);
                e.printStackTrace();
            }

            return nLevel;
        }

        /**
         * Checks the trailing version code first and returns null on a mismatch; otherwise it
         * reads the fields in a fixed order. Each count read (result_cnt, word_cnt,
         * phoneme_cnt_in_word) sizes the arrays that follow it. Any exception, such as one from a
         * negative count, returns null.
         */
        public static RecognitionResult deserialize(DataInputStream dis) {
            byte[] buffer = new byte[INT_BYTE_SIZE];
            int nVersionCode = getVersionCode(dis);

            if (VERSION_CODE != nVersionCode) {
                Logg.e(LOG_TAG, "[ERROR]VERSION_DAT Not Match: " + nVersionCode);
                return null;
            }

            RecognitionResult result = new RecognitionResult();
            try {
                dis.read(buffer);
                result.nInputLevel = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputLevel : " + result.nInputLevel);
                dis.read(buffer);
                result.nInputProfile = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputProfile : " + result.nInputProfile);
                dis.read(buffer);
                result.nInputPauseThreshold = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputPauseThreshold : " + result.nInputPauseThreshold);
                dis.read(buffer);
                result.iTextForm = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.iTextForm : " + result.iTextForm);
                result.szInputText = getStringFromBuffer(dis);
                Logg.i(LOG_TAG, "RecognitionResult.szInputText : " + result.szInputText);

                dis.read(buffer);
                result.result_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.result_cnt : " + result.result_cnt);
                result.result_string = new String[result.result_cnt];
                for (int i = 0; i < result.result_cnt; i++) {
                    result.result_string[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.result_string : " + result.result_string[i]);
                }
                result.result_score = new int[result.result_cnt];
                for (int i = 0; i < result.result_cnt; i++) {
                    dis.read(buffer);
                    result.result_score[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.result_score : " + result.result_score[i]);
                }
                dis.read(buffer);
                result.total_score = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.total_score : " + result.total_score);

                dis.read(buffer);
                result.word_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.word_cnt : " + result.word_cnt);
                result.word = new String[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.word[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.word : " + result.word[i]);
                }
                result.word_score = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_score[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_score : " + result.word_score[i]);
                }
                // Each word gets a start value at POSITION_START and an end value at POSITION_END.
                result.word_position = new int[result.word_cnt][2];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_position[i][POSITION_START] = getBigEndian(buffer);
                    dis.read(buffer);
                    result.word_position[i][POSITION_END] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_position : " + result.word_position[i][POSITION_START] + ", " + result.word_position[i][POSITION_END]);
                }
                // Here the phoneme counts come before the phoneme strings; the score and position
                // loops below take their lengths from these counts.
                result.phoneme_cnt_in_word = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.phoneme_cnt_in_word[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.phoneme_cnt_in_word : " + result.phoneme_cnt_in_word[i]);
                }
                result.phoneme_in_word = new String[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.phoneme_in_word[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.phoneme_in_word : " + result.phoneme_in_word[i]);
                }
                result.phoneme_score_in_word = new int[result.word_cnt][];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.phoneme_score_in_word[i] = new int[result.phoneme_cnt_in_word[i]];
                    for (int j = 0; j < result.phoneme_cnt_in_word[i]; j++) {
                        dis.read(buffer);
                        result.phoneme_score_in_word[i][j] = getBigEndian(buffer);
                        Logg.i(LOG_TAG, "RecognitionResult.phoneme_score_in_word : " + result.phoneme_score_in_word[i][j]);
                    }
                }
                result.phoneme_position_in_word = new int[result.word_cnt][];
                for (int i = 0; i < result.word_cnt; i++) {
                    // Each word has one more position than phonemes, so 3 phonemes read 4 values.
                    result.phoneme_position_in_word[i] = new int[result.phoneme_cnt_in_word[i] + 1];
                    for (int j = 0; j < result.phoneme_position_in_word[i].length; j++) {
                        dis.read(buffer);
                        result.phoneme_position_in_word[i][j] = getBigEndian(buffer);
                        Logg.i(LOG_TAG, "RecognitionResult.phoneme_position_in_word : " + result.phoneme_position_in_word[i][j]);
                    }
                }
                result.word_stress = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_stress[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_stress : " + result.word_stress[i]);
                }

                dis.read(buffer);
                result.bEPD = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.bEPD : " + result.bEPD);
                result.EPD_position = new int[2];
                dis.read(buffer);
                result.EPD_position[POSITION_START] = getBigEndian(buffer);
                dis.read(buffer);
                result.EPD_position[POSITION_END] = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.EPD_position : " + result.EPD_position[POSITION_START] + ", " + result.EPD_position[POSITION_END]);

                dis.read(buffer);
                result.wpm = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.wpm : " + result.wpm);
                dis.read(buffer);
                result.nSNR = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nSNR : " + result.nSNR);
                dis.read(buffer);
                // Read last in the header; deserializeGetBuffer takes it as the number of samples
                // that follow.
                result.EPD_sample_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.EPD_sample_cnt : " + result.EPD_sample_cnt);
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[deserializeRecognitionResult] Exception " + e);
                e.printStackTrace();

                return null;
            }

            return result;
        }

        /**
         * Collects bytes up to a zero byte or the end of the stream and decodes them with the
         * platform default charset. The zero byte is consumed but not kept, so 68 69 00 gives
         * "hi". More than 1024 bytes overflow the buffer, and the caught exception makes it return
         * an empty string.
         */
        private static String getStringFromBuffer(DataInputStream dis) {
            String str = "";
            try {
                byte val;
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                while (dis.available() > 0) {
                    val = dis.readByte();
                    if (val == 0)
                        break;
                    byteBuffer.put(val);
                }

                int iLength = byteBuffer.position();
                Logg.i(LOG_TAG, "pByteBuffer.position : " + iLength);
                str = new String(byteBuffer.array(), 0, iLength);
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[deserializeRecognitionResult] Exception " + e);
                e.printStackTrace();
            }

            return str;
        }

        protected static float getBigEndianF(byte[] data) throws Exception {
            int nReturn = getBigEndian(data);
            return Float.floatToIntBits(nReturn);
        }

        /**
         * data[3] becomes the most significant byte and data[0] the least. For example, 01 00 00
         * 00 decodes to 1, and 00 00 00 80 decodes to Integer.MIN_VALUE.
         */
        protected static int getBigEndian(byte[] data) throws Exception {
            int j = 0;
            int[] nTemp = new int[4];
            for (int i = 0; i < 4; i++) {
                j = 3 - i;
                nTemp[i] = (data[j] & 0xFF);
            }
            return (nTemp[0] << 24) + (nTemp[1] << 16) + (nTemp[2] << 8) + (nTemp[3] << 0);
        }

        /**
         * Swaps the two bytes, so 0x1234 becomes 0x3412. The cast drops the high part of the
         * shifted value, so sign extension does not reach the result.
         */
        protected static short getBigEndian(short data) throws Exception {
            return (short)(((data >> 8) & 0xFF) | (data << 8));
        }


        /**
         * Reads the same fields as deserialize but skips the trailing version check and reads the
         * phoneme strings before the phoneme counts. Reading starts wherever the stream already
         * is.
         */
        public static RecognitionResult deserializeNA(DataInputStream dis) {
            byte[] buffer = new byte[INT_BYTE_SIZE];
            RecognitionResult result = new RecognitionResult();
            try {
                dis.read(buffer);
                result.nInputLevel = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputLevel : " + result.nInputLevel);
                dis.read(buffer);
                result.nInputProfile = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputProfile : " + result.nInputProfile);
                dis.read(buffer);
                result.nInputPauseThreshold = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nInputPauseThreshold : " + result.nInputPauseThreshold);
                dis.read(buffer);
                result.iTextForm = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.iTextForm : " + result.iTextForm);
                result.szInputText = getStringFromBuffer(dis);
                Logg.i(LOG_TAG, "RecognitionResult.szInputText : " + result.szInputText);

                dis.read(buffer);
                result.result_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.result_cnt : " + result.result_cnt);
                result.result_string = new String[result.result_cnt];
                for (int i = 0; i < result.result_cnt; i++) {
                    result.result_string[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.result_string : " + result.result_string[i]);
                }
                result.result_score = new int[result.result_cnt];
                for (int i = 0; i < result.result_cnt; i++) {
                    dis.read(buffer);
                    result.result_score[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.result_score : " + result.result_score[i]);
                }
                dis.read(buffer);
                result.total_score = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.total_score : " + result.total_score);

                dis.read(buffer);
                result.word_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.word_cnt : " + result.word_cnt);
                result.word = new String[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.word[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.word : " + result.word[i]);
                }
                result.word_score = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_score[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_score : " + result.word_score[i]);
                }
                result.word_position = new int[result.word_cnt][2];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_position[i][POSITION_START] = getBigEndian(buffer);
                    dis.read(buffer);
                    result.word_position[i][POSITION_END] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_position : " + result.word_position[i][POSITION_START] + ", " + result.word_position[i][POSITION_END]);
                }
                // In this variant the phoneme strings precede their counts.
                result.phoneme_in_word = new String[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.phoneme_in_word[i] = getStringFromBuffer(dis);
                    Logg.i(LOG_TAG, "RecognitionResult.phoneme_in_word : " + result.phoneme_in_word[i]);
                }
                result.phoneme_cnt_in_word = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.phoneme_cnt_in_word[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.phoneme_cnt_in_word : " + result.phoneme_cnt_in_word[i]);
                }
                result.phoneme_score_in_word = new int[result.word_cnt][];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.phoneme_score_in_word[i] = new int[result.phoneme_cnt_in_word[i]];
                    for (int j = 0; j < result.phoneme_cnt_in_word[i]; j++) {
                        dis.read(buffer);
                        result.phoneme_score_in_word[i][j] = getBigEndian(buffer);
                        Logg.i(LOG_TAG, "RecognitionResult.phoneme_score_in_word : " + result.phoneme_score_in_word[i][j]);
                    }
                }
                result.phoneme_position_in_word = new int[result.word_cnt][];
                for (int i = 0; i < result.word_cnt; i++) {
                    result.phoneme_position_in_word[i] = new int[result.phoneme_cnt_in_word[i] + 1];
                    for (int j = 0; j < result.phoneme_position_in_word[i].length; j++) {
                        dis.read(buffer);
                        result.phoneme_position_in_word[i][j] = getBigEndian(buffer);
                        Logg.i(LOG_TAG, "RecognitionResult.phoneme_position_in_word : " + result.phoneme_position_in_word[i][j]);
                    }
                }
                result.word_stress = new int[result.word_cnt];
                for (int i = 0; i < result.word_cnt; i++) {
                    dis.read(buffer);
                    result.word_stress[i] = getBigEndian(buffer);
                    Logg.i(LOG_TAG, "RecognitionResult.word_stress : " + result.word_stress[i]);
                }

                dis.read(buffer);
                result.bEPD = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.bEPD : " + result.bEPD);
                result.EPD_position = new int[2];
                dis.read(buffer);
                result.EPD_position[POSITION_START] = getBigEndian(buffer);
                dis.read(buffer);
                result.EPD_position[POSITION_END] = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.EPD_position : " + result.EPD_position[POSITION_START] + ", " + result.EPD_position[POSITION_END]);

                dis.read(buffer);
                result.wpm = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.wpm : " + result.wpm);
                dis.read(buffer);
                result.nSNR = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.nSNR : " + result.nSNR);
                dis.read(buffer);
                result.EPD_sample_cnt = getBigEndian(buffer);
                Logg.i(LOG_TAG, "RecognitionResult.EPD_sample_cnt : " + result.EPD_sample_cnt);
            } catch (Exception e) {
                Logg.e(LOG_TAG, "[deserializeRecognitionResult] Exception " + e);
                e.printStackTrace();

                return null;
            }

            return result;
        }
    }

    /**
     * Assessment outcome, which requestAssessment posts through the main-looper handler.
     */
    public interface OnAssessmentResult {
        /**
         * 평가 결과 콜백
         * @param result  : APIs 에서 받을 수 있는 녹음 평가 결과값.
         */
        void onAssessmentResult(AssessmentResult result);
        /**
         * Called when the reference fails to parse, no recognition result is stored, or Assessment
         * returns other than 1. It is not called when the reference path is unset or the file is
         * missing.
         */
        void onAssessmentFailed();
    }

    /**
     * Callbacks from create and from the engine handler, all on the main thread except
     * onCreateFailed for a missing external cache directory, which runs on whichever thread called
     * create.
     */
    public interface OnAllelorLibsCallback {
        /**
         * AllelorLibs 의 create 함수를 호출 후 정상적으로 AllelorLibs 사용 가능할 때 콜백 발생.
         */
        void onCreated();

        /**
         * AllelorLibs Create 중 실패 시 콜백 발생. 로그를 통한 디버깅을 해야함.
         */
        void onCreateFailed();

        /**
         * 녹음 시작
         */
        void onStartRecord();

        /**
         * 녹음 실시간 콜백 -> 파형 그리기, 오디오 레벨 확인 등 처리.
         * @param recordedData                  : 녹음 중 수신한 raw buffer 데이터.
         * @param refined_test_buffer           : RT_ExtractFrame 으로 얻은 refined signal buffer.
         * @param localEnergy_test_buffer       : RT_GetEnergy 로 얻은 refined signal energy.
         */
        void onRecordingBuffer(short[] recordedData, float[] refined_test_buffer, float[] localEnergy_test_buffer);

        /**
         * 녹음 종료.
         *
         * @param success
         *      true -> 정상적으로 녹음이 종료된 경우
         *      false -> 녹음이 취소된 경우.
         */
        void onFinishRecord(boolean success);

        /**
         * 녹음 후 인식 결과.
         *
         * @param success
         *      true -> 인식 결과가 있음.
         *      false -> 인식 결과가 없음.
         * @param result        : 엔진에서 전달받은 RecognitionResult 값.
         * @param epdBuffer     : 녹음 시 인식한 실제 발음 음성 데이터.
         */
        void onRecordResult(boolean success, RecognitionResult result, short []epdBuffer);
    }

    /**
     * No-op implementation of every callback, so a subclass overrides only the events it needs.
     */
    public static class SimpleOnRecordCallback implements OnAllelorLibsCallback {

        @Override
        public void onCreated() {
        }

        @Override
        public void onCreateFailed() {
        }

        @Override
        public void onStartRecord() {

        }

        @Override
        public void onRecordingBuffer(short[] recordedData, float[] refined_test_buffer, float[] localEnergy_test_buffer) {

        }

        @Override
        public void onFinishRecord(boolean success) {

        }

        @Override
        public void onRecordResult(final boolean success, RecognitionResult result, short[] epdBuffer) {

        }
    }
}
