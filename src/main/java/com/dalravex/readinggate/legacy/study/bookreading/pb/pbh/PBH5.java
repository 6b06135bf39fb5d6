/*
 * Runs a three-box writing step: it prepares empty answer slots, loads any saved record, picks a
 * start popup from the rewrite reason and the revision settings, and then saves drafts or final
 * submissions as a hand-built JSON record. The click handlers set crSaveType before each
 * requestSavRecord; getSavRecordJson and onSavedRecord read it back to choose between a draft and
 * a final save. The answers live in arrTempText, which is filled from the record, replaced by the
 * view's answers on save, and joined into temp_text. setView must come before doStart, because
 * every popup and update goes through the stored view and is skipped while it is null.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH5 extends PBBase implements PBH5Contracts.Presenter {

    private static final int STEP_NUMBER = 5;

    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "";

    public static final String crSkin = "PBH";
    public static final String crStep = "5";

    /**
     * One entry per answer box, in box order; it is joined into temp_text when the record is
     * saved.
     */
    private ArrayList<String> arrTempText;
    /**
     * Empty until a handler sets it. "R", "S" and "E" make the save final, with last_quiz_yn and
     * study_end_yn set to Y; any other value, "X" included, is saved as save_type X.
     */
    private String crSaveType = "";

    /**
     * Revisions still allowed, computed in setQuiz only in study mode, e.g. 3 allowed minus 1
     * submitted gives 2; otherwise it keeps its last value, starting at 0.
     */
    private int crHavRevisionCount = 0;
    /**
     * Set when no revisions remain, so that after a final save in study mode onSavedRecord shows
     * the revision-over popup instead of finishing the study.
     */
    private boolean isRevisionOver = false;

    private PBH5Contracts.View view;
    /**
     * True in study mode, or in complete mode with a rewrite reason; it decides whether answers go
     * into temp_text, whether the pre-save check passes and whether the revision image is hidden.
     */
    private boolean isWriteMode = false;

    /**
     * Empty string means no rewrite was requested; any other text leads to the Return popup and to
     * goRoot after a final save.
     */
    private String crRewriteWhy = "";

    public PBH5(IStudy iStudy) {
        super(iStudy, crSkin, crStep);

        // Three boxes, matching the three guide lines in setQuiz and the initial size of
        // arrTempText.
        crQzMax = 3;
    }

    @Override
    public void setView(PBH5Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    public void doStart() {
        // onStartPopupClick plays its audio through this player, built on the step's sound cache
        // directory.
        soundPlayer = new QuizSoundPlayer(soundCacheDir);
        setPageWorking(true);
        onInitializeQuiz(null);
    }

    @Override
    protected void onInitializeQuiz(JsonNode json) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        // Preset slots give setQuiz and the save three entries unless onInitializeGetRecord
        // replaces them.
        arrTempText = new ArrayList<>();

        for (int i=0; i<crQzMax; i++) {
            arrTempText.add("");
        }

        crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());
        // E.g. complete mode with an empty reason leaves write mode off, so the page is read-only
        // and nothing is saved.
        if (studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {
            isWriteMode = true;
        }

        requestGetRecord();
    }

    @Override
    protected void onInitializeGetRecord() {
        // Replaces the preset slots with each record's saved text in record order; with no records
        // the list ends up empty.
        arrTempText.clear();
        for(int i=0; i<bagRc.size(); i++) {
            arrTempText.add(bagRc.get(i).getTempText());
        }
    }

    @Override
    protected void onResponseGetRecord() {
        setQuiz();
        String crPopup = "Start";

        // A rewrite reason always gives Return. In study mode the "022003" continue code is
        // checked first and gives NoRevision even for type L; otherwise L or A gives LimitWriting,
        // F gives FreeWriting, and any other type keeps Start.
        if (crRewriteWhy.equals("")) {
            if (studyInfo.isModeStudy()) {
                String codeType = studyInfo.getStudyInfoData().getStep5RevisionType();
                String codeContinue = studyInfo.getStudyInfoData().getStep5Revision();

                if (codeContinue.equals("022003")) {
                    crPopup = "NoRevision";
                } else if (codeType.equals("L") || codeType.equals("A")) {
                    crPopup = "LimitWriting";
                } else if (codeType.equals("F")) {
                    crPopup = "FreeWriting";
                }
            } else if (studyInfo.isModeComplete()) {
                if (crRewriteWhy.equals("")) {
                    crPopup = "ReviewStart";
                } else {
                    crPopup = "Return";
                }
            }
        } else {
            crPopup = "Return";
        }

        // Each popup key is mapped to its view call; "Start" and any unmatched key fall through to
        // the start popup.
        if (crPopup.equals("LimitWriting")) {
            showWritingPopup(true, false);
        } else if (crPopup.equals("NoRevision")) {
            showWritingPopup(false, true);
        } else if (crPopup.equals("FreeWriting")) {
            showWritingPopup(false, false);
        } else if (crPopup.equals("Return")) {
            showReturnPopup();
        } else if (crPopup.equals("ReviewStart")) {
            showReviewStartPopup();
        } else {
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        if (studyInfo.isModeStudy()) {
            // E.g. a revision count of 3 with 3 submissions gives 0, which later blocks limited
            // writing.
            crHavRevisionCount = studyInfoData.getStep5RevisionCount() - studyInfoData.getRevisionSubmitCount();
        }

        if (view != null) {
            // The image is shown only outside write mode and only when a non-empty path exists.
            boolean hasImage = !isWriteMode && studyInfoData.getRevisionImagePath() != null && !studyInfoData.getRevisionImagePath().equals("");

            ArrayList<String> guides = new ArrayList<>();
            guides.add("Describe briefly what happens in the book or the main idea.");
            guides.add("What are interesting features of the book?");
            guides.add("Describe some morals or new knowledge you\'ve learnt from the book.");

            view.updateSetQuiz(crQzMax, guides, isWriteMode, hasImage,
                    studyInfoData.getStep5WordMin(), studyInfoData.getStep5WordMax(), arrTempText);
        }
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String crOX, int crWord, String crArrWord, int wrWord) {
        // In write mode each answer is URL-encoded and joined with "┒", e.g. three answers give
        // encoded1┒encoded2┒encoded3; outside write mode temp_text stays empty.
        String crSaveYN = "";
        String delPenaltyYN = "N";
        String crIsRevision = "Y";

        if (isWriteMode) {
            for (int i = 0; i < arrTempText.size(); i++) {
                if (i != 0) {
                    crSaveYN += "┒";
                }

                crSaveYN += convertURLEncode(arrTempText.get(i));
            }
        }

        // The JSON is assembled by concatenation; only temp_text passes through convertURLEncode,
        // and the quiz fields are sent blank.
        String crInfo = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"" + STEP_NUMBER + "\", " +
                "\t\"quiz_id\": \"\", " +
                "\t\"quiz_no\": \"\", " +
                "\t\"current_quiz_no\": \"\", " +
                "\t\"ox\": \"\", " +

                "\t\"temp_text\": \"" + crSaveYN + "\", " +
                "\t\"penalty_word\": \"\", " +
                "\t\"correct\": \"\", " +
                "\t\"student_answer\": \"\", " +
                "\t\"answer_count\": \"\", " +
                "\t\"score\": \"\", ";

        // Final save types close the study in the record; anything else is stored as a draft.
        if(crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E")) {
            crInfo +=
                    "\t\"save_type\": \"" + crSaveType + "\", " +
                    "\t\"last_quiz_yn\": \"Y\", " +
                    "\t\"study_end_yn\": \"Y\", " ;

        } else {
            crInfo +=
                    "\t\"save_type\": \"X\", " +
                    "\t\"last_quiz_yn\": \"N\", " +
                    "\t\"study_end_yn\": \"N\", " ;
        }
        crInfo +=
                "\t\"delete_penalty_yn\":\"" + delPenaltyYN + "\", " +
                "\t\"revision_yn\":\"" + crIsRevision + "\" " +
                "}";

        return crInfo;
    }

    @Override
    protected boolean onPreSavRecord() {
        // The pre-save check passes only in write mode.
        return isWriteMode;
    }

    @Override
    protected void onSavedRecord() {
        // Only final saves leave the step; a draft ("X") falls through to clearing the busy flag.
        if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
            if (!crRewriteWhy.equals("")) {
                studyInfo.goRoot();
            } else {
                if (!studyInfo.getNextStep(STEP_NUMBER + "").equals("E")) {
                    studyInfo.getNextStep(STEP_NUMBER + "");
                }

                // After a final save in study mode with no revisions left, the popup is shown
                // instead of calling doFinishStudy.
                if (isRevisionOver && studyInfo.isModeStudy()) {
                    if(view!=null) view.updateShowRevisionOverPopup();
                } else {
                    studyInfo.doFinishStudy("");
                }
            }
        }

        // The busy flag is cleared after every save result, drafts included.
        setPageWorking(false);
    }

    private void showReturnPopup() {
        if(view!=null) view.updateShowReturnPopup(crRewriteWhy);
    }

    private void showWritingPopup(boolean limitWriting, boolean isNoRevision) {
        int revisionCountTotal = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int revisionCountDone = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if(view!=null) {
            if (limitWriting) {
                view.updateShowLimitWritingStartPopup(revisionCountTotal, revisionCountDone, crHavRevisionCount);
            } else if (isNoRevision) {
                // NoRevision reuses the free-writing popup with the fixed values -999, -999 and 0
                // rather than the study's counts.
                view.updateShowFreeWritingStartPopup(-999, -999, 0);
            } else {
                view.updateShowFreeWritingStartPopup(revisionCountTotal, revisionCountDone, crHavRevisionCount);
            }
        }
    }

    private void showRevisionPopup() {
        int revisionCountTotal = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int revisionCountDone = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if(view!=null) view.updateShowRevisionPopup(revisionCountTotal, revisionCountDone, crHavRevisionCount);
    }

    private void showReviewStartPopup() {
        if(view!=null) view.updateShowReviewStartPopup();
    }

    @Override
    public void onWritingPopupClick(boolean yes) {
        // Yes starts the timed writing; No makes a final "R" save without writing.
        if (yes) {
            setPageWorking(false);
            setTimer();
        } else {
            crSaveType = "R";
            requestSavRecord();
        }
    }

    @Override
    public void onRevisionPopupClick(boolean yes) {
        if (yes) {
            // Yes submits the answers as a revision ("S"); No ends the step ("E"). Both send a
            // save.
            crSaveType = "S";
        } else {
            crSaveType = "E";
        }

        requestSavRecord();
    }

    @Override
    public void onTemporarySaveClick(String[] answers) {
        // Taps are ignored while a load or save is running, so draft saves cannot overlap.
        if(isPageWorking()) return;
        setPageWorking(true);

        crSaveType = "X";

        arrTempText.clear();
        for (int i=0; i<answers.length; i++) {
            arrTempText.add(answers[i]);
        }
        requestSavRecord();
    }

    @Override
    public void onSubmitClick(int quizId, String[] answers) {
        // Unlike the draft save, this does not check the busy flag first.
        setPageWorking(true);

        arrTempText.clear();
        for (int i=0; i<answers.length; i++) {
            arrTempText.add(answers[i]);
        }

        if (studyInfo.isModeStudy()) {
            if (crRewriteWhy.equals("")) {
                // 마지막 단계
                String codeType = studyInfo.getStudyInfoData().getStep5RevisionType();
                String codeContinue = studyInfo.getStudyInfoData().getStep5Revision();

                // E.g. type L with 0 revisions left sets "R" and shows the revision-over popup
                // without saving, and the page stays busy. Type F with 2 left shows the revision
                // popup, clears the busy flag and leaves the save to onRevisionPopupClick.
                if (codeContinue.equals("022003")) {
                    crSaveType = "E";
                    requestSavRecord();
                } else if (codeType.equals("L")) {
                    if (crHavRevisionCount > 0) {
                        crSaveType = "S";
                        requestSavRecord();
                    } else {
                        // 갯수 다 채웠을 경우
                        crSaveType = "R";
                        if(view!=null) view.updateShowRevisionOverPopup();
                    }
                } else if (codeType.equals("F") || codeType.equals("A")) {
                        if (crHavRevisionCount > 0) {
                            showRevisionPopup();
                            setPageWorking(false);
                        } else {
                            isRevisionOver = true;
                            crSaveType = "E";
                            requestSavRecord();
                        }
                    } else {
                        // A revision type other than L, F or A submits directly.
                        crSaveType = "S";
                        requestSavRecord();
                    }
                } else {
                // A rewrite in study mode is saved as "S", and onSavedRecord then returns to the
                // root.
                crSaveType = "S";
                requestSavRecord();
            }
        } else {
            // Outside study mode the submission is always saved as "S".
            crSaveType = "S";
            requestSavRecord();
        }
    }

    @Override
    public void onRevisionClick() {
        studyInfo.doStepChanged("PBH5RV");
    }

    @Override
    public void onRewriteClick() {
        studyInfo.doStepChanged("PBH5RW");
    }

    @Override
    public void onFinishClick() {
        String crAction = "";
        // "E" as the next step means there is none, giving "GO_ROOT"; otherwise the action carries
        // the step, e.g. "GO_NEXT#6" when the next step is "6".
        if (studyInfo.getNextStep(STEP_NUMBER + "").equals("E")) {
            crAction = "GO_ROOT";
        } else {
            crAction = "GO_NEXT#" + studyInfo.getNextStep(STEP_NUMBER + "");
        }

        studyInfo.doFinishStudy(crAction);
    }

    @Override
    public void onStartPopupClick() {
        // The start audio plays first; the second guide audio is queued after it only when it is
        // non-empty.
        QuizSoundPlayer.QuizSound soundStartAud = makeQuizSound(getCrStartAud(), false);

        QuizSoundPlayer.QuizSound soundGuideAud2 = null;
        if (!Util.isEmpty(crGuideAud2)) {
            soundGuideAud2 = makeQuizSound(crGuideAud2, false);
        }

        soundPlayer.playSound(soundStartAud);
        if (soundGuideAud2 != null) {
            soundPlayer.addSound(soundGuideAud2);
        }

        boolean isStart = true;
        if (studyInfo.isModeStudy()) {
            String codeType = studyInfo.getStudyInfoData().getStep5RevisionType();
            // Limited writing with no revisions left skips the timer and makes a final "R" save,
            // and isRevisionOver makes the revision-over popup show afterwards.
            if (codeType.equals("L") && crHavRevisionCount <= 0) {
                isRevisionOver = true;
                crSaveType = "R";
                requestSavRecord();
                isStart = false;
            }
        }

        if (isStart) {
            // Writing can begin: the busy flag is cleared and the step timer starts.
            setPageWorking(false);
            setTimer();
        }
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }


    /**
     * abstraction
     */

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

    @Override
    public void onReturnPopupClick() {
        // Do nothing
    }

    /**
     * This step has no score confirmation or test result popup, so these hooks stay empty.
     */
    @Override
    protected void setScoreConfirm() {
        // Do nothing
    }

    @Override
    protected void showTestResultPopup() {
        // Do nothing
    }
}
