/*
 * Holds one quiz item with a question, a correct answer and two separate sound paths, read from a
 * JSON node. parseJson runs the inherited parsing, then copies each present key into its field so
 * absent keys stay null, false or 0; the getters return the stored values.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBK3 extends QuizData {

    private String StoryGroup;
    private String Question;
    private boolean OX;
    private String ContentsId;
    private String Correct;
    private String CorrectText;
    private String ImagePath;
    private String SoundPath;
    /**
     * Read from its own "TrueSoundPath" key, independent of SoundPath; neither falls back to the
     * other when one is absent.
     */
    private String TrueSoundPath;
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
        if (node.get("OX") != null) {
            // Only the exact text "1" makes OX true; "0", "true" or any other text make it false.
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
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        if (node.get("TrueSoundPath") != null) {
            TrueSoundPath = node.get("TrueSoundPath").asText();
        }
        if (node.get("Seq") != null) {
            // Text that is not a number gives 0, so "12" gives 12 and "a" gives 0.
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

    public String getStoryGroup() {
        return StoryGroup;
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

    public String getTrueSoundPath() {
        return TrueSoundPath;
    }
}
