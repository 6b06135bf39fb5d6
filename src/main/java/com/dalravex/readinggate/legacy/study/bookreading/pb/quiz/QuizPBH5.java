/*
 * Reads one true/false style quiz item from a JSON node. parseJson fills the fields below after
 * the inherited parsing, and the getters return them as stored. Absent keys are skipped, so their
 * fields keep null, false or 0.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBH5 extends QuizData {

    private String Question;
    private String ContentsId;
    private boolean OX;
    private String ImagePath;
    private String SoundPath;
    private int SEQ;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);
        if (node.get("Question") != null) {
            Question = node.get("Question").asText();
        }
        if (node.get("ContentsId") != null) {
            ContentsId = node.get("ContentsId").asText();
        }
        if (node.get("OX") != null) {
            // OX is true only when the value's text is exactly "1"; a number 1 also reads as "1",
            // while "0", "true" or an empty string all give false.
            OX = node.get("OX").asText().equals("1");
        }
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        // The key here is spelled "SEQ", not "Seq" as in the sibling quiz types, though the getter
        // is still getSeq.
        if (node.get("SEQ") != null) {
            SEQ = node.get("SEQ").asInt(0);
        }
    }

    public String getContentsId() {
        return ContentsId;
    }


    public String getImagePath() {
        return ImagePath;
    }

    public int getSeq() {
        return SEQ;
    }

    public String getQuestion() {
        return Question;
    }

    public String getSoundPath() {
        return SoundPath;
    }

    public boolean isOX() {
        return OX;
    }
}
