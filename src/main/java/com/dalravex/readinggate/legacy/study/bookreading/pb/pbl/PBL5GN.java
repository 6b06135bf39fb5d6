package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Random;

public class PBL5GN extends PBBase implements PBL5GNContracts.Presenter {
    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "";
    private static final int STEP_NUMBER = 5;
    public static final String crSkin = "PBL";
    public static final String crStep = "5";

    private PBL5GNContracts.View view;

    private ArrayList<String> arrTempText;
    /**
     * Holds the kind of the next save: "X" is a temporary save, while "R", "S" and "E" are final
     * saves that end the step; the empty default is sent as "X".
     */
    private String crSaveType = "";
    /**
     * Revisions still allowed, computed in setQuiz only in study mode; it stays 0 in other modes.
     */
    private int crHavRevisionCount = 0;
    /**
     * Chosen set type; 0 means none yet, and values 1 to 3 are saved through student_answer.
     */
    private int crSetType = 0;
    /**
     * Set when no revisions remain, so that onSavedRecord shows the revision-over popup instead of
     * finishing the study.
     */
    private boolean isRevisionOver = false;

    /**
     * True in study mode, or in complete mode when a rewrite was requested; it decides whether
     * drafts are sent and whether saves go out at all.
     */
    private boolean isWriteMode = false;

    /**
     * Reason text from the rewrite reason code; empty means no rewrite was requested, and many
     * branches test only for that.
     */
    private String crRewriteWhy = "";

    public PBL5GN(IStudy studyBookfair) {
        super(studyBookfair, crSkin, crStep);
        // Three answer slots, one per heading built in setQuiz.
        crQzMax = 3;
    }

    @Override
    public void setView(PBL5GNContracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }

    @Override
    public void doStart() {
        // The player is created only here, so onStartPopupClick depends on doStart having run
        // first.
        soundPlayer = new QuizSoundPlayer(soundCacheDir);
        this.setPageWorking(true);
        this.onInitializeQuiz(null);
    }

