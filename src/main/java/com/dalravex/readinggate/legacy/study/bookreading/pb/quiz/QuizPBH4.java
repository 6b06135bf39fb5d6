/*
 * Holds one quiz item read from a Jackson JSON tree. parseJson runs the inherited parsing on the
 * same node, then copies each of its own keys into a private field, and the getters return those
 * values unchanged. Keys are matched by exact, case-sensitive name, so each string literal must
 * match the payload's spelling.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBH4 extends QuizData {

    private String StoryGroup;
    private String Question;
    private int QuizCount;
    private String ContentsId;
    private String Correct;
    private String ImagePath;
    private String SoundPath;
    private int Seq;

    @Override
    public void parseJson(JsonNode node) {
        // The inherited parsing runs on the same node before any field below is set.
        super.parseJson(node);
        // node.get returns null only when the key is absent, so a missing key leaves the field at
        // its prior value: null for text, and 0 for numbers on a fresh object.
        if (node.get("StoryGroup") != null) {
            StoryGroup = node.get("StoryGroup").asText();
        }
        if (node.get("Question") != null) {
            Question = node.get("Question").asText();
        }
        if (node.get("QuizCount") != null) {
            // asInt() yields 0 when the value is not numeric text, so "5" gives 5 but "five" gives
            // 0.
            QuizCount = node.get("QuizCount").asInt();
        }
        if (node.get("ContentsId") != null) {
            ContentsId = node.get("ContentsId").asText();
        }
        if (node.get("Correct") != null) {
            Correct = node.get("Correct").asText();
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
    }

    public String getContentsId() {
        return ContentsId;
    }

    public String getCorrect() {
        return Correct;
    }

    public String getStoryGroup() {
        return StoryGroup;
    }

    public int getQuizCount() {
        return QuizCount;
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
}
