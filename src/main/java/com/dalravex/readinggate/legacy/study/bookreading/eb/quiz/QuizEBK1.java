/*
 * Holds one quiz item: up to eight numbered examples, an example count, the answer fields, an
 * image path, a sound path, a sequence number and two step guides. parseJson lets the base class
 * read first, then copies each present key into its field and leaves absent ones as they were.
 * getExample maps an index from 1 to 8 onto the numbered getters without consulting ExampleCount.
 * Any bound on how many examples to use must therefore come from the caller, for instance from
 * getExampleCount.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEBK1 extends QuizData
{
	private String ContentsId;
	private String Correct;
	private String CorrectText;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	private String Example5;
	private String Example6;
	private String Example7;
	private String Example8;
	/**
	 * Parsed separately from the examples; nothing here checks it against how many Example keys
	 * were present.
	 */
	private int ExampleCount;
	private String ImagePath;
	private String SoundPath;
	private int Seq;


	private boolean OX; // for OX

	private String StepGuide1;
	private String StepGuide2;


	@Override
	public void parseJson( JsonNode json )
	{
		super.parseJson( json );

		// Only the text "1" sets OX true.
		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Correct" ) != null )
			Correct = json.get( "Correct" ).asText();

		if( json.get( "CorrectText" ) != null )
			CorrectText = json.get( "CorrectText" ).asText();

		// asInt() without an argument also falls back to 0 when the text is not a number, such as
		// "four".
		if( json.get( "ExampleCount" ) != null )
			ExampleCount = json.get( "ExampleCount" ).asInt();

		if( json.get( "Example1" ) != null )
			Example1 = json.get( "Example1" ).asText();
		if( json.get( "Example2" ) != null )
			Example2 = json.get( "Example2" ).asText();
		if( json.get( "Example3" ) != null )
			Example3 = json.get( "Example3" ).asText();
		if( json.get( "Example4" ) != null )
			Example4 = json.get( "Example4" ).asText();
		if( json.get( "Example5" ) != null )
			Example5 = json.get( "Example5" ).asText();
		if( json.get( "Example6" ) != null )
			Example6 = json.get( "Example6" ).asText();
		if( json.get( "Example7" ) != null )
			Example7 = json.get( "Example7" ).asText();
		if( json.get( "Example8" ) != null )
			Example8 = json.get( "Example8" ).asText();

		if( json.get( "ImagePath" ) != null )
			ImagePath = json.get( "ImagePath" ).asText();
		if( json.get( "SoundPath" ) != null )
			SoundPath = json.get( "SoundPath" ).asText();
		if( json.get( "Seq" ) != null )
			Seq = json.get( "Seq" ).asInt( 0 );

		if( json.get( "StepGuide1" ) != null )
			StepGuide1 = json.get( "StepGuide1" ).asText();
		if( json.get( "StepGuide2" ) != null )
			StepGuide2 = json.get( "StepGuide2" ).asText();
	}

	public String getContentsId()
	{
		return ContentsId;
	}

	public void setContentsId( String contentsId )
	{
		ContentsId = contentsId;
	}

	public String getCorrect()
	{
		return Correct;
	}

	public String getCorrectText()
	{
		return CorrectText;
	}

	/**
	 * Valid indexes are 1 to 8. getExample(0) or getExample(9) gives an empty string, while
	 * getExample(6) gives null if Example6 was absent from the JSON.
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
			case 5:
				return getExample5();
			case 6:
				return getExample6();
			case 7:
				return getExample7();
			case 8:
				return getExample8();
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

	public String getExample5()
	{
		return Example5;
	}

	public String getExample6()
	{
		return Example6;
	}

	public String getExample7()
	{
		return Example7;
	}

	public String getExample8()
	{
		return Example8;
	}

	public int getExampleCount()
	{
		return ExampleCount;
	}

	public String getImagePath()
	{
		return ImagePath;
	}

	/**
	 * Returns the flag that parseJson set from the OX text "1"; it is false if that key never
	 * appeared.
	 */
	public boolean getOX()
	{
		return OX;
	}

	public int getSeq()
	{
		return Seq;
	}

	public String getSoundPath()
	{
		return SoundPath;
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
