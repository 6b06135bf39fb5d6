/*
 * Maps one quiz item from a Jackson JSON node to a question, the answer and its text, five choice
 * texts, image and sound paths, an OX flag and an order number. parseJson lets the base class read
 * the node first, then assigns each field whose key is present; fields for missing keys keep their
 * earlier values, which on a new object are null, false and 0. getExample resolves a choice
 * position to its field, and the remaining getters return stored values unchanged.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBH1 extends QuizData {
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
	private int			Seq;

	/**
	 * Keys are case-sensitive, so "seq" or "question" would be ignored. A key holding JSON null
	 * passes the check and stores the text "null" in a string field.
	 */
	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		if(childNode.get("Question") != null){
			Question		= childNode.get("Question").asText();
		}
		// Compares the text with "1": the number 1 and the string "1" both give true, and every
		// other present value gives false.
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
		// asInt(0) converts "5" to 5 and falls back to 0 for non-numeric text.
		if(childNode.get("Seq") != null){
			Seq		= childNode.get("Seq").asInt(0);
		}
	}

	/**
	 * @return the contentsId
	 */
	public String getContentsId() {
		return ContentsId;
	}

	/**
	 * @return the correct
	 */
	public String getCorrect() {
		return Correct;
	}

	/**
	 * @return the correctText
	 */
	public String getCorrectText() {
		return CorrectText;
	}
	/**
	 * @return the example
	 */
	public String getExample(int number) {
		// Positions outside 1 to 5 return an empty string rather than null.
		switch(number){
		case 1 : return getExample1();
		case 2 : return getExample2();
		case 3 : return getExample3();
		case 4 : return getExample4();
		case 5 : return getExample5();
		default: return "";
		}
	}

	/**
	 * @return the example1
	 */
	public String getExample1() {
		return Example1;
	}

	/**
	 * @return the example2
	 */
	public String getExample2() {
		return Example2;
	}

	/**
	 * @return the example3
	 */
	public String getExample3() {
		return Example3;
	}

	/**
	 * @return the example4
	 */
	public String getExample4() {
		return Example4;
	}

	/**
	 * @return the example5
	 */
	public String getExample5() {
		return Example5;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return ImagePath;
	}

	/**
	 * @return the oX
	 */
	public boolean isOX() {
		return OX;
	}

	/**
	 * @return the seq
	 */
	public int getSeq() {
		return Seq;
	}

	/**
	 * @return the Question
	 */
	public String getQuestion() {
		return Question;
	}

	/**
	 * @return the SoundPath
	 */
	public String getSoundPath() {
		return SoundPath;
	}

}
