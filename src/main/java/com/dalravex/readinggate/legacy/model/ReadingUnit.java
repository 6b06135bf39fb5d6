/*
 * Holds one reading unit's identifier plus a fixed set of image and sound references, filled from
 * a Jackson JSON object and then read back through plain getters. parseJson first lets the
 * JsonStruct base handle the node, then copies each recognised key into the field of the same
 * name, so the field names double as the expected JSON keys. Every field starts as an empty string
 * and is replaced only when its key is present, so a getter returns either the parsed text or
 * empty. No setters exist, so these fields change only through parseJson.
 */
package com.dalravex.readinggate.legacy.model;

import com.fasterxml.jackson.databind.JsonNode;

public class ReadingUnit extends JsonStruct {
	/**
	 * Empty-string defaults mean a freshly built object never returns null from these getters; a
	 * key sent as JSON null still arrives as the text "null", since asText on a null node yields
	 * that.
	 */
	private String ReadingUnitId = "";
	/**
	 * The 21 Img fields from here down to ImgStudyAward hold whatever text the JSON gave; nothing
	 * here checks that it names a real image.
	 */
	private String ImgReadingUnit = "";
	private String ImgSilhouette = "";
	private String ImgStudyBasicIntro = "";
	private String ImgStudyWritingIntro = "";
	private String ImgStudyRevisionIntro = "";
	private String ImgStudyReviewIntro = "";
	private String ImgStudyQuiz = "";
	private String ImgStudyQuizCorrect = "";
	private String ImgStudyQuizWrong = "";
	private String ImgStudyTestResult = "";
	private String ImgStudyRetest = "";
	private String ImgStudyTryAgain = "";
	private String ImgStudySubmitRevision = "";
	private String ImgStudyNoMoreRevision = "";
	private String ImgStudyGoodJob = "";
	private String ImgStudyLevelUp = "";
	private String ImgStudyNewReadingUnit = "";
	private String ImgStudyExReadingUnit = "";
	private String ImgStudyScoreBoard = "";
	private String ImgStudyWritingHelp = "";
	private String ImgStudyAward = "";
	/**
	 * The 21 Snd fields follow the same order as the Img fields and are parsed the same way.
	 */
	private String SndReadingUnit = "";
	private String SndSilhouette = "";
	private String SndStudyBasicIntro = "";
	private String SndStudyWritingIntro = "";
	private String SndStudyRevisionIntro = "";
	private String SndStudyReviewIntro = "";
	/**
	 * Its JSON key is SndImgStudyQuiz, exactly as the field is named, so a payload must use that
	 * spelling for this value to be picked up.
	 */
	private String SndImgStudyQuiz = "";
	private String SndStudyQuizCorrect = "";
	private String SndStudyQuizWrong = "";
	private String SndStudyTestResult = "";
	private String SndStudyRetest = "";
	private String SndStudyTryAgain = "";
	private String SndStudySubmitRevision = "";
	private String SndStudyNoMoreRevision = "";
	private String SndStudyGoodJob = "";
	private String SndStudyLevelUp = "";
	private String SndStudyNewReadingUnit = "";
	private String SndStudyExReadingUnit = "";
	private String SndStudyScoreBoard = "";
	private String SndStudyWritingHelp = "";
	private String SndStudyAward = "";
	
