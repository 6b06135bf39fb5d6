/*
 * Gives one shared instance that forwards engine calls to nativeAllelorSttEduENG, mostly one to
 * one. A few calls turn native status into a null result. Create stores its return in mIsCreated,
 * and the recording starters run only when it is 1. Recorder frames arrive as Messages on one of
 * two handlers. mRecognitionHandler runs each frame through RecognitionFrame and stops the
 * Recorder on end states, while mRecordHandler only relays frames. Both post a new Message to the
 * static mCallbackHandler, so RegisterCallback must come first or messages are dropped.
 */
package com.allelor.stt.EduEng;

import android.os.Handler;
import android.os.Message;

import com.allelor.stt.eng.audio.IParamSetter;
import com.allelor.stt.eng.audio.Recorder;
import com.allelor.stt.eng.common.ALOG;

import java.nio.Buffer;

/**
 * The IParamSetter methods (SetParameter, ReSetParameterDefault, GetParameter) are forwarded to
 * the Recorder singleton rather than to the engine.
 */
public class SELVYSTT_EDU_ENG_API implements ISELVYSTT_EDU_ENG_API, IParamSetter {
 
	public interface REC_RETURN_TYPE {
		int R_REC_FAIL = 			0;			/// < 실패
		int R_REC_SUCESS = 				1;			/// < 성공
		int R_REC_STARTED = 				2;			/// < Recording 시작됨.		
	}
    /**
     * Assessment(AllelorSTT_pWrapper, AllelorSTT_pWrapper) returns the literal -4, equal to
     * ERROR_LIMITS, when an EPD buffer is missing, and 0, equal to FAIL, on an exception.
     */
    public interface VALUES_RETURN {
        int FAIL 					= 0;	///< 실패
        int SUCCESS 						= 1;	///< 성공
        int ERROR_LICENSE 				= -1;	///< License Error
        int ERROR_INIT 						= -2;	///< Library 초기화 Error
		int ERROR_SETTEXT 				= -3;	///< 공급 문장 Error
		int ERROR_LIMITS 				= -4;	///< 입력이 Limits 초과
		int ERROR_TEXT 					= -5;	///< 어휘 Error
		int FAIL_ASSESSMENT 			= -6;	///< 게점 실패
		int FAIL_GRADE_INIT 			= -7;	///< 게점(Grade) 초기화 실패
		int FAIL_INPUT_ERROR  		= -8;
		
		int OTF_DECTECT 					= 12;
		int OTF_RESULT 						= 13;
		int OTF_ENDED 						= 14;
    }
    /**
     * Values of Message.what are offsets from WM_USER (0), so RECOGNITION_END is 1000. Both
     * handlers switch on these values.
     */
    public interface VALUES_MESSAGE {
        // Use {WM_USER+1} ~
        int WM_USER 						= 0;		// : 녹음 메시지전송 기준 숫자
        int RECOGNITION_END 			= WM_USER + 1000;		// : Recognition End
        int RECORD_TIMELIMIT 		= WM_USER + 1001;		// : 녹음 중 시간 Limit 초과
        int RECORDING_BUFFER 		= WM_USER + 1002;		// : 녹음 Buffer
        
        int RECORDING_START 		= WM_USER + 1100;		// : 녹음 시작
        int RECORDING_STOP 			= WM_USER + 1101;		// : 녹음 중지
		
		int JOB_START              = WM_USER + 1101;
		int JOB_END                = WM_USER + 1102;
		

        int ASSESSMENT_END 						= WM_USER + 1006;	// : Assessment End		
		

		int BATCH_END                = WM_USER + 1005;

    }
    public interface VALUES_LICENSE_RETURN {
        int INVALID_KEY 							= 0;			///< 잘못된 Key
        int OK 											= 1;			///< 정상
        int INVALID_SYSTEM 						= -1;			///< 시스템 정상 아님.
        int INVALID_PRODUCT 					= -2;			///< 제품이 맞지 않음(잘못된 Library)
        int INVALID_CHANNEL 					= -3;			///< 만들고자 하는 Channel Limits 초과
        int DATE_EXPIRED 					= -4;			///< 기긴 초과
        int NOT_EXIST 							= -5;			///< Authentication Key 없음.
        int FAIL_UNKNOWN 					= -6;			///< 실패		
    }

