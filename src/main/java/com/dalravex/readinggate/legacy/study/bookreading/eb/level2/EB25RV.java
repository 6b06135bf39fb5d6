/*
 * Shows the revision feedback for the writing step: up to two revision images and the revision
 * comment, with no saving. doStart creates the sound player, shows the start popup and builds the
 * screen. After that, the view's buttons switch to the rewriting step or back to the step-5
 * screen. setView must come before doStart for the screen to be filled, because setQuiz skips the
 * view while it is null.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

public class EB25RV  extends EBBase implements EB25RVContracts.Presenter {

    public static final String SKIN = "EB2";
    public static final String STEP = "5";
    public static final String STEP_TITLE = "Rewriting";
    public static final String STEP_GUIDE = "";

    private static final int STEP_NUMBER = 5;

    private EB25RVContracts.View view;

    public EB25RV(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EB25RVContracts.View v) {
        setBaseView(v);
        view = v;
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonNode) {

    }

    @Override
    protected void setScoreConfirm() {

    }

    // Writing has no score, so there is no result popup (as in EB25).
    @Override
    protected void showTestResultPopup() {
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        StudyInfoData crStudyInfoData = studyInfo.getStudyInfoData();

        String imagePath = "";
        String imagePath2 = "";

        if (!crStudyInfoData.getRevisionImagePath().equals("") && !crStudyInfoData.getRevisionImagePath().equals("0")) {
            imagePath = crStudyInfoData.getRevisionImagePath();

            if (!crStudyInfoData.getRevisionImagePath2().equals("") && !crStudyInfoData.getRevisionImagePath2().equals("0")) {
                imagePath2 = crStudyInfoData.getRevisionImagePath2();
            }
        }

        if (view != null) {
            view.updateSetQuiz(imagePath, imagePath2, crStudyInfoData.getRevisionComment());
        }

        setTimer();
    }

    @Override
    protected String getSavRecordJson(String currentStep, int mode, String timeZone, int secondesPlus) {
        return "";
    }

    @Override
    public void doStart() {
        soundPlayer = new QuizSoundPlayer(soundCacheDir);
        setPageWorking(true);
        showStartPopup();
        setQuiz();
    }

    @Override
    public void onStartPopupClick() {
        QuizSoundPlayer.QuizSound qzStart = makeQuizSound("", false);
        QuizSoundPlayer.QuizSound qzGuide = null;
        if (!Util.isEmpty(crGuideAud2)) {
            qzGuide = makeQuizSound(crGuideAud2, false);
        }

        soundPlayer.playSound(qzStart);
        if (qzGuide != null) soundPlayer.addSound(qzGuide);
    }

    @Override
    public void onRewritingClick() {
        studyInfo.doStepChanged("EB25RW");
    }

    @Override
    public void onWriteClick() {
        studyInfo.doStepChanged(studyInfo.getStepUri(STEP));
    }

    @Override
    public int getStep() {
        return STEP_NUMBER;
    }

    @Override
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    @Override
    public String getStepTitle() {
        return STEP_TITLE;
    }
}
