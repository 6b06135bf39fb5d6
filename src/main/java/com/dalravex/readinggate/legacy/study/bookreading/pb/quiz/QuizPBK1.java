/*
 * Parses one multiple-choice quiz item with up to five answer choices from a JSON node. parseJson
 * runs the inherited parsing, then copies each present key into its field; absent keys leave the
 * field null, false or 0. getExample maps a 1-based choice number onto the five Example fields,
 * and the remaining getters return stored values.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBK1 extends QuizData {

    private String Question;
    private boolean OX;
    private String ContentsId;
    private String Correct;
    private String CorrectText;
    private String Example1;
    private String Example2;
    private String Example3;
    private String Example4;
    private String Example5;
    private String ImagePath;
    private String SoundPath;
    private int Seq;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);
        if (node.get("Question") != null) {
            Question = node.get("Question").asText();
        }
        if (node.get("OX") != null) {
            // True only when the text is exactly "1", so a number 1 counts but "0", "true" or "Y"
            // do not.
            OX = node.get("OX").asText().equals("1");
        }
        if (node.get("ContentsId") != null) {
            ContentsId = node.get("ContentsId").asText();
        }
        if (node.get("Correct") != null) {
            Correct = node.get("Correct").asText();
        }
        if (node.get("CorrectText") != null) {
            CorrectText = node.get("CorrectText").asText();
        }
        if (node.get("Example1") != null) {
            Example1 = node.get("Example1").asText();
        }
        if (node.get("Example2") != null) {
            Example2 = node.get("Example2").asText();
        }
        if (node.get("Example3") != null) {
            Example3 = node.get("Example3").asText();
        }
        if (node.get("Example4") != null) {
            Example4 = node.get("Example4").asText();
        }
        if (node.get("Example5") != null) {
            Example5 = node.get("Example5").asText();
        }
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        // asInt(0) returns 0 when the text is not a number, so "7" gives 7 and "x" gives 0.
        if (node.get("Seq") != null) {
            Seq = node.get("Seq").asInt(0);
        }
    }

    public String getContentsId() {
        return ContentsId;
    }

    public String getCorrect() {
        return Correct;
    }

    public String getCorrectText() {
        return CorrectText;
    }

    /**
     * Choices are numbered from 1, so getExample(2) returns Example2. Numbers outside 1 to 5
     * return an empty string, while an in-range number whose key was absent returns null, so
     * callers may meet both values.
     */
    public String getExample(int example) {
        switch (example) {
            case 1:
                return getExample1();
            case 2:
                return getExample2();
            case 3:
                return getExample3();
            case 4:
                return getExample4();
            case 5:
                return getExample5();
            default:
                return "";
        }
    }

    public String getExample1() {
        return Example1;
    }

    public String getExample2() {
        return Example2;
    }

    public String getExample3() {
        return Example3;
    }

    public String getExample4() {
        return Example4;
    }

    public String getExample5() {
        return Example5;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public boolean isOX() {
        return OX;
    }

    public int getSeq() {
        return Seq;
    }

    public String getQuestion() {
        return Question;
    }

    public String getSoundPath() {
        return SoundPath;
    }
}
