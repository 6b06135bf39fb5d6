/*
 * Reads one quiz item with a question, an OX flag, a correct answer with its text and up to five
 * choices from a JSON node. parseJson runs the inherited parsing on the node before copying each
 * present key into its matching field; absent keys are skipped, so fields keep null, false or 0.
 * Choice lookup goes through getExample, and the other getters return stored values.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBL1 extends QuizData {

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
        // node.get gives null only when the key is absent; a present key is always copied, even
        // when its text is empty.
        if (node.get("Question") != null) {
            Question = node.get("Question").asText();
        }
        if (node.get("OX") != null) {
            // Exactly "1" gives true; "0", "true" or any other text give false.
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
        if (node.get("Seq") != null) {
            // asInt(0) gives 0 for non-numeric text, so "6" gives 6 and "six" gives 0.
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
     * Numbering is 1-based: getExample(1) returns Example1 and getExample(5) returns Example5. Any
     * other number, such as 0 or 6, returns an empty string, while an in-range slot whose key was
     * absent returns null.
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
