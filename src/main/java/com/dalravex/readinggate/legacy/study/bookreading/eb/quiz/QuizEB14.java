/*
 * Holds a quiz item that has no option list. After QuizData parses its part, parseJson copies the
 * question, answer, answer text, question and correct-answer sound paths, order, and two guide
 * texts from same-named keys. Getters return these values unchanged. A missing key leaves its
 * field at null, 0 or false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB14 extends QuizData {
	private String ContentsId;
	private String Correct;
	private String CorrectText;
	private String Question;
	private boolean OX;
	private String QuestionSoundPath;
	private String CorrectSoundPath;

	private int Seq;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson(JsonNode result) {
		// The parent parses the same node first, and the fields below are assigned only after it
		// returns.
		super.parseJson(result);
		// A key is skipped only when absent; a JSON null value is stored as the text "null". OX
		// becomes true only for text exactly "1".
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
		if (result.get("QuestionSoundPath") != null ) {
			QuestionSoundPath = result.get("QuestionSoundPath").asText();
		}
		if (result.get("CorrectSoundPath") != null ) {
			CorrectSoundPath = result.get("CorrectSoundPath").asText();
		}

		// 출제 순서
		if (result.get("Seq") != null ) {
			// asInt(0) turns a non-numeric value into 0.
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
	 * Overwrites the id from the JSON; a later parseJson with a ContentsId key replaces it again.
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

	public boolean isOX() {
		return OX;
	}

	public int getSeq() {
		return Seq;
	}

	public String getQuestionSoundPath() {
		return QuestionSoundPath;
	}

	public String getCorrectSoundPath() {
		return CorrectSoundPath;
	}

	// 가이드 관련
	public String getStepGuide1() {
		return StepGuide1;
	}
	public String getStepGuide2() {
		return StepGuide2;
	}


}
