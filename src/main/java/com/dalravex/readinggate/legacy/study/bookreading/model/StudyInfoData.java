/*
 * Holds one study session's settings, scores and book details as text copied from a JSON object,
 * and turns them back into booleans and ints for callers. An instance starts with every field set
 * to an empty string; parseJson then copies each key that the node has into the field of the same
 * name, and any key it lacks leaves the current value alone. The typed accessors read those
 * strings: a flag is true only when it is exactly "Y", and a number that fails to parse falls back
 * to a fixed default. The fields are public, so code outside the class can also read or overwrite
 * them directly.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Every field is a public mutable String. Writing to a field directly skips the "Y"/"N" form that
 * setReTestYn keeps, so any text a caller assigns is what the accessors will see.
 */
public class StudyInfoData {
	
	/**
	 * The empty-string default lets the equals("Y") checks return false when a key was never
	 * supplied. It also makes Integer.parseInt throw NumberFormatException, so the int accessors
	 * return their defaults in that case.
	 */
	public String StudyId = "";
	public String StudentId = "",StudentName = "";
	public String StudentHistoryId  = "";
	public String ClassId  = "";
	public String SkinCode 	= "";
	/**
	 * Step scores and Average are kept as the received text, and no accessor in this class
	 * converts them to numbers.
	 */
	public String ScoreStep1 = "", ScoreStep2 = "", ScoreStep3 = "", ScoreStep4 = "", ScoreStep5 = "";
	public String Average = "";
	public String Preference = "";
	public String RevisionStatusCode = "";
	public String RgPoint = "";
	/**
	 * Bonus1 through Bonus10 are copied verbatim by parseJson. Nothing in this class reads them,
	 * so callers use the public fields.
	 */
	public String Bonus1 = "", Bonus2 = "", Bonus3 = "", Bonus4 = "", Bonus5 = "";
	public String Bonus6 = "", Bonus7 = "", Bonus8 = "", Bonus9 = "", Bonus10 = "";
	public String StudyTypeCode  = "";
	public String RegistId = "", RegistTypeCode = "";
	public String StaffId = "", StaffName = "";
	public String RegistDate = "";
	public String OpenDate = "";
	public String DueDate = "";
	public String LevelId = "";
	public String LevelName = "";
	public String LevelRoundId = "";
	public String Round = "";
	public String Title = "";
	public String GenreCode = "";
	public String Author = "";
	public String WordCount = "";
	/**
	 * ReTestYn is the only flag with a setter. isReTestYn and setReTestYn together keep it as "Y"
	 * or "N".
	 */
	public String ReTestYn = "";
	public String ReadStoryYn = "";
	public String StorySoundPath = "";	
	public String SurfaceImagePath = "";
	public String StatusCode = "";
	public String PopupGuide = "";
	public String PrintReportYn = "";
	public String Step1OpenYn = "";
	public String Step2OpenYn = "";
	public String Step3OpenYn = "";
	public String Step4OpenYn = "";
	public String Step5OpenYn = "";
	public String Step6OpenYn = "";
	/**
	 * Step1PassMark is read through getStep1PassMark, which returns 50 when the text is not a
	 * whole number.
	 */
	public String Step1PassMark = "";
	public String Step1ReTestYn = "";
	/**
	 * The four TimeControl fields are each parsed by their own getter, and each getter falls back
	 * to 1200.
	 */
	public String Step1TimeControl = "";
	public String Step2TimeControl = "";
	public String Step3TimeControl = "";
	public String Step4TimeControl = "";
	public String Step1HideQuestionsYn = "";
	public String Step1Penalty = "";
	public String Step2TestModeYn = "";
	public String Step2Definition = "";
	public String Step2TypeWordYn = "";
	/**
	 * Step2TypeCount is parsed by getStep2TypeCount, with a fallback of 1.
	 */
	public String Step2TypeCount = "";
	public String Step2Penalty = "";
	public String Step2WordCount = "";
	public String Step2PracticeViewListYn = "";
	public String Step3Penalty = "";
	public String Step4Penalty = "";
	public String Step5Revision = "";
	public String Step5RevisionType = "";
	public String RevisionSubmitCount = "";
	public String Step5RevisionCount = "";
	public String Step5PassMark = ""; 
	/**
	 * getStep5WordMin and getStep5WordMax parse these two fields, and each falls back to 0. When
	 * both keys are missing, both limits therefore come back as 0.
	 */
	public String Step5WordMin = "";
	public String Step5WordMax = "";
	public String RewriteReason = "";
	public String RevisionImagePath = "";
	public String RevisionImageViewYn = "";
	public String RevisionImagePath2 = "";
	public String RevisionImage2ViewYn = "";
	public String RevisionComment = "";
	public String Step1PlaySoundYn = "";
	public String Step3NonFictionYn = "";
	public String Step5WritingType = "";
	/**
	 * AnswerCount, EndDateStep1, DayRgPoint, ReScoreStep1 and GetRgPoint are filled by parseJson
	 * but have no accessor here.
	 */
	public String AnswerCount = "";
	public String EndDateStep1 = "";
	public String DayRgPoint = "";
	public String ReScoreStep1 = "";
	public String GetRgPoint = "";
	public String ListenAndRepeatYn = "";
	public String Step1ShowPlayButtonY = "";
	public String HilightDataYn = "";	
	public String AnimationPath = "";
	public String EBBookMark = "";
	public String ViewStep2Skip = "";
	public String ViewStep3Hint = "";
	/**
	 * parseJson fills this field from the JSON key "Step1ShowPlayButtonYn", and
	 * isStep1ShowPlayButtonYn reads it.
	 */
	public String Step1ShowPlayButtonYn = "";
	public String StudyStudentWritingTypeCode = "";	
	public String PbKCType = "";
	public String Pb1AType = "";
	public String Pb1BType = "";
	public String Pb1CType = "";
	public String EBKSkinNum = "";
	public String EB1SkinNum = "";
	public String EB2SkinNum = "";
		
