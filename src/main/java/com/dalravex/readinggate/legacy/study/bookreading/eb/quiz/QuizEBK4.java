/*
 * Holds one quiz item with up to seven choice texts and a single sound path, read from a JSON
 * node. parseJson lets QuizData read QuizId and QuizNo first, then copies each key that is present
 * into its field. The getters return the fields as stored, and getExample maps a 1-based index
 * onto the seven numbered choices.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEBK4 extends QuizData {
	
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
	private String Example5;
	private String Example6;
	private String Example7;
	
	private String SoundPath;
	private String ImagePath;
	
	private String StepGuide1;
	private String StepGuide2;
	
	/**
	 * Keys missing from the node are skipped, so their fields keep the Java default on a new
	 * object, or whatever an earlier parse left on a reused one.
	 */
	@Override
    public void parseJson(JsonNode json) {
		super.parseJson(json);
		
		if (json.get("Question") != null) 
			this.Question	 		= json.get("Question").asText();
		
		// OX becomes true only for the text "1"; any other value, such as "0" or "true", leaves it
		// false.
		if (json.get("OX") != null) 
			this.OX	= json.get("OX").asText().equals("1");
		
		if (json.get("ContentsId") != null) 
			this.ContentsId	= json.get("ContentsId").asText();
		
		if (json.get("Correct") != null) 
			this.Correct	= json.get("Correct").asText();
		
		if (json.get("CorrectText") != null) 
			this.CorrectText	= json.get("CorrectText").asText();
		
		// Non-numeric text yields 0, and the count is stored as given without being compared with
		// the Example keys actually present.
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
		if (json.get("Example5") != null) 
			this.Example5	= json.get("Example5").asText();
		if (json.get("Example6") != null) 
			this.Example6	= json.get("Example6").asText();
		if (json.get("Example7") != null) 
			this.Example7	= json.get("Example7").asText();
		
		if (json.get("ImagePath") != null) 
			this.ImagePath		= json.get("ImagePath").asText();
		
		if (json.get("SoundPath") != null) 
			this.SoundPath		= json.get("SoundPath").asText();
		
		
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

	public boolean isOX() {
		return OX;
	}

	public String getSoundPath() {
		return SoundPath;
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
	 * Indexes 1 to 7 return the stored choice, which is null when its key was absent, and every
	 * other index returns an empty string. ExampleCount plays no part, so with ExampleCount 5,
	 * index 6 still reaches Example6.
	 */
	public String getExample(int index) {
		switch(index){
		case 1: return getExample1();
		case 2: return getExample2();
		case 3: return getExample3();
		case 4: return getExample4();
		case 5: return getExample5();
		case 6: return getExample6();
		case 7: return getExample7();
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
	
	public String getExample5() {
		return Example5;
	}

	public String getExample6() {
		return Example6;
	}
	
	public String getExample7() {
		return Example7;
	}

	public int getExampleCount() {
		return ExampleCount;
	}

	public String getImagePath() {
		return ImagePath;
	}

	/**
	 * Returns the same value as isOX.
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