    public interface VALUES_VOICE_PROFILES {
        int Male = 0;
        int Female = 1;
        int Child = 2;
        int All = 3;
    }

    public interface VALUES_TEXT_FORMATS {
        int LIST = 0;				///< Text List
        int CHUNCK = 1;				///< Text CHUNCK
    }

    /**
     * RecognitionFrame writes these into its one-element status array. mRecognitionHandler reads
     * them to decide whether recording goes on (FRAME_RECORDING) or ends.
     */
    public interface VALUES_RECOG_STATE {
		int FAIL = -1;		///< 실패
		int FRAME_RECORDING = 0;		///< FRAME_RECORDING
        int RECOG_SUCCESS 				= 1;	///< 성공
		int RECOG_REJECT 				= 2;	///< 거절
		int EPD_FAIL 					= 3;	///< EPD 실패
        int TIME_OVER 					= 4;
		int FRAME_ERROR 				= 5;
    }

    /**
     * The RT_Extract, RT_NormalizeFrames and RT_NormalizeEnergy overloads that take no normalize
     * option pass OPTION_3.
     */
    public interface VALUES_NORMALIZE {
        int OPTION_1 				= 1;		///< 전체평균값 기준.
        int OPTION_2 					= 2;		///< 단어 별로 구분한 후 평균값 기준.
        int OPTION_3 					= 3;		///< 평균 처리 안함.
        int OPTION_4 					= 3;		///< 정상
        int OPTION_DEFAULT = OPTION_3;
    }

    /**
     * Holds Create's raw return, not just 0 or 1. RecognitionStart and RecordStart return it as is
     * when it is not 1.
     */
    private int mIsCreated = 0; ///< 0: Not Create, 1: Create

    /**
     * Static, so it is shared by the instance and both handlers. While it is null, both handlers
     * swallow every message.
     */
    private static Handler mCallbackHandler = null; ///< 결과 호출될 Handler

    public void RegisterCallback(Handler receiver){
        ALOG.simple();
    	mCallbackHandler = receiver;
    }

    /**
     * SINGLETON
     * Holder based - uses the JVM to provide SINGLETON implementation.
     * @return the Instance of the SELVYSTT_EDU_ENG_API class.
     */
    public static SELVYSTT_EDU_ENG_API getInstance() {
        // Holder idiom: INSTANCE is built when Lazy is first loaded, on the first getInstance
        // call, and JVM class initialization makes that happen once.
        return Lazy.INSTANCE;
    }

    protected SELVYSTT_EDU_ENG_API() { }

    private static class Lazy {

        private static final SELVYSTT_EDU_ENG_API INSTANCE = new SELVYSTT_EDU_ENG_API();
    }

    /**
     * 평가 엔진 사용시 License 확인
     * @param path 라이선스 키파일 위치
     * @return 라이선스 확인 결과
     */
	@Override
    public  int CheckLicense(final String path) {
        ALOG.simple();
		// Only path comes from the caller; the other three native arguments are fixed as an empty
		// string and two zeros.
		return nativeAllelorSttEduENG.CheckLicense(path, "", 0, 0);
    }

    /**
     * 평가엔진 생성
     * @param configPath 설정파일 위치
     * @return 생성 결과
     */
	@Override
    public  int Create(final String configPath) {
        ALOG.simple();
		// A result of 1 enables RecognitionStart, RecordStart and RecordGetBuffer. Any other value
		// blocks them.
		mIsCreated = nativeAllelorSttEduENG.Create(configPath);
		return mIsCreated;
    }

	@Override
    public  int Destroy(){
        ALOG.simple();
        // Reset before the native call, so the start methods refuse from now on even if the native
        // Destroy fails.
        mIsCreated = 0;
        return nativeAllelorSttEduENG.Destroy();
    }

    /**
     * 공급문장 설정.
     * @param iTextForm 문장형식(VALUES_TEXT_FORMATS)
     * @param szText 단어 구분은 ','로 입력하고 문장이 추가되면 '|'로 추가함.
     * 			예) iTextForm = LIST - "물,가족,소리|오빠이야,언니야|동생이야";
     * @return 결과값, FAIL or SUCCESS
     */
	@Override
	public int SetText(int iTextForm, final String szText){
        ALOG.simple();
        ALOG.d("SetText iTextForm("+iTextForm+"): "+szText);
	    return nativeAllelorSttEduENG.SetText(iTextForm, szText);
	}

