/*
 * Holds one quiz item: a question and its sound path, the answer fields, a sound path for the
 * correct answer, a sequence number and two step guides. parseJson lets the base class read first,
 * then copies each present key into its field. The getters return the fields, which stay null, 0
 * or false when their key never appeared.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB23 extends QuizData
{
	private String ContentsId;
	private String Question;

	private String QuestionSoundPath;

	private String Correct;
	private String CorrectText;
	private String CorrectSoundPath;

	private int Seq;
	private String StepGuide1;
	private String StepGuide2;

	private boolean OX; // for OX

	@Override
	public void parseJson( JsonNode json )
	{
		super.parseJson( json );

		// OX is true only for the text "1"; an absent key keeps the previous value.
		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Correct" ) != null )
			Correct = json.get( "Correct" ).asText();

		if( json.get( "CorrectText" ) != null )
			CorrectText = json.get( "CorrectText" ).asText();

		if( json.get( "Question" ) != null )
			Question = json.get( "Question" ).asText();

		if( json.get( "QuestionSoundPath" ) != null )
			QuestionSoundPath = json.get( "QuestionSoundPath" ).asText();

		// An absent key leaves this path null, so callers of getCorrectSoundPath must allow for
		// null.
		if( json.get( "CorrectSoundPath" ) != null )
			CorrectSoundPath = json.get( "CorrectSoundPath" ).asText();

		// Non-numeric Seq text, such as "x", gives 0.
		if( json.get( "Seq" ) != null )
			Seq = json.get( "Seq" ).asInt( 0 );

		if( json.get( "StepGuide1" ) != null )
			StepGuide1 = json.get( "StepGuide1" ).asText();
		if( json.get( "StepGuide2" ) != null )
			StepGuide2 = json.get( "StepGuide2" ).asText();
	}

	// 고유번호
	public String getContentsId()
	{
		return ContentsId;
	}

	public void setContentsId( String contentsId )
	{
		ContentsId = contentsId;
	}

	// 정답
	public String getCorrect()
	{
		return Correct;
	}

	// 정답
	public String getCorrectText()
	{
		return CorrectText;
	}

	public String getQuestion()
	{
		return Question;
	}

	public boolean isOX()
	{
		return OX;
	}

	public int getSeq()
	{
		return Seq;
	}

	public String getQuestionSoundPath()
	{
		return QuestionSoundPath;
	}

	public String getCorrectSoundPath()
	{
		return CorrectSoundPath;
	}

	public String getStepGuide1()
	{
		return StepGuide1;
	}

	public String getStepGuide2()
	{
		return StepGuide2;
	}
}
