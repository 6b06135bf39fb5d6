/*
 * Holds one level-test quiz item read from a JSON node and serves its answer choices in an order
 * that can be shuffled. parseJson copies each field that is present and derives the OX and
 * isChecked flags. It then builds arrExampleShuffledData, a list of slot indexes for the leading
 * non-empty choices. getExample and getExampleImagePath both read through that list, so a display
 * position maps to whichever original slot sits there, and a choice's text and image stay paired.
 * parseJson must run before those getters or shuffleExample, because the list is null until then.
 */
package com.dalravex.readinggate.legacy.study.leveltest.model;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;

public class LevelTestQuizData extends JsonStruct {
    private String QuizId;
    private String QuizType;
    private String Level;
    /**
     * Stays 0 when the JSON has no QuizSet key; the same holds for QuizNo.
     */
    private int QuizSet = 0;
    private String QuizKindCode;
    private int QuizNo = 0;
    private String Question;
    private String Correct;
    private String CorrectText;
    private String Example1;
    private String Example2;
    private String Example3;
    private String Example4;
    private String Example5;
    private String QuestionImagePath;
    private String ExampleImagePath1;
    private String ExampleImagePath2;
    private String ExampleImagePath3;
    private String ExampleImagePath4;
    private String ExampleImagePath5;
    private String QuestionSoundPath;
    private boolean OX = false;
    private boolean isChecked = false;

    /**
     * Original choice slots (0 for Example1 up to 4 for Example5) in display order; its size is
     * the number of choices shown.
     */
    private ArrayList<Integer> arrExampleShuffledData = null;

    @Override
    public void parseJson(JsonNode objRoot) {
        // A field is assigned only when its key exists, so a missing key keeps the earlier value
        // (null or 0). A key holding JSON null still counts as present, because get returns a node
        // for it.
        if (objRoot.get("QuizId") != null)
            QuizId = objRoot.get("QuizId").asText();
        if (objRoot.get("QuizType") != null)
            QuizType = objRoot.get("QuizType").asText();
        if (objRoot.get("Level") != null)
            Level = objRoot.get("Level").asText();
        if (objRoot.get("QuizSet") != null)
            QuizSet = objRoot.get("QuizSet").asInt();
        if (objRoot.get("QuizKindCode") != null)
            QuizKindCode = objRoot.get("QuizKindCode").asText();
        if (objRoot.get("QuizNo") != null)
            QuizNo = objRoot.get("QuizNo").asInt();
        if (objRoot.get("Question") != null)
            Question = objRoot.get("Question").asText();
        if (objRoot.get("Correct") != null)
            Correct = objRoot.get("Correct").asText();
        if (objRoot.get("CorrectText") != null)
            CorrectText = objRoot.get("CorrectText").asText();
        if (objRoot.get("Example1") != null)
            Example1 = objRoot.get("Example1").asText();
        if (objRoot.get("Example2") != null)
            Example2 = objRoot.get("Example2").asText();
        if (objRoot.get("Example3") != null)
            Example3 = objRoot.get("Example3").asText();
        if (objRoot.get("Example4") != null)
            Example4 = objRoot.get("Example4").asText();
        if (objRoot.get("Example5") != null)
            Example5 = objRoot.get("Example5").asText();
        if (objRoot.get("QuestionImagePath") != null)
            QuestionImagePath = objRoot.get("QuestionImagePath").asText();
        if (objRoot.get("ExampleImagePath1") != null)
            ExampleImagePath1 = objRoot.get("ExampleImagePath1").asText();
        if (objRoot.get("ExampleImagePath2") != null)
            ExampleImagePath2 = objRoot.get("ExampleImagePath2").asText();
        if (objRoot.get("ExampleImagePath3") != null)
            ExampleImagePath3 = objRoot.get("ExampleImagePath3").asText();
        if (objRoot.get("ExampleImagePath4") != null)
            ExampleImagePath4 = objRoot.get("ExampleImagePath4").asText();
        if (objRoot.get("ExampleImagePath5") != null)
            ExampleImagePath5 = objRoot.get("ExampleImagePath5").asText();
        if (objRoot.get("QuestionSoundPath") != null)
            QuestionSoundPath = objRoot.get("QuestionSoundPath").asText();
        if (objRoot.get("OX") != null) {
            // Only the exact text "1" makes OX true; "0", "" or any other text gives false.
            OX = objRoot.get("OX").asText().equals("1");
            // Any non-empty OX text marks the item as checked, so "0" gives checked but not OX,
            // while an empty string reads as unchecked.
            isChecked = !objRoot.get("OX").asText().equals("");
        } else {
            // Cleared explicitly so an item without an OX key always reads as unchecked, even if
            // it was parsed before.
            isChecked = false;
        }

        // Rebuilt on every parse, which drops any earlier shuffle and restores the original order.
        arrExampleShuffledData = new ArrayList<Integer>();
        for (int i = 0; i < 5; i++) {
            String example = null;
            switch (i) {
                case 0:
                    example = Example1;
                    break;
                case 1:
                    example = Example2;
                    break;
                case 2:
                    example = Example3;
                    break;
                case 3:
                    example = Example4;
                    break;
                case 4:
                    example = Example5;
                    break;
                default:
                    example = null;
            }
            // Stops at the first empty choice instead of skipping it. With Example1 to Example3
            // filled, Example4 empty and Example5 filled, the list is [0, 1, 2] and Example5 is
            // never served.
            if (Util.isEmpty(example))
                break;

            arrExampleShuffledData.add(i);
        }
    }

    public String getQuizId() {
        return QuizId;
    }

    public String getQuizType() {
        return QuizType;
    }

    public String getLevel() {
        return Level;
    }

    public int getQuizSet() {
        return QuizSet;
    }

    public String getQuizKindCode() {
        return QuizKindCode;
    }

    public int getQuizNo() {
        return QuizNo;
    }

    public String getQuestion() {
        return Question;
    }

    public String getCorrect() {
        return Correct;
    }

    public String getCorrectText() {
        return CorrectText;
    }

    /**
     * i is a display position, not a slot; positions at or past the number of listed choices
     * return null, and i must not be negative.
     */
    public String getExample(int i) {
        if (i >= arrExampleShuffledData.size()) return null;

        // After a shuffle to [2, 0, 1], getExample(0) returns Example3 and getExample(1) returns
        // Example1.
        int index = arrExampleShuffledData.get(i);
        if (index == 0) {
            return Example1;
        } else if (index == 1) {
            return Example2;
        } else if (index == 2) {
            return Example3;
        } else if (index == 3) {
            return Example4;
        } else if (index == 4) {
            return Example5;
        }
        return null;
    }

    public String getQuestionImagePath() {
        return QuestionImagePath;
    }

    /**
     * Uses the same index list as getExample, so the same i gives the image of the same choice.
     */
    public String getExampleImagePath(int i) {
        if (i >= arrExampleShuffledData.size()) return null;

        int index = arrExampleShuffledData.get(i);
        if (index == 0) {
            return ExampleImagePath1;
        } else if (index == 1) {
            return ExampleImagePath2;
        } else if (index == 2) {
            return ExampleImagePath3;
        } else if (index == 3) {
            return ExampleImagePath4;
        } else if (index == 4) {
            return ExampleImagePath5;
        }

        return null;
    }

    public String getQuestionSoundPath() {
        return QuestionSoundPath;
    }

    public boolean isOX() {
        return OX;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Reorders only the index list and starts from its current order; parsing again restores the
     * original order.
     */
    public void shuffleExample() {
        Collections.shuffle(arrExampleShuffledData);
    }
}