	@Override
    public int RecognitionFrame(short[] PCM10m,  Boolean bFirst, int[] oState){
        ALOG.simple();
        // The native side gets a copy of the frame. bFirst is unboxed to 1 or 0, so a null Boolean
        // throws NullPointerException here.
        return nativeAllelorSttEduENG.RecognitionFrame( PCM10m.clone(),  bFirst?1:0, oState);
    }
    
	@Override
	public int Batch(short[] PCM, AllelorSTT_pWrapper oState){
        ALOG.simple();
        // A one-element array serves as the native out-parameter. Its value is copied into oState
        // after the call, so a null oState throws only once the native call has already run.
        int[] arrState = new int[1];
        arrState[0] = 0;
        int nRet = nativeAllelorSttEduENG.RecognitionBatch(PCM.clone(), arrState);
        oState.setIntVal(arrState[0]);
        return nRet;		
	}
	
	@Override
    public RecognitionResult GetScore() {
        ALOG.simple();
		RecognitionResult oResult = new RecognitionResult();
		nativeAllelorSttEduENG.GetScore(oResult);
		// A count of zero or below gives null, so callers must check for null before reading the
		// result.
		if(oResult.result_cnt <= 0){
			return null;
		}
		return oResult;
    }

	@Override
    public short[] GetEPDBuffer(int iWordIndex){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetScoreEPDBuffer(iWordIndex);
    }

    
    
	/**
	 * Each wrapper must carry an EPD buffer, and its object must be a RecognitionResult. A missing
	 * buffer returns -4. A failed cast or any other exception is caught, logged and returned as 0.
	 */
	public int Assessment(AllelorSTT_pWrapper reference, AllelorSTT_pWrapper user){
		try{
			if(reference.getBufEPD() == null){
				ALOG.e("_LIB", "[FAIL]Reference buf null");
				return -4;
			}
			if(user.getBufEPD() == null){
				ALOG.e("_LIB", "[FAIL]User buf null");
				return -4;
			}
			// 원문 recognition 정보
            RecognitionResult reference_info = (RecognitionResult)reference.getObject();
			
			// 원문 EPD buffer
			int bufferSizeReference = reference.getBufEPD().position();
			// Uses the same read as getBufShortEPD: a position of 320 bytes gives 160 shorts. The
			// rewind reads from the start, and restoring the position keeps the wrapper readable
			// again.
			short[] buffer_reference = new short[bufferSizeReference / 2 ];
			// 원문 EPD buffer
			((Buffer) reference.getBufEPD()).rewind();
			reference.getBufEPD().asShortBuffer().get(buffer_reference);
			((Buffer) reference.getBufEPD()).position(bufferSizeReference);

			
			// 평가자 recognition 정보
            RecognitionResult user_info = (RecognitionResult)user.getObject();
			// 평가자 EPD buffer
			int bufferSizeUser = user.getBufEPD().position();
			short[] buffer_user = new short[ bufferSizeUser / 2 ];
			// 평가자 EPD buffer
			((Buffer) user.getBufEPD()).rewind();
			// The short view uses the buffer's own byte order. Buffers built by setBufEPD(short[])
			// are little-endian, but those given through setBufEPD(ByteBuffer) are read in
			// whatever order they carry.
			user.getBufEPD().asShortBuffer().get(buffer_user);
			((Buffer) user.getBufEPD()).position(bufferSizeUser);

				
			return nativeAllelorSttEduENG.Assessment(reference_info, buffer_reference, user_info, buffer_user);
		}
		catch(Exception e){
			e.printStackTrace();
			ALOG.e("_LIB", "[FAIL]Exception input data : "+ e.getMessage());
			return 0;
		}

    }

	@Override
	public int Assessment(RecognitionResult reference_info, short[] buffer_reference, RecognitionResult user_info, short[] buffer_user){
        ALOG.simple();
	    return nativeAllelorSttEduENG.Assessment(reference_info, buffer_reference, user_info, buffer_user);
	}
	
