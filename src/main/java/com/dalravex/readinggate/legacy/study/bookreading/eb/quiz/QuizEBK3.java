/*
 * Holds one quiz item read from a JSON node. parseJson lets QuizData take QuizId and QuizNo first,
 * then copies each key that is present into its field, and the getters return the fields as
 * stored. The item keeps up to four choice texts, each with its own sound path, plus a question
 * sound path, an image path, the correct answer and two step guides. getExample and
 * getExampleSoundPath map a 1-based index onto the numbered fields.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEBK3 extends QuizData {
	
	private int Seq;
	private String ContentsId;
	
	private String Question;
	private boolean OX;
	
	private String Correct;
	private String CorrectText;
	
	private int ExampleCount;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	
	private String ExampleSoundPath1;
	private String ExampleSoundPath2;
	private String ExampleSoundPath3;
	private String ExampleSoundPath4;
	
	private String QuestionSoundPath;
	private String ImagePath;
	
	private String StepGuide1;
	private String StepGuide2;
	
	/**
	 * JsonNode.get returns null for an absent key, so that field is skipped. It keeps the Java
	 * default (null, 0 or false) on a new object, or the value from an earlier parse on a reused
	 * one.
	 */
	@Override
    public void parseJson(JsonNode json) {
		super.parseJson(json);
		
		if (json.get("Question") != null) 
			this.Question	 		= json.get("Question").asText();
		
		// True only when the text is exactly "1": a numeric 1 and the string "1" give true, while
		// "0", "true" or "Y" give false.
		if (json.get("OX") != null) 
			this.OX	= json.get("OX").asText().equals("1");
		
		if (json.get("ContentsId") != null) 
			this.ContentsId	= json.get("ContentsId").asText();
		
		if (json.get("Correct") != null) 
			this.Correct	= json.get("Correct").asText();
		
		if (json.get("CorrectText") != null) 
			this.CorrectText	= json.get("CorrectText").asText();
		
		// asInt turns "3" into 3 and any non-numeric text into 0, and the count is not checked
		// against the Example keys present.
		if (json.get("ExampleCount") != null) 
			this.ExampleCount	= json.get("ExampleCount").asInt();
		
		if (json.get("Example1") != null) 
			this.Example1	= json.get("Example1").asText();
		if (json.get("Example2") != null) 
			this.Example2	= json.get("Example2").asText();
		if (json.get("Example3") != null) 
			this.Example3	= json.get("Example3").asText();
		if (json.get("Example4") != null) 
			this.Example4	= json.get("Example4").asText();
		
		if (json.get("ImagePath") != null) 
			this.ImagePath		= json.get("ImagePath").asText();
		
		if (json.get("QuestionSoundPath") != null) 
			this.QuestionSoundPath		= json.get("QuestionSoundPath").asText();
		
		if (json.get("ExampleSoundPath1") != null) 
			this.ExampleSoundPath1	= json.get("ExampleSoundPath1").asText();
		if (json.get("ExampleSoundPath2") != null) 
			this.ExampleSoundPath2	= json.get("ExampleSoundPath2").asText();
		if (json.get("ExampleSoundPath3") != null) 
			this.ExampleSoundPath3	= json.get("ExampleSoundPath3").asText();
		if (json.get("ExampleSoundPath4") != null) 
			this.ExampleSoundPath4	= json.get("ExampleSoundPath4").asText();
		
		// asInt(0) gives 0 for non-numeric text, the same fallback that asInt() gives for
		// ExampleCount.
		if (json.get("Seq") != null) 
			this.Seq	= json.get("Seq").asInt(0);
		
		if (json.get("StepGuide1") != null) 
			this.StepGuide1		= json.get("StepGuide1").asText();
		
		if (json.get("StepGuide2") != null) 
			this.StepGuide2		= json.get("StepGuide2").asText();
	
	}

	public String getQuestion() {
		return Question;
	}

	public String getExampleSoundPath1() {
		return ExampleSoundPath1;
	}

	public String getExampleSoundPath2() {
		return ExampleSoundPath2;
	}

	public String getExampleSoundPath3() {
		return ExampleSoundPath3;
	}

	public String getExampleSoundPath4() {
		return ExampleSoundPath4;
	}
	/**
	 * Indexes 1 to 4 return the matching field, which is null if its key was absent; 0, 5 or any
	 * other index returns an empty string instead.
	 */
	public String getExampleSoundPath(int index) {
		switch(index){
		case 1: return getExampleSoundPath1();
		case 2: return getExampleSoundPath2();
		case 3: return getExampleSoundPath3();
		case 4: return getExampleSoundPath4();
		}
		return "";
	}

	public boolean isOX() {
		return OX;
	}

	public String getQuestionSoundPath() {
		return QuestionSoundPath;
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
	 * ExampleCount is not consulted, so with ExampleCount 3, index 4 still returns Example4.
	 */
	public String getExample(int index) {
		switch(index){
		case 1: return getExample1();
		case 2: return getExample2();
		case 3: return getExample3();
		case 4: return getExample4();
		}
		return "";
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

	public int getExampleCount() {
		return ExampleCount;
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

	public int getSeq() {
		return Seq;
	}

	public String getStepGuide1() {
		return StepGuide1;
	}

	public String getStepGuide2() {
		return StepGuide2;
	}
}