	/**
	 * Leaves every field at its empty-string default. Call parseJson afterwards to load values.
	 */
	public StudyInfoData() {
		
	}
	
	/**
	 * JsonNode.get returns null for a missing key, so each guard skips absent keys and the field
	 * keeps what it had. Calling parseJson on a second node therefore overlays only that node's
	 * keys. A key holding JSON null yields a NullNode rather than null, and its asText gives the
	 * text "null". Numbers and booleans become their text form, so 80 becomes "80" and true
	 * becomes "true", which would not match "Y". jNode itself must not be null, or the first get
	 * throws NullPointerException.
	 */
	public void parseJson(JsonNode jNode) {
		
		// Each line handles one key on its own, so the order of these lines does not affect the
		// result.
		if(jNode.get("StudyId") != null) this.StudyId = jNode.get("StudyId").asText();
		if(jNode.get("StudentId") != null) this.StudentId = jNode.get("StudentId").asText();
		if(jNode.get("StudentName") != null) this.StudentName = jNode.get("StudentName").asText();
		if(jNode.get("StudentHistoryId") != null) this.StudentHistoryId = jNode.get("StudentHistoryId").asText();
		if(jNode.get("ClassId") != null) this.ClassId = jNode.get("ClassId").asText();
		if(jNode.get("SkinCode") != null) this.SkinCode = jNode.get("SkinCode").asText();
		if(jNode.get("ScoreStep1") != null) this.ScoreStep1 = jNode.get("ScoreStep1").asText();
		if(jNode.get("ScoreStep2") != null) this.ScoreStep2 = jNode.get("ScoreStep2").asText();
		if(jNode.get("ScoreStep3") != null) this.ScoreStep3 = jNode.get("ScoreStep3").asText();
		if(jNode.get("ScoreStep4") != null) this.ScoreStep4 = jNode.get("ScoreStep4").asText();
		if(jNode.get("ScoreStep5") != null) this.ScoreStep5 = jNode.get("ScoreStep5").asText();
		if(jNode.get("Average") != null) this.Average = jNode.get("Average").asText();
		if(jNode.get("Preference") != null) this.Preference = jNode.get("Preference").asText();		
		if(jNode.get("RevisionStatusCode") != null) this.RevisionStatusCode = jNode.get("RevisionStatusCode").asText();
		if(jNode.get("RgPoint") != null) this.RgPoint = jNode.get("RgPoint").asText();
		if(jNode.get("Bonus1") != null) this.Bonus1 = jNode.get("Bonus1").asText();
		if(jNode.get("Bonus2") != null) this.Bonus2 = jNode.get("Bonus2").asText();
		if(jNode.get("Bonus3") != null) this.Bonus3 = jNode.get("Bonus3").asText();
		if(jNode.get("Bonus4") != null) this.Bonus4 = jNode.get("Bonus4").asText();
		if(jNode.get("Bonus5") != null) this.Bonus5 = jNode.get("Bonus5").asText();
		if(jNode.get("Bonus6") != null) this.Bonus6 = jNode.get("Bonus6").asText();
		if(jNode.get("Bonus7") != null) this.Bonus7 = jNode.get("Bonus7").asText();
		if(jNode.get("Bonus8") != null) this.Bonus8 = jNode.get("Bonus8").asText();
		if(jNode.get("Bonus9") != null) this.Bonus9 = jNode.get("Bonus9").asText();
		if(jNode.get("Bonus10") != null) this.Bonus10 = jNode.get("Bonus10").asText();
		if(jNode.get("StudyTypeCode") != null) this.StudyTypeCode = jNode.get("StudyTypeCode").asText();
		if(jNode.get("RegistId") != null) this.RegistId = jNode.get("RegistId").asText();
		if(jNode.get("RegistTypeCode") != null) this.RegistTypeCode = jNode.get("RegistTypeCode").asText();
		if(jNode.get("StaffId") != null) this.StaffId = jNode.get("StaffId").asText();
		if(jNode.get("StaffName") != null) this.StaffName = jNode.get("StaffName").asText();
		if(jNode.get("RegistDate") != null) this.RegistDate = jNode.get("RegistDate").asText();
		if(jNode.get("OpenDate") != null) this.OpenDate = jNode.get("OpenDate").asText();
		if(jNode.get("DueDate") != null) this.DueDate = jNode.get("DueDate").asText();
		if(jNode.get("LevelId") != null) this.LevelId = jNode.get("LevelId").asText();
		
		if(jNode.get("LevelName") != null) this.LevelName = jNode.get("LevelName").asText();
		if(jNode.get("LevelRoundId") != null) this.LevelRoundId = jNode.get("LevelRoundId").asText();
		if(jNode.get("Round") != null) this.Round = jNode.get("Round").asText();
		if(jNode.get("Title") != null) this.Title = jNode.get("Title").asText();
		if(jNode.get("GenreCode") != null) this.GenreCode = jNode.get("GenreCode").asText();
		if(jNode.get("Author") != null) this.Author = jNode.get("Author").asText();
		if(jNode.get("WordCount") != null) this.WordCount = jNode.get("WordCount").asText();
		if(jNode.get("ReTestYn") != null) this.ReTestYn = jNode.get("ReTestYn").asText();
		if(jNode.get("ReadStoryYn") != null) this.ReadStoryYn = jNode.get("ReadStoryYn").asText();
		if(jNode.get("StorySoundPath") != null) this.StorySoundPath = jNode.get("StorySoundPath").asText();	
		if(jNode.get("SurfaceImagePath") != null) this.SurfaceImagePath = jNode.get("SurfaceImagePath").asText();
		if(jNode.get("StatusCode") != null) this.StatusCode = jNode.get("StatusCode").asText();
		if(jNode.get("PopupGuide") != null) this.PopupGuide = jNode.get("PopupGuide").asText();
		if(jNode.get("PrintReportYn") != null) this.PrintReportYn = jNode.get("PrintReportYn").asText();
		if(jNode.get("Step1OpenYn") != null) this.Step1OpenYn = jNode.get("Step1OpenYn").asText();
		if(jNode.get("Step2OpenYn") != null) this.Step2OpenYn = jNode.get("Step2OpenYn").asText();
		if(jNode.get("Step3OpenYn") != null) this.Step3OpenYn = jNode.get("Step3OpenYn").asText();
		if(jNode.get("Step4OpenYn") != null) this.Step4OpenYn = jNode.get("Step4OpenYn").asText();
		if(jNode.get("Step5OpenYn") != null) this.Step5OpenYn = jNode.get("Step5OpenYn").asText();
		if(jNode.get("Step6OpenYn") != null) this.Step6OpenYn = jNode.get("Step6OpenYn").asText();
		if(jNode.get("Step1PassMark") != null) this.Step1PassMark = jNode.get("Step1PassMark").asText();
		if(jNode.get("Step1ReTestYn") != null) this.Step1ReTestYn = jNode.get("Step1ReTestYn").asText();		
		if(jNode.get("Step1TimeControl") != null) this.Step1TimeControl = jNode.get("Step1TimeControl").asText();
		if(jNode.get("Step2TimeControl") != null) this.Step2TimeControl = jNode.get("Step2TimeControl").asText();
		if(jNode.get("Step3TimeControl") != null) this.Step3TimeControl = jNode.get("Step3TimeControl").asText();
		if(jNode.get("Step4TimeControl") != null) this.Step4TimeControl = jNode.get("Step4TimeControl").asText();
		if(jNode.get("Step1HideQuestionsYn") != null) this.Step1HideQuestionsYn = jNode.get("Step1HideQuestionsYn").asText();
		if(jNode.get("Step1Penalty") != null) this.Step1Penalty = jNode.get("Step1Penalty").asText();
		if(jNode.get("Step2TestModeYn") != null) this.Step2TestModeYn = jNode.get("Step2TestModeYn").asText();
		if(jNode.get("Step2Definition") != null) this.Step2Definition = jNode.get("Step2Definition").asText();
		if(jNode.get("Step2TypeWordYn") != null) this.Step2TypeWordYn = jNode.get("Step2TypeWordYn").asText();	
		if(jNode.get("Step2TypeCount") != null) this.Step2TypeCount = jNode.get("Step2TypeCount").asText();
		if(jNode.get("Step2Penalty") != null) this.Step2Penalty = jNode.get("Step2Penalty").asText();
		if(jNode.get("Step2WordCount") != null) this.Step2WordCount = jNode.get("Step2WordCount").asText();
		if(jNode.get("Step2PracticeViewListYn") != null) this.Step2PracticeViewListYn = jNode.get("Step2PracticeViewListYn").asText();
		if(jNode.get("Step3Penalty") != null) this.Step3Penalty = jNode.get("Step3Penalty").asText();
		if(jNode.get("Step4Penalty") != null) this.Step4Penalty = jNode.get("Step4Penalty").asText();
		if(jNode.get("Step5Revision") != null) this.Step5Revision = jNode.get("Step5Revision").asText();
		if(jNode.get("Step5RevisionType") != null) this.Step5RevisionType = jNode.get("Step5RevisionType").asText();
		if(jNode.get("RevisionSubmitCount") != null) this.RevisionSubmitCount = jNode.get("RevisionSubmitCount").asText();
		if(jNode.get("Step5RevisionCount") != null) this.Step5RevisionCount = jNode.get("Step5RevisionCount").asText();		
		if(jNode.get("Step5PassMark") != null) this.Step5PassMark = jNode.get("Step5PassMark").asText(); 
		if(jNode.get("Step5WordMin") != null) this.Step5WordMin = jNode.get("Step5WordMin").asText();
		if(jNode.get("Step5WordMax") != null) this.Step5WordMax = jNode.get("Step5WordMax").asText();
		if(jNode.get("RewriteReason") != null) this.RewriteReason = jNode.get("RewriteReason").asText();
		if(jNode.get("RevisionImagePath") != null) this.RevisionImagePath = jNode.get("RevisionImagePath").asText();
		if(jNode.get("RevisionImageViewYn") != null) this.RevisionImageViewYn = jNode.get("RevisionImageViewYn").asText();
		if(jNode.get("RevisionImagePath2") != null) this.RevisionImagePath2 = jNode.get("RevisionImagePath2").asText();
		if(jNode.get("RevisionImage2ViewYn") != null) this.RevisionImage2ViewYn = jNode.get("RevisionImage2ViewYn").asText();
		// RevisionComment is the only value passed through Util.UrlDecoding before it is stored.
		// getRevisionComment therefore returns the decoded text, while every other field keeps the
		// raw asText value.
		if(jNode.get("RevisionComment") != null) this.RevisionComment = Util.UrlDecoding(jNode.get("RevisionComment").asText());
		if(jNode.get("Step1PlaySoundYn") != null) this.Step1PlaySoundYn = jNode.get("Step1PlaySoundYn").asText();
		if(jNode.get("Step1ShowPlayButtonYn") != null) this.Step1ShowPlayButtonYn = jNode.get("Step1ShowPlayButtonYn").asText();
		if(jNode.get("Step3NonFictionYn") != null) this.Step3NonFictionYn = jNode.get("Step3NonFictionYn").asText();
		if(jNode.get("Step5WritingType") != null) this.Step5WritingType = jNode.get("Step5WritingType").asText();
		if(jNode.get("AnswerCount") != null) this.AnswerCount = jNode.get("AnswerCount").asText();
		if(jNode.get("EndDateStep1") != null) this.EndDateStep1 = jNode.get("EndDateStep1").asText();	
		if(jNode.get("DayRgPoint") != null) this.DayRgPoint = jNode.get("DayRgPoint").asText();
		if(jNode.get("ReScoreStep1") != null) this.ReScoreStep1 = jNode.get("ReScoreStep1").asText();	
 
		// These writing-type and skin-related keys are copied with no transformation, just like
		// the earlier fields.
		if(jNode.get("StudyStudentWritingTypeCode") != null) this.StudyStudentWritingTypeCode = jNode.get("StudyStudentWritingTypeCode").asText();	
		if(jNode.get("PbKCType") != null) this.PbKCType = jNode.get("PbKCType").asText();	
		if(jNode.get("Pb1AType") != null) this.Pb1AType = jNode.get("Pb1AType").asText();	
		if(jNode.get("Pb1BType") != null) this.Pb1BType = jNode.get("Pb1BType").asText();	
		if(jNode.get("Pb1CType") != null) this.Pb1CType = jNode.get("Pb1CType").asText();	
		if(jNode.get("AnimationPath") != null) this.AnimationPath = jNode.get("AnimationPath").asText();
		if(jNode.get("EBBookMark") != null) this.EBBookMark = jNode.get("EBBookMark").asText();
		if(jNode.get("ViewStep2Skip") != null) this.ViewStep2Skip = jNode.get("ViewStep2Skip").asText();
		if(jNode.get("ViewStep3Hint") != null) this.ViewStep3Hint = jNode.get("ViewStep3Hint").asText();
		if(jNode.get("EBKSkinNum") != null) this.EBKSkinNum = jNode.get("EBKSkinNum").asText();
		if(jNode.get("EB1SkinNum") != null) this.EB1SkinNum = jNode.get("EB1SkinNum").asText();
		if(jNode.get("EB2SkinNum") != null) this.EB2SkinNum = jNode.get("EB2SkinNum").asText();
		
		// These two keys are read last, but placing them earlier would give the same result
		// because no field depends on another.
		if(jNode.get("GetRgPoint") != null) this.GetRgPoint = jNode.get("GetRgPoint").asText();
		if(jNode.get("ListenAndRepeatYn") != null) this.ListenAndRepeatYn = jNode.get("ListenAndRepeatYn").asText();
	}
	
	
	// 값 조회 메서드 ---------------------------------------------------------------
	public String getLevelName() { return this.LevelName; }
	public String getRound() { return this.Round; }
	public String getTitle() { return this.Title; }
	public String getAuthor() { return this.Author; }
	public String getPreference() { return this.Preference; }