    @Override
    protected void onInitializeQuiz(JsonNode response) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        // Filled with one empty string per slot so the view gets three drafts even when no record
        // comes back.
        arrTempText = new ArrayList<>();
        for (int i = 0; i < crQzMax; i++) {
            arrTempText.add("");
        }
        crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());
        if (studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
            isWriteMode = true;
        }
        // Loading is handed to the base class; the record overrides below consume the result.
        this.requestGetRecord();
    }

    @Override
    protected void onInitializeGetRecord() {
        try {
            // The first record's student_answer carries the set type written by getSavRecordJson;
            // text that is not a number falls back to 0, and setQuiz then picks a random type.
            crSetType = Integer.parseInt(bagRc.get(0).getStudentAnswer());
        } catch (NumberFormatException e) {
            crSetType = 0;
        }
        // The placeholder drafts are replaced by one per record, so the draft count now follows
        // the record count.
        arrTempText.clear();
        for (int i = 0; i < bagRc.size(); i++) {
            arrTempText.add(bagRc.get(i).getTempText());
        }
    }

    @Override
    public void onReturnPopupClick() {

    }

    @Override
    protected boolean onPreSavRecord() {
        // Saves are sent only in write mode; in review the base save is skipped.
        return isWriteMode;
    }

    @Override
    protected void onResponseGetRecord() {
        this.setQuiz();
        //
        String typePopup = "";
        //
        if (crRewriteWhy.equals("")) {
            // In study mode the popup follows the revision settings; a revision type other than L,
            // A or F leaves typePopup empty, which ends in the start popup below.
            if (studyInfo.isModeStudy()) {
                String crRvType = studyInfo.getStudyInfoData().getStep5RevisionType();
                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) { // no revision
                    typePopup = "NoRevision";
                } else if (crRvType.equals("L") || crRvType.equals("A")) {
                    typePopup = "LimitWriting";
                } else if (crRvType.equals("F")) {
                    typePopup = "FreeWriting";
                }
            } else if (studyInfo.isModeComplete()) {
                if (crRewriteWhy.equals("")) {
                    typePopup = "ReviewStart";
                } else {
                    typePopup = "Return";
                }
            } else {
                typePopup = "Start";
            }
        } else { // rewrite requested
            typePopup = "Return";
        }
        //
        if (typePopup.equals("LimitWriting")) {
            this.showWritingPopup(true, false);
        } else if (typePopup.equals("NoRevision")) {
            this.showWritingPopup(false, true);
        } else if (typePopup.equals("FreeWriting")) {
            this.showWritingPopup(false, false);
        } else if (typePopup.equals("Return")) {
            this.showReturnPopup();
        } else if (typePopup.equals("ReviewStart")) {
            this.showReviewStartPopup();
        } else {
            this.showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        this.setPageWorking(true);

        int crStep5RivisionCount = 0;
        StudyInfoData sid = studyInfo.getStudyInfoData();

        // nextInt(3) + 1 yields 1, 2 or 3; a type restored from the record is kept.
        if (crSetType == 0) {
            Random random = new Random();
            crSetType = random.nextInt(3) + 1;
        }

        if (studyInfo.isModeStudy()) {
            crStep5RivisionCount = sid.getStep5RevisionCount();
            // Example: 3 revisions allowed with 1 already submitted leaves 2.
            crHavRevisionCount = crStep5RivisionCount - sid.getRevisionSubmitCount();
        }

        if (this.view != null) {
            // The revision image is offered only outside write mode and only when its path is
            // non-empty.
            boolean isShowRevision = (!this.isWriteMode && sid.getRevisionImagePath() != null && !sid.getRevisionImagePath().equals(""));
            ArrayList<String> arrNames = new ArrayList<>();
            arrNames.add("What I know");
            arrNames.add("What I want to know");
            arrNames.add("What I learned");
            this.view.updateSetQuiz(crQzMax, arrNames, this.isWriteMode, isShowRevision, sid.getStep5WordMin(), sid.getStep5WordMax(), arrTempText);
        }
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String crQzNo, int oxCode, String crAnswer, int crSpeed) {
        String json = "";
        String tmpTempText = "";
        // Drafts are URL-encoded and joined with "┒" between them, so three drafts give two
        // separators even when the last one is empty; outside write mode temp_text is sent empty.
        if (isWriteMode) {
            for (int i = 0; i < arrTempText.size(); i++) {
                if (i != 0) {
                    tmpTempText += "┒";
                }
                tmpTempText += this.convertURLEncode(arrTempText.get(i));
            }
        }

        // The JSON is built by string concatenation, so every value except temp_text goes in as it
        // stands.
        json = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"5\", " +
                "\t\"quiz_id\": \"\", " +
                "\t\"quiz_no\": \"\", " +
                "\t\"current_quiz_no\": \"\", " +
                "\t\"ox\": \"\", " +
                "\t\"temp_text\": \"" + tmpTempText + "\", " +
                "\t\"penalty_word\": \"\", " +
                "\t\"correct\": \"\", " +
                "\t\"student_answer\": \"" + crSetType + "\", " +
                "\t\"answer_count\": \"\", " +
                "\t\"score\": \"\", ";

        // Only R, S and E mark the last quiz and the study end; anything else is sent as save_type
        // X with both flags N.
        if ((crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E"))) {
            json += "\t\"save_type\": \"" + crSaveType + "\", " +
                    "\t\"last_quiz_yn\": \"Y\", " +
                    "\t\"study_end_yn\": \"Y\", ";
        } else {
            json += "\t\"save_type\": \"X\", " +
                    "\t\"last_quiz_yn\": \"N\", " +
                    "\t\"study_end_yn\": \"N\", ";
        }

        json += "\t\"delete_penalty_yn\":\"N\", \t\"revision_yn\":\"Y\" }";
        return json;
    }

    @Override
    protected void onSavedRecord() {
        // A temporary save skips this block and only clears the busy flag below.
        if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
            // With a rewrite requested, a final save returns to the root instead of moving on.
            if (!crRewriteWhy.equals("")) { // rewrite requested
                studyInfo.goRoot();
            } else {
                if (!studyInfo.getNextStep("5").equals("E")) {
                    studyInfo.getNextStep("5");
                }
                // When revisions ran out in study mode, finishing waits on the revision-over popup
                // and onFinishClick; otherwise the study finishes now.
                if (isRevisionOver && studyInfo.isModeStudy()) {
                    if (this.view != null) {
                        this.view.updateShowRevisionOverPopup();
                    }
                } else {
                    studyInfo.doFinishStudy("");
                }
            }
        }
        // Cleared after every save, final or temporary.
        this.setPageWorking(false);
    }

    @Override
    protected void setScoreConfirm() {

    }

    @Override
    protected void showTestResultPopup() {

    }

    private void showReturnPopup() {
        if (this.view != null) {
            this.view.updateShowReturnPopup(crRewriteWhy);
        }
    }

    /**
     * isLimitWriting takes precedence; with isNoAIRevision the free-writing popup gets -999 for
     * both counts and 0 remaining.
     */
    private void showWritingPopup(boolean isLimitWriting, boolean isNoAIRevision) {
        StudyInfoData sid = studyInfo.getStudyInfoData();
        int crStep5RivisionCount = sid.getStep5RevisionCount();
        int crStep5WritingCount = sid.getRevisionSubmitCount();

        if (this.view != null) {
            if (isLimitWriting) {
                this.view.updateShowLimitWritingStartPopup(crStep5RivisionCount, crStep5WritingCount, crHavRevisionCount);
            } else if (isNoAIRevision) {
                this.view.updateShowFreeWritingStartPopup(-999, -999, 0);
            } else {
                this.view.updateShowFreeWritingStartPopup(crStep5RivisionCount, crStep5WritingCount, crHavRevisionCount);
            }
        }
    }

    /**
     * Reached from onSubmitClick for revision types F and A while revisions remain; the user's
     * choice comes back through onRevisionPopupClick.
     */
    private void showRevisionPopup() {
        StudyInfoData sid = studyInfo.getStudyInfoData();
        int crStep5RivisionCount = sid.getStep5RevisionCount();
        int crStep5WritingCount = sid.getRevisionSubmitCount();

        if (this.view != null) {
            this.view.updateShowRevisionPopup(crStep5RivisionCount, crStep5WritingCount, crHavRevisionCount);
        }
    }

    private void showReviewStartPopup() {
        if (this.view != null) {
            this.view.updateShowReviewStartPopup();
        }
    }

    @Override
    public void onWritingPopupClick(boolean isStart) {
        // Starting unlocks the page and starts the timer; declining ends the step with a final R
        // save.
        if (isStart) {
            this.setPageWorking(false);
            this.setTimer();
        } else {
            crSaveType = "R";
            this.requestSavRecord();
        }
    }

    @Override
    public void onRevisionPopupClick(boolean isStart) {
        // Accepting saves as S, declining as E; both are final saves.
        if (isStart) {
            crSaveType = "S";
        } else {
            crSaveType = "E";
        }
        this.requestSavRecord();
    }

    @Override
    public void onTemporarySaveClick(String[] tempText) {
        // Ignored while the page is busy, so temporary saves do not overlap other requests.
        if (!this.isPageWorking()) {
            this.setPageWorking(true);

            crSaveType = "X";
            // The view's array replaces the drafts, so its length sets how many sections are
            // saved.
            arrTempText.clear();
            for (int i = 0; i < tempText.length; i++) {
                arrTempText.add(tempText[i]);
            }
            requestSavRecord();
        }
    }

    @Override
    public void onSubmitClick(int quizNo, String[] tempText) {
        this.setPageWorking(true);

        arrTempText.clear();
        for (int i = 0; i < tempText.length; i++) {
            arrTempText.add(tempText[i]);
        }

        // Outside study mode, and in study mode with a rewrite, submitting always saves as S;
        // otherwise the revision settings decide.
        if (studyInfo.isModeStudy()) {
            if (crRewriteWhy.equals("")) {
                String crRvType = studyInfo.getStudyInfoData().getStep5RevisionType();
                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) { // no revision
                    crSaveType = "E";
                    this.requestSavRecord();
                } else if (crRvType.equals("L")) {
                    // Type L with revisions left saves as S; with none left it sets R and shows
                    // the revision-over popup without saving here.
                    if (crHavRevisionCount > 0) {
                        crSaveType = "S";
                        this.requestSavRecord();
                    } else {
                        crSaveType = "R";
                        if (view != null) {
                            view.updateShowRevisionOverPopup();
                        }
                    }
                } else if (crRvType.equals("F") || crRvType.equals("A")) {
                    // Types F and A with revisions left let the user choose in the revision popup
                    // and unlock the page; with none left the step saves as E and flags
                    // isRevisionOver so onSavedRecord shows the popup.
                    if (crHavRevisionCount > 0) {
                        this.showRevisionPopup();
                        this.setPageWorking(false);
                    } else {
                        isRevisionOver = true;
                        crSaveType = "E";
                        this.requestSavRecord();
                    }
                } else {
                    crSaveType = "S";
                    this.requestSavRecord();
                }
            } else {
                crSaveType = "S";
                this.requestSavRecord();
            }
        } else {
            crSaveType = "S";
            this.requestSavRecord();
        }
    }

    @Override
    public void onRevisionClick() {
        // Switches to the revision step by its step code.
        studyInfo.doStepChanged("PBL5RV");
    }

    @Override
    public void onRewriteClick() {
        // Switches to the rewrite step by its step code.
        studyInfo.doStepChanged("PBL5RW");
    }

    @Override
    public void onFinishClick() {
        String crGoValue = "";
        // "E" from getNextStep means no further step, giving GO_ROOT; a next step of "6" would
        // give "GO_NEXT#6".
        if (studyInfo.getNextStep("5").equals("E")) {
            crGoValue = "GO_ROOT";
        } else {
            crGoValue = "GO_NEXT#" + studyInfo.getNextStep("5");
        }
        studyInfo.doFinishStudy(crGoValue);
    }

    @Override
    public void onStartPopupClick() {
        // The start audio plays first and the second guide audio, if set, is queued after it.
        QuizSoundPlayer.QuizSound qsStartAud1 = this.makeQuizSound(getCrStartAud(), false);
        QuizSoundPlayer.QuizSound qsStartAud2 = null;
        boolean isTimer = true;
        if (!Util.isEmpty(crGuideAud2)) {
            qsStartAud2 = this.makeQuizSound(crGuideAud2, false);
        }
        soundPlayer.playSound(qsStartAud1);
        if (qsStartAud2 != null) {
            soundPlayer.addSound(qsStartAud2);
        }
        if (studyInfo.isModeStudy()) {
            String crRvType = studyInfo.getStudyInfoData().getStep5RevisionType();
            // Type L with no revisions left ends the step at once with an R save and no timer;
            // isRevisionOver makes onSavedRecord show the revision-over popup.
            if (crRvType.equals("L") && crHavRevisionCount <= 0) {
                isRevisionOver = true;
                crSaveType = "R";
                this.requestSavRecord();
                isTimer = false;
            }
        }
        if (isTimer) {
            this.setPageWorking(false);
            this.setTimer();
        }
    }

    @Override
    public void onTestResultPopupClick() {
        this.onStepFinishAction();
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
