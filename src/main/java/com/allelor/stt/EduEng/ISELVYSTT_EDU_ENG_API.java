/*
 * Declares the native speech engine's calls as status-code ints and result objects. Every audio
 * argument is a short array of samples, while feature and energy calls return float arrays.
 * Recognition output comes back as a RecognitionResult, and two such results with their audio feed
 * Assessment.
 */
package com.allelor.stt.EduEng;

/**
 * The engine API that SELVYSTT_EDU_ENG_API offers: licence and engine life cycle, recognition,
 * assessment, settings, real-time feature extraction (RT_), on-the-fly recognition (OTF_) and
 * recording.
 */
public interface ISELVYSTT_EDU_ENG_API {
    int CheckLicense(String path);
    int Create(String configPath);
    int Destroy();
    int SetText(int iTextForm, String szText);
    int RecognitionFrame(short[] PCM10m, Boolean bFirst, int[] oState);
    int Batch(short[] PCM, AllelorSTT_pWrapper oState);
    RecognitionResult GetScore();
    short[] GetEPDBuffer(int iWordIndex);
    /**
     * The reference result and its buffer come first and the user's second; the comparison is read
     * afterwards through GetAssessmentResult, whose overall field holds the score.
     */
    int Assessment(RecognitionResult reference_info, short[] buffer_reference, RecognitionResult user_info, short[] buffer_user);
    AssessmentResult GetAssessmentResult();

    int SetVoiceProfile(int iProfile);
    int GetVoiceProfile();
    int SetLevel(int iLevel);
    int GetLevel();
    int SetTimeLimit(int iTimeLimit);
    int GetTimeLimit();
    int SetPauseThreshold(int iThreshold);
    int GetPauseThreshold();
    String GetG2PResult(String szWord);
    int GetImportanceWord(String szText);

    int RT_Init();
    float[] RT_ExtractFrame(short[] PCM10m, int reserved_Blank);
    float[] RT_Extract(short[] PCM, int bOption);
    float[] RT_Extract(short[] PCM, int bOption, int nNormailzeOption);
    float[] RT_GetEnergy();
    int RT_Destroy();
    /**
     * The normalize calls take float arrays such as those that RT_Extract and RT_GetEnergy return.
     */
    float[] RT_NormalizeFrames(float[] frames, int bOption);
    float[] RT_NormalizeFrames(float[] frames, int bOption, int nNormailzeOption);
    float[] RT_NormalizeEnergy(float[] energy, int bOption);
    float[] RT_NormalizeEnergy(float[] energy, int bOption, int nNormailzeOption);

    int OTF_Init(String configPath);
    int OTF_Set_RejectThreshold(int iThreshold);
    int OTF_Get_RejectThreshold();
    int OTF_RecogFrames(short[] audio, int p, int oov_id, int length, int[] nStatus);
    ParagraphResult OTF_GetResult();
    int OTF_Destroy();
    int Get_Grade_Score(int iType, int iGrade);

    int RecognitionStart();
    int RecognitionStop();
    boolean IsRecording();
    int RecordStart();
    int RecordStop();
}
