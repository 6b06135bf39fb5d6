/*
 * Parses one quiz item with a question, a correct answer and up to four choices from a JSON node.
 * parseJson runs the inherited parsing, then copies each key that is present, and absent keys
 * leave fields null or 0. ExampleCount and QuizCount are stored as read, and nothing here checks
 * them against the four choice slots; getExample does the lookup by 1-based number.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBK4 extends QuizData {

    private String StoryGroup;
    private String Question;
    private int QuizCount;
    private int ExampleCount;
    private String ContentsId;
    private String Correct;
    private String Example1;
    private String Example2;
    private String Example3;
    private String Example4;
    private String ImagePath;
    private String SoundPath;
    private int Seq;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);
        if (node.get("StoryGroup") != null) {
            StoryGroup = node.get("StoryGroup").asText();
        }
        if (node.get("Question") != null) {
            Question = node.get("Question").asText();
        }
        if (node.get("QuizCount") != null) {
            // asInt() returns 0 for text that is not a number, so "4" gives 4 and "four" gives 0.
            QuizCount = node.get("QuizCount").asInt();
        }
        if (node.get("ContentsId") != null) {
            ContentsId = node.get("ContentsId").asText();
        }
        if (node.get("Correct") != null) {
            Correct = node.get("Correct").asText();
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
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        if (node.get("Seq") != null) {
            Seq = node.get("Seq").asInt(0);
        }
        // Read last, but every key is looked up on its own, so the order of these blocks does not
        // change the result.
        if (node.get("ExampleCount") != null) {
            ExampleCount = node.get("ExampleCount").asInt(0);
        }
    }

    public String getContentsId() {
        return ContentsId;
    }

    public String getStoryGroup() {
        return StoryGroup;
    }

    public int getQuizCount() {
        return QuizCount;
    }

    public String getCorrect() {
        return Correct;
    }

    /**
     * With no default branch, any number other than 1 to 4 falls out of the switch to the
     * empty-string return: getExample(2) returns Example2, getExample(5) returns "". A slot whose
     * key was absent returns null instead.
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
        }
        return "";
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

    public String getImagePath() {
        return ImagePath;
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

    public int getExampleCount() {
        return ExampleCount;
    }
}
