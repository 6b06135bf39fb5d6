/*
 * Copies one quiz item out of a JSON node. Once QuizData has parsed its part, parseJson copies
 * each recognized key into the field of the same name: question, answer, four options, a set of
 * per-language texts, word example, part of speech and sound paths. Getters return the stored
 * values as they are. getExample is the only index lookup, since this item has no per-option sound
 * paths. A key missing from the node leaves its field at null, 0 or false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB12 extends QuizData {
	private String ContentsId;
	private String Question;
	private String ImagePath;
	/**
	 * Copied from the JSON but not consulted by getExample, so an index above this count still
	 * reaches Example3 or Example4.
	 */
	private int ExampleCount;

	private String Korean;
	private String Japanese;
	private String Chinese;
	private String English;
	private String Britannica;

	private String Vietnamese;
	private String Indonesian;

	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;

	private String Correct;
	private String CorrectText;
	private int Seq;

	private boolean OX;
	private String QuestionSoundPath;
	private String WordExample;
	private String WordSoundPath;
	private String SpeechPart;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson(JsonNode result) {
		// QuizData reads its share of the node before any field below is assigned.
		super.parseJson(result);
		// Each block tests and copies one key independently, so the order of reads does not change
		// the result. A key present with a JSON null value passes the check and is stored as the
		// text "null".
		if ( result.get("Question") != null ) {
			Question = result.get("Question").asText();
		}
		if (result.get("OX") != null ) {
			// True only when the value reads as exactly "1"; "0", "Y" or a missing key leave OX
			// false.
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
		// 보기 개수
		if (result.get("ExampleCount") != null ) {
			// asInt yields 0 for a non-numeric value, so "two" gives 0, not 2.
			ExampleCount = result.get("ExampleCount").asInt();
		}
		// 보기
		if (result.get("Example1") != null ) {
			Example1 = result.get("Example1").asText();
		}
		// 보기
		if (result.get("Example2") != null ) {
			Example2 = result.get("Example2").asText();
		}
		// 보기
		if (result.get("Example3") != null ) {
			Example3 = result.get("Example3").asText();
		}
		// 보기
		if (result.get("Example4") != null ) {
			Example4 = result.get("Example4").asText();
		}
		if (result.get("WordExample") != null ) {
			WordExample = result.get("WordExample").asText();
		}
		if (result.get("SpeechPart") != null ) {
			SpeechPart = result.get("SpeechPart").asText();
		}

		// Each language text is copied only when its own key is present. There is no fallback
		// between them, so a node with English but no Korean leaves Korean null.
		if (result.get("Korean") != null ) {
			Korean = result.get("Korean").asText();
		}
		if (result.get("Chinese") != null ) {
			Chinese = result.get("Chinese").asText();
		}
		if (result.get("Japanese") != null ) {
			Japanese = result.get("Japanese").asText();
		}
		if (result.get("English") != null ) {
			English = result.get("English").asText();
		}
		if (result.get("Britannica") != null ) {
			Britannica = result.get("Britannica").asText();
		}

		if (result.get("Vietnamese") != null ) {
			Vietnamese = result.get("Vietnamese").asText();
		}

		if (result.get("Indonesian") != null ) {
			Indonesian = result.get("Indonesian").asText();
		}

		if (result.get("ImagePath") != null ) {
			ImagePath = result.get("ImagePath").asText();
		}
		if (result.get("QuestionSoundPath") != null ) {
			QuestionSoundPath = result.get("QuestionSoundPath").asText();
		}
		if (result.get("WordSoundPath") != null ) {
			WordSoundPath = result.get("WordSoundPath").asText();
		}
		// 출제 순서
		if (result.get("Seq") != null ) {
			// The explicit default makes a non-numeric Seq read as 0.
			Seq = result.get("Seq").asInt(0);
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

	public String getContentsId() {
		return ContentsId;
	}

	/**
	 * Overrides the id read from the JSON; no other field depends on it.
	 */
	public void setContentsId(String contentsId) {
		ContentsId = contentsId;
	}

	public String getBritannica() {
		return Britannica;
	}

	public String getChinese() {
		return Chinese;
	}

	public String getCorrect() {
		return Correct;
	}

	public String getCorrectText() {
		return CorrectText;
	}

	public String getEnglish() {
		return English;
	}

	/**
	 * 1 to 4 map to Example1 to Example4, and anything else returns "". An in-range index still
	 * gives null when that option's key was absent from the JSON.
	 */
	public String getExample(final int idx) {
		switch(idx) {
			case 1 : return getExample1();
			case 2 : return getExample2();
			case 3 : return getExample3();
			case 4 : return getExample4();
			default : return "";
		}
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

	public String getJapanese() {
		return Japanese;
	}

	public String getKorean() {
		return Korean;
	}

	public String getVietnamese() {
		return Vietnamese;
	}

	public String getIndonesian() {
		return Indonesian;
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

	public String getQuestionSoundPath() {
		return QuestionSoundPath;
	}

	public String getWordExample() {
		return WordExample;
	}

	public String getWordSoundPath() {
		return WordSoundPath;
	}

	public String getSpeechPart() {
		return SpeechPart;
	}

	// 가이드 관련
	public String getStepGuide1() {
		return StepGuide1;
	}

	public String getStepGuide2() {
		return StepGuide2;
	}



}
