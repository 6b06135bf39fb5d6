/*
 * Reads one item from a Jackson JSON node whose choices are nine word texts, together with the
 * answer text, image and sound paths, an OX flag and an order number; no Question or Correct key
 * is read. The base class parse runs first and each present key then overwrites its field. getWord
 * maps positions 1 to 9 onto the word fields.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPB15 extends QuizData{
	private boolean OX;	
	private String ContentsId;
	private String CorrectText;
	private String Word1;
	private String Word2;
	private String Word3;
	private String Word4;
	private String Word5;
	private String Word6;
	private String Word7;
	private String Word8;
	private String Word9;
	private String ImagePath;
	private String SoundPath;
	/**
	 * Filled from the upper-case key "SEQ", not "Seq", because Jackson matches keys
	 * case-sensitively; a node carrying only "Seq" leaves it at 0 on a new object.
	 */
	private int SEQ;

	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		// Only the text "1", from the number or the string, gives true; an absent key keeps the
		// previous value.
		if(childNode.get("OX") != null){
			OX		= childNode.get("OX").asText().equals("1"); 
		}
		if(childNode.get("ContentsId") != null){
			ContentsId		= childNode.get("ContentsId").asText();
		}
		if(childNode.get("CorrectText") != null){
			CorrectText		= childNode.get("CorrectText").asText();
		}
		if(childNode.get("Word1") != null){
			Word1		= childNode.get("Word1").asText();
		}
		if(childNode.get("Word2") != null){
			Word2		= childNode.get("Word2").asText();
		}
		if(childNode.get("Word3") != null){
			Word3		= childNode.get("Word3").asText();
		}
		if(childNode.get("Word4") != null){
			Word4		= childNode.get("Word4").asText();
		}
		if(childNode.get("Word5") != null){
			Word5		= childNode.get("Word5").asText();
		}
		if(childNode.get("Word6") != null){
			Word6		= childNode.get("Word6").asText();
		}
		if(childNode.get("Word7") != null){
			Word7		= childNode.get("Word7").asText();
		}
		if(childNode.get("Word8") != null){
			Word8		= childNode.get("Word8").asText();
		}
		if(childNode.get("Word9") != null){
			Word9		= childNode.get("Word9").asText();
		}
		if(childNode.get("ImagePath") != null){
			ImagePath		= childNode.get("ImagePath").asText();
		}
		if(childNode.get("SoundPath") != null){
			SoundPath		= childNode.get("SoundPath").asText();
		}
		if(childNode.get("SEQ") != null){
			SEQ		= childNode.get("SEQ").asInt(0);
		}
	}
	
	public boolean isOX() {
		return OX;
	}
	public String getSoundPath() {
		return SoundPath;
	}
	public String getContentsId(){
		return ContentsId;
	}
	
	public String getCorrectText() {
		return CorrectText;
	}
	
	/**
	 * Index 0 or 10 returns an empty string, while an index 1 to 9 whose key never arrived returns
	 * null.
	 */
	public String getWord(int index){
		switch(index){
		case 1 : return getWord1();
		case 2 : return getWord2();
		case 3 : return getWord3();
		case 4 : return getWord4();
		case 5 : return getWord5();
		case 6 : return getWord6();
		case 7 : return getWord7();
		case 8 : return getWord8();
		case 9 : return getWord9();
		default: return "";
		}
	}

	public String getWord1() {
		return Word1;
	}
	public String getWord2() {
		return Word2;
	}
	public String getWord3() {
		return Word3;
	}
	public String getWord4() {
		return Word4;
	}
	public String getWord5() {
		return Word5;
	}
	public String getWord6() {
		return Word6;
	}
	public String getWord7() {
		return Word7;
	}
	public String getWord8() {
		return Word8;
	}
	public String getWord9() {
		return Word9;
	}
	public String getImagePath() {
		return ImagePath;
	}
	/**
	 * Returns the same field as isOX.
	 */
	public boolean getOX() {
		return OX;
	}
	public int getSEQ() {
		return SEQ;
	}
	
}
