/*
 * Holds one answered level-test question read from a JSON node. It carries the test and detail
 * ids, the obtained level, the quiz identity, the correct answer and the student's answer.
 * parseJson assigns each field only when its key is present and otherwise leaves it null or 0. The
 * fields are public, so callers can read or overwrite them directly as well as through the
 * getters.
 */
package com.dalravex.readinggate.legacy.study.leveltest.model;

import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.fasterxml.jackson.databind.JsonNode;

public class LevelTestRecord extends JsonStruct {
    public String LevelTestId;
    public String LevelTestDetailId;
    public String ObtainLevelCode;
    public String ObtainLevelName;
    public String QuizType;
    /**
     * Stays 0 when QuizSet is absent, and also when its text is not numeric, since Jackson's asInt
     * falls back to 0.
     */
    public int QuizSet = 0;
    public String TryStep;
    public String QuizId;
    public int QuizNo = 0;
    public boolean OX = false;
    public String Correct;
    public String StudentAnswer;
    /**
     * Kept as text; it is never parsed into a number here.
     */
    public String AnswerCount;

    @Override
    public void parseJson(JsonNode objRoot) {
        if (objRoot.get("LevelTestId") != null)
            LevelTestId = objRoot.get("LevelTestId").asText();
        if (objRoot.get("LevelTestDetailId") != null)
            LevelTestDetailId = objRoot.get("LevelTestDetailId").asText();
        if (objRoot.get("ObtainLevelCode") != null)
            ObtainLevelCode = objRoot.get("ObtainLevelCode").asText();
        if (objRoot.get("ObtainLevelName") != null)
            ObtainLevelName = objRoot.get("ObtainLevelName").asText();
        if (objRoot.get("QuizType") != null)
            QuizType = objRoot.get("QuizType").asText();
        if (objRoot.get("QuizSet") != null)
            QuizSet = objRoot.get("QuizSet").asInt();
        if (objRoot.get("TryStep") != null)
            TryStep = objRoot.get("TryStep").asText();
        if (objRoot.get("QuizId") != null)
            QuizId = objRoot.get("QuizId").asText();
        if (objRoot.get("QuizNo") != null)
            QuizNo = objRoot.get("QuizNo").asInt();
        // True only for the exact text "1". Unlike LevelTestQuizData, there is no checked flag, so
        // a missing OX and an empty OX both read as false.
        if (objRoot.get("OX") != null)
            OX = objRoot.get("OX").asText().equals("1");
        if (objRoot.get("Correct") != null)
            Correct = objRoot.get("Correct").asText();
        // Stored as received, for comparison with Correct by callers.
        if (objRoot.get("StudentAnswer") != null)
            StudentAnswer = objRoot.get("StudentAnswer").asText();
        if (objRoot.get("AnswerCount") != null)
            AnswerCount = objRoot.get("AnswerCount").asText();
    }

    public String getLevelTestId() {
        return LevelTestId;
    }

    public String getLevelTestDetailId() {
        return LevelTestDetailId;
    }

    public String getObtainLevelCode() {
        return ObtainLevelCode;
    }

    public String getObtainLevelName() {
        return ObtainLevelName;
    }

    public String getQuizType() {
        return QuizType;
    }

    public int getQuizSet() {
        return QuizSet;
    }

    public String getTryStep() {
        return TryStep;
    }

    public String getQuizId() {
        return QuizId;
    }

    public int getQuizNo() {
        return QuizNo;
    }

    public boolean isOX() {
        return OX;
    }

    public String getCorrect() {
        return Correct;
    }

    public String getStudentAnswer() {
        return StudentAnswer;
    }

    public String getAnswerCount() {
        return AnswerCount;
    }
}