	/**
	 * String.equals is case-sensitive, so "y", "N", "Yes" and "" all give false.
	 */
	public boolean isReTestYn() { return this.ReTestYn.equals("Y"); }
	public void setReTestYn(boolean reTestYn) {
		// Stores "Y" or "N", which isReTestYn reads back as true or false.
		if(reTestYn == true) this.ReTestYn = "Y";
		else this.ReTestYn = "N";
	}
			
	// Step01
	public boolean isStep1HideQuestionYn() {
		// Reads the field Step1HideQuestionsYn (with an "s"), which is the field parseJson fills
		// from the "Step1HideQuestionsYn" key.
		return this.Step1HideQuestionsYn.equals("Y");
	}
	
	public int getStep1PassMark() {
		// Integer.parseInt accepts an optional sign and digits only. So "70" gives 70 and "-5"
		// gives -5, while "", "70.5", " 70" and "null" all throw and give 50.
		try { return Integer.parseInt(this.Step1PassMark); } catch(NumberFormatException me) { return 50; }
	}
	
	public int getStep1TimeControl() {
		// The same parse-or-default pattern is used here: "900" gives 900, while a missing or
		// non-numeric value gives 1200.
		try { return Integer.parseInt(this.Step1TimeControl); } catch(NumberFormatException me) { return 1200; }
	}
	
