/*
 * Holds one OX quiz item: a question, an OX flag, and image and sound paths. parseJson fills these
 * after the base class has read the same node, and absent keys leave null, false or 0.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * OX Quiz
 */
public class QuizPBL5 extends QuizData {
	private String ContentsId;
    private int SEQ;
	private boolean OX;
	private String Question;
	private String ImagePath;
	private String SoundPath;

	public QuizPBL5() {
	}
	
	@Override
	public void parseJson(JsonNode item) {
    	super.parseJson(item);
    	if(item.get("Question")!=null)
    		Question = item.get("Question").asText();
    	if(item.get("ContentsId")!=null)
    		ContentsId = item.get("ContentsId").asText();
    	if(item.get("OX")!=null)
    		OX = item.get("OX").asText().equals("1");
    	if(item.get("ImagePath")!=null)
    		ImagePath = item.get("ImagePath").asText();
    	if(item.get("SoundPath")!=null)
    		SoundPath = item.get("SoundPath").asText();
    	// The sequence comes from the upper-case key "SEQ", so a node that carries only "Seq"
    	// leaves it at 0. getSeq returns this field.
    	if(item.get("SEQ")!=null)
    		SEQ = item.get("SEQ").asInt(0);
	}
	
	public String getContentsId() {
		return ContentsId;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public int getSeq() {
		return SEQ;
	}

	public String getQuestion() {
		return Question;
	}

	public String getSoundPath() {
		return SoundPath;
	}

	public boolean isOX() {
		return OX;
	}


}
