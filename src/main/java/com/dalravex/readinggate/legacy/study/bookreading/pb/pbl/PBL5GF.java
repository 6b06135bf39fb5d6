/*
 * Runs a three-part writing step: it loads saved drafts and a question set, picks a start popup
 * from the study mode, rewrite reason and revision settings, and then saves drafts or final
 * submissions. onInitializeQuiz ends by calling requestGetRecord. The record callbacks fill
 * arrTempText and crSetType, and onResponseGetRecord calls setQuiz, which passes them to the view.
 * Each click handler sets crSaveType before calling requestSavRecord. getSavRecordJson and
 * onSavedRecord read that same field to build the payload and to decide whether to leave the step.
 */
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

public class PBL5GF extends PBBase implements PBL5GFContracts.Presenter {

    public static final String crSkin = "PBL";
    public static final String crStep = "5";

    private static final int STEP_NUMBER = 5;
    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "";

    /**
     * Kind of the next save. X is a draft, while R, S and E are final saves that send last_quiz_yn
     * and study_end_yn as Y and make onSavedRecord navigate. It stays empty until a click sets it.
     */
    private String crSaveType = "";
    /**
     * Remaining revision chances, set in setQuiz only in study mode as allowed revisions minus
     * submissions made. For example, 3 allowed and 1 used gives 2; outside study mode it stays 0.
     */
    private int crHavRevisionCount = 0;
    /**
     * Set only when a save ends the step because chances ran out. In study mode, onSavedRecord
     * passes the next step to doFinishStudy only in that case.
     */
    private boolean isRevisionOver = false;
    private boolean isWriteMode = false;
    /**
     * One draft text per part, handed to the view in setQuiz and sent in temp_text while in write
     * mode.
     */
    private ArrayList<String> arrTempText;

    private PBL5GFContracts.View view;
    /**
     * Rewrite reason text. A non-empty value forces the Return popup, plain S saves on submit and
     * a return to root after saving.
     */
    private String crRewriteWhy = "";

    /**
     * Question set 1 to 3, sent as student_answer so a reload restores the same set; 0 means none
     * chosen yet.
     */
    private int crSetType = 0;

    public PBL5GF(IStudy studyInterface) {
        super(studyInterface, crSkin, crStep);
        crQzMax = 3; //quiz count

    }

    @Override
    public void setView(PBL5GFContracts.View view) { this.setBaseView(view); this.view = view; }

    @Override
    public void doStart() {
        this.soundPlayer = new QuizSoundPlayer(soundCacheDir);
        this.setPageWorking(true);
        this.onInitializeQuiz(null);
    }

    @Override
    protected void onInitializeQuiz(JsonNode _node) {
        this.bagQz = new ArrayList<>();
        this.bagRc = new ArrayList<QuizRecord>();
        arrTempText = new ArrayList<String>();
        // Pre-fills one empty draft per part so the list holds crQzMax entries before any record
        // is loaded.
        for (int i = 0; i < crQzMax; i++) { arrTempText.add(""); }

        crRewriteWhy = this.getRewriteReasonByCode(this.studyInfo.getStudyInfoData().getRewriteReason());
        // Writing is allowed in study mode, or in complete mode only when a rewrite reason exists;
        // otherwise complete mode is review only.
        if (studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
            isWriteMode = true;
        }

        this.requestGetRecord();
    }

    @Override
    protected void onInitializeGetRecord() {
        // A non-numeric stored answer, such as an empty one, falls back to 0 so setQuiz draws a
        // new set.
        try { crSetType = Integer.parseInt(this.bagRc.get(0).getStudentAnswer()); }
        catch (NumberFormatException e) { crSetType = 0; }

        arrTempText.clear();
        // Drafts are rebuilt from the loaded records in order, replacing the empty placeholders.
        for (int i = 0; i < bagRc.size(); i++) { arrTempText.add(bagRc.get(i).getTempText()); }

    }

