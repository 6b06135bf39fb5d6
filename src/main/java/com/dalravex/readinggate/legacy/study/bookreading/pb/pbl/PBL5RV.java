/*
 * Shows a read-only revision screen for step 5. It loads no quiz data and builds an empty save
 * body. doStart creates the sound player, marks the page working, shows the start popup and fills
 * the view at once from the study info's revision image paths and comment. From there the learner
 * can switch to the "PBL5RW" step or return to the step-5 writing screen.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

public class PBL5RV extends PBBase implements PBL5RVContracts.Presenter {
	public static final String crSkin = "PBL";
	public static final String crStep = "5";
	
	private static final int STEP_NUMBER = 5;
	public static final String STEP_TITLE = "Rewriting";
	public static final String STEP_GUIDE = "";
	
	private PBL5RVContracts.View view;
	
	public PBL5RV(IStudy iStudy) {
		super(iStudy, crSkin, crStep);
	}

	@Override
	public void setView(PBL5RVContracts.View view) {
		setBaseView(view);
		this.view = view;
	}

	@Override
	protected void onInitializeQuiz(JsonNode json) {

	}

	@Override
	protected void showTestResultPopup() {
	}
	
	@Override
	protected void setScoreConfirm() {
	}
	
	@Override
	public void doStart() {
		// The player has to exist before the start popup's click handler plays sound through it.
		soundPlayer = new QuizSoundPlayer(soundCacheDir);
		setPageWorking(true);
		showStartPopup();
		setQuiz();
	}

	@Override
	public void setQuiz() {
		setPageWorking(true);

		StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
		
		String imagePath1 = "";
		String imagePath2 = "";
		
		// An empty or "0" path counts as no image. The second image is used only when the first is
		// present, so a lone second path is dropped.
		if (!studyInfoData.getRevisionImagePath().equals("") && !studyInfoData.getRevisionImagePath().equals("0")) {
			imagePath1 = studyInfoData.getRevisionImagePath();
			if (!studyInfoData.getRevisionImagePath2().equals("") && !studyInfoData.getRevisionImagePath2().equals("0")) {
				imagePath2 = studyInfoData.getRevisionImagePath2();
			}
		}

		if (view != null) view.updateSetQuiz(imagePath1, imagePath2, studyInfoData.getRevisionComment());

		setTimer();
	}
	
	@Override
	protected String getSavRecordJson(String correct, int currentQuizNum, String currentQuizId, int currentQuizNo) {
		return "";
	}
	
	@Override
	public void onStartPopupClick() {
		// The start sound is built from an empty path here, unlike the writing steps, which use
		// getCrStartAud.
		QuizSoundPlayer.QuizSound startAudio = makeQuizSound("", false);
		QuizSoundPlayer.QuizSound guideAudio = null;
		if (!Util.isEmpty(crGuideAud2)) {
			guideAudio = makeQuizSound(crGuideAud2, false);
		}
		soundPlayer.playSound(startAudio);
		if (guideAudio != null) {
			soundPlayer.addSound(guideAudio);
		}
		
		// Releases the page that doStart and setQuiz marked working.
		setPageWorking(false);
	}

	@Override
	public void onRewritingClick() {
		studyInfo.doStepChanged("PBL5" + "RW");
	}
	
	@Override
	public void onWriteClick() {
		// Returns to whatever step URI the study info maps to step 5.
		studyInfo.doStepChanged(studyInfo.getStepUri(getStep() + ""));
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
