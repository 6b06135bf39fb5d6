/*
 * Bridge object that exposes the speech engine's singleton API as plain calls with int, String and
 * array arguments, turning engine result objects into JSON with Gson. After construction,
 * eduCreate registers mHandler as the engine's callback, creates the engine and sets a default
 * time limit of 10; engine events, along with the messages that eduRecognitionBatch and
 * eduAssessment post themselves, arrive at mHandler. mHandler forwards each one to the registered
 * AllelorEventListener as a header JSON (what, arg1, arg2) plus a payload JSON. Recording buffers
 * are also collected in total_buf. A separate helper extracts zip archives into a folder, skipping
 * entries whose paths resolve outside it.
 */
package com.allelor.stt.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.allelor.stt.EduEng.AssessmentResult;
import com.allelor.stt.EduEng.RecognitionResult;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API;
import com.allelor.stt.EduEng.AllelorSTT_pWrapper;
import com.allelor.stt.eng.common.ALOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ALLELOR_EDU_ENG
{
    private static final String TAG = "AllelorUnity";

    /**
     * While null, mHandler still runs but builds and delivers nothing.
     */
    private AllelorEventListener mAllelorEventListener;

    /**
     * Serialized by Gson as the header string, e.g. what 5, arg1 1, arg2 0 gives
     * {"what":5,"arg1":1,"arg2":0}.
     */
    class SevyMessage
    {
        int what;
        int arg1;
        int arg2;
    }

    /**
     * Wraps a recording buffer so that its JSON is {"obj":[...]}.
     */
    class AllelorMessageBuffer
    {
        short[] obj;
    } ;

    private SELVYSTT_EDU_ENG_API mAPI = null;

    public ALLELOR_EDU_ENG() {
        try {
            // If this throws, mAPI stays null: pass-through methods then throw
            // NullPointerException, and the methods that catch exceptions return their fallback
            // (0, null or "").
            mAPI = SELVYSTT_EDU_ENG_API.getInstance();
        }
        catch(Exception e)
        {
            Log.e(TAG, "[Debug] ALLELOR_EDU_ENG is Exception - " + e.getMessage());
        }
    }

    public int eduCheckLicense(String strLicense) { return mAPI.CheckLicense(strLicense); }
    public int eduCreate(String strLicense){
        // The handler is registered before Create, so messages the engine sends during creation
        // reach it; the time limit of 10 is applied whether or not Create succeeded.
        mAPI.RegisterCallback(mHandler);
        int r = mAPI.Create(strLicense);
        mAPI.SetTimeLimit(10);		//기본 제한 시간 10으로 설정
        return r;
    }
    public void eduSetAllelorEventListener(AllelorEventListener listener)
    {
        mAllelorEventListener = listener;
        // A null listener also unregisters the engine callback; setting a listener again
        // re-registers mHandler.
        if(mAllelorEventListener == null)
            mAPI.RegisterCallback(null);
        else
            mAPI.RegisterCallback(mHandler);
    }
    public void eduSetLog(boolean isEnable)
    {
    }

    public void eduDestory(){ mAPI.Destroy(); }
    public int eduSetText(int nLevel, String text){ return mAPI.SetText(nLevel, text); }

    public int eduRecognitionBatch(short [] buffer)
    {
        // While recording, the call returns 0 and posts no BATCH_END message.
        if(mAPI.IsRecording()) {
            Log.e(TAG, "Recording");
            return 0;
        }

        int nAPIResult = 0;
        AllelorSTT_pWrapper nResult = new AllelorSTT_pWrapper();
        nAPIResult = mAPI.Batch(buffer, nResult);

        // 결과를 mHandler로 보냄으로써, 이 함수의 호출 스레드와 상관없이, Handler의 스레드에서 결과를 받을 수 있게 한다.
        Message msg = mHandler.obtainMessage();
        // Both results go through mHandler, so the listener hears of them on the handler's thread:
        // arg1 holds the API return and arg2 the batch value; obj is filled only when the API
        // returns 1.
        msg.what = SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.BATCH_END;
        msg.arg1 = nAPIResult;
        msg.arg2 = nResult.getIntVal();		// Batch 결과
        if(nAPIResult==1) msg.obj = mAPI.GetScore();   // RecognitionResult
        if (mHandler!=null) mHandler.sendMessage(msg);
        return nAPIResult;
    }

    public String eduGetScore()
    {
        String objString = null;
        try {
            RecognitionResult pResult = mAPI.GetScore();
            // A missing result, or one with an EPD_sample_cnt below 1, returns null; an exception
            // also leaves null. The JSON produced here is the form eduAssessment parses back.
            if ((pResult == null) || (pResult.EPD_sample_cnt < 1)) {
                Log.e(TAG, "[Debug] eduGetScore is FAIL");
                return null;
            }

            Gson gson = new Gson();
            objString = gson.toJson(pResult);	// RecognitionResult class를 JSON string으로 바꾸는 것. (Gson)
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduGetScore is Exception - " + e.getMessage());
        }
        ALOG.d(TAG, "eduGetScore : " + objString);
        return objString;
    }

    /**
     * Passes the index straight to the engine without any checks.
     */
    public short[] eduGetScoreEPDBuffer(int nIndex)
    {
        return mAPI.GetEPDBuffer(nIndex);
    }

    /**
     * Returns the engine's assessment code, or 0 when any step throws, including parsing of the
     * JSON arguments.
     */
    public int eduAssessment(String refRecognitionResult, short[] aRefBuffer, String userRecognitionResult, short[] aUserBuffer)
    {
        int returnValue = 0;
        try {
            Gson gson = new Gson();
            // Expects the JSON that eduGetScore produces. A null string parses to null, and the
            // NPE that follows is caught, so the call returns 0 and posts no ASSESSMENT_END
            // message.
            RecognitionResult pRefRecognitionResult = gson.fromJson(refRecognitionResult, RecognitionResult.class);
            ALOG.d(TAG, "pRefRecognitionResult : " + pRefRecognitionResult.toString());
            ALOG.d(TAG, "aRefBuffer : " + aRefBuffer.length);

            RecognitionResult pUserRecognitionResult = gson.fromJson(userRecognitionResult, RecognitionResult.class);
            ALOG.d(TAG, "pUserRecognitionResult : " + pUserRecognitionResult.toString());
            ALOG.d(TAG, "aUserBuffer : " + aUserBuffer.length);

            int nAPIResult = 0;
            // The result is posted as ASSESSMENT_END and also returned; obj is set only on 1.
            nAPIResult = mAPI.Assessment(pRefRecognitionResult, aRefBuffer, pUserRecognitionResult, aUserBuffer);

            Message msg = mHandler.obtainMessage();
            msg.what = SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.ASSESSMENT_END;
            msg.arg1 = nAPIResult;
            msg.arg2 = 0;
            if(nAPIResult == 1) msg.obj = mAPI.GetAssessmentResult();   // AssessmentResult
            if (mHandler!=null) mHandler.sendMessage(msg);
            returnValue = nAPIResult;
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduAssessment is Exception - " + e.getMessage());
        }

        ALOG.d(TAG, "eduGetScore : " + returnValue);
        return returnValue;
    }

    public String eduGetAssessmentResult()
    {
        String returnValue = "";
        try {
            AssessmentResult nAssessmentResult = mAPI.GetAssessmentResult();
            Gson gson = new Gson();
            // Gson turns a null result into the string "null"; an exception gives "".
            returnValue = gson.toJson(nAssessmentResult);
            ALOG.i(TAG, "eduGetAssessmentResult : " + returnValue);
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduGetAssessmentResult is Exception - " + e.getMessage());
            returnValue = "";
        }
        ALOG.d(TAG, "eduGetAssessmentResult : " + returnValue);
        return returnValue;
    }

    public int eduRecognitionStart()
    {
        // An exception maps to 0, the same value the engine may return, so callers cannot tell the
        // two apart from the return value alone.
        int returnValue = 0;
        try {
            returnValue = mAPI.RecognitionStart();
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduRecognitionStart is Exception - " + e.getMessage());
            returnValue = 0;
        }

        ALOG.d(TAG, "eduRecognitionStart : " + returnValue);
        return returnValue;
    }

    public int eduRecognitionStop()
    {
        int returnValue = 0;
        try {
            returnValue = mAPI.RecognitionStop();
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduRecognitionStop is Exception - " + e.getMessage());
            returnValue = 0;
        }
        ALOG.d(TAG, "eduRecognitionStop : " + returnValue);
        return returnValue;
    }

    public int eduRecordStart()
    {
        // Same mapping as the recognition calls: any exception yields 0.
        int ret = 0;
        try { ret = mAPI.RecordStart(); }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduRecordStart is Exception - " + e.getMessage());
            ret = 0;
        }
        ALOG.d(TAG, "ret : " + ret);
        return ret;
    }

    public int eduRecordStop()
    {
        int ret = 0;
        try { ret= mAPI.RecordStop(); }
        catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "[Debug] eduRecordStop is Exception - " + e.getMessage());
            ret = 0;
        }
        ALOG.d(TAG, "ret : " + ret);
        return ret;
    }

    /**
     * Pass-through setters and getters with no exception handling; they return the engine's own
     * codes.
     */
    public int eduSetVoiceProfile(int nVoiceProfile)        { return mAPI.SetVoiceProfile(nVoiceProfile); }
    public int eduGetVoiceProfile()                            { return mAPI.GetVoiceProfile(); }
    public int eduSetLevel(int nLevel)                      { return mAPI.SetLevel(nLevel); }
    public int eduGetLevel()                                { return mAPI.GetLevel(); }
    public int eduSetTimeLimit(int nTimeLimit)              { return mAPI.SetTimeLimit(nTimeLimit); }
    public int eduGetTimeLimit()                            { return mAPI.GetTimeLimit(); }
    public int eduSetPauseThreshold(int nPauseThreshold)    { return mAPI.SetPauseThreshold(nPauseThreshold); }
    public int eduGetPauseThreshold()                        { return mAPI.GetPauseThreshold(); }

    public String eduGetG2PResult(String text) { return mAPI.GetG2PResult(text); }
    public int eduGetImportanceWord(String text) { return mAPI.GetImportanceWord(text); }
    public int eduRT_Init() { return mAPI.RT_Init(); }
    public int eduRT_Destroy() { return mAPI.RT_Destroy(); }
    /**
     * Always uses the whole buffer as the sample count.
     */
    public float[] eduRT_ExtractFrame(short [] buffer) { return mAPI.RT_ExtractFrame(buffer, buffer.length); }
    public float[] eduRT_Extract(short [] buffer, int size) { return mAPI.RT_Extract(buffer, size); }
    /**
     * Defaults to the whole array and type 3; the energy variant below uses the same defaults.
     */
    public float[] eduRT_NormalizeFrames(float [] buffer) { return eduRT_NormalizeFrames(buffer, buffer.length, 3); }
    public float[] eduRT_NormalizeFrames(float [] buffer, int size, int type) { return mAPI.RT_NormalizeFrames(buffer, size, type); }
    public float[] eduRT_GetEnergy() { return mAPI.RT_GetEnergy(); }
    public float[] eduRT_NormalizeEnergy(float [] buffer) { return eduRT_NormalizeEnergy(buffer, buffer.length, 3); }
    public float[] eduRT_NormalizeEnergy(float [] buffer, int size, int type) { return mAPI.RT_NormalizeEnergy(buffer, size, type); }

    public int eduUnZip(String path, String filename) {
        // Returns 1 whether or not extraction succeeded; failures only reach logcat. The second
        // argument is used as the target folder.
        UnZipRawData(path, filename);
        return 1;
    }
    private static boolean _isInsideFolder(String targetFolder, String name) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links, so an entry "../x" resolves outside the
        // base and fails; the separator suffix keeps base "/a/b" from matching "/a/bc/x".
        File base = new File(targetFolder).getCanonicalFile();
        String dest = new File(base, name).getCanonicalPath();
        return dest.equals(base.getPath()) || dest.startsWith(base.getPath() + File.separator);
    }
    private void _dirChecker(String dir)
    {
        File f = new File(dir);

        // Creates the folder and any missing parents only when it is not already a directory.
        if(!f.isDirectory())
        {
            f.mkdirs();
        }
    }
    public void UnZipRawData(String path, String targetFolder, boolean bOverwrite)
    {
        Log.e("Decompress", "UnZipRawData");
        ZipInputStream zipInputStream = null;
        try
        {
            FileInputStream fileInputStream = new FileInputStream(new File(path));
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry zipEntry = null;

            // Entry names are joined to targetFolder by plain string concatenation below, so
            // targetFolder is expected to end with a separator.
            _dirChecker(targetFolder);

            Log.e("Decompress", "targetFolder" + targetFolder);

            while ( (zipEntry = zipInputStream.getNextEntry()) != null)
            {
                Log.e("Decompress", "getNextEntry - " + zipEntry.getName());
                // The entry is skipped, but the loop continues with the next entries.
                if(!_isInsideFolder(targetFolder, zipEntry.getName()))
                {
                    Log.e("Decompress", "skip entry outside targetFolder - " + zipEntry.getName());
                    zipInputStream.closeEntry();
                    continue;
                }
                if(zipEntry.isDirectory())
                {
                    _dirChecker(targetFolder + zipEntry.getName());
                    continue;
                }
                else
                {
                    File OutFile = new File(targetFolder + zipEntry.getName());
                    // With bOverwrite false, an existing file is left as it is and the entry's
                    // data is not read.
                    if(bOverwrite || !OutFile.exists()) {
                        File parentDir = OutFile.getParentFile();
                        if (parentDir != null) _dirChecker(parentDir.getPath());
                        FileOutputStream fout = new FileOutputStream(OutFile);
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        try {
                        // This wrapper is not closed because closing it would close the shared zip
                        // stream; its reads end at -1 when the current entry ends, so it cannot
                        // run into the next entry.
                        BufferedInputStream bufin = new BufferedInputStream(zipInputStream);
                        byte buffer[] = new byte[1024];
                        int read = 0;

                        while ((read = bufin.read(buffer)) >= 0) {
                            bufout.write(buffer, 0, read);
                        }

                        bufout.flush();
                        } finally {
                            bufout.close();
                        }
                    }
                }

                zipInputStream.closeEntry();
            }

            zipInputStream.close();
        }
        catch(Exception e)
        {
            // Any exception stops extraction, and the entries already written stay on disk.
            Log.e("Decompress", "unzip", e);
        }
        finally
        {
            if (zipInputStream != null) {
                try { zipInputStream.close(); } catch (IOException e) { Log.e("Decompress", "close", e); }
            }
        }
    }
    public void UnZipRawData(String path, String targetFolder)
    {
        // Defaults to overwriting existing files.
        UnZipRawData(path, targetFolder, true);
    }

    /**
     * Runs on the main looper and appends each buffer it receives to total_buf, adding its length
     * to totalSamplesize.
     */
    final Handler mBufferHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            total_buf.add((short [])msg.obj);
            totalSamplesize += total_buf.getLast().length;
        }
    };

    /**
     * Filled both by mBufferHandler and by RECORDING_BUFFER messages; totalSamplesize is the
     * running sum of the stored lengths, e.g. two buffers of 1600 samples give 3200.
     */
    LinkedList<short[]> total_buf = new LinkedList<short []>();
    int totalSamplesize = 0;

    /**
     * Built with no explicit Looper, so it binds to the Looper of the thread that constructs this
     * object, and that thread must have one.
     */
    final Handler mHandler = new Handler(
            new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    ALOG.d(TAG, "handleMessage : " + msg.what);
                    if(mAllelorEventListener != null)
                    {
                        String objString = "";
                        Gson gson = new Gson();
                        SevyMessage sevyMessage = new SevyMessage();
                        sevyMessage.what = msg.what;
                        sevyMessage.arg1 = msg.arg1;
                        sevyMessage.arg2 = msg.arg2;
                        // The header is serialized before the payload, so the payload's success
                        // does not change it unless an exception occurs.
                        String msgString = gson.toJson(sevyMessage);

                        try
                        {
                            // A payload is built only when arg1 is 1; otherwise the listener
                            // receives the header and "".
                            if (msg.arg1 == 1)
                            {
                                switch (msg.what) {
                                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECOGNITION_END:         //RecognitionResult 결과
                                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.BATCH_END:         //BatchResult 결과
                                        // Recognition and batch results are serialized only when
                                        // arg2 is also 1.
                                        if (msg.arg2 == 1) objString = gson.toJson((RecognitionResult) msg.obj);    //Result
                                        break;
                                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.RECORDING_BUFFER:         //녹음 버퍼
                                        // Buffers are stored here as well as sent to the listener,
                                        // so total_buf and totalSamplesize grow with each
                                        // recording message.
                                        total_buf.add((short [])msg.obj);
                                        totalSamplesize += total_buf.getLast().length;
                                        AllelorMessageBuffer allelorMessageBuffer = new AllelorMessageBuffer();
                                        allelorMessageBuffer.obj = (short[])msg.obj;
                                        objString = gson.toJson(allelorMessageBuffer);
                                        ALOG.d(TAG, "handleMessage is objString msg.obj : " + objString);
                                        break;
                                    case SELVYSTT_EDU_ENG_API.VALUES_MESSAGE.ASSESSMENT_END:         //AssessmentResult 결과
                                        // A wrong obj type throws ClassCastException, which the
                                        // catch below reports as what -1.
                                        AssessmentResult tmp = (AssessmentResult) msg.obj;
                                        objString = gson.toJson(tmp);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // On failure the listener is called once, with what -1 and null.
                            sevyMessage.what = -1;
                            msgString = gson.toJson(sevyMessage);
                            if (mAllelorEventListener != null) {
                                mAllelorEventListener.onMessage(msgString, null);
                            }
                            else {
                                ALOG.d(TAG, "mAllelorEventListener is NULL");
                            }
                            return true;
                        }
                        if (mAllelorEventListener != null) {
                            mAllelorEventListener.onMessage(msgString, objString);
                        }
                        else {
                            ALOG.d(TAG, "mAllelorEventListener is NULL");
                        }
                    }
                    // Returning true marks every message as handled, whether or not a listener was
                    // present.
                    return true;
                }
            });
}
