/*
 * Holds one word quiz item: the word, its speech part, a question, the answer fields, text fields
 * named Korean, Chinese, Japanese, English, Britannica, Vietnamese and Indonesian, an image path,
 * a word sound path, a sequence number and two step guides. parseJson lets the base class read
 * first, then copies each key that is present into its field. The getters return the fields
 * unchanged. A missing key leaves its field as it was, so on a fresh object the text fields stay
 * null, Seq stays 0 and OX stays false.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB22 extends QuizData
{
	private String ContentsId;
	private String Britannica;
	private String Chinese;
	private String Correct;
	private String CorrectText;
	private String Word;
	private String English;

	private String Indonesian;
	private String Japanese;
	private String Korean;
	private String Vietnamese;
	private String ImagePath;
	private String WordSoundPath;
	private int Seq;

	private String Question;
	private String SpeechPart; // 품사

	private boolean OX;

	private String StepGuide1;
	private String StepGuide2;

	@Override
	public void parseJson( JsonNode json )
	{
		// Runs first, so the base class reads its keys before this class fills its own fields.
		super.parseJson( json );

		// json.get returns null only when the key is absent. A key whose value is JSON null still
		// passes the check, and asText then gives the text "null".
		if( json.get( "Question" ) != null )
			Question = json.get( "Question" ).asText();

		// Only OX text equal to "1" sets true; any other text, such as "0" or "true", sets false.
		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Correct" ) != null )
			Correct = json.get( "Correct" ).asText();

		if( json.get( "CorrectText" ) != null )
			CorrectText = json.get( "CorrectText" ).asText();

		if( json.get( "Word" ) != null )
			Word = json.get( "Word" ).asText();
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
		if( json.get( "WordSoundPath" ) != null )
			WordSoundPath = json.get( "WordSoundPath" ).asText();
		// Seq becomes 0 when its text is not a number, because asInt(0) falls back to that
		// default.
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

	public String getWord()
	{
		return Word;
	}

	public String getEnglish()
	{
		return English;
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

	public boolean isOX()
	{
		return OX;
	}

	public int getSeq()
	{
		return Seq;
	}

	public String getQuestion()
	{
		return Question;
	}

	public String getWordSoundPath()
	{
		return WordSoundPath;
	}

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