	@Override
    public  AssessmentResult GetAssessmentResult() {
        ALOG.simple();
		AssessmentResult apiAR = new AssessmentResult();
		int nRes = nativeAllelorSttEduENG.GetAssessmentResult(apiAR);
		// Any native status other than 1 gives null, even if apiAR was partly filled.
		if(nRes != 1){
			return null;
		}
		return apiAR;
    }
    
	@Override
    public int SetVoiceProfile(int iProfile){
        ALOG.simple();
		return nativeAllelorSttEduENG.SetVoiceProfile(iProfile);
    }

	@Override
    public int GetVoiceProfile(){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetVoiceProfile();
    }

	@Override
    public int SetLevel(int iLevel){
        ALOG.simple();
		return nativeAllelorSttEduENG.SetLevel(iLevel);
    }

	@Override
    public int GetLevel(){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetLevel();
    }
    

	@Override
	public int SetTimeLimit(int iTimeLimit){
        ALOG.simple();
		int nRet = nativeAllelorSttEduENG.SetTimeLimit(iTimeLimit);
		
		// After setting, this reads the engine's stored time limit back and gives that to the
		// Recorder, not iTimeLimit itself. The caller still gets the return of the set call.
		Recorder.getIntance().SetTimeLimit(   nativeAllelorSttEduENG.GetTimeLimit() );
		
		return nRet;
	}

	@Override
    public int GetTimeLimit(){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetTimeLimit();
    }
    
	@Override
    public int SetPauseThreshold(int iThreshold){
        ALOG.simple();
		return nativeAllelorSttEduENG.SetPauseThreshold(iThreshold);
    }

	@Override
    public int GetPauseThreshold(){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetPauseThreshold();
    }

	@Override
    public String GetG2PResult(final String szWord){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetG2PResult(szWord);
    }

    /// 개별 Grade 계산결과
    public int GetGradeScore(int iType, int iGrade){
		// Calls the same native method as Get_Grade_Score, but without the logging call.
		return nativeAllelorSttEduENG.Get_Grade_Score(iType, iGrade);
    }
	
	public int GetCode(){
		return nativeAllelorSttEduENG.GetCode();
	}
	
	public int SetDebug(int nLevel){
        ALOG.simple();
		return nativeAllelorSttEduENG.SetDebug(nLevel);
	}
	
	@Override
	public int GetImportanceWord(final String szText){
        ALOG.simple();
		return nativeAllelorSttEduENG.GetImportanceWord(szText);
	}
	

	
	@Override
	public int RT_Init(){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_Init();
	}
	
	@Override
	public float[] RT_ExtractFrame(short[] PCM10m, int reserved_Blank) {
	    // Unlike most wrappers here, this neither logs nor clones the frame array.
	    return nativeAllelorSttEduENG.RT_ExtractFrame( PCM10m, reserved_Blank );
	}

	@Override
	public float[] RT_Extract(short[] PCM, int bOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_Extract( PCM, bOption, VALUES_NORMALIZE.OPTION_3 );
	}
	@Override
	public float[] RT_Extract(short[] PCM, int bOption, int nNormailzeOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_Extract( PCM, bOption, nNormailzeOption );	    
	}
	
	@Override
	public float[] RT_GetEnergy(){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_GetEnergy();
	}
	
	@Override
	public int RT_Destroy(){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_Destroy();
	}
	
	@Override
	public float[] RT_NormalizeFrames(float[] frames, int bOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_NormalizeFrames(frames, bOption, VALUES_NORMALIZE.OPTION_3);
	}
	@Override
	public float[] RT_NormalizeFrames(float[] frames, int bOption, int nNormailzeOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_NormalizeFrames(frames, bOption, nNormailzeOption);
	    
	}

	@Override
	public float[] RT_NormalizeEnergy(float[] energy, int bOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_NormalizeEnergy(energy, bOption, VALUES_NORMALIZE.OPTION_3);
	}
	@Override
	public float[] RT_NormalizeEnergy(float[] energy, int bOption, int nNormailzeOption){
        ALOG.simple();
	    return nativeAllelorSttEduENG.RT_NormalizeEnergy(energy, bOption, nNormailzeOption);
	    
	}