	/**
	 * Needs a non-null jsonNode, since every lookup below calls get on it directly with no guard.
	 * Each block looks the key up, and only when get returns a node does it overwrite the field
	 * with asText, which turns numbers and booleans into their text form, so "ReadingUnitId": 42
	 * is stored as "42".
	 */
	@Override
	public void parseJson(JsonNode jsonNode) {
		// The base class sees the node before any field here is assigned.
		super.parseJson(jsonNode);
		
		// An absent key leaves the field as it was, so parsing {"ImgSilhouette":"a.png"} and then
		// {"SndSilhouette":"b.mp3"} leaves both set. If the node is not a JSON object, get returns
		// null for every key and no field changes.
		if ( null != jsonNode.get("ReadingUnitId")) {
			this.ReadingUnitId = jsonNode.get("ReadingUnitId").asText();
		}
		// Each field is read with two get calls on the same key, one for the null test and one for
		// the value.
		if ( null != jsonNode.get("ImgReadingUnit")) {
			this.ImgReadingUnit = jsonNode.get("ImgReadingUnit").asText();
		}
		if ( null != jsonNode.get("ImgSilhouette")) {
			this.ImgSilhouette = jsonNode.get("ImgSilhouette").asText();
		}
		if ( null != jsonNode.get("ImgStudyBasicIntro")) {
			this.ImgStudyBasicIntro = jsonNode.get("ImgStudyBasicIntro").asText();
		}
		if ( null != jsonNode.get("ImgStudyWritingIntro")) {
			this.ImgStudyWritingIntro = jsonNode.get("ImgStudyWritingIntro").asText();
		}
		if ( null != jsonNode.get("ImgStudyRevisionIntro")) {
			this.ImgStudyRevisionIntro = jsonNode.get("ImgStudyRevisionIntro").asText();
		}
		if ( null != jsonNode.get("ImgStudyReviewIntro")) {
			this.ImgStudyReviewIntro = jsonNode.get("ImgStudyReviewIntro").asText();
		}
		if ( null != jsonNode.get("ImgStudyQuiz")) {
			this.ImgStudyQuiz = jsonNode.get("ImgStudyQuiz").asText();
		}
		if ( null != jsonNode.get("ImgStudyQuizCorrect")) {
			this.ImgStudyQuizCorrect = jsonNode.get("ImgStudyQuizCorrect").asText();
		}
		if ( null != jsonNode.get("ImgStudyQuizWrong")) {
			this.ImgStudyQuizWrong = jsonNode.get("ImgStudyQuizWrong").asText();
		}
		if ( null != jsonNode.get("ImgStudyTestResult")) {
			this.ImgStudyTestResult = jsonNode.get("ImgStudyTestResult").asText();
		}
		if ( null != jsonNode.get("ImgStudyRetest")) {
			this.ImgStudyRetest = jsonNode.get("ImgStudyRetest").asText();
		}
		if ( null != jsonNode.get("ImgStudyTryAgain")) {
			this.ImgStudyTryAgain = jsonNode.get("ImgStudyTryAgain").asText();
		}
		if ( null != jsonNode.get("ImgStudySubmitRevision")) {
			this.ImgStudySubmitRevision = jsonNode.get("ImgStudySubmitRevision").asText();
		}
		if ( null != jsonNode.get("ImgStudyNoMoreRevision")) {
			this.ImgStudyNoMoreRevision = jsonNode.get("ImgStudyNoMoreRevision").asText();
		}
		if ( null != jsonNode.get("ImgStudyGoodJob")) {
			this.ImgStudyGoodJob = jsonNode.get("ImgStudyGoodJob").asText();
		}
		if ( null != jsonNode.get("ImgStudyLevelUp")) {
			this.ImgStudyLevelUp = jsonNode.get("ImgStudyLevelUp").asText();
		}
		if ( null != jsonNode.get("ImgStudyNewReadingUnit")) {
			this.ImgStudyNewReadingUnit = jsonNode.get("ImgStudyNewReadingUnit").asText();
		}
		if ( null != jsonNode.get("ImgStudyExReadingUnit")) {
			this.ImgStudyExReadingUnit = jsonNode.get("ImgStudyExReadingUnit").asText();
		}
		if ( null != jsonNode.get("ImgStudyScoreBoard")) {
			this.ImgStudyScoreBoard = jsonNode.get("ImgStudyScoreBoard").asText();
		}
		if ( null != jsonNode.get("ImgStudyWritingHelp")) {
			this.ImgStudyWritingHelp = jsonNode.get("ImgStudyWritingHelp").asText();
		}
		if ( null != jsonNode.get("ImgStudyAward")) {
			this.ImgStudyAward = jsonNode.get("ImgStudyAward").asText();
		}
		// Sound keys are handled after all image keys; the order has no effect because every block
		// writes a different field.
		if ( null != jsonNode.get("SndReadingUnit")) {
			this.SndReadingUnit = jsonNode.get("SndReadingUnit").asText();
		}
		if ( null != jsonNode.get("SndSilhouette")) {
			this.SndSilhouette = jsonNode.get("SndSilhouette").asText();
		}
		if ( null != jsonNode.get("SndStudyBasicIntro")) {
			this.SndStudyBasicIntro = jsonNode.get("SndStudyBasicIntro").asText();
		}
		if ( null != jsonNode.get("SndStudyWritingIntro")) {
			this.SndStudyWritingIntro = jsonNode.get("SndStudyWritingIntro").asText();
		}
		if ( null != jsonNode.get("SndStudyRevisionIntro")) {
			this.SndStudyRevisionIntro = jsonNode.get("SndStudyRevisionIntro").asText();
		}
		if ( null != jsonNode.get("SndStudyReviewIntro")) {
			this.SndStudyReviewIntro = jsonNode.get("SndStudyReviewIntro").asText();
		}
		if ( null != jsonNode.get("SndImgStudyQuiz")) {
			this.SndImgStudyQuiz = jsonNode.get("SndImgStudyQuiz").asText();
		}
		if ( null != jsonNode.get("SndStudyQuizCorrect")) {
			this.SndStudyQuizCorrect = jsonNode.get("SndStudyQuizCorrect").asText();
		}
		if ( null != jsonNode.get("SndStudyQuizWrong")) {
			this.SndStudyQuizWrong = jsonNode.get("SndStudyQuizWrong").asText();
		}
		if ( null != jsonNode.get("SndStudyTestResult")) {
			this.SndStudyTestResult = jsonNode.get("SndStudyTestResult").asText();
		}
		if ( null != jsonNode.get("SndStudyRetest")) {
			this.SndStudyRetest = jsonNode.get("SndStudyRetest").asText();
		}
		if ( null != jsonNode.get("SndStudyTryAgain")) {
			this.SndStudyTryAgain = jsonNode.get("SndStudyTryAgain").asText();
		}
		if ( null != jsonNode.get("SndStudySubmitRevision")) {
			this.SndStudySubmitRevision = jsonNode.get("SndStudySubmitRevision").asText();
		}
		if ( null != jsonNode.get("SndStudyNoMoreRevision")) {
			this.SndStudyNoMoreRevision = jsonNode.get("SndStudyNoMoreRevision").asText();
		}
		if ( null != jsonNode.get("SndStudyGoodJob")) {
			this.SndStudyGoodJob = jsonNode.get("SndStudyGoodJob").asText();
		}
		if ( null != jsonNode.get("SndStudyLevelUp")) {
			this.SndStudyLevelUp = jsonNode.get("SndStudyLevelUp").asText();
		}
		if ( null != jsonNode.get("SndStudyNewReadingUnit")) {
			this.SndStudyNewReadingUnit = jsonNode.get("SndStudyNewReadingUnit").asText();
		}
		if ( null != jsonNode.get("SndStudyExReadingUnit")) {
			this.SndStudyExReadingUnit = jsonNode.get("SndStudyExReadingUnit").asText();
		}
		if ( null != jsonNode.get("SndStudyScoreBoard")) {
			this.SndStudyScoreBoard = jsonNode.get("SndStudyScoreBoard").asText();
		}
		if ( null != jsonNode.get("SndStudyWritingHelp")) {
			this.SndStudyWritingHelp = jsonNode.get("SndStudyWritingHelp").asText();
		}
		// Last key read; adding a field means adding a block like these plus a getter, since
		// nothing maps keys to fields automatically.
		if ( null != jsonNode.get("SndStudyAward")) {
			this.SndStudyAward = jsonNode.get("SndStudyAward").asText();
		}
	}