    @Override
    protected void onResponseGetRecord() {

        this.setQuiz();

        // Popup key chosen below; any case left unmatched keeps Start and falls through to
        // showStartPopup.
        String crType = "Start";

        if (crRewriteWhy.equals("")) {
            if (studyInfo.isModeStudy()) {
                String revType = this.studyInfo.getStudyInfoData().getStep5RevisionType();
                // The revision code 022003 takes precedence over the revision type. Type A shares
                // the limited-writing popup with L, and an unknown type keeps Start.
                if (this.studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) { crType = "NoRevision"; }
                else if (revType.equals("L") || revType.equals("A")) { crType = "LimitWriting"; }
                else if (revType.equals("F")) { crType = "FreeWriting"; }
            }
            else if (studyInfo.isModeComplete()) { if (crRewriteWhy.equals("")) { crType = "ReviewStart"; } else { crType = "Return"; }  }
        }
        else { crType = "Return"; }

        if (crType.equals("LimitWriting")) { this.showWritingPopup(true, false); }
        else if (crType.equals("NoRevision")) { this.showWritingPopup(false, true); }
        else if (crType.equals("FreeWriting")) { this.showWritingPopup(false, false); }
        else if (crType.equals("Return")) { this.showReturnPopup(); }
        else  if (crType.equals("ReviewStart")) { this.showReviewStartPopup(); }
        else { this.showStartPopup(); }
    }

    @Override
    public void setQuiz() {
        this.setPageWorking(true);

        final StudyInfoData info = this.studyInfo.getStudyInfoData();

        // A set is drawn only when none was restored: nextInt(3) yields 0 to 2, so the set becomes
        // 1 to 3.
        if (crSetType == 0 ) {
            Random r = new Random();
            crSetType = r.nextInt(3) + 1;
        }

        // 남은 기회 구하기
        if (this.studyInfo.isModeStudy()) {
            crHavRevisionCount = info.getStep5RevisionCount() - info.getRevisionSubmitCount();
        }

        if (this.view != null) {
            // The revision image is shown only outside write mode and only when the image path is
            // non-empty.
            final boolean isRevisionImage = !isWriteMode && info.getRevisionImagePath() != null && !info.getRevisionImagePath().equals("") ;
            ArrayList<String> titles = new ArrayList<>();
            titles.add("What happened first?");
            titles.add("What happened next?");
            titles.add("What happened last?");

            this.view.updateSetQuiz(crQzMax, titles, isWriteMode, isRevisionImage, info.getStep5WordMin(), info.getStep5WordMax(), arrTempText);
        }
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String crSkin, int step, String crStep, int crQzNo) {

        String tempText = "";
        if (isWriteMode) {
            for (int i = 0; i < arrTempText.size(); i++) {
                if (i != 0) tempText += "\u2512";
                tempText += convertURLEncode(arrTempText.get(i));
            }
        }

        // The JSON is built by string concatenation, and student_answer carries crSetType rather
        // than a written answer.
        String returnStr = "{" +
                "\t\"study_id\": \""+ this.StudyId +"\", " +
                "\t\"student_history_id\": \""+ this.StudentHistoryId +"\", " +
                "\t\"study_type_code\": \""+ this.StudyTypeCode +"\", " +
                "\t\"step\": \"5\", " +
                "\t\"quiz_id\": \"\", " +
                "\t\"quiz_no\": \"\", " +
                "\t\"current_quiz_no\": \"\", " +
                "\t\"ox\": \"\", " +
                "\t\"temp_text\": \"" + tempText +"\", " +
                "\t\"penalty_word\": \"\", " +
                "\t\"correct\": \"\", " +
                "\t\"student_answer\": \""+ crSetType +"\", " +
                "\t\"answer_count\": \"\", " +
                "\t\"score\": \"\", " +
                "";

        // R, S and E mark the save as final. Every other value, including X and an empty type, is
        // sent as a draft with save_type X.
        if (this.crSaveType.equals("R") || this.crSaveType.equals("S") || this.crSaveType.equals("E")) {
            returnStr += "" +
                    "\t\"save_type\": \""+ crSaveType +"\", " +
                    "\t\"last_quiz_yn\": \"Y\", " +
                    "\t\"study_end_yn\": \"Y\", ";
        }
        else {
            returnStr += "" +
                    "\t\"save_type\": \"X\", " +
                    "\t\"last_quiz_yn\": \"N\", " +
                    "\t\"study_end_yn\": \"N\", ";
        }

        returnStr += "" +
                "\t\"delete_penalty_yn\":\"N\", " +
                "\t\"revision_yn\":\"Y\" " +
                "" + "}";

        return returnStr;
    }

