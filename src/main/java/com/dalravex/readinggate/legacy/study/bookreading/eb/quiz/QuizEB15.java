/*
 * Copies a quiz item built around up to eight words out of a JSON node. parseJson lets QuizData
 * parse first, then copies each recognized key into its same-named field. getWord maps an index of
 * 1 to 8 onto those words and returns "" otherwise. There is one SoundPath and one ImagePath
 * rather than per-item paths. There is no setter, so every value comes only from the JSON. A
 * missing key leaves its field at null, 0 or false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB15 extends QuizData {
	private String ContentsId;
	private String Correct;
	private String CorrectText;
	private String Question;
	private boolean OX;

	/**
	 * Copied from the JSON but not used by getWord, so an index above this count still returns
	 * whatever that Word field holds.
	 */
	private int WordCount;
	private String Word1;
	private String Word2;
	private String Word3;
	private String Word4;

	private String Word5;
	private String Word6;
	private String Word7;
	private String Word8;

	private String SoundPath;
	private String ImagePath;
	/**
	 * Filled from the key "SEQ" in upper case, not "Seq", so a node carrying only "Seq" leaves
	 * this at 0.
	 */
	private int SEQ;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson(JsonNode result) {
		// QuizData reads its part of the node before any field here is assigned.
		super.parseJson(result);

		if (result.get("Question") != null ) {
			Question = result.get("Question").asText();
		}
		if (result.get("OX") != null ) {
			// True only when the value reads as exactly "1"; a JSON null value becomes the text
			// "null" and gives false.
			OX = result.get("OX").asText().equals("1");
		}

		// 콘텐츠 ID
		if ( result.get("ContentsId") != null ) {
			ContentsId = result.get("ContentsId").asText();
		}
		// 정답
		if (result.get("Correct") != null ) {
			Correct = result.get("Correct").asText();
		}
		// 정답 텍스트
		if (result.get("CorrectText") != null ) {
			CorrectText = result.get("CorrectText").asText();
		}
		// 단어 개수
		if (result.get("WordCount") != null ) {
			// asInt yields 0 for a value that is not a number.
			WordCount = result.get("WordCount").asInt();
		}
		// 단어
		if (result.get("Word1") != null ) {
			Word1 = result.get("Word1").asText();
		}
		// 단어
		if (result.get("Word2") != null ) {
			Word2 = result.get("Word2").asText();
		}
		// 단어
		if (result.get("Word3") != null ) {
			Word3 = result.get("Word3").asText();
		}
		// 단어
		if (result.get("Word4") != null ) {
			Word4 = result.get("Word4").asText();
		}
		// 단어
		if (result.get("Word5") != null ) {
			Word5 = result.get("Word5").asText();
		}
		// 단어
		if (result.get("Word6") != null ) {
			Word6 = result.get("Word6").asText();
		}
		// 단어
		if (result.get("Word7") != null ) {
			Word7 = result.get("Word7").asText();
		}
		// 단어
		if (result.get("Word8") != null ) {
			Word8 = result.get("Word8").asText();
		}

		if (result.get("ImagePath") != null ) {
			ImagePath = result.get("ImagePath").asText();
		}
		if (result.get("SoundPath") != null ) {
			SoundPath = result.get("SoundPath").asText();
		}
		// 출제 순서
		if (result.get("SEQ") != null ) {
			// The explicit default makes a non-numeric SEQ read as 0.
			SEQ = result.get("SEQ").asInt(0);
		}
		//  가이드1
		if (result.get("StepGuide1") != null ) {
			StepGuide1 = result.get("StepGuide1").asText();
		}
		//  가이드2
		if (result.get("StepGuide2") != null ) {
			StepGuide2 = result.get("StepGuide2").asText();
		}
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
	 * Indexes 1 to 8 pick Word1 to Word8, so getWord(9) returns "". getWord(6) returns null when
	 * Word6 was missing from the JSON.
	 */
	public String getWord(final int idx) {
		return switch (idx) {
			case 1 -> getWord1();
			case 2 -> getWord2();
			case 3 -> getWord3();
			case 4 -> getWord4();
			case 5 -> getWord5();
			case 6 -> getWord6();
			case 7 -> getWord7();
			case 8 -> getWord8();
			default -> "";
		};
	}

	public String getWord1() {
		return Word1;
	}

	public String getWord2() {
		return Word2;
	}

	public String getWord3() {
		return Word3;
	}

	public String getWord4() {
		return Word4;
	}

	public String getWord5() {
		return Word5;
	}

	public String getWord6() {
		return Word6;
	}

	public String getWord7() {
		return Word7;
	}

	public String getWord8() {
		return Word8;
	}

	public int getWordCount() {
		return WordCount;
	}

	public String getImagePath() {
		return ImagePath;
	}

	/**
	 * Returns the same field as isOX, so both always agree.
	 */
	public boolean getOX() {
		return OX;
	}

	public int getSEQ() {
		return SEQ;
	}

	// 가이드 관련
	public String getStepGuide1() {
		return StepGuide1;
	}
	public String getStepGuide2() {
		return StepGuide2;
	}

}