	@Override
	public int OTF_Init(final String configPath){
        ALOG.simple();
	    return nativeAllelorSttEduENG.OTF_Init(configPath);
	    
	}	
	@Override
	public int OTF_Set_RejectThreshold(int iThreshold){
        ALOG.simple();
	    return nativeAllelorSttEduENG.OTF_Set_RejectThreshold(iThreshold);
	    
	}
	@Override
	public int OTF_Get_RejectThreshold(){
        ALOG.simple();
	    return nativeAllelorSttEduENG.OTF_Get_RejectThreshold();
	}

	
	@Override
	public int OTF_RecogFrames(short[] audio, int p, int oov_id, int length, int[] nStatus){
        ALOG.simple();
	    return nativeAllelorSttEduENG.OTF_RecogFrames(audio, p, oov_id, length, nStatus);
	}
	
	
	
	@Override
	public ParagraphResult OTF_GetResult(){
        ALOG.simple();
		ParagraphResult result = new ParagraphResult();
	    nativeAllelorSttEduENG.OTF_GetResult(result);
	    // The result object is returned whatever the native call did, with no null case, unlike
	    // GetScore.
	    return result;
	}
	
	@Override
	public int OTF_Destroy(){
        ALOG.simple();
	    return nativeAllelorSttEduENG.OTF_Destroy();
	}

	@Override
	public int Get_Grade_Score(int iType, int iGrade){
        ALOG.simple();
	    return nativeAllelorSttEduENG.Get_Grade_Score(iType, iGrade);
	}

	@Override
	public int RecognitionStart() {
        ALOG.simple();
		// A never-created or destroyed engine returns 0. The Recorder is started with
		// mRecognitionHandler, so every frame goes through recognition.
		if(mIsCreated != 1) {
			return mIsCreated;
		}
        return Recorder.getIntance().Start(mRecognitionHandler, true);
	}

	@Override
	public int RecognitionStop() {
        ALOG.simple();
        // Returns 1 no matter what Stop did.
        Recorder.getIntance().Stop();
        return 1;
    }

    @Override
    public boolean IsRecording() {
        return Recorder.getIntance().IsRecording();
    }

    // run recorder : called from external                      
	@Override
	public int RecordStart(){
		if(mIsCreated != 1) {
            return mIsCreated;
        }
        ALOG.simple();

        // Starts the Recorder with mRecordHandler, which relays raw frames without recognition.
        return Recorder.getIntance().Start(mRecordHandler, true);
    }

    @Override
    public int RecordStop() {
        ALOG.simple();

        Recorder.getIntance().Stop();

        return 1;
    }

    // get record buffer : called from external                      
    // 10ms 마다 PCM 받아서 25ms, 10ms PCM Frame buffer 만들어서 돌려줌. 10ms 마다 callback이 옴.
    public short[] RecordGetBuffer(){
        // Returns null instead of a buffer until Create has returned 1.
        if(mIsCreated != 1) {
            return null;
        }
        return Recorder.getIntance().GetBuffer();
    }

    @Override
    public int SetParameter(int type, int flag){
        ALOG.simple();
        return Recorder.getIntance().SetParameter(type, flag);
    }

    @Override
    public int ReSetParameterDefault(int type){
        ALOG.simple();
        return Recorder.getIntance().ReSetParameterDefault(type);
    }

    @Override
    public int GetParameter(int type) {
        ALOG.simple();
        return Recorder.getIntance().GetParameter(type);
    }

