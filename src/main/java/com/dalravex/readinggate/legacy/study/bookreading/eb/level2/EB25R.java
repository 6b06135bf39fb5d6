/*
 * Runs the three-part book-review writing step. It reads the quiz data and saved drafts, picks an
 * opening popup from the study mode, the rewrite reason and the revision settings, and then reacts
 * to popup and button callbacks from its view. Text typed into the answer boxes is kept in
 * arrTempText, joined into the save payload by getSavRecordJson and sent through requestSavRecord.
 * Each click handler sets crSaveType before saving; that value decides the payload's end flags and
 * what onSavedRecord does next. onInitializeQuiz must run before onInitializeGetRecord, which
 * fills the list that onInitializeQuiz creates.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB25;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB25R extends EBBase implements EB25RContracts.Presenter {

    public static final String SKIN = "EB2";
    public static final String STEP = "5";
    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "Write a book review on this story.";
    /**
     * getStep returns this number, while the string STEP is what the save payload and the
     * next-step lookups use.
     */
    private static final int STEP_NUMBER = 5;

    /**
     * Save mode for the next save: "X" for a draft, or "S", "R" or "E" for a final save. It starts
     * empty, and getSavRecordJson sends the empty value as "X".
     */
    private String crSaveType = "";

    /**
     * Revisions still allowed, computed in setQuiz only in study mode as revision count minus
     * submit count; for example, 3 allowed with 1 submitted leaves 2. In other modes it stays 0.
     */
    private int crHavRevisionCount = 0;

    /**
     * Set when a save happens because no revisions remain; onSavedRecord then shows the
     * revision-over popup instead of finishing, provided the study is in study mode.
     */
    private boolean isRevisionOver = false;
    /**
     * True when the learner may edit. Only then does onPreSavRecord answer true and the payload
     * carry the drafts. When false, setQuiz may show the clip image.
     */
    private boolean isWriteMode = false;

    /**
     * Text for the rewrite reason code. When it is non-empty, the start popup is always Return and
     * a final save goes back to root.
     */
    private String crRewriteWhy = "";

    /**
     * One draft string per answer box. It starts as crQzMax empty strings and is replaced by the
     * saved records or by the view's text on each save.
     */
    private ArrayList<String> arrTempText;

    private EB25RContracts.View view;


    public EB25R(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EB25RContracts.View v) {
        setBaseView(v);
        view = v;
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonNode) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        for (int i = 0; i < jsonNode.size(); i++) {
            QuizEB25 qz = new QuizEB25();
            qz.parseJson(jsonNode.get(i));
            bagQz.add(qz);
        }

        // The box count is fixed at 3, matching the three questions that setQuiz sends, no matter
        // how many quizzes the JSON held.
        crQzMax = 3;

        // Blank entries mean that setQuiz and the payload still see three drafts when no saved
        // record arrives.
        arrTempText = new ArrayList<String>();
        for (int i = 0; i < crQzMax; i++) {
            arrTempText.add("");
        }

        crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());

        // Editing is allowed in study mode, and in complete mode only when the review was returned
        // with a reason.
        if (studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
            isWriteMode = true;
        }
    }

    @Override
    protected void onInitializeGetRecord() {
        arrTempText.clear();
        for (int i = 0; i < bagRc.size(); i++) {
            arrTempText.add(bagRc.get(i).getTempText());
        }

    }

    @Override
    protected void onResponseGetRecord() {
        setQuiz();

        String startPopup = "Start";

        if (crRewriteWhy.equals("")) {
            if (studyInfo.isModeStudy()) {
                String revisionType = studyInfo.getStudyInfoData().getStep5RevisionType();

                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {  //when user can't revise
                    startPopup = "NoRevision";
                } else if (revisionType.equals("L") || revisionType.equals("A")) {
                    startPopup = "LimitWriting";
                } else if (revisionType.equals("F")) {
                    startPopup = "FreeWriting";
                }
            } else if (studyInfo.isModeComplete()) {
                if (crRewriteWhy.equals("")) {
                    startPopup = "ReviewStart";
                } else {
                    startPopup = "Return";
                }
            }
        } else {
            startPopup = "Return";
        }

        // The names map as follows: LimitWriting shows the limit popup with counts, NoRevision
        // shows the free popup without real counts, and FreeWriting shows the free popup with
        // counts.
        if (startPopup.equals("LimitWriting")) {
            showWritingPopup(true, false);
        } else if (startPopup.equals("NoRevision")) {
            showWritingPopup(false, true);
        } else if (startPopup.equals("FreeWriting")) {
            showWritingPopup(false, false);
        } else if (startPopup.equals("Return")) {
            showReturnPopup();
        } else if (startPopup.equals("ReviewStart")) {
            showReviewStartPopup();
        } else {
            showStartPopup();
        }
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

        if (studyInfo.isModeStudy()) {
            crHavRevisionCount = crStudyInfoData.getStep5RevisionCount() - crStudyInfoData.getRevisionSubmitCount();
        }

        if (view != null) {
            boolean isClip = false;

            // The clip image shows only on a read-only screen that has a non-empty revision image
            // path.
            if (!isWriteMode && crStudyInfoData.getRevisionImagePath() != null && !crStudyInfoData.getRevisionImagePath().equals("")) {
                isClip = true;
            }

            ArrayList<String> question = new ArrayList<>();
            question.add("Describe briefly what happens in the book or the main idea.");
            question.add("What are interesting features of the book?");
            question.add("Describe some morals or new knowledge you've learnt from the book.");
            view.updateSetQuiz(crQzMax, question, isWriteMode, isClip, crStudyInfoData.getStep5WordMin(), crStudyInfoData.getStep5WordMax(), arrTempText);
        }
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        QuizRecord rc = new QuizRecord();
        return rc;
    }

    @Override
    protected String getSavRecordJson(String currentStep, int mode, String timeZone, int secondesPlus) {
        String param = "";
        String temp_text = "";


        if (isWriteMode) {
            for (int i = 0; i < arrTempText.size(); i++) {
                // The separator goes before every entry except the first, so there is none at the
                // start or end.
                if (i != 0) {
                    temp_text = temp_text + "\u2512";
                }
                temp_text = temp_text + convertURLEncode(arrTempText.get(i));
            }
        }

        param = "{";
        param = param + "\t\"study_id\": \"" + StudyId + "\", ";
        param = param + "\t\"student_history_id\": \"" + StudentHistoryId + "\", ";
        param = param + "\t\"study_type_code\": \"" + StudyTypeCode + "\", ";
        param = param + "\t\"step\": \"" + STEP + "\", ";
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

        // R, S and E are final saves, so last_quiz_yn and study_end_yn become Y. Anything else,
        // including the empty start value, is sent as draft type X with both flags N.
        if (crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E")) {
            param = param + "\t\"save_type\": \"" + crSaveType + "\", ";
            param = param + "\t\"last_quiz_yn\": \"" + "Y" + "\", ";
            param = param + "\t\"study_end_yn\": \"" + "Y" + "\", ";
        } else {
            param = param + "\t\"save_type\": \"" + "X" + "\", ";
            param = param + "\t\"last_quiz_yn\": \"" + "N" + "\", ";
            param = param + "\t\"study_end_yn\": \"" + "N" + "\", ";
        }

        param = param + "\t\"delete_penalty_yn\":\"N\", ";
        param = param + "\t\"revision_yn\":\"Y\" ";
        param = param + "}";

        return param;
    }

    @Override
    protected boolean onPreSavRecord() {
        if (isWriteMode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onSavedRecord() {
        if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
            if (!crRewriteWhy.equals("")) {
                studyInfo.goRoot();
            } else {

                if (!studyInfo.getNextStep(STEP).equals("E")) {
                    studyInfo.getNextStep(STEP);
                }

                if (isRevisionOver && studyInfo.isModeStudy()) {
                    if (view != null) {
                        view.updateShowRevisionOverPopup();
                    }
                } else {
                    if (studyInfo != null) studyInfo.doFinishStudy("");
                }
            }
        }

        setPageWorking(false);
    }

    private void showReturnPopup() {
        if (view != null) {
            view.updateShowReturnPopup(crRewriteWhy);
        }
    }

    /**
     * outOf is the allowed revision count and submitCount is the number already sent. The limit
     * popup also receives the remaining count.
     */
    private void showWritingPopup(boolean isLimitWriting, boolean isNoRevision) {
        int outOf = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if (view != null) {
            if (isLimitWriting) {
                view.updateShowLimitWritingStartPopup(outOf, submitCount, crHavRevisionCount);
            } else {
                // When revision is not allowed, the free-writing popup gets -999 for both counts
                // and 0 remaining instead of the real figures.
                if(isNoRevision){
                    view.updateShowFreeWritingStartPopup(-999, -999, 0);
                }else{
                    view.updateShowFreeWritingStartPopup(outOf, submitCount, crHavRevisionCount);
                }
            }
        }
    }

    /**
     * Shown by onSubmitClick for types F and A while revisions remain; the learner's answer comes
     * back through onRevisionPopupClick.
     */
    private void showRevisionPopup() {
        int outOf = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if (view != null) {
            view.updateShowRevisionPopup(outOf, submitCount, crHavRevisionCount);
        }
    }

    private void showReviewStartPopup() {
        if (view != null) {
            view.updateShowReviewStartPopup();
        }
    }

    @Override
    public void onStartPopupClick() {
        QuizSoundPlayer.QuizSound qzStart = makeQuizSound(getCrStartAud(), false);
        QuizSoundPlayer.QuizSound qzGuide = null;
        if (!Util.isEmpty(crGuideAud2)) {
            qzGuide = makeQuizSound(crGuideAud2, false);
        }

        soundPlayer.playSound(qzStart);
        if (qzGuide != null) soundPlayer.addSound(qzGuide);

        boolean isLimitTimerOn = true;
        if (studyInfo.isModeStudy() && studyInfo.getStudyInfoData().getStep5RevisionType().equals("L") && crHavRevisionCount <= 0) {
            isLimitTimerOn = false;
            isRevisionOver = true;
            crSaveType = "R";
            requestSavRecord();
        }

        if (isLimitTimerOn) {
            setPageWorking(false);
            setTimer();
        }
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void onReturnPopupClick() {

    }

    @Override
    public void onWritingPopupClick(boolean isOk) {
        if (isOk) {
            setPageWorking(false);
            setTimer();
        } else {
            crSaveType = "R";
            requestSavRecord();
        }
    }

    @Override
    public void onRevisionPopupClick(boolean isRevision) {
        if (isRevision) {
            crSaveType = "S";
        } else {
            crSaveType = "E";
        }

        requestSavRecord();
    }

    @Override
    public void onTemporarySaveClick(String[] arrText) {
        if (!isPageWorking()) {
            setPageWorking(true);
            crSaveType = "X";

            arrTempText.clear();
            for (int i = 0; i < arrText.length; i++) {
                arrTempText.add(arrText[i]);
            }

            requestSavRecord();
        }
    }

    @Override
    public void onSubmitClick(int submitCount, String[] arrText) {
        setPageWorking(true);
        arrTempText.clear();
        for (int i = 0; i < arrText.length; i++) {
            arrTempText.add(arrText[i]);
        }


        if (studyInfo.isModeStudy()) {
            if (crRewriteWhy.equals("")) {
                String revisionType = studyInfo.getStudyInfoData().getStep5RevisionType();

                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {//when user can't revise
                    crSaveType = "E";
                    requestSavRecord();

                } else if (revisionType.equals("L")) {//limit revision
                    if (crHavRevisionCount > 0) {
                        crSaveType = "S";
                        requestSavRecord();
                    } else {
                        crSaveType = "R";
                        if (view != null) {
                            view.updateShowRevisionOverPopup();
                        }
                    }
                } else if (revisionType.equals("F") || revisionType.equals("A")) {
                    if (crHavRevisionCount > 0) {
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
            } else {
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
        studyInfo.doStepChanged("EB25RV");
    }

    @Override
    public void onRewriteClick() {
        studyInfo.doStepChanged("EB25RW");
    }

    @Override
    public void onFinishClick() {
        String param = "";

        if (studyInfo.getNextStep(STEP).equals("E")) {
            param = "GO_ROOT";
        } else {
            param = "GO_NEXT#" + studyInfo.getNextStep(STEP);
        }

        if (studyInfo != null) studyInfo.doFinishStudy(param);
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