	/**
	 * Getters hand back the stored strings unchanged; an empty result means the key was absent
	 * from every node parsed so far.
	 */
	public String getReadingUnitId() {
		return ReadingUnitId;
	}

	public String getImgReadingUnit() {
		return ImgReadingUnit;
	}

	public String getImgSilhouette() {
		return ImgSilhouette;
	}

	public String getImgStudyBasicIntro() {
		return ImgStudyBasicIntro;
	}

	public String getImgStudyWritingIntro() {
		return ImgStudyWritingIntro;
	}

	public String getImgStudyRevisionIntro() {
		return ImgStudyRevisionIntro;
	}

	public String getImgStudyReviewIntro() {
		return ImgStudyReviewIntro;
	}

	public String getImgStudyQuiz() {
		return ImgStudyQuiz;
	}

	public String getImgStudyQuizCorrect() {
		return ImgStudyQuizCorrect;
	}

	public String getImgStudyQuizWrong() {
		return ImgStudyQuizWrong;
	}

	public String getImgStudyTestResult() {
		return ImgStudyTestResult;
	}

	public String getImgStudyRetest() {
		return ImgStudyRetest;
	}

	public String getImgStudyTryAgain() {
		return ImgStudyTryAgain;
	}

	public String getImgStudySubmitRevision() {
		return ImgStudySubmitRevision;
	}

