/*
 * Copies one quiz item with a question, four options and four option sound paths out of a JSON
 * node. parseJson lets QuizData parse its part first, then assigns each recognized key to the
 * same-named field, and getters return the values unchanged. The index lookups use switch
 * expressions that return "" for any index other than 1 to 4. Keys missing from the node leave
 * their fields at null, 0 or false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB13 extends QuizData {
	private String ContentsId;
	private String Correct;
	private String CorrectText;
	private String Question;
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
	 * Not read by either index lookup, so callers must limit their index to this count themselves.
	 */
	private int ExampleCount;
	private int Seq;

	private boolean OX;
	private String QuestionSoundPath;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson(JsonNode result) {
		// QuizData reads its part of the same node before any field here is set.
		super.parseJson(result);
		// Only the exact text "1" makes OX true. A JSON null value passes the null check, but
		// asText gives "null", so OX stays false.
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
		// 문제
		if (result.get("Question") != null ) {
			Question = result.get("Question").asText();
		}
		// 보기 개수
		if (result.get("ExampleCount") != null ) {
			// asInt returns 0 for a value that is not a number.
			ExampleCount = result.get("ExampleCount").asInt();
		}

		// 예문
		if (result.get("Example1") != null ) {
			Example1 = result.get("Example1").asText();
		}
		// 예문
		if (result.get("Example2") != null ) {
			Example2 = result.get("Example2").asText();
		}
		// 예문
		if (result.get("Example3") != null ) {
			Example3 = result.get("Example3").asText();
		}
		// 예문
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
			// The explicit default means text such as "first" becomes 0; a missing key also leaves
			// 0 on a new object.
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
	 * Replaces the id taken from the JSON; parseJson called later would overwrite it again if the
	 * key is present.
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

	public String getQuestion() {
		return Question;
	}
	/**
	 * 1 to 4 select Example1 to Example4, and any other value gives "". An in-range index whose
	 * key was missing yields null, because the field was never set.
	 */
	public String getExample(final int idx) {
		return switch(idx) {
			case 1 -> getExample1();
			case 2 -> getExample2();
			case 3 -> getExample3();
			case 4 -> getExample4();
			default -> "";
		};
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
	 * Same shape as getExample over the sound paths: 4 gives ExampleSoundPath4, and 0 gives "".
	 */
	public String getExampleSoundPath(int idx) {
		return switch (idx) {
			case 1 -> getExampleSoundPath1();
			case 2 -> getExampleSoundPath2();
			case 3 -> getExampleSoundPath3();
			case 4 -> getExampleSoundPath4();
			default -> "";
		};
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
