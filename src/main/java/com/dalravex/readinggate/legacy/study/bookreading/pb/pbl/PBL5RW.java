/*
 * Runs the rewrite screen of step 5. doStart triggers onInitializeQuiz, which decides write mode
 * from the revision status code and requests the saved records. Those records are joined into one
 * text and the start popup is shown. Clicking that popup fills the view with the revision images,
 * comment and text, and starts the timer. Temporary saves go through requestSavRecord with code
 * "X" under step "7". Submission goes through requestSavRewrite with code "S", which onSavedRecord
 * turns into a return to the root.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL5RW extends PBBase implements PBL5RWContracts.Presenter {
	public static final String crSkin = "PBL";
	public static final String crStep = "5";
	
	private static final int STEP_NUMBER = 5;
	public static final String STEP_TITLE = "Rewriting";
	public static final String STEP_GUIDE = "";

	private PBL5RWContracts.View view;
	
	public PBL5RW(IStudy iStudy) {
		super(iStudy, crSkin, crStep);
	}

	@Override
	public void setView(PBL5RWContracts.View view) {
		setBaseView(view);
		this.view = view;
	}

	/**
	 * "S" marks a submission; any other value is saved and sent as "X".
	 */
	private String crSaveType = "";
	private boolean isWriteMode = false; // 재작성모드, 재작성 보기 모드
	private String userWriteText = "";// 입력한 글
	private ReadinggateAPI rewriteApi = new ReadinggateAPI();

	@Override
	protected void onInitializeQuiz(JsonNode json) {
		bagRc = new ArrayList<QuizRecord>();
		
		// Only status code 028010 enables writing. In every other case the step parameter is
		// switched to "7" before records are requested, and saves are refused.
		if (studyInfo.getStudyInfoData().getRevisionStatusCode().equals("028010")) {
			isWriteMode = true;
		}
		else {
			setStepParam("7");
		}
		
		requestGetRecord();
	}

	@Override
	protected void onInitializeGetRecord() {
		userWriteText = "";
		for(int i=0; i<bagRc.size(); i++){
			// Each record's text is followed by two newlines, so records "A" and "B" become
			// "A\n\nB\n\n"; no records leaves an empty text.
			userWriteText += bagRc.get(i).getTempText() + "\n\n";
		}
	}
	
	@Override
	protected void onResponseGetRecord() {
		// setQuiz is deferred until the start popup is clicked, so the view is filled only after
		// the sounds start.
		showStartPopup();
	}
	

	@Override
	public void doStart() {
		soundPlayer = new QuizSoundPlayer(soundCacheDir);
		setPageWorking(true);
		// The JSON is passed as null because onInitializeQuiz here never reads its argument.
		onInitializeQuiz(null);
	}


	@Override
	public void setQuiz() {
		setPageWorking(true);

		StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
		
		String imagePath1 = "";
		String imagePath2 = "";
		
		// The same image rule as the revision screen: empty or "0" means none, and the second path
		// counts only when the first exists.
		if (!studyInfoData.getRevisionImagePath().equals("") && !studyInfoData.getRevisionImagePath().equals("0")) {
			imagePath1 = studyInfoData.getRevisionImagePath();
			if (!studyInfoData.getRevisionImagePath2().equals("") && !studyInfoData.getRevisionImagePath2().equals("0")) {
				imagePath2 = studyInfoData.getRevisionImagePath2();
			}
		}

		if (Util.isEmpty(imagePath1)) {
			if (Util.isEmpty(imagePath2)) {

			}
			else {

			}
		}

		if (view != null) view.updateSetQuiz(isWriteMode, imagePath1, imagePath2, studyInfoData.getRevisionComment(), userWriteText);

		setTimer();
		setPageWorking(false);
	}

	@Override
	protected QuizRecord generateCurrentQuizRecord() {
		return new QuizRecord();
	}

	@Override
	protected String getSavRecordJson(String correct, int currentQuizNum, String currentQuizId, int currentQuizNo) {
		
		String temptext = "";
		if(isWriteMode){
			// In view mode the text is left out, so the body carries an empty temp_text.
			temptext = convertURLEncode(userWriteText);
		}

		String requestSavJson = "{" +
				"	\"study_id\": \""+ StudyId +"\", " +
				"	\"student_history_id\": \""+ StudentHistoryId +"\", " +
				"	\"study_type_code\": \""+ StudyTypeCode +"\", " +
				"	\"step\": \"7\", " +
				"	\"quiz_id\": \"" + "" + "\", " +
				"	\"quiz_no\": \"" + "" + "\", " +
				"	\"current_quiz_no\": \"" + "" + "\", " +
				"	\"ox\": \"" + "" + "\", " +
				"	\"temp_text\": \"" + temptext  + "\", " +
				"	\"penalty_word\": \"" + "" + "\", " +

				"	\"correct\": \"" + "" + "\", " + 
				"	\"student_answer\": \"" + "" + "\", " +
				"	\"answer_count\": \"" + "" + "\", " +
				"	\"score\": \"" + "" + "\", " +
				
				"";
		// Only a submission keeps its own code. The last-quiz and study-end flags are N for both
		// kinds of save.
		if (crSaveType.equals("S")) {
			requestSavJson += "	\"save_type\": \""+ crSaveType +"\", ";
		}
		else {
			requestSavJson += "	\"save_type\": \"X\", ";
		}
		requestSavJson += "	\"last_quiz_yn\": \"N\", " +
							"	\"study_end_yn\": \"N\", " +
							"	\"delete_penalty_yn\":\"N\", " +
							"	\"revision_yn\":\"Y\" }";
		
		return requestSavJson;
	}

	@Override
	protected boolean onPreSavRecord() {
		if (isWriteMode) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	protected void onSavedRecord() {
		// After a submission the study returns to the root; a temporary save only releases the
		// page.
		if (crSaveType.equals("S")) {
			studyInfo.goRoot();
		}
		setPageWorking(false);
	}
	
	
	@Override
	public void onStartPopupClick() {
		QuizSoundPlayer.QuizSound startAudio = makeQuizSound(getCrStartAud(), false);
		QuizSoundPlayer.QuizSound guideAudio = null;
		if (!Util.isEmpty(crGuideAud2)) {
			guideAudio = makeQuizSound(crGuideAud2, false);
		}
		soundPlayer.playSound(startAudio);
		if (guideAudio != null) {
			soundPlayer.addSound(guideAudio);
		}
		setQuiz();
	}

	@Override
	public void onWritingClick() {
		studyInfo.doStepChanged(studyInfo.getStepUri("5"));
	}
	
	@Override
	public void onReivisionViewClick() {
		studyInfo.doStepChanged("PBL5" + "RV");
	}

	@Override
	public void onTemporarySaveClick(String t) {
		if (isPageWorking()) {
			return;
		}
		setPageWorking(true);

		// The view's text replaces the joined record text and is what getSavRecordJson encodes.
		userWriteText = t;
		crSaveType = "X";
		requestSavRecord(); // 임시 저장
	}

	@Override
	public void onSubmitClick(String t) {
		if (isPageWorking()) {
			return;
		}
		setPageWorking(false);

		userWriteText = t;
		crSaveType = "S";
		// The code is set to "S" before the call, so a later onSavedRecord returns to the root.
		requestSavRewrite(t); // 재작성 서비스 호출
	}
	
	@Override
	protected void setScoreConfirm() {
	}
	@Override
	protected void showTestResultPopup() {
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
