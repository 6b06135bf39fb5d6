/*
 * Holds one quiz item tied to a story group: a question, its correct answer, a quiz count, and
 * image and sound paths, with no OX flag. parseJson lets the base class read the node first, then
 * copies each key that is present. Absent keys leave the strings null and the numbers 0.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 상황설명
 */
public class QuizPBL4 extends QuizData {
	private String ContentsId;
    private int Seq;
	private String StoryGroup;
	private int QuizCount;
	private String Question;
	private String Correct;
	private String ImagePath;
	private String SoundPath;
	public QuizPBL4() {
	}
	
	@Override
	public void parseJson(JsonNode item) {
		super.parseJson(item);
    	if(item.get("StoryGroup")!=null)
    		StoryGroup = item.get("StoryGroup").asText();
    	if(item.get("Question")!=null)
    		Question = item.get("Question").asText();
    	// asInt() with no default returns 0 for a non-numeric value: "5" gives 5, while "five"
    	// gives 0.
    	if(item.get("QuizCount")!=null)
    		QuizCount = item.get("QuizCount").asInt();
    	if(item.get("ContentsId")!=null)
    		ContentsId = item.get("ContentsId").asText();
    	if(item.get("Correct")!=null)
    		Correct = item.get("Correct").asText();
    	if(item.get("ImagePath")!=null)
    		ImagePath = item.get("ImagePath").asText();
    	if(item.get("SoundPath")!=null)
    		SoundPath = item.get("SoundPath").asText();
    	if(item.get("Seq")!=null)
    		Seq = item.get("Seq").asInt(0);
	}

	public String getContentsId() {
		return ContentsId;
	}

	public String getCorrect() {
		return Correct;
	}

	public String getStoryGroup() {
		return StoryGroup;
	}

	public int getQuizCount() {
		return QuizCount;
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

}
