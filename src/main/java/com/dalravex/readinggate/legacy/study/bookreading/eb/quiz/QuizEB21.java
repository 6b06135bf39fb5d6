/*
 * Holds one quiz item: a question, four numbered examples, a sound path for the question and for
 * each example, the answer fields, a sequence number and two step guides. The caller passes a
 * parsed JSON object to parseJson. It lets the base class read its part first, then copies each
 * key that is present into the matching field. An absent key leaves its field as it was, so on a
 * fresh object the text stays null, Seq stays 0 and OX stays false. getExample and
 * getExampleSoundPath map an index from 1 to 4 onto the numbered getters.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB21 extends QuizData
{
	private String ContentsId;
	private String Question;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	private String QuestionSoundPath;
	private String ExampleSoundPath1;
	private String ExampleSoundPath2;
	private String ExampleSoundPath3;
	private String ExampleSoundPath4;
	private String Correct;
	private String CorrectText;
	private int Seq;
	private String StepGuide1;
	private String StepGuide2;

	/**
	 * Stays false unless parseJson finds an OX key whose text is exactly "1".
	 */
	private boolean OX; // for OX


	@Override
	public void parseJson( JsonNode json )
	{
		super.parseJson( json );

		// Only the text "1" gives true. A numeric 1 also reads as "1", but "true" or "Y" give
		// false. A missing key keeps the earlier value, which matters if parseJson runs twice on
		// one object.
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

		if( json.get( "Example1" ) != null )
			Example1 = json.get( "Example1" ).asText();
		if( json.get( "Example2" ) != null )
			Example2 = json.get( "Example2" ).asText();
		if( json.get( "Example3" ) != null )
			Example3 = json.get( "Example3" ).asText();
		if( json.get( "Example4" ) != null )
			Example4 = json.get( "Example4" ).asText();

		if( json.get( "QuestionSoundPath" ) != null )
			QuestionSoundPath = json.get( "QuestionSoundPath" ).asText();
		if( json.get( "ExampleSoundPath1" ) != null )
			ExampleSoundPath1 = json.get( "ExampleSoundPath1" ).asText();
		if( json.get( "ExampleSoundPath2" ) != null )
			ExampleSoundPath2 = json.get( "ExampleSoundPath2" ).asText();
		if( json.get( "ExampleSoundPath3" ) != null )
			ExampleSoundPath3 = json.get( "ExampleSoundPath3" ).asText();
		if( json.get( "ExampleSoundPath4" ) != null )
			ExampleSoundPath4 = json.get( "ExampleSoundPath4" ).asText();

		// asInt(0) turns numeric text such as "12" into 12, and anything it cannot parse, such as
		// "a", into 0.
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

	/**
	 * The index is 1-based. A value outside 1 to 4, such as 0 or 5, gives an empty string, while a
	 * valid index whose key was absent from the JSON gives null.
	 */
	public String getExample( int nIndex )
	{
		switch( nIndex )
		{
			case 1:
				return getExample1();
			case 2:
				return getExample2();
			case 3:
				return getExample3();
			case 4:
				return getExample4();
		}

		return "";
	}

	public String getExample1()
	{
		return Example1;
	}

	public String getExample2()
	{
		return Example2;
	}

	public String getExample3()
	{
		return Example3;
	}

	public String getExample4()
	{
		return Example4;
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

	/**
	 * Uses the same 1 to 4 mapping as getExample, so index n pairs example text n with its sound
	 * path, and an out-of-range index gives an empty string.
	 */
	public String getExampleSoundPath( int nIndex )
	{
		switch( nIndex )
		{
			case 1:
				return getExampleSoundPath1();
			case 2:
				return getExampleSoundPath2();
			case 3:
				return getExampleSoundPath3();
			case 4:
				return getExampleSoundPath4();
		}

		return "";
	}

	public String getExampleSoundPath1()
	{
		return ExampleSoundPath1;
	}

	public String getExampleSoundPath2()
	{
		return ExampleSoundPath2;
	}

	public String getExampleSoundPath3()
	{
		return ExampleSoundPath3;
	}

	public String getExampleSoundPath4()
	{
		return ExampleSoundPath4;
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
