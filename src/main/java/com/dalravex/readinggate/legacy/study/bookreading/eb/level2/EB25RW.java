/*
 * Runs the rewriting screen for a returned review. It loads earlier drafts as a single text, shows
 * the revision images and comment, and saves the rewritten text. doStart calls onInitializeQuiz,
 * which sets write mode from the revision status and requests the saved records.
 * onInitializeGetRecord joins their texts, onResponseGetRecord shows the start popup, and clicking
 * that popup builds the screen. Drafts go through requestSavRecord as type X, while a submit uses
 * requestSavRewrite with type S; a saved record of type S sends the study to root.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB25RW extends EBBase implements EB25RWContracts.Presenter {
    public static final String SKIN = "EB2";
    public static final String STEP = "5";
    public static final String STEP_TITLE = "Rewriting";
    public static final String STEP_GUIDE = "";

    private static final int STEP_NUMBER = 5;

    /**
     * "S" after a submit and "X" after a draft save; getSavRecordJson sends anything other than S
     * as X.
     */
    private String crSaveType = "";

    /**
     * True only for a single revision status. When false, saves carry no text and onPreSavRecord
     * answers false.
     */
    private boolean isWriteMode = false;

    /**
     * All earlier drafts joined as one text, replaced by the view's text on each save or submit.
     */
    private String userWriteText = "";

    private EB25RWContracts.View view;
    private ReadinggateAPI rewriteApi;


    public EB25RW(IStudy study) {
        super(study, SKIN, STEP);
        rewriteApi = new ReadinggateAPI();
    }

    @Override
    public void setView(EB25RWContracts.View v) {
        setBaseView(v);
        view = v;
    }

    @Override
    public void doStart() {
        soundPlayer = new QuizSoundPlayer(soundCacheDir);
        setPageWorking(true);
        // No quiz JSON is needed here, so null is passed; onInitializeQuiz never reads its
        // argument.
        onInitializeQuiz(null);
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonNode) {
        bagRc = new ArrayList<>();

        // Only this one revision status allows editing. Any other status sets the step parameter
        // to 7 before the records are requested.
        if (studyInfo.getStudyInfoData().getRevisionStatusCode().equals("028010")) {
            isWriteMode = true;
        } else {
            setStepParam("7");
        }

        requestGetRecord();
    }

    @Override
    protected void onInitializeGetRecord() {
        userWriteText = "";
        for (int i = 0; i < bagRc.size(); i++) {
            userWriteText += bagRc.get(i).getTempText() + "\n\n";
        }
    }

    @Override
    protected void onResponseGetRecord() {
        showStartPopup();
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
            if (Util.isEmpty(imagePath) || Util.isEmpty(imagePath2)) {
            }

            view.updateSetQuiz(isWriteMode, imagePath, imagePath2, crStudyInfoData.getRevisionComment(), userWriteText);
        }

        setTimer();
        setPageWorking(false);
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String currentStep, int mode, String timeZone, int secondesPlus) {
        String param = "";

        String temp_text = "";
        if (isWriteMode) {
            temp_text = convertURLEncode(userWriteText);
        }

        param = "{";
        param = param + "\t\"study_id\": \"" + StudyId + "\", ";
        param = param + "\t\"student_history_id\": \"" + StudentHistoryId + "\", ";
        param = param + "\t\"study_type_code\": \"" + StudyTypeCode + "\", ";
        param = param + "\t\"step\": \"7\", ";
        param = param + "\t\"quiz_id\": \"" + "" + "\", ";
        param = param + "\t\"quiz_no\": \"" + "" + "\", ";
        param = param + "\t\"current_quiz_no\": \"" + "" + "\", ";
        param = param + "\t\"ox\": \"" + "" + "\", ";
        param = param + "\t\"temp_text\": \"" + temp_text + "\", ";
        param = param + "\t\"penalty_word\": \"" + "" + "\", ";
        param = param + "\t\"correct\": \"" + "" + "\", ";
        param = param + "\t\"student_answer\": \"" + "" + "\", ";
        param = param + "\t\"answer_count\": \"" + "" + "\", ";
        param = param + "\t\"score\": \"" + "" + "\", ";

        if (crSaveType.equals("S")) {
            param = param + "\t\"save_type\": \"" + crSaveType + "\", ";
        } else {
            param = param + "\t\"save_type\": \"" + "X" + "\", ";
        }

        param = param + "\t\"last_quiz_yn\": \"" + "N" + "\", ";
        param = param + "\t\"study_end_yn\": \"" + "N" + "\", ";

        param = param + "\t\"delete_penalty_yn\":\"N\", ";
        param = param + "\t\"revision_yn\":\"Y\" ";
        param = param + "}";

        return param;
    }

    @Override
    protected boolean onPreSavRecord() {
        return isWriteMode;
    }

    @Override
    protected void onSavedRecord() {
        if (crSaveType.equals("S")) {
            studyInfo.goRoot();
        }

        setPageWorking(false);
    }

    @Override
    public void onStartPopupClick() {
        QuizSoundPlayer.QuizSound qzStart = makeQuizSound(getCrStartAud(), false);
        QuizSoundPlayer.QuizSound qzGuide = null;
        if (!Util.isEmpty(crGuideAud2)) {
            qzGuide = makeQuizSound(crGuideAud2, false);
        }

        soundPlayer.playSound(qzStart);

        if (qzGuide != null) {
            soundPlayer.addSound(qzGuide);
        }

        setQuiz();
    }

    @Override
    public void onWritingClick() {
        studyInfo.doStepChanged(studyInfo.getStepUri("5"));
    }

    @Override
    public void onReivisionViewClick() {
        studyInfo.doStepChanged("EB25RV");
    }

    @Override
    public void onTemporarySaveClick(String cString) {
        if (isPageWorking()) {
            return;
        }

        setPageWorking(true);

        userWriteText = cString;
        crSaveType = "X";
        requestSavRecord();
    }

    @Override
    public void onSubmitClick(String cString) {
        if (isPageWorking()) {
            return;
        }

        setPageWorking(false);

        userWriteText = cString;
        crSaveType = "S";
        requestSavRewrite(userWriteText);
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
