package com.allelor.stt.EduEng;

/**
 * Result of comparing a user recording with the reference, filled by the native
 * GetAssessmentResult. overall is the score the app reports.
 */
public class AssessmentResult {
    public int overall;

    public AssessmentResult() {
    }
}
