/*
 * Runs the step-5 writing activity. It parses the quiz JSON into one question per entry and
 * restores earlier drafts from the saved records. It then picks a start popup from the study mode
 * and the revision settings, and shows the questions with their drafts. Temporary saves,
 * submissions and popup choices each set crSaveType before calling requestSavRecord.
 * getSavRecordJson turns that code and the drafts into the request body, and onSavedRecord uses
 * the same code to go to the root, show the revision-over popup or finish the study. Saving is
 * allowed only in write mode, which onInitializeQuiz sets once from the mode and the rewrite
 * reason.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL5;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Random;

public class PBL5N extends PBBase implements PBL5NContracts.Presenter {
	public static final String crSkin = "PBL";
	public static final String crStep = "5";
	
	private static final int STEP_NUMBER = 5;
	public static final String STEP_TITLE = "Writing Activity";
	public static final String STEP_GUIDE = "";

	private PBL5NContracts.View view;
	
	public PBL5N(IStudy iStudy) {
		super(iStudy, crSkin, crStep);
	}

	@Override
	public void setView(PBL5NContracts.View view) {
		setBaseView(view);
		this.view = view;
	}
	
	/**
	 * Save code set just before each requestSavRecord. "R", "S" and "E" mark a final save in both
	 * getSavRecordJson and onSavedRecord; "X" or any other value is sent as a temporary save.
	 */
	private String crSaveType = "";
	/**
	 * Revisions still available, computed in setQuiz only in study mode. Otherwise it stays 0,
	 * which the limited-revision checks treat as none left.
	 */
	private int crHavRevisionCount = 0;
	/**
	 * Set when no revisions remain, so that onSavedRecord shows the revision-over popup in study
	 * mode instead of finishing the study.
	 */
	private boolean isRevisionOver = false;
	private boolean isWriteMode = false; // true : 첨삭모드, false : 첨삭보기 모드
	private String crRewriteWhy = ""; // 재작성 이유
	private int crSetType = 0; // 학습자 저장값
	/**
	 * Draft text per question, in order. The view edits these drafts and getSavRecordJson sends
	 * them.
	 */
	private ArrayList<String> arrTempText;

	@Override
	protected void onInitializeQuiz(JsonNode json) {
		bagQz = new ArrayList<>();
		bagRc = new ArrayList<QuizRecord>();
		
		QuizPBL5 curQz;
		for(int i=0; i<json.size(); i++){
			curQz = new QuizPBL5();
			curQz.parseJson(json.get(i));
			bagQz.add(curQz);
		}
		crQzMax = bagQz.size();

		// One empty draft per question, so the view still gets crQzMax entries when no records
		// come back; onInitializeGetRecord replaces them.
		arrTempText = new ArrayList<String>();
		for (int i = 0; i < crQzMax; i++) {
			arrTempText.add("");
		}
		
		// An empty reason means this is not a rewrite, and every later rewrite check compares
		// against the empty string.
		crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());
		
		if (studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
			// 첨삭모드(학습)
			// 첨삭모드(재작성)
			isWriteMode = true;
		}
	}
	
	@Override
	protected void onInitializeGetRecord() {
		// 재작성 저장값
		try {
			// The first record's student answer holds the saved set type. A non-number falls back
			// to 0, which setQuiz later replaces with a random value.
			crSetType = Integer.parseInt(bagRc.get(0).getStudentAnswer());
		}
		catch (NumberFormatException ne) {
			crSetType = 0;
		}
		
		// Drafts are taken from the records in record order, so the list length becomes the record
		// count rather than crQzMax.
		arrTempText.clear();
		for (int i = 0; i < bagRc.size(); i++) {
			arrTempText.add( bagRc.get(i).getTempText() );
		}
	}
	
	@Override
	protected void onResponseGetRecord() {
		// 최초 진입
		// 재작성으로 최초 진입
		setQuiz();

		// The step-5 revision code 022003 is checked before the revision type. "L" and "A" both
		// lead to the limited popup, "F" leads to the free one, and any other type keeps "Start".
		// For example, a study-mode entry with type "A" and a different code shows LimitWriting.
		boolean isRewrite = !crRewriteWhy.equals("");
		String popupType = "Start";
		if (!isRewrite) {
			// 학습자 시작
			if (studyInfo.isModeStudy()) {
				String curRevisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
				if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
					// 첨삭없음(자유작성)
					popupType = "NoRevision";
				}
				else if (curRevisionType.equals("L") || curRevisionType.equals("A")) {
					// 제한첨삭
					popupType = "LimitWriting";
				}
				else if (curRevisionType.equals("F")) {
					// 자유첨삭
					popupType = "FreeWriting";
				}
			}
			else if (studyInfo.isModeComplete()) {
				if (crRewriteWhy.equals("")) {
					popupType = "ReviewStart";
				}
				else {
					// 재작성
					popupType = "Return";
				}
			}
		}
		else {
			// 재작성
			popupType = "Return";
		}

		// In showWritingPopup the first argument selects the limited popup and the second selects
		// the no-revision variant of the free popup.
		if (popupType.equals("LimitWriting")) {
			showWritingPopup(true, false);
		}
		else if (popupType.equals("NoRevision")) {
			// 첨삭없음(자유작성)
			showWritingPopup(false, true);
		}
    	else if (popupType.equals("FreeWriting")) {
			// 자유첨삭
    		showWritingPopup(false, false);
    	}
    	else if (popupType.equals("Return")) {
			// 재작성
			showReturnPopup();
    	}
    	else if (popupType.equals("ReviewStart")) {
			// 복습모드
			showReviewStartPopup();
    	}
    	else {
			// 학습자 시작
			showStartPopup();
    	}
	}
	

	@Override
	public void setQuiz() {
		setPageWorking(true);

		StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
		
		// A stored 0 is replaced by 1 to 3: nextInt(3) yields 0..2, so a draw of 2 gives 3.
		if (crSetType == 0) {
			crSetType = new Random().nextInt(3) + 1;
		}
		
		if (studyInfo.isModeStudy()) {
			// Remaining equals allowed minus already submitted. For example, 3 allowed and 1
			// submitted leaves 2; a result of 0 or less counts as none left.
			crHavRevisionCount = studyInfoData.getStep5RevisionCount() - studyInfoData.getRevisionSubmitCount();
		}

		if (view != null) {
			// The revision image is offered only outside write mode, and only when a non-null,
			// non-empty path exists.
			boolean useImage = !isWriteMode && (studyInfoData.getRevisionImagePath() != null && !studyInfoData.getRevisionImagePath().equals(""));
			ArrayList<String> question = new ArrayList<String>();
			for (int i = 0; i < bagQz.size(); i++) {
				question.add(((QuizPBL5) bagQz.get(i)).getQuestion());
			}
			view.updateSetQuiz(crQzMax, question,
					isWriteMode,
					useImage,
					studyInfoData.getStep5WordMin(),
					studyInfoData.getStep5WordMax(),
					arrTempText);
		}
	}

	@Override
	protected QuizRecord generateCurrentQuizRecord() {
		return new QuizRecord();
	}

	@Override
	protected String getSavRecordJson(String correct, int currentQuizNum, String currentQuizId, int currentQuizNo) {
		String temptext = "";
		if (isWriteMode) {
			// Drafts are URL-encoded one by one and joined with "┒". Three drafts a, b, c give
			// a┒b┒c in encoded form; in view mode the field stays empty.
			for (int i = 0; i < arrTempText.size(); i++) {
				if (i != 0) temptext += "┒";
				temptext += convertURLEncode(arrTempText.get(i));
			}
		}
		
		String requestSavJson = "{" +
				"	\"study_id\": \""+ StudyId +"\", " +
				"	\"student_history_id\": \""+ StudentHistoryId +"\", " +
				"	\"study_type_code\": \""+ StudyTypeCode +"\", " +
				"	\"step\": \"5\", " +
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

		// Only "R", "S" and "E" send their own code with the last-quiz and end flags set to Y;
		// anything else, including an empty code, goes out as "X" with both flags N.
		if (crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E")) {
			requestSavJson += "	\"save_type\": \""+ crSaveType +"\", " +
					"	\"last_quiz_yn\": \"" + "Y" + "\", " +
					"	\"study_end_yn\": \"" + "Y" + "\", " +
					"";
		}
		else {
			requestSavJson += "	\"save_type\": \"X\", " +
					"	\"last_quiz_yn\": \"N\", " +
					"	\"study_end_yn\": \"N\", " +
					"";
		}
		
		requestSavJson += "	\"delete_penalty_yn\":\"N\", " +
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
		// Only final saves navigate. A temporary save just clears the working flag below.
		if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
			if (!crRewriteWhy.equals("")) {
				// 재작성
				studyInfo.goRoot();
			}
			else {
				if (!studyInfo.getNextStep(getStep() + "").equals("E")) {
					studyInfo.getNextStep(getStep() + "");
				}
				// With revisions left, or outside study mode, the study is finished with an empty
				// action.
				if (isRevisionOver && studyInfo.isModeStudy()) {
					if (view != null) view.updateShowRevisionOverPopup();
				}
				else {
					studyInfo.doFinishStudy("");
				}
			}
		}
		// Cleared after every saved response so the page takes input again.
		setPageWorking(false);
	}
	
	private void showReturnPopup() {
		if (view != null) view.updateShowReturnPopup(crRewriteWhy);
	}
	
	/**
	 * When isRevision is false, isFreeRevision picks between the no-revision popup, which gets
	 * fixed values instead of counts, and the free popup with the real allowed, submitted and
	 * remaining counts.
	 */
	private void showWritingPopup(boolean isRevision, boolean isFreeRevision) {
		int revisionCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
		int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();
		
		if (view != null) {
			if (isRevision) {
				// 제한첨삭재작성
				view.updateShowLimitWritingStartPopup(revisionCount, submitCount, crHavRevisionCount);
			}
			else {
				// 자유첨삭
				if (isFreeRevision) {
					// 첨삭없음(자유작성)
					view.updateShowFreeWritingStartPopup(-999, -999, 0);
				}
				else {
					// 자유첨삭재작성
					view.updateShowFreeWritingStartPopup(revisionCount, submitCount, crHavRevisionCount);
				}
			}
		}
	}
	/**
	 * Called from onSubmitClick while free-type revisions remain; the view's choice comes back
	 * through onRevisionPopupClick.
	 */
	private void showRevisionPopup() {
		int revisionCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
		int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();
		
		if (view != null) view.updateShowRevisionPopup(revisionCount, submitCount, crHavRevisionCount);
	}
	private void showReviewStartPopup() {
		if (view != null) view.updateShowReviewStartPopup();
	}
	
	@Override
	public void onWritingPopupClick(boolean isRevision) {
		// true lets the learner keep writing with the timer running; false submits at once as "R",
		// a final save.
		if (isRevision) {
			// 재작성
			setPageWorking(false);
			setTimer();
		}
		else {
			// 제출
			crSaveType = "R";
			requestSavRecord();
		}
	}
	
	@Override
	public void onRevisionPopupClick(boolean isReWrite) {
		// Both choices are final save codes, so onSavedRecord navigates after either one.
		if (isReWrite) {
			// 제한첨삭 재작성
			crSaveType = "S";
		}
		else {
			// 제한첨삭 종료
			crSaveType = "E";
		}
		requestSavRecord();
	}
	
	@Override
	protected void setScoreConfirm() {
	}
	@Override
	protected void showTestResultPopup() {
	}
	
	@Override
	public void onReturnPopupClick() {
	}
	@Override
	public void onTemporarySaveClick(String[] tempTexts) {
		// Ignored while the page is marked working, so a second click before the response sends no
		// second request.
		if (isPageWorking()) {
			return;
		}
		setPageWorking(true);

		crSaveType = "X";
		// Drafts from the view replace the stored list wholesale, in the view's order.
		arrTempText.clear();
		for (int i = 0; i < tempTexts.length; i++) {
			arrTempText.add(tempTexts[i]);
		}
		requestSavRecord();
	}

	@Override
	public void onSubmitClick(int quizNo, String[] tempTexts) {
		setPageWorking(true);

		arrTempText.clear();
		for (int i = 0; i < tempTexts.length; i++) {
			arrTempText.add(tempTexts[i]);
		}
		
		// Outside study mode, and for a rewrite, the save is always "S". In study mode without a
		// rewrite: code 022003 saves "E"; type "L" saves "S" while revisions remain, otherwise it
		// only sets "R" and shows the revision-over popup; types "F" and "A" show the revision
		// popup while revisions remain, otherwise they mark revision over and save "E".
		if (studyInfo.isModeStudy()) {
			if (crRewriteWhy.equals("")) {
				String curRevisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
				if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
					// 첨삭없음(자유작성)
					crSaveType =  "E";
					requestSavRecord();
				}
				else if (curRevisionType.equals("L")) {
					// 제한첨삭 ( 버튼에 따라서 재작성 또는 제출한다. )
					if (crHavRevisionCount > 0) {
						crSaveType =  "S";
						requestSavRecord();
					}
					else {
						// 제한첨삭 - 제한횟수 초과
						crSaveType =  "R";
						if (view != null) view.updateShowRevisionOverPopup();
					}
				}
				else if (curRevisionType.equals("F") || curRevisionType.equals("A")) {
					if (crHavRevisionCount > 0) {
						// 자유첨삭 ( 재작성 )
						showRevisionPopup();
						// The revision popup waits for a choice, so the page is released here and
						// onRevisionPopupClick performs the save.
						setPageWorking(false);
					}
					else {
						isRevisionOver = true;
						crSaveType = "E";
						requestSavRecord();
					}
				}
				else {
					crSaveType =  "S";
					requestSavRecord();
				}
			}
			else {
				// 재작성 후 제출
				crSaveType =  "S";
				requestSavRecord();
			}
		}
		else {
			crSaveType =  "S";
			requestSavRecord();
		}
	}

	@Override
	public void onRevisionClick() {
		studyInfo.doStepChanged("PBL5" + "RV");
	}
	
	@Override
	public void onRewriteClick() {
		studyInfo.doStepChanged("PBL5" + "RW");
	}
	
	@Override
	public void onFinishClick() {
		String action = "GO_ROOT";
		// Goes to the root when the next step after 5 is "E"; otherwise the action names that
		// step, e.g. a next step "6" gives "GO_NEXT#6".
		if (!studyInfo.getNextStep("5").equals("E")) {
			action = "GO_NEXT#" + studyInfo.getNextStep("5");
		}
		studyInfo.doFinishStudy(action);
	}

	@Override
	public void onTestResultPopupClick() {
		onStepFinishAction();
	}
	
	@Override
	public void onStartPopupClick() {
		// The start sound plays first and the guide sound, when one is set, is queued after it.
		QuizSoundPlayer.QuizSound startAudio = makeQuizSound(getCrStartAud(), false);
		QuizSoundPlayer.QuizSound guideAudio = null;
		if (!Util.isEmpty(crGuideAud2)) {
			guideAudio = makeQuizSound(crGuideAud2, false);
		}
		soundPlayer.playSound(startAudio);
		if (guideAudio != null) {
			soundPlayer.addSound(guideAudio);
		}

		boolean isStart = true;
		
		if (studyInfo.isModeStudy() ) {
			String curRevisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
			
			// A limited ("L") learner with no revisions left never starts writing. The drafts are
			// saved at once as "R" and marked revision over, so onSavedRecord then shows the
			// revision-over popup unless this is a rewrite. Type "A" is not checked here.
			if (curRevisionType.equals("L") && crHavRevisionCount <= 0) {
				isStart = false;
				isRevisionOver = true;
				crSaveType = "R";
				requestSavRecord();
			}
		}
		
		// The timer starts only when writing actually begins.
		if (isStart) {
			setPageWorking(false);
			setTimer();
		}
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
