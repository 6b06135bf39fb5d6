/*
 * Stand-in for the speech engine's native (JNI) class com.allelor.stt.EduEng.nativeAllelorSttEduENG,
 * whose native library is not available. Written from the calls in SELVYSTT_EDU_ENG_API.
 * It is a licence-checked engine and no licence can pass here: CheckLicense always refuses, and
 * every engine call answers failure (ERROR_LICENSE, null arrays and strings, result objects left
 * untouched). No key is made or accepted.
 */
package com.allelor.stt.EduEng;

public class nativeAllelorSttEduENG {

    private static final int REFUSED = SELVYSTT_EDU_ENG_API.VALUES_RETURN.ERROR_LICENSE;

    private nativeAllelorSttEduENG() { }

    /** Always refuses: no licence key exists for this engine. */
    public static int CheckLicense(String key, String reserved, int reserved2, int reserved3) {
        return SELVYSTT_EDU_ENG_API.VALUES_LICENSE_RETURN.NOT_EXIST;
    }

    public static int Create(String configPath) { return REFUSED; }
    public static int Destroy() { return REFUSED; }
    public static int SetText(int iTextForm, String szText) { return REFUSED; }
    public static int RecognitionFrame(short[] pcm, int bFirst, int[] oState) { return REFUSED; }
    public static int RecognitionBatch(short[] pcm, int[] oState) { return REFUSED; }
    public static int GetScore(RecognitionResult oResult) { return REFUSED; }
    public static short[] GetScoreEPDBuffer(int iWordIndex) { return null; }
    public static int Assessment(RecognitionResult reference, short[] referenceBuffer, RecognitionResult user, short[] userBuffer) { return REFUSED; }
    public static int GetAssessmentResult(AssessmentResult oResult) { return REFUSED; }

    public static int SetVoiceProfile(int iProfile) { return REFUSED; }
    public static int GetVoiceProfile() { return REFUSED; }
    public static int SetLevel(int iLevel) { return REFUSED; }
    public static int GetLevel() { return REFUSED; }
    public static int SetTimeLimit(int iTimeLimit) { return REFUSED; }
    public static int GetTimeLimit() { return REFUSED; }
    public static int SetPauseThreshold(int iThreshold) { return REFUSED; }
    public static int GetPauseThreshold() { return REFUSED; }
    public static String GetG2PResult(String szWord) { return null; }
    public static int Get_Grade_Score(int iType, int iGrade) { return REFUSED; }
    public static int GetCode() { return REFUSED; }
    public static int SetDebug(int nLevel) { return REFUSED; }
    public static int GetImportanceWord(String szText) { return REFUSED; }

    public static int RT_Init() { return REFUSED; }
    public static int RT_Destroy() { return REFUSED; }
    public static float[] RT_ExtractFrame(short[] pcm, int reserved) { return null; }
    public static float[] RT_Extract(short[] pcm, int bOption, int nNormalizeOption) { return null; }
    public static float[] RT_GetEnergy() { return null; }
    public static float[] RT_NormalizeFrames(float[] frames, int bOption, int nNormalizeOption) { return null; }
    public static float[] RT_NormalizeEnergy(float[] energy, int bOption, int nNormalizeOption) { return null; }

    public static int OTF_Init(String configPath) { return REFUSED; }
    public static int OTF_Destroy() { return REFUSED; }
    public static int OTF_Set_RejectThreshold(int iThreshold) { return REFUSED; }
    public static int OTF_Get_RejectThreshold() { return REFUSED; }
    public static int OTF_RecogFrames(short[] audio, int p, int oovId, int length, int[] nStatus) { return REFUSED; }
    public static int OTF_GetResult(ParagraphResult oResult) { return REFUSED; }
}