	// Step02
	public int getStep2TypeCount() {
		// The fallback is 1 rather than 0. A missing Step2TypeCount therefore still yields a count
		// of one.
		try { return Integer.parseInt(this.Step2TypeCount); } catch(NumberFormatException me) { return 1; }
	}
	
	public boolean getStep2PracticeViewYn() {
		// Reads the field Step2PracticeViewListYn. The result is true only for exactly "Y".
		return (this.Step2PracticeViewListYn.equals("Y") ? true : false);
	}
	
	/**
	 * Returns true only when Step2TypeWordYn is exactly "Y".
	 */
	public boolean getStep2TypeWordYn() {
		return this.Step2TypeWordYn.equals("Y");
	}
	
	/**
	 * Returns the Step2Definition text as received, with no parsing.
	 */
	public String getStep2Definition() {
		return this.Step2Definition;
	}

	/**
	 * Falls back to 1200 when Step2TimeControl is not a whole number, the same as the other steps.
	 */
	public int getStep2TimeControl() {
		try { return Integer.parseInt(this.Step2TimeControl); } catch(NumberFormatException me) { return 1200; }
	}
	
	/**
	 * Returns a boolean even though the field holds text: true only when Step2Penalty is exactly
	 * "Y".
	 */
	public boolean getStep2Penalty() {
		return this.Step2Penalty.equals("Y");
	}
	