    /**
     * Native Event Receive
     */
    private final Handler mRecognitionHandler = new Handler(new Handler.Callback() { // EDUENG에서 stt 엔진 직접 호출하는 엔진용
        @Override
        public boolean handleMessage(Message pMessage) {
            ALOG.d("mRecognitionHandler what : " + pMessage.what + ", arg1 : " + pMessage.arg1 + ", arg2 : " + pMessage.arg2);

            if(mCallbackHandler == null) {
                ALOG.d("mRecognitionHandler mCallbackHandler is null");
                return true;
            }

            try {
                // obtainMessage targets mCallbackHandler, so the later sendMessage delivers to the
                // app's handler rather than to this one.
                Message pCallbackMessage = mCallbackHandler.obtainMessage(); // SDK callback Message

                pCallbackMessage.what = pMessage.what;
                int nRet;
                int[] nStatus = new int[1];
                nStatus[0] = 0;

                switch( pMessage.what ) {
                    // Only what is forwarded; arg1, arg2 and obj keep their default values.
                    case VALUES_MESSAGE.RECORD_TIMELIMIT: { // what만 그대로 전달
                    } break;

                    case VALUES_MESSAGE.RECORDING_BUFFER: { // 1002
                        // 10ms frame 39dim
                        short[] arrFrame = (short[]) pMessage.obj;
                        // The first-frame flag is always 0 here, and the status slot was reset to
                        // 0 above for each message.
                        nRet = nativeAllelorSttEduENG.RecognitionFrame( arrFrame, 0, nStatus );

                        ALOG.d("mRecognitionHandler : " + pMessage.what + ", nRet : " + nRet + ", outState : " + nStatus[0]);

                        pCallbackMessage.what = pMessage.what;
                        pCallbackMessage.arg1 = nRet;
                        pCallbackMessage.arg2 = nStatus[0];
                        // The app gets its own copy of the frame, apart from the array the
                        // Recorder posted.
                        pCallbackMessage.obj = arrFrame.clone();

                        // On a native failure, recording stops and queued frames are removed, so
                        // none are recognized after the stop. The app gets RECOGNITION_END with
                        // arg2 = FAIL (-1), while arg1 still holds nRet.
                        if(nRet != 1) { // 녹음 fail인 경우
                            Recorder.getIntance().Stop();
                            mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER); // 1002 remove
                            pCallbackMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                            pCallbackMessage.arg2 = VALUES_RECOG_STATE.FAIL;

                        } else {
                            // For example, status 1 gives RECOGNITION_END with a RecognitionResult
                            // in obj. Status 0 keeps RECORDING_BUFFER with a copy of the frame,
                            // and recording goes on.
                            switch(nStatus[0]) {
                                case VALUES_RECOG_STATE.EPD_FAIL:
                                case VALUES_RECOG_STATE.RECOG_REJECT: { // 2 reject, 3 epd 실패
                                    Recorder.getIntance().Stop();
                                    mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER); // 1002 remove
                                    pCallbackMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                                    pCallbackMessage.obj = null;
                                } break;

                                case VALUES_RECOG_STATE.RECOG_SUCCESS: { // 1
                                    pCallbackMessage.what = VALUES_MESSAGE.RECOGNITION_END; // 끝냄

                                    RecognitionResult oResult = new RecognitionResult();
                                    // Unlike the public GetScore, result_cnt is not checked, so
                                    // obj can carry a result with a count of 0.
                                    nativeAllelorSttEduENG.GetScore(oResult); // 결과 같이 전달

                                    ALOG.d("mRecognitionHandler : " + pMessage.what + ", nRet : " + pCallbackMessage.arg1 + ", result_cnt : " + oResult.result_cnt);

                                    pCallbackMessage.obj = oResult; // 인식 결과 주기
                                    // Stops only after the score has been fetched, then drops any
                                    // frames still queued.
                                    Recorder.getIntance().Stop();
                                    mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER); // 1002 remove
                                }
                                break;

                                case VALUES_RECOG_STATE.TIME_OVER: { // 4 time over
                                    Recorder.getIntance().Stop();
                                    mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER); // 1002 remove
                                    // Reported as RECORD_TIMELIMIT, not RECOGNITION_END; arg1 and
                                    // arg2 still hold nRet and the status 4.
                                    pCallbackMessage.what = VALUES_MESSAGE.RECORD_TIMELIMIT; // 1001
                                    pCallbackMessage.obj = null;
                                } break;

                                // what stays RECORDING_BUFFER and obj holds the frame copy, so the
                                // app sees every frame while recognition runs.
                                case VALUES_RECOG_STATE.FRAME_RECORDING: // 정상이면 인식 시작하고 계속 recording 중
                                    break;

                                case VALUES_RECOG_STATE.FAIL:
                                case VALUES_RECOG_STATE.FRAME_ERROR:
                                // FAIL, FRAME_ERROR and any status not listed end recording. arg2
                                // keeps the raw status so the app can tell them apart.
                                default: { // 그 외 상태는 녹음 종료
                                    Recorder.getIntance().Stop();
                                    mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER); // 1002 remove
                                    pCallbackMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                                    pCallbackMessage.obj = null;

                                } break;
                            }
                        }

                    } break;

