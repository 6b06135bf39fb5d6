/*
 * Holds one quiz item with up to seven answer choices, a correct answer and its text, read from a
 * JSON node. parseJson runs the inherited parsing, then copies each present key into its field,
 * leaving absent ones null, false or 0. ExampleCount is stored as read and does not limit
 * getExample, which returns choices by 1-based number, so asking for a slot up to that count whose
 * key was absent gives null.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBK5 extends QuizData {

    private boolean OX;
    private String ContentsId;
    private String Correct;
    private String CorrectText;
    /**
     * Parsed with asInt(), which gives 0 for non-numeric text; a value of "9" is kept as 9 even
     * though only seven slots exist.
     */
    private int ExampleCount;
    private String Example1;
    private String Example2;
    private String Example3;
    private String Example4;
    private String Example5;
    private String Example6;
    private String Example7;
    private String ImagePath;
    private String SoundPath;
    private int Seq;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);
        if (node.get("OX") != null) {
            // OX is true only for the exact text "1".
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
        if (node.get("ExampleCount") != null) {
            ExampleCount = node.get("ExampleCount").asInt();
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
        if (node.get("Example6") != null) {
            Example6 = node.get("Example6").asText();
        }
        if (node.get("Example7") != null) {
            Example7 = node.get("Example7").asText();
        }
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        if (node.get("Seq") != null) {
            // "5" becomes 5; text that is not a number becomes 0.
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

    public int getExampleCount() {
        return ExampleCount;
    }

    /**
     * Choice numbers run from 1 to 7, so getExample(7) returns Example7, and getExample(8) or
     * getExample(0) returns an empty string, not null.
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
            case 6:
                return getExample6();
            case 7:
                return getExample7();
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

    public String getExample6() {
        return Example6;
    }

    public String getExample7() {
        return Example7;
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

    public String getSoundPath() {
        return SoundPath;
    }
}
