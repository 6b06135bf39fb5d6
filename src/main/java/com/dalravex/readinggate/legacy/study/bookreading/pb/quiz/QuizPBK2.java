/*
 * Holds one vocabulary-style quiz item read from a JSON node: three answer choices, a correct
 * answer, a set of per-language text fields, a speech part and media paths. parseJson runs the
 * inherited parsing first, then copies every key that is present into its field, leaving absent
 * ones at null, false or 0. getExample gives 1-based access to the three choices; each other
 * getter returns a stored value unchanged.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBK2 extends QuizData {

    private boolean OX;
    private String ContentsId;
    private String Correct;
    private String CorrectText;
    private String Example1;
    private String Example2;
    private String Example3;
    /**
     * Each language field is filled only from its own key and none falls back to another, so a
     * language whose key is missing reads as null.
     */
    private String Korean;
    private String Chinese;
    private String Japanese;
    private String English;
    private String Britannica;
    private String Vietnamese;
    private String Indonesian;
    private String ImagePath;
    private String SoundPath;
    private int Seq;
    private String SpeechPart;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);
        // node.get is null only for an absent key, which is the one case these checks skip.
        if (node.get("OX") != null) {
            // OX becomes true only when the text is exactly "1"; any other text gives false.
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
        if (node.get("Korean") != null) {
            Korean = node.get("Korean").asText();
        }
        if (node.get("Chinese") != null) {
            Chinese = node.get("Chinese").asText();
        }
        if (node.get("Japanese") != null) {
            Japanese = node.get("Japanese").asText();
        }
        if (node.get("English") != null) {
            English = node.get("English").asText();
        }
        if (node.get("Britannica") != null) {
            Britannica = node.get("Britannica").asText();
        }
        if (node.get("Vietnamese") != null) {
            Vietnamese = node.get("Vietnamese").asText();
        }
        if (node.get("Indonesian") != null) {
            Indonesian = node.get("Indonesian").asText();
        }
        if (node.get("ImagePath") != null) {
            ImagePath = node.get("ImagePath").asText();
        }
        if (node.get("SoundPath") != null) {
            SoundPath = node.get("SoundPath").asText();
        }
        if (node.get("Seq") != null) {
            // Non-numeric text yields the default 0, so "3" gives 3 but "" gives 0.
            Seq = node.get("Seq").asInt(0);
        }
        if (node.get("SpeechPart") != null) {
            SpeechPart = node.get("SpeechPart").asText();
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
     * Only choices 1 to 3 exist here: getExample(3) returns Example3, while getExample(4) or
     * getExample(0) returns an empty string rather than null.
     */
    public String getExample(int example) {
        switch (example) {
            case 1:
                return getExample1();
            case 2:
                return getExample2();
            case 3:
                return getExample3();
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


    public String getBritannica() {
        return Britannica;
    }

    public String getChinese() {
        return Chinese;
    }


    public String getEnglish() {
        return English;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getJapanese() {
        return Japanese;
    }

    public String getKorean() {
        return Korean;
    }

    public String getVietnamese() {
        return Vietnamese;
    }

    public String getIndonesian() {
        return Indonesian;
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

    public String getSpeechPart() {
        return SpeechPart;
    }
}