    @Override
    protected boolean onPreSavRecord() {
        // Reports write mode to the base save flow, so a session opened for review answers false.
        return isWriteMode;
    }

    @Override
    protected void onSavedRecord() {

        // Only final saves navigate; a draft save just clears the busy flag below.
        if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
            // A rewrite returns to the root instead of moving to the next step.
            if (!this.crRewriteWhy.equals("")) { studyInfo.goRoot(); }
            else {
                String nextStep = studyInfo.getNextStep(crStep);
                nextStep = nextStep.equals("E") ? "GO_ROOT" : "GO_NEXT#" + nextStep;

                // The next step (E mapped to GO_ROOT, any other id to GO_NEXT# plus the id) is
                // passed only when chances ran out in study mode. Other final saves finish with an
                // empty target.
                if (isRevisionOver && studyInfo.isModeStudy()) {
                    studyInfo.doFinishStudy(nextStep);
                }
                else {
                    studyInfo.doFinishStudy("");
                }
            }
        }

        this.setPageWorking(false);
    }

    @Override
    protected void showTestResultPopup() {
    }

    private void showReturnPopup() {
        if (this.view != null) { this.view.updateShowReturnPopup(this.crRewriteWhy);  }
    }

    private void showWritingPopup(boolean isLimitWriting, boolean isNoRevisionLimit) {
        final int rmax = this.studyInfo.getStudyInfoData().getStep5RevisionCount();
        final int ruse = this.studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if (this.view != null) {
            if (isLimitWriting) { this.view.updateShowLimitWritingStartPopup(rmax, ruse, crHavRevisionCount); }
            else { if (isNoRevisionLimit) { this.view.updateShowFreeWritingStartPopup(-999, -999, 0); }
                else { this.view.updateShowFreeWritingStartPopup(rmax, ruse, crHavRevisionCount); }
            }
        }
    }

    private void showRevisionPopup() {
        final int rmax = this.studyInfo.getStudyInfoData().getStep5RevisionCount();
        final int ruse = this.studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if (this.view != null) { this.view.updateShowRevisionPopup(rmax, ruse, crHavRevisionCount); }
    }

    private void showReviewStartPopup() {
        if (this.view != null) { this.view.updateShowReviewStartPopup(); }
    }

    @Override
    public void onStartPopupClick() {

        final QuizSoundPlayer.QuizSound introSound = makeQuizSound(this.getCrStartAud(), false);
        // The guide sound is queued after the intro only when a second guide audio is set.
        QuizSoundPlayer.QuizSound guideSound = null; if (!Util.isEmpty(this.crGuideAud2)) { guideSound = makeQuizSound(this.crGuideAud2, false); }

        this.soundPlayer.playSound(introSound);
        if (guideSound != null) { this.soundPlayer.addSound(guideSound); }

        boolean startStudy = true;

        // Only L-type study sessions check chances here. With none left, the step saves as R and
        // ends instead of starting the timer.
        final boolean isStudyMode = studyInfo.isModeStudy() && studyInfo.getStudyInfoData().getStep5RevisionType().equals("L");
        if (isStudyMode && crHavRevisionCount <=0) {
            isRevisionOver = true;
            crSaveType = "R";
            startStudy = false;
            requestSavRecord();
        }

        if (startStudy) {
            this.setPageWorking(false);
            this.setTimer();
        }
    }

    @Override
    public void onWritingPopupClick(boolean yes) {
        // Declining the writing popup saves as R, which is a final save that ends the step.
        if (yes) { this.setPageWorking(false); this.setTimer(); }
        else {
            crSaveType = "R";
            requestSavRecord();
        }
    }

    @Override
    public void onRevisionPopupClick(boolean yes) {
        // Accepting the revision popup saves as S and declining saves as E; both are final saves.
        if (yes) {
            crSaveType = "S";
        }
        else {
            crSaveType = "E";
        }
        requestSavRecord();
    }

    @Override
    public void onTemporarySaveClick(String[] arrText) {
        // Ignored while the page is busy, so draft saves do not overlap other work.
        if (this.isPageWorking()) { return; }
        this.setPageWorking(true);
        this.crSaveType = "X";
        this.arrTempText.clear();
        for (int i = 0; i < arrText.length; i++) { this.arrTempText.add(arrText[i]); }
        this.requestSavRecord();
    }

    @Override
    public void onSubmitClick(int wordCount, String[] arrText) {

        // Drafts are stored before branching so every save path below sends the submitted text.
        this.setPageWorking(true);

        this.arrTempText.clear();
        for (int i = 0; i < arrText.length; i++) { this.arrTempText.add(arrText[i]); }

        if (studyInfo.isModeStudy()) {
            if (crRewriteWhy.equals("")) {
                final String revType = this.studyInfo.getStudyInfoData().getStep5RevisionType();  //L:제한오픈, F:자유오픈, A:절대평가
                // Same 022003 precedence as in the popup choice: submitting saves as E at once.
                if (this.studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
                    crSaveType = "E";
                    requestSavRecord();
                }
                else if (revType.equals("L")) {
                    // L with chances left saves as S. With none left, it only sets R and shows the
                    // over popup without saving.
                    if (crHavRevisionCount > 0) {
                        crSaveType = "S";
                        requestSavRecord();
                    }
                    else { crSaveType = "R";
                        if (this.view != null) {
                            this.view.updateShowRevisionOverPopup();
                        }
                    }
                }
                else if (revType.equals("F") || revType.equals("A")) {
                    // F and A with chances left defer to the revision popup, whose click chooses S
                    // or E. With none left, the step is marked over and saves as E.
                    if (crHavRevisionCount > 0) {
                        this.showRevisionPopup();
                        this.setPageWorking(false);
                    }
                    else {
                        isRevisionOver = true;
                        crSaveType = "E";
                        requestSavRecord();
                    }
                }
                else {
                    // Unknown revision types, rewrites and non-study modes all save as S.
                    crSaveType = "S";
                    requestSavRecord();
                }
            }
            else { crSaveType = "S"; requestSavRecord(); }
        }
        else { crSaveType = "S"; requestSavRecord(); }
    }

    @Override
    public void onRevisionClick() {
        this.studyInfo.doStepChanged("PBL5RV");
    }

    @Override
    public void onRewriteClick() {
        this.studyInfo.doStepChanged("PBL5RW");
    }

    @Override
    public void onFinishClick() {
        // E maps to GO_ROOT and any other step id becomes GO_NEXT# followed by it, so 6 gives
        // GO_NEXT#6.
        String nextStep = studyInfo.getNextStep(crStep);
        nextStep = nextStep.equals("E") ? "GO_ROOT" : "GO_NEXT#" + nextStep;
        this.studyInfo.doFinishStudy(nextStep);
    }

    @Override
    public void onReturnPopupClick() {
    }

    @Override
    protected void setScoreConfirm() {

    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public int getStep() { return STEP_NUMBER; }

    @Override
    public String getStepGuide() { return STEP_GUIDE; }

    @Override
    public String getStepTitle() { return STEP_TITLE; }
}