                    case VALUES_MESSAGE.JOB_END: {// 가능한 여기로는 안들어올꺼임 모니터링용. recorder 따로 띄웠을때
                        // Detaches the Recorder's callback and clears everything queued on this
                        // handler. The JOB_END message itself is still forwarded, with only what
                        // set.
                        Recorder.getIntance().SetCallbackHandler(null);

                        // main 끝내면 mThreadPCM에서 끝나게 하고
                        if(mRecognitionHandler != null) {
                            mRecognitionHandler.removeCallbacksAndMessages(null);
                            mRecognitionHandler.removeCallbacks(null);
                        }
                    } break;

                    // Codes not handled above, such as RECORDING_START, pass through with what,
                    // args and obj unchanged.
                    default: { // 다 그대로 내려 보냄
                        pCallbackMessage.what = pMessage.what;
                        pCallbackMessage.arg1 = pMessage.arg1;
                        pCallbackMessage.arg2 = pMessage.arg2;
                        pCallbackMessage.obj = pMessage.obj;
                    } break;
                }

                if(mCallbackHandler != null) {
                    mCallbackHandler.sendMessage( pCallbackMessage ); // sdk 사용하는 app으로 전달
                }

            } catch(Exception e) {
                e.printStackTrace();
                ALOG.e("_LIB", "[Exception]mRecognitionHandler : " + e.getMessage());
            }

            // Returning true marks the message handled, so the Handler's own handleMessage is not
            // called.
            return true; // 메시지 처리 완료
        }
    });

    /**
     * Relays Recorder messages without recognition. what and both args are copied for every
     * message, but obj is set only for RECORDING_BUFFER.
     */
    private final Handler mRecordHandler = new Handler(new Handler.Callback() { // Recorder 단독 사용시
        @Override
        public boolean handleMessage(Message pMessage) {
            ALOG.d("mRecordHandler what : " + pMessage.what + ", arg1 : " + pMessage.arg1 + ", arg2 : " + pMessage.arg2);

            if(mCallbackHandler == null) {
                ALOG.d("mRecordHandler mCallbackHandler is null");
                return true;
            }

            try {
                Message pCallbackMessage = mCallbackHandler.obtainMessage(); // SDK callback Message

                pCallbackMessage.what = pMessage.what;
                pCallbackMessage.arg1 = pMessage.arg1;
                pCallbackMessage.arg2 = pMessage.arg2;

                switch( pMessage.what ) {
                    case VALUES_MESSAGE.RECORDING_BUFFER: {
                        // 10ms frame 39dim
                        if(pMessage.obj != null) { // recorder만 따로 띄웠을때
                            short[] arrFrame = (short[]) pMessage.obj;
                            // The same array is passed on without cloning, unlike the recognition
                            // path.
                            pCallbackMessage.obj = arrFrame;
                        }
                    } break;

                    case VALUES_MESSAGE.JOB_END: {// 가능한 여기로는 안들어올꺼임 모니터링용. recorder 따로 띄웠을때
                        // Same teardown as in mRecognitionHandler, applied to this handler's
                        // queue.
                        Recorder.getIntance().SetCallbackHandler(null);

                        // main 끝내면 mThreadPCM에서 끝나게 하고
                        if(mRecordHandler != null) {
                            mRecordHandler.removeCallbacksAndMessages(null);
                            mRecordHandler.removeCallbacks(null);
                        }
                    } break;

                    default: {
                        // The message is still sent below, because sendMessage sits outside the
                        // switch; only obj is left unset.
                        ALOG.d("mRecordHandler not use type : " + pMessage.what);
                    } break;
                }

                if(mCallbackHandler != null) {
                    mCallbackHandler.sendMessage( pCallbackMessage ); // sdk 사용하는 app으로 전달
                }

            } catch(Exception e) {
                e.printStackTrace();
                ALOG.e("_LIB", "[Exception]mRecordHandler : " + e.getMessage());
            }

            return true; // 메시지 처리 완료
        }
    });
}
