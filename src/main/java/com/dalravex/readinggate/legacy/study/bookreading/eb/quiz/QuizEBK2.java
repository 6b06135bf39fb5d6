/*
 * Holds one word quiz item: up to five numbered examples with a count, the answer fields, a speech
 * part, text fields named Korean, Chinese, Japanese, English, Britannica, Vietnamese and
 * Indonesian, an image path, a sound path, a sequence number and two step guides. parseJson lets
 * the base class read its part first, then copies each key that is present into its field. A
 * missing key leaves its field untouched, so a fresh object keeps null text, zero numbers and a
 * false OX. getExample maps indexes 1 to 5 onto the numbered getters.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEBK2 extends QuizData
{
	private String ContentsId;
	private String Correct;
	private String CorrectText;
	private String Example1;
	private String Example2;
	private String Example3;
	private String Example4;
	private String Example5;
	private int ExampleCount;

	private String Korean;
	private String Chinese;
	private String Japanese;
	private String English;
	private String Britannica;
	private String Vietnamese;
	private String Indonesian;
	private String ImagePath;
	private String SoundPath;
	private int Seq;

	private String SpeechPart; // 품사

	private boolean OX;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson( JsonNode json )
	{
		// Must stay first, so the base class has read its keys before the fields below are set.
		super.parseJson( json );

		// Only the text "1" sets OX true. "0", "true" and a JSON null, whose text is "null", all
		// set it false.
		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Correct" ) != null )
			Correct = json.get( "Correct" ).asText();

		if( json.get( "CorrectText" ) != null )
			CorrectText = json.get( "CorrectText" ).asText();

		// Read independently of the example keys, so a count of 3 with five Example keys present
		// still stores all five examples.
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

		if( json.get( "SpeechPart" ) != null )
			SpeechPart = json.get( "SpeechPart" ).asText();

		if( json.get( "Korean" ) != null )
			Korean = json.get( "Korean" ).asText();
		if( json.get( "Chinese" ) != null )
			Chinese = json.get( "Chinese" ).asText();
		if( json.get( "Japanese" ) != null )
			Japanese = json.get( "Japanese" ).asText();
		if( json.get( "English" ) != null )
			English = json.get( "English" ).asText();
		if( json.get( "Britannica" ) != null )
			Britannica = json.get( "Britannica" ).asText();
		if( json.get( "Vietnamese" ) != null )
			Vietnamese = json.get( "Vietnamese" ).asText();
		if( json.get( "Indonesian" ) != null )
			Indonesian = json.get( "Indonesian" ).asText();

		if( json.get( "ImagePath" ) != null )
			ImagePath = json.get( "ImagePath" ).asText();
		if( json.get( "SoundPath" ) != null )
			SoundPath = json.get( "SoundPath" ).asText();
		// Seq text that is not a number, such as "", gives 0 through asInt(0).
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

	public String getBritannica()
	{
		return Britannica;
	}

	public String getChinese()
	{
		return Chinese;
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

	public String getEnglish()
	{
		return English;
	}

	/**
	 * Accepts indexes 1 to 5 only; 6, 0 or a negative number gives an empty string. ExampleCount
	 * is not checked, so getExample(5) still returns Example5 when the count is 3, and returns
	 * null if that key was absent.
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


	public int getExampleCount()
	{
		return ExampleCount;
	}

	public String getImagePath()
	{
		return ImagePath;
	}

	public String getJapanese()
	{
		return Japanese;
	}

	public String getKorean()
	{
		return Korean;
	}

	public String getVietnamese()
	{
		return Vietnamese;
	}

	public String getIndonesian()
	{
		return Indonesian;
	}

	/**
	 * Returns the flag that parseJson set when the OX text was "1"; it stays false otherwise.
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

	/**
	 * Null when the JSON had no SpeechPart key.
	 */
	public String getSpeechPart()
	{
		return SpeechPart;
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
