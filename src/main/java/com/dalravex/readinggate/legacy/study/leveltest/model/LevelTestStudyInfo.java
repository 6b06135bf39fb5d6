/*
 * Holds a student's level-test progress summary read from a JSON node: the test and detail ids,
 * the level, how many quizzes were answered, and two registration date strings. Each field is set
 * only when its key is present, so absent keys leave null or 0. The dates are kept as the raw text
 * received and are never parsed.
 */
package com.dalravex.readinggate.legacy.study.leveltest.model;

import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.fasterxml.jackson.databind.JsonNode;

public class LevelTestStudyInfo extends JsonStruct {
    private String LevelTestId;
    private String LevelTestDetailId;
    private String Level;
    private int AnswerQuizCount = 0;
    private String LastRegistDate;
    private String TestDetailRegistDate;

    @Override
    public void parseJson(JsonNode objRoot) {
        if(objRoot.get("LevelTestId") != null)
            LevelTestId = objRoot.get("LevelTestId").asText();
        if(objRoot.get("LevelTestDetailId") != null)
            LevelTestDetailId = objRoot.get("LevelTestDetailId").asText();
        if(objRoot.get("Level") != null)
            Level = objRoot.get("Level").asText();
        // Stays 0 when the key is missing; non-numeric text also yields 0 through Jackson's asInt.
        if(objRoot.get("AnswerQuizCount") != null)
            AnswerQuizCount = objRoot.get("AnswerQuizCount").asInt();
        if(objRoot.get("LastRegistDate") != null)
            LastRegistDate = objRoot.get("LastRegistDate").asText();
        if(objRoot.get("TestDetailRegistDate") != null)
            TestDetailRegistDate = objRoot.get("TestDetailRegistDate").asText();
    }

    public String getLevelTestId() {
        return LevelTestId;
    }

    public String getLevelTestDetailId() {
        return LevelTestDetailId;
    }

    public String getLevel() {
        return Level;
    }

    public int getAnswerQuizCount() {
        return AnswerQuizCount;
    }

    public String getLastRegistDate() {
        return LastRegistDate;
    }

    public String getTestDetailRegistDate() {
        return TestDetailRegistDate;
    }
}
