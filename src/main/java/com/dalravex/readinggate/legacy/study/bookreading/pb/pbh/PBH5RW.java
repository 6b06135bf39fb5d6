/*
 * Runs the rewrite step. It loads earlier text records, querying with step param 7 unless the
 * revision status is "028010", which enables writing. The records are joined into one text, and
 * the editor opens with the revision images and comment once the start popup is clicked. Drafts
 * save as type X through requestSavRecord. Submit sets type S and calls requestSavRewrite, and
 * onSavedRecord goes to root only after a type S save.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH5RW extends PBBase implements PBH5RWContracts.Presenter {

	// -------------------------------------------------------------------------------------------------------------------------------------------

	public static final String crSkin = "PBH";
	public static final String crStep = "5";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private static final int STEP_NUMBER	= 5;
	public static final String STEP_TITLE   = "Rewriting";
	public static final String STEP_GUIDE	= "";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private String crSaveType		= "";
	private boolean isWriteMode		= false;
	/**
	 * Whole rewrite text, built from the records and replaced by each draft save or submit.
	 */
	private String userWriteText = "";
	private ReadinggateAPI rewriteApi;

	private PBH5RWContracts.View view;

	public PBH5RW(IStudy studyInfo) {
		super(studyInfo, crSkin, crStep);
		rewriteApi = new ReadinggateAPI();
	}

	@Override
	public void setView(PBH5RWContracts.View view) {
		this.setBaseView(view);
		this.view = view;
	}

	@Override
	public void doStart() {
		soundPlayer = new QuizSoundPlayer(soundCacheDir);

		this.setPageWorking(true);

		// Called directly with null; the JSON argument is never read.
		onInitializeQuiz(null);
	}

	@Override
	protected void onInitializeQuiz(JsonNode jsonQuiz) {

		bagRc = new ArrayList<QuizRecord>();

		StudyInfoData info = studyInfo.getStudyInfoData();

		// Only this status code enables writing; any other status makes the step read-only.
		if(info.getRevisionStatusCode().equals("028010")) {
			isWriteMode = true;
		} else {
			this.setStepParam("7"); // 조회용 step 파라미터
		}

		// The records requested here feed onInitializeGetRecord, which builds userWriteText.
		requestGetRecord();
	}

	@Override
	protected void onInitializeGetRecord() {

		userWriteText = "";

		for(int i=0; i<bagRc.size(); i++) {
			QuizRecord record = bagRc.get(i);
			// Each record's text is followed by two newlines, so "A" and "B" become "A\n\nB\n\n";
			// no records leaves an empty text.
			userWriteText += record.getTempText() + "\n\n";
		}

	}

	@Override
	protected void onResponseGetRecord() {

		// The editor is filled only when the start popup is clicked and calls setQuiz.
		showStartPopup();
	}

	@Override
	public void setQuiz() {

		this.setPageWorking(true);

		StudyInfoData info = studyInfo.getStudyInfoData();

		String revisionImagePath = "";
		String revisionImagePath2 = "";
		// Same rule as the revision view: "" or "0" means no image, and the second image needs the
		// first.
		if((!info.getRevisionImagePath().equals("")) && !info.getRevisionImagePath().equals("0")) {
			revisionImagePath = info.getRevisionImagePath();
			if((!info.getRevisionImagePath2().equals("")) && !info.getRevisionImagePath2().equals("0")) {
				revisionImagePath2 = info.getRevisionImagePath2();
			}
		}

		if(view != null) {
			view.updateSetQuiz(isWriteMode, revisionImagePath, revisionImagePath2, info.getRevisionComment(), userWriteText);
		}
		setTimer();

		// Unlocks the page after the editor is filled and the timer is running.
		setPageWorking(false);
	}

	@Override
	protected QuizRecord generateCurrentQuizRecord() {
		return new QuizRecord();
	}

	@Override
	protected void setScoreConfirm() {

	}

	@Override
	protected void showTestResultPopup() {
	}

	@Override
	protected String getSavRecordJson(String quiz_id, int quiz_no, String student_answer, int answer_count) {

		String jsonRequest = "";

		String tempTextsConvert = "";
		if(isWriteMode) {
			// The whole text is encoded as one field; outside write mode temp_text is empty.
			tempTextsConvert = convertURLEncode(this.userWriteText);
		}

		jsonRequest += "{" +
                "	\"study_id\": \"" + StudyId + "\", " +
                "	\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "	\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "	\"step\": \"" + "7" +"\", " +
                "	\"quiz_id\": \"" + "" + "\", " +
                "	\"quiz_no\": \"" + "" + "\", " +
                "	\"current_quiz_no\": \"" + "" + "\", " +
                "	\"ox\": \"" + "" + "\", " +
                "	\"temp_text\": \"" + tempTextsConvert + "\", " +
				"	\"penalty_word\": \"" + "" + "\", " +
				"	\"correct\": \"" + "" + "\", " +
                "	\"student_answer\": \"" + "" + "\", " +
                "	\"answer_count\": \"" + "" + "\", " +
                "	\"score\": \"" + "" + "\", ";

		// Only S keeps its type; all other values save as X. last_quiz_yn and study_end_yn are N
		// in both cases.
		if(crSaveType.equals("S")) {
			jsonRequest += "	\"save_type\": \"" + this.crSaveType + "\", ";
		} else {
			// 임시저장
			jsonRequest += "	\"save_type\": \"" + "X" + "\", ";
		}

		jsonRequest +=
                		"	\"last_quiz_yn\": \"N\", " +
                		"	\"study_end_yn\": \"N\", " +
						"	\"delete_penalty_yn\":\"" + "N" + "\", " +
                		"	\"revision_yn\":\"" + "Y" + "\" " +
						"}";

		return jsonRequest;
	}

	@Override
	protected boolean onPreSavRecord() {
		return isWriteMode;
	}

	@Override
	protected void onSavedRecord() {

		// Only a type S save leaves the step for root; draft saves stay on the page.
		if(crSaveType.equals("S")) {
			studyInfo.goRoot();
		}

		setPageWorking(false);
	}

	@Override
	public void onStartPopupClick() {

		QuizSoundPlayer.QuizSound sndStart	= makeQuizSound(getCrStartAud(), false);
		QuizSoundPlayer.QuizSound sndGui2  = null;
		if(!Util.isEmpty(crGuideAud2))sndGui2 = makeQuizSound(crGuideAud2, false);

		soundPlayer.playSound(sndStart);
		if(sndGui2 != null)soundPlayer.addSound(sndGui2);

		setQuiz();
	}

	@Override
	public void onWritingClick() {
		studyInfo.doStepChanged(studyInfo.getStepUri("5"));
	}

	@Override
	public void onReivisionViewClick() {
		studyInfo.doStepChanged("PBH5RV");
	}

	@Override
	public void onTemporarySaveClick(String written) {
		// Ignored while the page is busy.
		if(isPageWorking()) {
			return;
		}

		setPageWorking(false);
		this.userWriteText = written;
		// 임시저장
		crSaveType = "X";
		requestSavRecord();
	}

	@Override
	public void onSubmitClick(String written) {
		if(isPageWorking()) {
			return;
		}

		setPageWorking(false);

		this.userWriteText = written;
		// Set before the request so that a later onSavedRecord sees type S and goes to root.
		crSaveType = "S";

		requestSavRewrite(written);
	}

	@Override
	public int getStep() {
		return STEP_NUMBER;
	}

	@Override
	public String getStepTitle() {
		return STEP_TITLE;
	}

	@Override
	public String getStepGuide() {
		return STEP_GUIDE;
	}
}
