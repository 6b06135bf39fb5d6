/*
 * Reads one quiz item without choices from a Jackson JSON node: a StoryGroup value, a question,
 * the answer and its text, image and sound paths, a TrueSoundPath and an order number, each
 * exposed by a getter. The base class parse runs before the key checks, and each key found
 * overwrites its field while an absent key keeps the earlier value.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBH3 extends QuizData {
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
		// A present value sets the flag to whether its text equals "1", so the number 1 gives true
		// and "true" gives false.
		if(childNode.get("OX") != null){
			OX		= childNode.get("OX").asText().equals("1"); 
		}
		if(childNode.get("ContentsId") != null){
			ContentsId		= childNode.get("ContentsId").asText();
		}
		if(childNode.get("Correct") != null){
			Correct		= childNode.get("Correct").asText();;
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
		// Stored apart from SoundPath; neither path is derived from the other.
		if(childNode.get("TrueSoundPath") != null){
			TrueSoundPath		= childNode.get("TrueSoundPath").asText();
		}
		// Text that is not a number gives 0; a missing key keeps the previous value.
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
	 * @return the storyGroup
	 */
	public String getStoryGroup() {
		return StoryGroup;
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

	/**
	 * @return the TrueSoundPath
	 */
	public String getTrueSoundPath() {
		return TrueSoundPath;
	}

}