	// Step03
	public int getStep3TimeControl() {
		// Uses the same 1200 fallback as the Step1 and Step2 time controls.
		try { return Integer.parseInt(this.Step3TimeControl); } catch(NumberFormatException me) { return 1200; }
	}
	
	/**
	 * Returns true only when Step3Penalty is exactly "Y", so a numeric penalty value would read as
	 * false.
	 */
	public boolean getStep3Penalty() {
		return this.Step3Penalty.equals("Y");
	}
	
	
	// Step04
	public int getStep4TimeControl() {
		// Uses the same 1200 fallback as the other time-control getters.
		try { return Integer.parseInt(this.Step4TimeControl); } catch(NumberFormatException me) { return 1200; }
	}	
	
	/**
	 * Returns true only when Step4Penalty is exactly "Y", the same check as the Step2 and Step3
	 * penalty getters.
	 */
	public boolean getStep4Penalty() {
		return this.Step4Penalty.equals("Y");
	}
	
	// Step05
	public String getRewriteReason() { return this.RewriteReason; }
	
	public int getStep5WordMin() {
		// A missing or non-numeric value gives 0 here.
		try { return Integer.parseInt(this.Step5WordMin); } catch(NumberFormatException me) { return 0; }
	}
	
	public int getStep5WordMax() {
		// A missing or non-numeric value gives 0, so a caller cannot tell an absent maximum from a
		// real 0.
		try { return Integer.parseInt(this.Step5WordMax); } catch(NumberFormatException me) { return 0; }
	}
	
