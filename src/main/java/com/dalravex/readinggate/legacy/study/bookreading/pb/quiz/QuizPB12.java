/*
 * Reads one quiz item from a Jackson JSON node: three choice texts, the answer and its text, seven
 * text fields named after languages, a speech part, image and sound paths and an order number.
 * parseJson runs the base class parse before its own key checks and fills only the fields whose
 * keys appear, so absent ones stay null, false or 0 on a new object. getExample selects one of the
 * three choices by position; the other getters return fields as stored.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPB12 extends QuizData{
	private boolean OX;	
	private String		ContentsId;			// Contents ID
	private String		Correct;
	private String		CorrectText;
	private String		Example1;
	private String		Example2;
	private String		Example3;
	private String		Korean;
	private String		Chinese;
	private String		Japanese;
	private String		English;
	private String		Britannica;
	private String		Vietnamese;
	private String		Indonesian;
	private String		ImagePath;
	private String		SoundPath;			///< fileName of Word Sound
	private int		Seq;
	private String		SpeechPart;

	/**
	 * Each key writes only its own field, so the order of the checks below does not change the
	 * result; calling parseJson again with a second node overwrites the keys it carries and keeps
	 * earlier values for the rest.
	 */
	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		// Text "1", from a number 1 or a string "1", sets the flag; any other present text,
		// including "true", sets it false.
		if(childNode.get("OX") != null){
			OX		= childNode.get("OX").asText().equals("1"); 
		}
		if(childNode.get("ContentsId") != null){
			ContentsId		= childNode.get("ContentsId").asText();
		}
		if(childNode.get("Correct") != null){
			Correct		= childNode.get("Correct").asText();
		}
		if(childNode.get("CorrectText") != null){
			CorrectText		= childNode.get("CorrectText").asText();
		}
		if(childNode.get("Example1") != null){
			Example1		= childNode.get("Example1").asText();
		}
		if(childNode.get("Example2") != null){
			Example2		= childNode.get("Example2").asText();
		}
		if(childNode.get("Example3") != null){
			Example3		= childNode.get("Example3").asText();
		}
		if(childNode.get("Korean") != null){
			Korean		= childNode.get("Korean").asText();
		}
		if(childNode.get("Chinese") != null){
			Chinese		= childNode.get("Chinese").asText();
		}
		if(childNode.get("Japanese") != null){
			Japanese		= childNode.get("Japanese").asText();
		}
		if(childNode.get("English") != null){
			English		= childNode.get("English").asText();
		}
		if(childNode.get("Britannica") != null){
			Britannica		= childNode.get("Britannica").asText();
		}
		if(childNode.get("Vietnamese") != null){
			Vietnamese		= childNode.get("Vietnamese").asText();
		}
		if(childNode.get("Indonesian") != null){
			Indonesian		= childNode.get("Indonesian").asText();
		}
		if(childNode.get("ImagePath") != null){
			ImagePath		= childNode.get("ImagePath").asText();
		}
		if(childNode.get("SoundPath") != null){
			SoundPath		= childNode.get("SoundPath").asText();
		}
		// asInt(0) parses numeric text such as "12" to 12 and yields 0 for text like "abc".
		if(childNode.get("Seq") != null){
			Seq		= childNode.get("Seq").asInt(0);
		}
		if(childNode.get("SpeechPart") != null){
			SpeechPart		= childNode.get("SpeechPart").asText();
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
	 * Only three choices exist here, so 4 and 5 fall to the default and return an empty string.
	 */
	public String getExample(int number) {
		switch(number){
		case 1 : return getExample1();
		case 2 : return getExample2();
		case 3 : return getExample3();
		default: return "";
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
