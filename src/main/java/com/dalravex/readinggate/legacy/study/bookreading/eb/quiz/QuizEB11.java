/*
 * Copies one quiz item out of a JSON node into plain fields. parseJson first lets QuizData read
 * its own part of the node, then copies each recognized key into the field of the same name, and
 * the getters return the stored values unchanged. There are four answer options and four option
 * sound paths. Each can be read directly or through an index lookup that returns "" for any index
 * outside 1 to 4. A key missing from the node leaves its field alone, so on a fresh object it
 * stays null, 0 or false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB11 extends QuizData {
	private String ContentsId;
	private boolean OX;
	private String QuestionSoundPath;
	private String Correct;
	private String CorrectText;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	private String ExampleSoundPath1;
	private String ExampleSoundPath2;
	private String ExampleSoundPath3;
	private String ExampleSoundPath4;
	private String ImagePath;
	/**
	 * Option count as sent in the JSON. Neither getExample nor getExampleSoundPath reads it, so a
	 * caller must use it to bound the index it passes.
	 */
	private int ExampleCount;
	private int Seq;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson(JsonNode result) {
		// The parent reads its share of the same node first, and every field below is assigned
		// only after that call returns.
		super.parseJson(result);
		// get returns null only when the key is absent. A key holding JSON null is still a node,
		// and asText turns it into the text "null", which is stored as is. OX becomes true only
		// for text exactly "1": numeric 1 or string "1" give true, while "0", "Y" or "true" give
		// false.
		if (result.get("OX") != null ) {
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
			// asInt falls back to 0 when the value is not numeric, so "abc" gives an ExampleCount
			// of 0.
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
		if (result.get("ImagePath") != null ) {
			ImagePath = result.get("ImagePath").asText();
		}
		if (result.get("QuestionSoundPath") != null ) {
			QuestionSoundPath = result.get("QuestionSoundPath").asText();
		}
		if (result.get("ExampleSoundPath1") != null ) {
			ExampleSoundPath1 = result.get("ExampleSoundPath1").asText();
		}
		if (result.get("ExampleSoundPath2") != null ) {
			ExampleSoundPath2 = result.get("ExampleSoundPath2").asText();
		}
		if (result.get("ExampleSoundPath3") != null ) {
			ExampleSoundPath3 = result.get("ExampleSoundPath3").asText();
		}
		if (result.get("ExampleSoundPath4") != null ) {
			ExampleSoundPath4 = result.get("ExampleSoundPath4").asText();
		}
		// 출제 순서
		if (result.get("Seq") != null ) {
			// A non-numeric Seq such as "x" becomes 0 through the explicit default; a missing key
			// leaves the previous value.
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
	 * The only setter here; it replaces the id taken from the JSON and does not change any other
	 * field.
	 */
	public void setContentsId(String contentsId) {
		ContentsId = contentsId;
	}

	public String getCorrect() {
		return Correct;
	}

	public String getCorrectText() {
		return CorrectText;
	}

	/**
	 * Index 1 to 4 picks Example1 to Example4. Any other index, such as 0 or 5, yields "" rather
	 * than null. An in-range index whose key was missing from the JSON still yields null.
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

	public boolean isOX() {
		return OX;
	}

	public int getSeq() {
		return Seq;
	}
	public String getQuestionSoundPath() {
		return QuestionSoundPath;
	}

	/**
	 * Same mapping as getExample but over the sound paths: getExampleSoundPath(2) returns
	 * ExampleSoundPath2, and getExampleSoundPath(7) returns "".
	 */
	public String getExampleSoundPath(int idx) {
		switch(idx) {
			case 1: return getExampleSoundPath1();
			case 2: return getExampleSoundPath2();
			case 3: return getExampleSoundPath3();
			case 4: return getExampleSoundPath4();

			default: return "";
		}
	}
	public String getExampleSoundPath1() {
		return ExampleSoundPath1;
	}

	public String getExampleSoundPath2() {
		return ExampleSoundPath2;
	}
	public String getExampleSoundPath3() {
		return ExampleSoundPath3;
	}
	public String getExampleSoundPath4() {
		return ExampleSoundPath4;
	}

	// 가이드 관련
	public String getStepGuide1() {
		return StepGuide1;
	}

	public String getStepGuide2() {
		return StepGuide2;
	}


}
