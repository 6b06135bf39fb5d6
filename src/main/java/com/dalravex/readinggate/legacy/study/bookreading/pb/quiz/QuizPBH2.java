/*
 * Reads one quiz item from a Jackson JSON node into a Vocabulary text, a speech part, seven text
 * fields named after languages, image and sound paths, an OX flag and an order number; it has no
 * question, answer or choice fields. The base class parses the node first, then each key found
 * overwrites its field and each key absent leaves it unchanged. Every getter returns the stored
 * value directly, so unset strings come back as null.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizPBH2 extends QuizData {
	private boolean 	OX;	
	private String 		ContentsId;			// Contents ID
	private String 		Vocabulary;			// 단어
	private String		SpeechPart;
	private String		Korean;
	private String		Chinese;
	private String		Japanese;
	private String		English;
	private String		Britannica;
	private String		Vietnamese;
	private String		Indonesian;
	private String		ImagePath;
	private String		SoundPath;			///< fileName of Word Sound
	private int			Seq;
	/**
	 * The checks are independent, so reordering them changes nothing; a JSON null value passes the
	 * null test and is stored as the text "null".
	 */
	@Override
	public void parseJson(JsonNode childNode) {
		super.parseJson(childNode);
		// The flag becomes true only for the text "1"; "0", "true" or "yes" make it false.
		if(childNode.get("OX") != null){
			OX		= childNode.get("OX").asText().equals("1"); 
		}
		if(childNode.get("ContentsId") != null){
			ContentsId		= childNode.get("ContentsId").asText();
		}
		// Read only from the exact key "Vocabulary"; a differently cased key is ignored.
		if(childNode.get("Vocabulary") != null){
			Vocabulary		= childNode.get("Vocabulary").asText();
		}
		if(childNode.get("SpeechPart") != null){
			SpeechPart		= childNode.get("SpeechPart").asText();
		}
		if(childNode.get("Korean") != null){
			Korean		= childNode.get("Korean").asText();
		}
		if(childNode.get("Chinese") != null){
			Chinese		= childNode.get("Chinese").asText();
		}
		if(childNode.get("Japanese") != null){
			Japanese		= childNode.get("Japanese").asText();
		}
		if(childNode.get("English") != null){
			English		= childNode.get("English").asText();
		}
		if(childNode.get("Britannica") != null){
			Britannica		= childNode.get("Britannica").asText();
		}
		if(childNode.get("Vietnamese") != null){
			Vietnamese		= childNode.get("Vietnamese").asText();
		}
		if(childNode.get("Indonesian") != null){
			Indonesian		= childNode.get("Indonesian").asText();
		}
		if(childNode.get("ImagePath") != null){
			ImagePath		= childNode.get("ImagePath").asText();
		}
		if(childNode.get("SoundPath") != null){
			SoundPath		= childNode.get("SoundPath").asText();
		}
		// Numeric text such as "8" becomes 8, and anything non-numeric becomes 0.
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
	 * @return the britannica
	 */
	public String getBritannica() {
		return Britannica;
	}

	/**
	 * @return the chinese
	 */
	public String getChinese() {
		return Chinese;
	}

	/**
	 * @return the english
	 */
	public String getEnglish() {
		return English;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return ImagePath;
	}

	/**
	 * @return the japanese
	 */
	public String getJapanese() {
		return Japanese;
	}

	/**
	 * @return the korean
	 */
	public String getKorean() {
		return Korean;
	}

	/**
	 * @return the vietnamese
	 */
	public String getVietnamese() {
		return Vietnamese;
	}

	/**
	 * @return the indonesian
	 */
	public String getIndonesian() {
		return Indonesian;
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
	 * @return the SpeechPart
	 */
	public String getSpeechPart() {
		return SpeechPart;
	}

	/**
	 * @return the SoundPath
	 */
	public String getSoundPath() {
		return SoundPath;
	}

	/**
	 * @return the Vocabulary
	 */
	public String getVocabulary() {
		return Vocabulary;
	}

}
