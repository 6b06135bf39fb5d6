/*
 * Reads one quiz item offering up to seven choices from a Jackson JSON node, along with a
 * question, the answer, image and sound paths, an order number and a declared choice count. No OX
 * key or CorrectText key is read. After the base class parse, each present key fills its field,
 * and getExample then maps positions 1 to 7 onto the choice fields.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPB14 extends QuizData{
	private String		ContentsId;			// Contents ID
	private String		Question;
	private String		Correct;
	private String		Example1;
	private String		Example2;
	private String		Example3;
	private String		Example4;
	private String		Example5;
	private String		Example6;
	private String		Example7;
	private String		ImagePath;
	private String		SoundPath;
	private int			Seq;
	/**
	 * Read from its own key rather than counted from the Example keys, so it can differ from how
	 * many choices are filled; getExample does not check it.
	 */
	private int			ExampleCount;

	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		if(childNode.get("Question") != null){
			Question		= childNode.get("Question").asText(); 
		}
		if(childNode.get("ContentsId") != null){
			ContentsId		= childNode.get("ContentsId").asText();
		}
		if(childNode.get("Correct") != null){
			Correct		= childNode.get("Correct").asText();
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
		if(childNode.get("Example6") != null){
			Example6		= childNode.get("Example6").asText(); 
		}
		if(childNode.get("Example7") != null){
			Example7		= childNode.get("Example7").asText(); 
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
		// Non-numeric text sets 0; a missing key keeps the earlier value, which is 0 on a new
		// object.
		if(childNode.get("ExampleCount") != null){
			ExampleCount		= childNode.get("ExampleCount").asInt(0);
		}
	}

	public String getContentsId() {
		return ContentsId;
	}
	public String getCorrect() {
		return Correct;
	}
	/**
	 * Position 7 returns Example7 and 8 returns an empty string; a slot within range whose key was
	 * absent returns null.
	 */
	public String getExample(int number) {
		switch(number){
		case 1 : return getExample1();
		case 2 : return getExample2();
		case 3 : return getExample3();
		case 4 : return getExample4();
		case 5 : return getExample5();
		case 6 : return getExample6();
		case 7 : return getExample7();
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
	public String getExample6() {
		return Example6;
	}
	public String getExample7() {
		return Example7;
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
	public int getExampleCount() {
		return ExampleCount;
	}
}
