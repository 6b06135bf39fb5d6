/*
 * Holds one quiz item made of a question, an OX flag, a correct answer with its text, a story
 * group, and image, sound and true-sound paths. parseJson lets the base class read the node first,
 * then copies each key that is present. A field keeps its default (null, false or 0) for any key
 * the node lacks, and the getters only return what parseJson stored.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * 배경, 배경스토리.
 */
public class QuizPBL3 extends QuizData {

	private String ContentsId;
    private String StoryGroup;
    private int Seq;
	private boolean OX;
	private String Question;
	private String Correct;
	private String CorrectText;
	private String ImagePath;
	private String SoundPath;
	private String TrueSoundPath;

	public QuizPBL3() {
	}
	
	@Override
	public void parseJson(JsonNode item) {
		super.parseJson(item);
    	if(item.get("StoryGroup")!=null)
    		StoryGroup = item.get("StoryGroup").asText();
    	if(item.get("Question")!=null)
    		Question = item.get("Question").asText();
    	// OX is true only for the text "1"; any other value, such as "0" or "O", gives false.
    	if(item.get("OX")!=null)
    		OX = item.get("OX").asText().equals("1");
    	if(item.get("ContentsId")!=null)
    		ContentsId = item.get("ContentsId").asText();
    	if(item.get("Correct")!=null)
    		Correct = item.get("Correct").asText();
    	if(item.get("CorrectText")!=null)
    		CorrectText = item.get("CorrectText").asText();
    	if(item.get("ImagePath")!=null)
    		ImagePath = item.get("ImagePath").asText();
    	if(item.get("SoundPath")!=null)
    		SoundPath = item.get("SoundPath").asText();
    	if(item.get("TrueSoundPath")!=null)
    		TrueSoundPath = item.get("TrueSoundPath").asText();
    	// If the value is not numeric, Seq falls back to 0.
    	if(item.get("Seq")!=null)
    		Seq = item.get("Seq").asInt(0);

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
	
	public String getStoryGroup() {
		return StoryGroup;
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

	public String getTrueSoundPath() {
		return TrueSoundPath;
	}

}
