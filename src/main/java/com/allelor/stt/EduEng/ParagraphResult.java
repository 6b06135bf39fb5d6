package com.allelor.stt.EduEng;

/**
 * Result holder of the on-the-fly (OTF) paragraph recognition, filled by the native OTF_GetResult.
 * No field of it is read by the app.
 */
public class ParagraphResult {
    public ParagraphResult() {
    }
}
