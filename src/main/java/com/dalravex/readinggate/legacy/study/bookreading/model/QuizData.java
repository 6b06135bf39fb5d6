/*
 * Base for the quiz item types. parseJson reads the QuizId and QuizNo keys, which QuizEBK3,
 * QuizEBK4 and QuizRecord pick up by calling it first, and removeTagString strips italic tags, as
 * QuizAnswer.setExample uses it.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.fasterxml.jackson.databind.JsonNode;

public abstract class QuizData extends JsonStruct {
	protected String QuizId;
	protected int QuizNo;

	@Override
    public void parseJson(JsonNode json) {
		if (json.get("QuizId") != null) 
			this.QuizId	 		= json.get("QuizId").asText();
		
		if (json.get("QuizNo") != null) 
			this.QuizNo	 		= json.get("QuizNo").asInt();
	}
	public String getQuizId() {
		return QuizId;
	}
	public int getQuizNo() {
		return QuizNo;
	}
	/**
	 * Removes only the exact forms <i>, </i>, <I> and </I>, so a tag with attributes such as <i
	 * class="x"> stays; null is returned as null.
	 */
	public static String removeTagString(String tempString){
		String modifyString = tempString;
		if(tempString != null){
			modifyString = modifyString.replaceAll("<i>", "");
			modifyString = modifyString.replaceAll("</i>", "");
			modifyString = modifyString.replaceAll("<I>", "");
			modifyString = modifyString.replaceAll("</I>", "");
		}
		
		return modifyString;
	}
	
}
