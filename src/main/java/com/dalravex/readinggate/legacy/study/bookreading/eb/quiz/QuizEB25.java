/*
 * Holds one quiz item: a title, an author, a topic, a sequence number and two step guides.
 * parseJson copies these from JSON after the base class reads its part. Only keys that are present
 * overwrite a field, and the getters return the stored values.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.quiz;

import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizEB25 extends QuizData
{
	private String ContentsId;
	private String Author;
	private String Title;
	private String Topic;
	private int SEQ;
	private String StepGuide1;
	private String StepGuide2;

	private boolean OX; // for OX


	@Override
	public void parseJson( JsonNode json )
	{
		super.parseJson( json );

		// OX becomes true only when its text is "1".
		if( json.get( "OX" ) != null )
			OX = json.get( "OX" ).asText().equals( "1" );

		if( json.get( "ContentsId" ) != null )
			ContentsId = json.get( "ContentsId" ).asText();

		if( json.get( "Title" ) != null )
			Title = json.get( "Title" ).asText();

		if( json.get( "Author" ) != null )
			Author = json.get( "Author" ).asText();

		if( json.get( "Topic" ) != null )
			Topic = json.get( "Topic" ).asText();

		// This class reads the key "SEQ" in capitals. Jackson key lookup is case-sensitive, so a
		// key spelled "Seq" is not read and SEQ keeps 0.
		if( json.get( "SEQ" ) != null )
			SEQ = json.get( "SEQ" ).asInt( 0 );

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

	public String getAuthor()
	{
		return Author;
	}

	public String getTitle()
	{
		return Title;
	}

	public String getTopic()
	{
		return Topic;
	}

	public boolean isOX()
	{
		return OX;
	}

	public int getSEQ()
	{
		return SEQ;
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