	public int getStep5RevisionCount() {
		// Parses Step5RevisionCount, and gives 0 when the key was absent or the text is not a
		// whole number.
		try { return Integer.parseInt(this.Step5RevisionCount); } catch(NumberFormatException me) { return 0; }
	}
	
	public int getRevisionSubmitCount() {
		// Parses RevisionSubmitCount with the same 0 fallback. "3" gives 3, while "" gives 0.
		try { return Integer.parseInt(this.RevisionSubmitCount); } catch(NumberFormatException me) { return 0; }
	}

	/**
	 * Returns the raw text of Step5RevisionType, with no mapping to any other value.
	 */
	public String getStep5RevisionType() {
		return this.Step5RevisionType;
	}
	
	/**
	 * Returns Step5Revision as received, which is an empty string when the key was missing.
	 */
	public String getStep5Revision() {
		return this.Step5Revision;
	}	
	
	/**
	 * Returns the first revision image path as text, whatever RevisionImageViewYn holds.
	 */
	public String getRevisionImagePath() {
		return this.RevisionImagePath;
	}
	
	/**
	 * Returns the second revision image path as text, whatever RevisionImage2ViewYn holds.
	 */
	public String getRevisionImagePath2() {
		return this.RevisionImagePath2;
	}	
	
	/**
	 * Returns the text already URL-decoded by parseJson, so callers should not decode it again.
	 */
	public String getRevisionComment() {
		return this.RevisionComment;
	}
	
