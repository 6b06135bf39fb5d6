/*
 * Turns one quiz item held in a Jackson JSON node into flat fields and hands them out through
 * getters. parseJson lets the base class read its part of the node first, then copies every key it
 * recognises; a key that is absent leaves its field untouched, so on a fresh instance the strings
 * stay null, the flag false and the number 0. getExample chooses among the five choice texts by
 * position.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPB11 extends QuizData{
	private boolean OX;	
	private String		ContentsId;			// Contents ID
	private String		Question;
	private String		Correct;
	private String		CorrectText;
	private String		Example1;
	private String		Example2;
	private String		Example3;
	private String		Example4;
	private String		Example5;
	private String		ImagePath;
	private String		SoundPath;			///< fileName of Sound
	private int		Seq;

	/**
	 * Keys match case-sensitively. A key present with a JSON null value still passes each check,
	 * because get then returns a node rather than null, and asText stores the text "null".
	 */
	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		if(childNode.get("Question") != null){
			Question		= childNode.get("Question").asText();
		}
		// True only when the value's text is exactly "1", as for the number 1 or the string "1";
		// "true" or 2 give false.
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
		if(childNode.get("Example4") != null){
			Example4		= childNode.get("Example4").asText();
		}
		if(childNode.get("Example5") != null){
			Example5		= childNode.get("Example5").asText();
		}
		if(childNode.get("ImagePath") != null){
			ImagePath		= childNode.get("ImagePath").asText();
		}
		if(childNode.get("SoundPath") != null){
			SoundPath		= childNode.get("SoundPath").asText();
		}
		if(childNode.get("Seq") != null){
			Seq		= childNode.get("Seq").asInt(0);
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
	 * Positions 1 to 5 return the matching field; any other, such as 0 or 6, returns an empty
	 * string, while an in-range slot whose key never arrived returns null.
	 */
	public String getExample(int number) {
		switch(number){
		case 1 : return getExample1();
		case 2 : return getExample2();
		case 3 : return getExample3();
		case 4 : return getExample4();
		case 5 : return getExample5();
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
	public String getExample4() {
		return Example4;
	}
	public String getExample5() {
		return Example5;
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

}
