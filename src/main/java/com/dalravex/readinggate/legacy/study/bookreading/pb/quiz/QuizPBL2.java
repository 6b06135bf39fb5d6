/*
 * Holds one vocabulary quiz item, filled from a Jackson JSON node. parseJson lets the base class
 * read the node first, then copies each key it finds into the matching field, and the getters
 * return those values unchanged. A key missing from the node leaves its field as it was, so on a
 * fresh instance the strings stay null, OX stays false and Seq stays 0. Call parseJson before
 * reading any getter.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Vocabulary
 */
public class QuizPBL2 extends QuizData {
	private String ContentsId;
    private int Seq;
	private boolean OX;
	private String SpeechPart;
	private String Vocabulary;
	private String Korean;
	private String Chinese;
	private String Japanese;
	private String English;
	private String Britannica;
	private String Vietnamese;
	private String Indonesian;
	private String ImagePath;
	private String SoundPath;

	public QuizPBL2() {
	}
	
	@Override
	public void parseJson(JsonNode item) {
    	// Each key below is looked up with get, which returns null only when the key is absent. A
    	// key that holds JSON null still passes the check, and asText then yields the text "null".
    	super.parseJson(item);
	    
    	// OX is true only when the value's text is exactly "1". A string "1" or the number 1 gives
    	// true, while "0", "true" or "Y" give false.
    	if(item.get("OX")!=null)
    		OX = item.get("OX").asText().equals("1");
    	if(item.get("ContentsId")!=null)
    		ContentsId = item.get("ContentsId").asText();
    	if(item.get("Vocabulary")!=null)
    		Vocabulary = item.get("Vocabulary").asText();
    	if(item.get("SpeechPart")!=null)
    		SpeechPart = item.get("SpeechPart").asText();
    	if(item.get("Korean")!=null)
    		Korean = item.get("Korean").asText();
    	if(item.get("Chinese")!=null)
    		Chinese = item.get("Chinese").asText();
    	if(item.get("Japanese")!=null)
    		Japanese = item.get("Japanese").asText();
    	if(item.get("English")!=null)
    		English = item.get("English").asText();
    	if(item.get("Britannica")!=null)
    		Britannica = item.get("Britannica").asText();
    	if(item.get("Vietnamese")!=null)
    		Vietnamese = item.get("Vietnamese").asText();
    	if(item.get("Indonesian")!=null)
    		Indonesian = item.get("Indonesian").asText();
    	if(item.get("ImagePath")!=null)
    		ImagePath = item.get("ImagePath").asText();
    	if(item.get("SoundPath")!=null)
    		SoundPath = item.get("SoundPath").asText();
    	// asInt(0) parses numbers and numeric text: "12" gives 12, while "abc" falls back to 0.
    	if(item.get("Seq")!=null)
    		Seq = item.get("Seq").asInt(0);
    	
    	
	}
	
	public String getContentsId() {
		return ContentsId;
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

	public String getSpeechPart() {
		return SpeechPart;
	}

	public String getSoundPath() {
		return SoundPath;
	}

	public String getVocabulary() {
		return Vocabulary;
	}

}
