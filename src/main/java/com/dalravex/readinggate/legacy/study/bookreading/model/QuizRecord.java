/*
 * Holds a stored quiz attempt: the student's answer, the correct answer, counters and extra text
 * read from JSON, with setters so the same object can also be filled or changed in code. parseJson
 * lets QuizData read QuizId and QuizNo first, then copies each key that is present, passing the
 * two free-text fields through Util.UrlDecoding.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizRecord extends QuizData{
	private int AnswerCount;
	private String Correct;
	private int CurrentQuizNo;
	private boolean OX;
	private String PenaltyWord;
	private String StudentAnswer;
	private String TempText;

	@Override
	public void parseJson(JsonNode json) {
		super.parseJson(json);

		if(json.get("CurrentQuizNo") != null) {
			this.CurrentQuizNo = json.get("CurrentQuizNo").asInt();
		}

		if(json.get("OX") != null) {
			// True only when the text is exactly "1".
			this.OX = json.get("OX").asText().equals("1");
		}

		if(json.get("TempText") != null) {
			this.TempText = json.get("TempText").asText();
			// TempText is decoded only when Util.isEmpty reports it non-empty; otherwise the value
			// is kept exactly as read.
			if(!Util.isEmpty(TempText)) {
				this.TempText = Util.UrlDecoding(TempText);
			}
		}

		if(json.get("PenaltyWord") != null) {
			this.PenaltyWord = json.get("PenaltyWord").asText();
		}

		if(json.get("Correct") != null) {
			this.Correct = json.get("Correct").asText();
		}
		if(json.get("StudentAnswer") != null) {
			// Unlike TempText, the answer is decoded whenever the key exists, even if its text is
			// empty.
			this.StudentAnswer	 		= Util.UrlDecoding(json.get("StudentAnswer").asText());
		}
		if(json.get("AnswerCount") != null) {
			this.AnswerCount	= json.get("AnswerCount").asInt();
		}
	}

	public int getAnswerCount() {
		return AnswerCount;
	}

	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}

	public String getCorrect() {
		return Correct;
	}

	public void setCorrect(String correct) {
		Correct = correct;
	}

	public int getCurrentQuizNo() {
		return CurrentQuizNo;
	}

	public void setCurrentQuizNo(int currentQuizNo) {
		CurrentQuizNo = currentQuizNo;
	}

	public boolean isOX() {
		return OX;
	}

	public void setOX(boolean OX) {
		this.OX = OX;
	}

	public String getPenaltyWord() {
		return PenaltyWord;
	}

	public void setPenaltyWord(String penaltyWord) {
		PenaltyWord = penaltyWord;
	}

	/**
	 * These overrides return the same protected fields as QuizData and are paired with the setters
	 * below.
	 */
	@Override
	public String getQuizId() {
		return QuizId;
	}

	public void setQuizId(String quizId) {
		QuizId = quizId;
	}

	@Override
	public int getQuizNo() {
		return QuizNo;
	}

	public void setQuizNo(int quizNo) {
		QuizNo = quizNo;
	}

	public String getStudentAnswer() {
		return StudentAnswer;
	}

	public void setStudentAnswer(String studentAnswer) {
		StudentAnswer = studentAnswer;
	}

	public String getTempText() {
		return TempText;
	}

	public void setTempText(String tempText) {
		TempText = tempText;
	}
}
