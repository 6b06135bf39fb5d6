/*
 * Runs the step-5 writing activity. It builds one QuizPBH5 per JSON entry and keeps one draft text
 * per quiz, then restores the drafts and a set type from saved records. From the study mode, the
 * rewrite reason and the revision settings it picks which start popup to show. Click handlers
 * store a save type in crSaveType and then request a save. getSavRecordJson and onSavedRecord read
 * that same field: types R, S and E make the save final, and any other value is sent as a draft of
 * type X.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH5;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Random;

public class PBH5N extends PBBase implements PBH5NContracts.Presenter {

	// -------------------------------------------------------------------------------------------------------------------------------------------

	public static final String crSkin = "PBH";
	public static final String crStep = "5";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private static final int STEP_NUMBER	= 5;
	public static final String STEP_TITLE   = "Writing Activity";
	public static final String STEP_GUIDE	= "";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private String crSaveType		= "";
	/**
	 * Revisions still available, recomputed in setQuiz only in study mode as the step-5 revision
	 * count minus the revision submit count. For example, 3 allowed and 1 submitted gives 2; 0 or
	 * less sends type-L submits down the revision-over path.
	 */
	private int crHavRevisionCount	= 0;
	/**
	 * Once true, a final save in study mode shows the revision-over popup instead of finishing the
	 * study.
	 */
	private boolean isRevisionOver	= false;
	/**
	 * Decides whether drafts are sent in temp_text, what onPreSavRecord returns, and whether the
	 * revision image may show.
	 */
	private boolean isWriteMode		= false;
	/**
	 * Empty means no rewrite reason exists; any other text selects the Return popup and makes a
	 * final save go back to root.
	 */
	private String crRewriteWhy		= "";
	/**
	 * Loaded from the first record's student answer and randomised in setQuiz while still 0;
	 * getSavRecordJson always sends an empty student_answer.
	 */
	private int crSetType			= 0; // 0: 미선택, 1~3: 선택된 타입

	/**
	 * May be null, so every view update below is guarded.
	 */
	private PBH5NContracts.View view;

	public PBH5N(IStudy studyInfo) {
		super(studyInfo, crSkin, crStep);
	}

	@Override
	public void setView(PBH5NContracts.View view) {
		this.setBaseView(view);
		this.view = view;
	}

	@Override
	protected void onInitializeQuiz(JsonNode jsonQuiz) {

		// Fresh lists on each initialisation, so quizzes from an earlier load are not kept.
		bagQz = new ArrayList<>();
		bagRc = new ArrayList<QuizRecord>();

		JsonNode jn;

		// Quizzes keep JSON array order; an empty array leaves crQzMax at 0 and no drafts.
		for(int i=0;i<jsonQuiz.size();i++){

			jn = jsonQuiz.get(i);

			QuizPBH5 qz = new QuizPBH5();
			qz.parseJson(jn);
			bagQz.add(qz);
		}

		crQzMax = bagQz.size();

		// TempText 비우기
		arrTempText = new ArrayList<String>();
		// Seeds one empty draft per quiz, so arrTempText matches crQzMax even when no records come
		// back.
		for(int t=0; t<crQzMax; t++) {
			arrTempText.add("");
		}

		// Rewrite Reason 가져와서 Write Mode 설정
		crRewriteWhy = this.getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());
		// Study mode always writes; complete mode writes only when a rewrite reason exists, so
		// complete mode with an empty reason stays read-only.
		if(this.studyInfo.isModeStudy() || (this.studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
			isWriteMode = true;
		}

	}

	/**
	 * Draft text per quiz. It is replaced from records, replaced again from the texts given to
	 * save or submit clicks, and joined into temp_text when saving.
	 */
	private ArrayList<String> arrTempText;

	@Override
	protected void onInitializeGetRecord() {

		// A non-numeric answer, such as an empty string, falls to 0, which setQuiz turns into a
		// random type.
		try {
			// 저장된 student_answer 를 crSetType 에 적용
			crSetType = Integer.parseInt(bagRc.get(0).getStudentAnswer());
		}catch (java.lang.NumberFormatException ne){
			crSetType = 0;
		}

		// The drafts now follow bagRc, so their count becomes the number of records rather than
		// crQzMax.
		arrTempText.clear();
		for(int t=0; t<bagRc.size(); t++) {
			arrTempText.add(bagRc.get(t).getTempText());
		}
	}

	@Override
	protected void onResponseGetRecord() {

		setQuiz();

		// Example: study mode, no rewrite reason, and a step-5 revision value other than "022003".
		// Revision type L or A gives LimitWriting, F gives FreeWriting, and any other type keeps
		// Start. A revision value of "022003" gives NoRevision regardless of type.
		String popupType = "Start";

		if(crRewriteWhy.equals("")) {
			if(studyInfo.isModeStudy()) {
				String revisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
				if(studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
					popupType = "NoRevision";
				} else {
					if(revisionType.equals("L") || revisionType.equals("A")) {
						popupType = "LimitWriting";
					} else if(revisionType.equals("F")) {
						popupType = "FreeWriting";
					}
				}
			} else if(studyInfo.isModeComplete()) {
				if(crRewriteWhy.equals("")) {
					popupType = "ReviewStart";
				} else {
					popupType = "Return";
				}
			}
		} else {
			popupType = "Return";
		}

		// LimitWriting shows the limit popup; NoRevision and FreeWriting both show the
		// free-writing popup, but NoRevision passes fixed values instead of real counts.
		if(popupType.equals("LimitWriting")) {

			showWritingPopup(true, false);

		} else if(popupType.equals("NoRevision")) {

			showWritingPopup(false, true);

		} else if(popupType.equals("FreeWriting")) {

			showWritingPopup(false, false);

		} else if(popupType.equals("Return")) {

			showReturnPopup();

		} else if(popupType.equals("ReviewStart")) {

			showReviewStartPopup();

		} else {

			showStartPopup();
		}

	}

	@Override
	public void setQuiz() {

		// The page stays marked busy, blocking draft saves, until a popup click clears it.
		setPageWorking(true);

		StudyInfoData info = studyInfo.getStudyInfoData();

		// User가 선택하지 않았다면 랜덤하게 넣어주기
		if(crSetType == 0) {
			// 1~3 사이의 randnum 리턴
			Random random = new Random();
			crSetType = random.nextInt(3) + 1;
		}

		// Revision Count
		if (studyInfo.isModeStudy()) {
			// Example: a revision count of 2 with 2 submissions gives 0, which later blocks type-L
			// writing.
			crHavRevisionCount = info.getStep5RevisionCount() - info.getRevisionSubmitCount();
		}

		if(view != null) {
			// The image shows only in read-only mode and only when its path is neither null nor
			// empty.
			boolean showImage = !isWriteMode && !(info.getRevisionImagePath()==null) && !info.getRevisionImagePath().equals("");
			ArrayList<String> arrQuestion = new ArrayList<String>();

			for(int i=0; i<bagQz.size(); i++) {
				arrQuestion.add(((QuizPBH5)bagQz.get(i)).getQuestion());
			}

			// Sends the question texts in quiz order, the word limits and the current drafts, so
			// restored text reappears in the editor.
			view.updateSetQuiz(crQzMax, arrQuestion, isWriteMode, showImage, info.getStep5WordMin(), info.getStep5WordMax(), arrTempText);
		}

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

		// The parameters are not read. The body is built by string concatenation, and every
		// quiz-specific field is sent empty.
		String jsonRequest = "";

		String tempTextsConvert = "";
		// Only write mode sends drafts, each passed through convertURLEncode and joined with a "┒"
		// between entries. For example, drafts a and b become encode(a)┒encode(b); outside write
		// mode temp_text is empty.
		if(isWriteMode) {
			for(int t = 0; t < arrTempText.size(); t++) {
				if(t != 0) {
					tempTextsConvert += "┒";
				}
				tempTextsConvert += convertURLEncode(arrTempText.get(t));
			}
		}

		jsonRequest += "{" +
                "	\"study_id\": \"" + StudyId + "\", " +
                "	\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "	\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "	\"step\": \"" + crStep +"\", " +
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

		// Final types end the step with both flags Y; every other value is rewritten as X with
		// both flags N.
		if(crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E")) {
			jsonRequest += "	\"save_type\": \"" + this.crSaveType + "\", " +
					"	\"last_quiz_yn\": \"Y\", " +
					"	\"study_end_yn\": \"Y\", ";
		} else {
			// 임시저장
			jsonRequest += "	\"save_type\": \"" + "X" + "\", " +
					"	\"last_quiz_yn\": \"N\", " +
					"	\"study_end_yn\": \"N\", ";
		}

		jsonRequest +=
				"	\"delete_penalty_yn\":\"" + "N" + "\", " +
                "	\"revision_yn\":\"" + "Y" + "\" " +
				"}";

		return jsonRequest;
	}

	@Override
	protected boolean onPreSavRecord() {
		// The base class receives isWriteMode here, so it sees false whenever the activity is
		// read-only.
		return isWriteMode;
	}

	@Override
	protected void onSavedRecord() {

		// Only final saves navigate. With a rewrite reason the study returns to root; otherwise it
		// finishes, or shows the revision-over popup when revisions ran out in study mode.
		if(crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
			if(!crRewriteWhy.equals("")) {
				studyInfo.goRoot();
			} else {
				String returnValue = studyInfo.getNextStep("5");
				if(returnValue.equals("E")) {

				} else {
					returnValue = studyInfo.getNextStep("5");
				}

				if(isRevisionOver && studyInfo.isModeStudy()) {
					if(view != null) {
						view.updateShowRevisionOverPopup();
					}
				} else {
					studyInfo.doFinishStudy("");
				}
			}
		}

		// Runs after every save, drafts included, so the busy flag set by the handlers is cleared.
		setPageWorking(false);
	}

	private void showReturnPopup() {
		if(view != null) {
			view.updateShowReturnPopup(crRewriteWhy);
		}
	}

	private void showWritingPopup(boolean isLimit, boolean isNoRevision) {

		int revisionCnt = studyInfo.getStudyInfoData().getStep5RevisionCount();
		int revisionPoint = studyInfo.getStudyInfoData().getRevisionSubmitCount();

		if(view != null) {
			if (isLimit) {
				view.updateShowLimitWritingStartPopup(revisionCnt, revisionPoint, crHavRevisionCount);
			} else {
				if(isNoRevision) {
					// In the no-revision case the popup gets fixed -999 values and 0 rather than
					// the real counts.
					view.updateShowFreeWritingStartPopup(-999, -999, 0);
				} else {
					view.updateShowFreeWritingStartPopup(revisionCnt, revisionPoint, crHavRevisionCount);
				}
			}
		}
	}

	/**
	 * Used by onSubmitClick for types F and A while revisions remain; the user's answer then
	 * arrives in onRevisionPopupClick.
	 */
	private void showRevisionPopup() {

		int revisionCnt = studyInfo.getStudyInfoData().getStep5RevisionCount();
		int revisionPoint = studyInfo.getStudyInfoData().getRevisionSubmitCount();

		if(view != null) {
			view.updateShowRevisionPopup(revisionCnt, revisionPoint, crHavRevisionCount);
		}
	}

	private void showReviewStartPopup() {
		if(view != null) {
			view.updateShowReviewStartPopup();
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

	@Override
	public void onReturnPopupClick() {

	}

	@Override
	public void onWritingPopupClick(boolean isOkClick) {
        // OK unlocks the page and starts the timer; cancel makes a final save of type R.
        if(isOkClick) {

        	setPageWorking(false);
			setTimer();

        } else {
			crSaveType = "R";
			requestSavRecord();
        }
	}

	@Override
	public void onRevisionPopupClick(boolean isOkClick) {
        // OK saves as type S, cancel as type E; both end the step through onSavedRecord.
        if(isOkClick) {
			crSaveType = "S";
        } else {
			crSaveType = "E";
        }
        requestSavRecord();
	}

	@Override
	public void onTemporarySaveClick(String[] texts) {
		// Ignored while the page is busy, so repeated clicks do not start overlapping saves.
		if(isPageWorking()) {
			return;
		}

		setPageWorking(true);
		// 임시저장
		crSaveType = "X";
		// The incoming array replaces all drafts, so its length sets how many are sent.
		arrTempText.clear();
		for(int t=0; t<texts.length; t++) {
			arrTempText.add(texts[t]);
		}
		requestSavRecord();
	}

	@Override
	public void onSubmitClick(int quizIndex, String[] texts) {
		setPageWorking(true);
		arrTempText.clear();
		for(int t=0; t<texts.length; t++) {
			arrTempText.add(texts[t]);
		}

		// Save-type choice, traced. In study mode with no rewrite reason: a revision value of
		// "022003" saves E. Type L with revisions left saves S; with none left it sets R and shows
		// the revision-over popup without saving. Types F and A with revisions left open the
		// revision popup; with none left they set isRevisionOver and save E. Any other type, a
		// rewrite, or a non-study mode saves S.
		if(studyInfo.isModeStudy()) {
			if(crRewriteWhy.equals("")) {
				String revisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
				if(studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
					crSaveType = "E";	// 제출완료
					requestSavRecord();
				} else {
					if(revisionType.equals("L")) {
						if(crHavRevisionCount > 0) {	// 품앗이
							crSaveType = "S";
							requestSavRecord();
						} else {
							crSaveType = "R";
							if(view != null) {
								view.updateShowRevisionOverPopup();
							}
						}
					} else if(revisionType.equals("F") || revisionType.equals("A")) {
						if(crHavRevisionCount > 0) {	// 품앗이
							showRevisionPopup();
							setPageWorking(false);
						} else {
							isRevisionOver = true;
							crSaveType = "E";
							requestSavRecord();
						}
					} else {
						crSaveType = "S";
						requestSavRecord();
					}
				}
			} else {	// Rewrite일 때
				crSaveType = "S";
				requestSavRecord();
			}
		} else {
			crSaveType = "S";
			requestSavRecord();
		}
	}

	@Override
	public void onRevisionClick() {
		// Switches to the revision-view step, PBH5RV.
		studyInfo.doStepChanged("PBH5RV");
	}

	@Override
	public void onRewriteClick() {
		// Switches to the rewrite step, PBH5RW.
		studyInfo.doStepChanged("PBH5RW");
	}

	@Override
	public void onFinishClick() {
		// A next step of "E" finishes with GO_ROOT; anything else gives GO_NEXT# followed by the
		// step code, for example GO_NEXT#6.
		String nextStep = studyInfo.getNextStep("5");
		String command = "";
		if (nextStep.equals("E"))
			command = "GO_ROOT";
		else
			command = "GO_NEXT#" + studyInfo.getNextStep("5");
		studyInfo.doFinishStudy(command);
	}

	@Override
	public void onStartPopupClick() {
		// Plays the start sound, then queues the second guide sound when its path is not empty.
		QuizSoundPlayer.QuizSound sndStart	= makeQuizSound(getCrStartAud(), false);
		QuizSoundPlayer.QuizSound sndGui2  = null;
		if(!Util.isEmpty(crGuideAud2))sndGui2 = makeQuizSound(crGuideAud2, false);

		soundPlayer.playSound(sndStart);
		if(sndGui2 != null)soundPlayer.addSound(sndGui2);

		// LimitWriting 에서 남은 Revision 횟수가 없으면 더 이상 쓸 수 없음
		boolean isNeedDoTimer = true;
		// Only study mode with type L and no revisions left skips the timer; it marks revisions as
		// over and makes a final save of type R.
		if(studyInfo.isModeStudy()) {
			String revisionType = studyInfo.getStudyInfoData().getStep5RevisionType();
			if(revisionType.equals("L")) {
				if(crHavRevisionCount <= 0) {
					isRevisionOver = true;
					isNeedDoTimer = false;
					crSaveType = "R";
					requestSavRecord();
				}
			}
        }

        if(isNeedDoTimer) {
			setPageWorking(false);
			setTimer();
		}
	}

	@Override
	public void onTestResultPopupClick() {
		// Delegates to the base class's step-finish action.
		onStepFinishAction();
	}

}