	public String getImgStudyNoMoreRevision() {
		return ImgStudyNoMoreRevision;
	}

	public String getImgStudyGoodJob() {
		return ImgStudyGoodJob;
	}

	public String getImgStudyLevelUp() {
		return ImgStudyLevelUp;
	}

	public String getImgStudyNewReadingUnit() {
		return ImgStudyNewReadingUnit;
	}

	public String getImgStudyExReadingUnit() {
		return ImgStudyExReadingUnit;
	}

	public String getImgStudyScoreBoard() {
		return ImgStudyScoreBoard;
	}

	public String getImgStudyWritingHelp() {
		return ImgStudyWritingHelp;
	}

	public String getImgStudyAward() {
		return ImgStudyAward;
	}

	/**
	 * Sound getters follow the same empty-means-absent rule as the image getters above.
	 */
	public String getSndReadingUnit() {
		return SndReadingUnit;
	}

	public String getSndSilhouette() {
		return SndSilhouette;
	}

	public String getSndStudyBasicIntro() {
		return SndStudyBasicIntro;
	}

	public String getSndStudyWritingIntro() {
		return SndStudyWritingIntro;
	}

	public String getSndStudyRevisionIntro() {
		return SndStudyRevisionIntro;
	}

	public String getSndStudyReviewIntro() {
		return SndStudyReviewIntro;
	}

	/**
	 * Returns the value read from the SndImgStudyQuiz key.
	 */
	public String getSndImgStudyQuiz() {
		return SndImgStudyQuiz;
	}

	public String getSndStudyQuizCorrect() {
		return SndStudyQuizCorrect;
	}

	public String getSndStudyQuizWrong() {
		return SndStudyQuizWrong;
	}

	public String getSndStudyTestResult() {
		return SndStudyTestResult;
	}

	public String getSndStudyRetest() {
		return SndStudyRetest;
	}

	public String getSndStudyTryAgain() {
		return SndStudyTryAgain;
	}

	public String getSndStudySubmitRevision() {
		return SndStudySubmitRevision;
	}

	public String getSndStudyNoMoreRevision() {
		return SndStudyNoMoreRevision;
	}

	public String getSndStudyGoodJob() {
		return SndStudyGoodJob;
	}

	public String getSndStudyLevelUp() {
		return SndStudyLevelUp;
	}

	public String getSndStudyNewReadingUnit() {
		return SndStudyNewReadingUnit;
	}

	public String getSndStudyExReadingUnit() {
		return SndStudyExReadingUnit;
	}

	public String getSndStudyScoreBoard() {
		return SndStudyScoreBoard;
	}

	public String getSndStudyWritingHelp() {
		return SndStudyWritingHelp;
	}

	public String getSndStudyAward() {
		return SndStudyAward;
	}
}
