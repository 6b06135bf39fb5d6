/*
 * Holds one vocabulary entry: the word itself plus its translations into seven languages, filled
 * from JSON by parseJson and passed between Android components as a Parcelable. parseJson picks
 * the word from up to three keys in priority order, and writeToParcel and the Parcel constructor
 * must list the eight strings in the same order.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

public class BookReadingWords extends JsonStruct implements Parcelable {

    private String Britannica;
    private String Chinese;
    private String English;
    private String Indonesian;
    private String Japanese;
    private String Korean;
    private String Vietnamese;
    private String Word;

    @Override
    public void parseJson(JsonNode node) {
        super.parseJson(node);

        if (node == null)
            return;

        //입력자료
        if (node.get("Word") != null)
            Word = node.get("Word").asText();
        // Fallback only when the field is still null or empty after the Word key: {"Word":"",
        // "WordExample":"apple"} gives "apple", and CorrectText is tried last. A non-empty Word
        // from an earlier parse also blocks both fallbacks.
        if (Word == null || Word.equals(""))
            if (node.get("WordExample") != null)
                Word = node.get("WordExample").asText();
        if (Word == null || Word.equals(""))
            if (node.get("CorrectText") != null)
                Word = node.get("CorrectText").asText();
        // Each translation is copied only if its key exists; otherwise the field keeps its
        // previous value.
        if (node.get("Korean") != null)
            Korean = node.get("Korean").asText();
        if (node.get("Japanese") != null)
            Japanese = node.get("Japanese").asText();
        if (node.get("Chinese") != null)
            Chinese = node.get("Chinese").asText();
        if (node.get("Vietnamese") != null)
            Vietnamese = node.get("Vietnamese").asText();
        if (node.get("Indonesian") != null)
            Indonesian = node.get("Indonesian").asText();
        if (node.get("English") != null)
            English = node.get("English").asText();
        if (node.get("Britannica") != null)
            Britannica = node.get("Britannica").asText();
    }

    public String getChinese() {
        return Chinese;
    }

    public String getWord() {
        return Word;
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

    public String getEnglish() {
        return English;
    }

    public String getBritannica() {
        return Britannica;
    }

    /**
     * Android uses this to rebuild entries from a Parcel; newArray returns an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<BookReadingWords> CREATOR = new Parcelable.Creator<BookReadingWords>() {
        @Override
        public BookReadingWords createFromParcel(Parcel in) {
            return new BookReadingWords(in);
        }

        @Override
        public BookReadingWords[] newArray(int size) {
            return new BookReadingWords[size];
        }
    };

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these eight strings are written, in this fixed order; anything the JsonStruct base
        // class keeps does not travel through the parcel.
        dest.writeString(Word);

        dest.writeString(Korean);
        dest.writeString(Japanese);
        dest.writeString(Chinese);

        dest.writeString(Vietnamese);
        dest.writeString(Indonesian);

        dest.writeString(English);
        dest.writeString(Britannica);
    }

    public BookReadingWords() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; swapping any two lines would silently
     * put one language's text into another's field.
     */
    protected BookReadingWords(Parcel in) {
        Word = in.readString();

        Korean = in.readString();
        Japanese = in.readString();
        Chinese = in.readString();

        Vietnamese = in.readString();
        Indonesian = in.readString();

        English = in.readString();
        Britannica = in.readString();
    }

}
