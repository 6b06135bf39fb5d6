/*
 * Holds one quiz item: a question, its sound path, the answer fields, a sequence number and two
 * step guides. parseJson fills these from JSON after the base class has read its part. Unlike the
 * other text fields, CorrectText is trimmed of leading and trailing whitespace when Util.isEmpty
 * reports it as non-empty. The getters return the stored values unchanged.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB24 extends QuizData
{
	private String ContentsId;
	private String Question;

	private String QuestionSoundPath;

	private String Correct;
	private String CorrectText;

	private int Seq;
	private String StepGuide1;
	private String StepGuide2;

	private boolean OX; // for OX


	@Override
	public void parseJson( JsonNode json )
	{
		super.parseJson( json );

		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Correct" ) != null )
			Correct = json.get( "Correct" ).asText();

		// 값이 있으면 앞뒤 공백 제거
		if( json.get( "CorrectText" ) != null && !Util.isEmpty( CorrectText = json.get( "CorrectText" ).asText() ) )
			CorrectText = CorrectText.trim();

		if( json.get( "Question" ) != null )
			Question = json.get( "Question" ).asText();

		if( json.get( "QuestionSoundPath" ) != null )
			QuestionSoundPath = json.get( "QuestionSoundPath" ).asText();

		// Seq text that is not a number gives 0.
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

	public String getStepGuide1()
	{
		return StepGuide1;
	}

	public String getStepGuide2()
	{
		return StepGuide2;
	}
}
