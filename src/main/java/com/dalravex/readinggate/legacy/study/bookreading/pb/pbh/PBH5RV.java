/*
 * Shows the teacher's revision for step 5 in read-only form: up to two revision images and the
 * revision comment. It loads no quizzes and saves nothing, since its save JSON is empty. doStart
 * shows the start popup and fills the view at once, and the buttons switch to the rewrite step or
 * back to the writing step.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

public class PBH5RV extends PBBase implements PBH5RVContracts.Presenter {

	// -------------------------------------------------------------------------------------------------------------------------------------------

	public static final String crSkin = "PBH";
	public static final String crStep = "5";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private static final int STEP_NUMBER	= 5;
	public static final String STEP_TITLE   = "Rewriting";
	public static final String STEP_GUIDE	= "";

	// -------------------------------------------------------------------------------------------------------------------------------------------

	private PBH5RVContracts.View view;

	public PBH5RV(IStudy studyInfo) {
		super(studyInfo, crSkin, crStep);
	}

	@Override
	public void setView(PBH5RVContracts.View view) {
		this.setBaseView(view);
		this.view = view;
	}

	@Override
	public void doStart() {
		// Creates its own sound player from soundCacheDir, which onStartPopupClick then uses.
		soundPlayer = new QuizSoundPlayer(soundCacheDir);

		// The page stays busy until the start popup is clicked.
		this.setPageWorking(true);

		showStartPopup();
		setQuiz();
	}

	@Override
	protected void onInitializeQuiz(JsonNode jsonQuiz) {

	}

	@Override
	public void setQuiz() {
		this.setPageWorking(true);

		StudyInfoData info = studyInfo.getStudyInfoData();

		String revisionImagePath = "";
		String revisionImagePath2 = "";
		// Treats "" and "0" as no image. The second image is checked only when the first exists;
		// for example, a first path of "0" with a second of "b.png" leaves both empty.
		if((!info.getRevisionImagePath().equals("")) && !info.getRevisionImagePath().equals("0")) {
			revisionImagePath = info.getRevisionImagePath();
			if((!info.getRevisionImagePath2().equals("")) && !info.getRevisionImagePath2().equals("0")) {
				revisionImagePath2 = info.getRevisionImagePath2();
			}
		}

		if(view != null) {
			view.updateSetQuiz(revisionImagePath, revisionImagePath2, info.getRevisionComment());
		}
		// The timer starts while the page is still busy; onStartPopupClick clears the flag.
		setTimer();
	}

	@Override
	public void onStartPopupClick() {
		// The start sound is built from an empty path, unlike the writing steps, which use
		// getCrStartAud.
		QuizSoundPlayer.QuizSound sndStart	= makeQuizSound("", false);
		QuizSoundPlayer.QuizSound sndGui2  = null;
		if(!Util.isEmpty(crGuideAud2)) sndGui2 = makeQuizSound(crGuideAud2, false);

		soundPlayer.playSound(sndStart);
		if(sndGui2 != null) soundPlayer.addSound(sndGui2);

		this.setPageWorking(false);
	}

	@Override
	public void onRewritingClick() {
		studyInfo.doStepChanged("PBH5RW");
	}

	@Override
	public void onWriteClick() {
		// Returns to whatever step URI the study info reports for step 5.
		studyInfo.doStepChanged(studyInfo.getStepUri("5"));
	}

	// -------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected String getSavRecordJson(String quiz_id, int quiz_no, String student_answer, int answer_count) {
		// No record is built, so this step has nothing to save.
		return "";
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
