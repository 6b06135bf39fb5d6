/*
 * Reads one quiz item with no choice list from a Jackson JSON node: a question, the answer and its
 * text, a StoryGroup value, image and sound paths, a second sound path in TrueSoundPath and an
 * order number. The base class parse runs first, then each present key overwrites its field and
 * each absent key leaves its field as it was.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPB13 extends QuizData{
	private boolean OX;	
	private String		ContentsId;			// Contents ID
	private String		StoryGroup;			// Story Group
	private String		Question;
	private String		Correct;
	private String		CorrectText;
	private String		ImagePath;
	private String		SoundPath;			///< fileName of Sound
	private String		TrueSoundPath;		///< 'True' Sound Name
	private int			Seq;

	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		if(childNode.get("StoryGroup") != null){
			StoryGroup		= childNode.get("StoryGroup").asText();
		}
		if(childNode.get("Question") != null){
			Question		= childNode.get("Question").asText();
		}
		// Set true only for the text "1"; a present value such as "0" or "true" sets false, while
		// an absent key keeps the earlier value.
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
		if(childNode.get("ImagePath") != null){
			ImagePath		= childNode.get("ImagePath").asText();
		}
		if(childNode.get("SoundPath") != null){
			SoundPath		= childNode.get("SoundPath").asText();
		}
		if(childNode.get("TrueSoundPath") != null){
			TrueSoundPath		= childNode.get("TrueSoundPath").asText();
		}
		// Non-numeric text gives 0, the same value a missing key leaves on a new object.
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
