/*
 * Gathers one vocabulary entry for display: the word, its part of speech and seven translation or
 * definition texts, plus a show flag for each of those seven. setQuizData copies the values out of
 * whichever of seven quiz item types it receives. The getSpeechPart methods join the part of
 * speech with one text for output. The flags start false and change only through their setters,
 * because setQuizData never touches them.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB12;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB22;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB12;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK2;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL2;

public class QuizVocaburary {
    /**
     * Taken from a different getter depending on the source type: getCorrectText, getWord or
     * getVocabulary.
     */
    private String word;
    private String korean;
    private String english;
    private String chinese;
    private String japanese;
    private String vietnamese;
    private String indonesian;
    private String britannica;
    private String speechPart;

    /**
     * Each flag defaults to false and is independent of whether the matching text is set.
     */
    private boolean isKoreanShow = false;
    private boolean isEnglishShow = false;
    private boolean isChineseShow = false;
    private boolean isJapaneseShow = false;
    private boolean isVietnameseShow = false;
    private boolean isIndonesianShow = false;
    private boolean isBritannicaShow = false;

    /**
     * Builds an empty entry; setQuizData returns at once on null, so every text stays null.
     */
    public QuizVocaburary() {
        this(null);
    }

    /**
     * Copies values out of quizData at construction, so later reassignments inside quizData are
     * not seen here.
     */
    public QuizVocaburary(QuizData quizData) {
        setQuizData(quizData);
    }

    /**
     * Checks the types in a fixed order and takes the first branch that matches. Each branch
     * overwrites the word, the part of speech and all seven texts, even with null. Null input or
     * any other QuizData subtype returns without change, so the entry keeps whatever it held
     * before.
     */
    public void setQuizData(QuizData quizData) {
        if(quizData == null){
            return;
        }

        // QuizEBK2, QuizEB12, QuizPBK2 and QuizPB12 supply the word through getCorrectText.
        if(quizData instanceof QuizEBK2){
            QuizEBK2 quizEBKeynote = (QuizEBK2)quizData;
            this.word = quizEBKeynote.getCorrectText();

            // The seven texts and the part of speech are read through the same getter names on
            // every source type, so another type needs another branch with the same eight calls.
            this.britannica = quizEBKeynote.getBritannica();
            this.korean = quizEBKeynote.getKorean();
            this.english = quizEBKeynote.getEnglish();
            this.chinese = quizEBKeynote.getChinese();
            this.japanese = quizEBKeynote.getJapanese();
            this.vietnamese = quizEBKeynote.getVietnamese();
            this.indonesian = quizEBKeynote.getIndonesian();
            this.speechPart = quizEBKeynote.getSpeechPart();

        }else if(quizData instanceof QuizEB12){
            QuizEB12 quizEB12 = (QuizEB12)quizData;
            this.word = quizEB12.getCorrectText();

            this.britannica = quizEB12.getBritannica();
            this.korean = quizEB12.getKorean();
            this.english = quizEB12.getEnglish();
            this.chinese = quizEB12.getChinese();
            this.japanese = quizEB12.getJapanese();
            this.vietnamese = quizEB12.getVietnamese();
            this.indonesian = quizEB12.getIndonesian();
            this.speechPart = quizEB12.getSpeechPart();

        }else if(quizData instanceof QuizEB22){
            // QuizEB22 is the only source whose word comes from getWord.
            QuizEB22 quizEB22 = (QuizEB22)quizData;
            this.word = quizEB22.getWord();

            this.britannica = quizEB22.getBritannica();
            this.korean = quizEB22.getKorean();
            this.english = quizEB22.getEnglish();
            this.chinese = quizEB22.getChinese();
            this.japanese = quizEB22.getJapanese();
            this.vietnamese = quizEB22.getVietnamese();
            this.indonesian = quizEB22.getIndonesian();
            this.speechPart = quizEB22.getSpeechPart();

        }else if(quizData instanceof QuizPBL2){
            // QuizPBL2 and QuizPBH2 read the word from getVocabulary.
            QuizPBL2 quizPBLink = (QuizPBL2)quizData;
            this.word = quizPBLink.getVocabulary();

            this.britannica = quizPBLink.getBritannica();
            this.korean = quizPBLink.getKorean();
            this.english = quizPBLink.getEnglish();
            this.chinese = quizPBLink.getChinese();
            this.japanese = quizPBLink.getJapanese();
            this.vietnamese = quizPBLink.getVietnamese();
            this.indonesian = quizPBLink.getIndonesian();
            this.speechPart = quizPBLink.getSpeechPart();

        }else if(quizData instanceof QuizPBH2){
            QuizPBH2 quizPBHyperCard = (QuizPBH2)quizData;
            this.word = quizPBHyperCard.getVocabulary();

            this.britannica = quizPBHyperCard.getBritannica();
            this.korean = quizPBHyperCard.getKorean();
            this.english = quizPBHyperCard.getEnglish();
            this.chinese = quizPBHyperCard.getChinese();
            this.japanese = quizPBHyperCard.getJapanese();
            this.vietnamese = quizPBHyperCard.getVietnamese();
            this.indonesian = quizPBHyperCard.getIndonesian();
            this.speechPart = quizPBHyperCard.getSpeechPart();

        }else if(quizData instanceof QuizPBK2){
            QuizPBK2 quizPBKeynote = (QuizPBK2)quizData;
            this.word = quizPBKeynote.getCorrectText();

            this.britannica = quizPBKeynote.getBritannica();
            this.korean = quizPBKeynote.getKorean();
            this.english = quizPBKeynote.getEnglish();
            this.chinese = quizPBKeynote.getChinese();
            this.japanese = quizPBKeynote.getJapanese();
            this.vietnamese = quizPBKeynote.getVietnamese();
            this.indonesian = quizPBKeynote.getIndonesian();
            this.speechPart = quizPBKeynote.getSpeechPart();

        }else if(quizData instanceof QuizPB12){
            QuizPB12 quizPB12 = (QuizPB12)quizData;
            this.word = quizPB12.getCorrectText();

            this.britannica = quizPB12.getBritannica();
            this.korean = quizPB12.getKorean();
            this.english = quizPB12.getEnglish();
            this.chinese = quizPB12.getChinese();
            this.japanese = quizPB12.getJapanese();
            this.vietnamese = quizPB12.getVietnamese();
            this.indonesian = quizPB12.getIndonesian();
            this.speechPart = quizPB12.getSpeechPart();

        }
    }

    public String getWord() {
        return word;
    }

    /**
     * The setters let a caller fill or correct an entry after setQuizData or instead of it. A
     * later setQuizData call with a matching type overwrites these values.
     */
    public void setWord(String word) {
        this.word = word;
    }

    public String getKorean() {
        return korean;
    }

    public void setKorean(String korean) {
        this.korean = korean;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }

    public String getJapanese() {
        return japanese;
    }

    public void setJapanese(String japanese) {
        this.japanese = japanese;
    }

    public String getVietnamese() {
        return vietnamese;
    }

    public void setVietnamese(String vietnamese) {
        this.vietnamese = vietnamese;
    }

    public String getIndonesian() {
        return indonesian;
    }

    public void setIndonesian(String indonesian) {
        this.indonesian = indonesian;
    }

    public String getBritannica() {
        return britannica;
    }

    public void setBritannica(String britannica) {
        this.britannica = britannica;
    }

    public String getSpeechPart() {
        return speechPart;
    }

    public void setSpeechPart(String speechPart) {
        this.speechPart = speechPart;
    }

    /**
     * Only reports the flag, and nothing in this class acts on it.
     */
    public boolean isKoreanShow() {
        return isKoreanShow;
    }

    /**
     * Setting a flag does not check that the matching text exists.
     */
    public void setKoreanShow(boolean koreanShow) {
        isKoreanShow = koreanShow;
    }

    public boolean isEnglishShow() {
        return isEnglishShow;
    }

    public void setEnglishShow(boolean englishShow) {
        isEnglishShow = englishShow;
    }

    public boolean isChineseShow() {
        return isChineseShow;
    }

    public void setChineseShow(boolean chineseShow) {
        isChineseShow = chineseShow;
    }

    public boolean isJapaneseShow() {
        return isJapaneseShow;
    }

    public void setJapaneseShow(boolean japaneseShow) {
        isJapaneseShow = japaneseShow;
    }

    public boolean isVietnameseShow() {
        return isVietnameseShow;
    }

    public void setVietnameseShow(boolean vietnameseShow) {
        isVietnameseShow = vietnameseShow;
    }

    public boolean isIndonesianShow() {
        return isIndonesianShow;
    }

    public void setIndonesianShow(boolean indonesianShow) {
        isIndonesianShow = indonesianShow;
    }

    public boolean isBritannicaShow() {
        return isBritannicaShow;
    }

    public void setBritannicaShow(boolean britannicaShow) {
        isBritannicaShow = britannicaShow;
    }

    /**
     * Prefixes the part of speech and a period only when Util.isEmpty reports it non-empty. For
     * instance, speechPart "n" with korean text "x" gives "n. x", while an empty speechPart
     * returns the korean text unchanged. String concatenation renders a null translation as the
     * text "null" after the prefix.
     */
    public String getSpeechPartKorean() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + korean;
        else
            return korean;
    }
    /**
     * Applies the same rule to the English text; speechPart "v" and english "run" give "v. run".
     */
    public String getSpeechPartEnglish() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + english;
        else
            return english;
    }
    /**
     * Applies the same prefix rule to the Chinese text.
     */
    public String getSpeechPartChinese() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + chinese;
        else
            return chinese;
    }
    /**
     * Applies the same prefix rule to the Japanese text.
     */
    public String getSpeechPartJapanese() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + japanese;
        else
            return japanese;
    }
    /**
     * Applies the same prefix rule to the Vietnamese text.
     */
    public String getSpeechPartVietnamese() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + vietnamese;
        else
            return vietnamese;
    }
    /**
     * Applies the same prefix rule to the Indonesian text.
     */
    public String getSpeechPartIndonesian() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + indonesian;
        else
            return indonesian;
    }
    /**
     * Applies the same prefix rule to the last of the seven texts.
     */
    public String getSpeechPartBritannica() {
        if(!Util.isEmpty(speechPart))
            return speechPart + ". " + britannica;
        else
            return britannica;
    }
}