	/**
	 * Returns RevisionStatusCode as raw text, with no conversion or check.
	 */
	public String getRevisionStatusCode() {
		return this.RevisionStatusCode;
	}
	
	/**
	 * Returns the animation path string as received from the JSON.
	 */
	public String getAnimationPath() {
		return this.AnimationPath;
	}
	
	/**
	 * Returns EBBookMark as raw text, so any position it holds is not parsed here.
	 */
	public String getEBBookMark() {
		return this.EBBookMark;
	}

	public boolean isListenAndRepeat() {
		// This is the only flag check that guards against null, so it returns false if a caller
		// has set the public field to null. The other flag getters would throw
		// NullPointerException on null.
		return (this.ListenAndRepeatYn != null && this.ListenAndRepeatYn.equals("Y") ? true : false);
	}
	
	
	/**
	 * Returns the public field as it stands, without converting it to a boolean.
	 */
	public String getHilightDataYn() {
		return HilightDataYn;
	}
	
	/**
	 * Returns true only for exactly "Y" in Step1ShowPlayButtonYn.
	 */
	public boolean isStep1ShowPlayButtonYn() {
		return (this.Step1ShowPlayButtonYn.equals("Y") ? true : false);
	}
	
	/**
	 * Returns true only when Step1PlaySoundYn is exactly "Y".
	 */
	public boolean isStep1PlaySoundYn() {
		return (this.Step1PlaySoundYn.equals("Y") ? true : false);
	}
	
	
	/**
	 * Returns true only when ViewStep2Skip is exactly "Y".
	 */
	public boolean isViewStep2Skip() {
		return (this.ViewStep2Skip.equals("Y") ? true : false);
	}
	
	/**
	 * Returns true only when ViewStep3Hint is exactly "Y".
	 */
	public boolean isViewStep3Hint() {
		return (this.ViewStep3Hint.equals("Y") ? true : false);
	}
	
	/**
	 * Returns the skin number as text. Callers must parse it themselves if they need an int.
	 */
	public String getEBKSkinNum() {
		return this.EBKSkinNum;
	}
	
	/**
	 * Returns EB1SkinNum as text, with no parse.
	 */
	public String getEB1SkinNum() {
		return this.EB1SkinNum;
	}	
	
	/**
	 * Returns EB2SkinNum as text, with no parse.
	 */
	public String getEB2SkinNum() {
		return this.EB2SkinNum;
	}
	
	/**
	 * Parses Preference as an int, and returns 0 when it is null or not a whole number. So "4"
	 * gives 4, while "" or "4.5" gives 0.
	 */
	public int getPreferenceScore() {
		
		// The null check covers a caller having set the public field to null. Without it,
		// Integer.parseInt(null) would still throw NumberFormatException and also give 0.
		if(this.Preference != null) {
			try {
				return Integer.parseInt(this.Preference);
			} catch(NumberFormatException e) {	}
		} 
		
		return 0;
	}
}
