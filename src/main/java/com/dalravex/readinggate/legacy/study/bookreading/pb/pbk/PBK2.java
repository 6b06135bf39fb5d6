/*
 * Runs an unscored vocabulary practice step. setQuiz sends every item's image and answer text to
 * the view at once. Each answer goes through setCorrectQuiz, which counts it and requests a save.
 * onPreSavRecord then files a placeholder record by position and marks the step finished after the
 * last item, and onSavedRecord advances through goNext. A review pass clears the records and
 * starts again from the first item. Leaving the step switches the study to "PBK2T".
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBK2 extends PBBase implements PBK2Contracts.Presenter {

    public static final String crSkin = "PBK";
    public static final String crStep = "2";
    private static final int STEP_NUMBER = 2;
    public static final String STEP_TITLE = "Vocabulary Practice";
    public static final String STEP_GUIDE = "";

    private PBK2Contracts.View view;

    /**
     * @deprecated
     */
    @Deprecated
    private String crAud = "";
    /**
     * @deprecated
     */
    @Deprecated
    private String crImg = "";

    /**
     * 재학습 여부
     */
    private boolean crReviewYn = false;


    public PBK2(IStudy iStudy) {
        super(iStudy, crSkin, crStep);

        crAnwrMax = 1;

        // The step parameter "2P" matches the step value written by getSavRecordJson.
        setStepParam(crStep + "P");
    }

    @Override
    public void setView(PBK2Contracts.View view) {
        super.setBaseView(view);

        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonArr) {

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        for (int i = 0; i < jsonArr.size(); i++) {
            QuizPBK2 obj = new QuizPBK2();
            obj.parseJson(jsonArr.get(i));
            bagQz.add(obj);
        }

        // crQzMax is the item count, which onPreSavRecord uses to detect the last item.
        crQzMax = bagQz.size();
    }

    @Override
    protected void onInitializeGetRecord() {

        // This resumes after the last saved record. With 10 items and 4 records, crQzSeq becomes 3
        // and then 4 with a fresh attempt count. No records gives -1 and then 0. If there are no
        // items and no records, -1 equals -1 and the step counts as finished.
        sortQuizToRecord();

        crQzSeq = bagRc.size() - 1;
        if (crQzSeq == bagQz.size() - 1) {
            isStepFinished = true;
        } else {
            crQzSeq++;
            crAnwrCnt = 0;
        }
    }

    @Override
    public void setQuiz() {
        // The timer is started before the whole list is sent. Every item goes to the view, not
        // just the one at crQzSeq.
        setPageWorking(true);
        setTimer();

        ArrayList<String> imgPaths = new ArrayList<>();
        ArrayList<String> corAnwrs = new ArrayList<>();

        for (QuizData q : bagQz) {
            QuizPBK2 quiz = (QuizPBK2) q;
            imgPaths.add(quiz.getImagePath());
            // The same stripped text is the key that onSoundPlayClick(String) uses to find a
            // sound.
            corAnwrs.add(removeTagString(quiz.getCorrectText()));
        }

        if (view != null) {
            view.updateSetQuiz(imgPaths, corAnwrs);
        }

        setPageWorking(false);
    }


    /**
     * Skips the base scoring. It only stores the flag, counts the answer and saves.
     */
    @Override
    public void setCorrectQuiz(boolean isCorrect) {
        crCorChk = isCorrect;
        crAnwrCnt++;

        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // The record is an empty placeholder. For resuming, only the count and order of records in
        // bagRc matter.
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String QUIZ_TYPE, int OX) {

        // The step is fixed to "2P", ox is always "0", and the answer and score fields are left
        // blank.
        String strPostParam = "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + crStep + "P\", "

                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + "0" + "\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "
                + "\t\"correct\": \"" + crCorAnwr + "\", "
                + "\t\"student_answer\": \"\", "

                + "\t\"answer_count\": \"\", "
                + "\t\"score\": \"\", "
                + "\t\"save_type\": \"\", "

                + "\t\"last_quiz_yn\": \"N\", "
                + "\t\"study_end_yn\": \"N\", "
                + "\t\"delete_penalty_yn\":\"N\" "
                + "}";
        return strPostParam;
    }

    @Override
    protected boolean onPreSavRecord() {

        QuizRecord currentQzRc = generateCurrentQuizRecord();
        // A first attempt appends the record. A later attempt replaces the record at crQzSeq,
        // which assumes it was appended at that same index.
        if (crAnwrCnt == 1) {
            bagRc.add(currentQzRc);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, currentQzRc);
        }

        // The step finishes only on the last item once its attempts are used up. With crQzMax 10,
        // that is crQzSeq 9 and crAnwrCnt 1.
        if (crQzMax == crQzSeq + 1 && crAnwrCnt >= crAnwrMax) {
            setResult();
            isStepFinished = true;
        }

        // Returns true only in study mode and outside a review pass.
        return studyInfo.isModeStudy() && !crReviewYn;
    }

    @Override
    protected void onSavedRecord() {
        goNext();
    }


    @Override
    public void goNext() {
        // Once finished, the timer stops and the result popup appears. Otherwise the next item is
        // selected and setQuiz resends the full list.
        if (isStepFinished) {
            clearTimer();
            showTestResultPopup();
        } else {
            crQzSeq++;
            crAnwrCnt = 0;
            setQuiz();
        }
    }


    @Override
    protected void showTestResultPopup() {
        // Showing the result ends any review pass, so later saves follow the study-mode rule
        // again.
        crReviewYn = false;
        if (view != null) {
            view.updateShowTestResultPopup();
        }
    }

    @Override
    protected void showTestRecordPopup() {
        if (view != null) {
            view.updateShowTestRecordPopup(0, 0, null);
        }
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
        soundPlayer.playSound(quizSound);
    }

    @Override
    public void onSoundPlayClick(String corAnwr) {
        // The sound is found by matching the stripped correct text, and the first match wins.
        // Nothing plays if no item matches.
        String soundPath = null;
        for (QuizData q : bagQz) {

            QuizPBK2 quiz = (QuizPBK2) q;
            if (removeTagString(quiz.getCorrectText()).equals(corAnwr)) {
                soundPath = quiz.getSoundPath();
                break;
            }
        }
        if (soundPath != null) {
            QuizSoundPlayer.QuizSound quizSound = makeQuizSound(soundPath, true);
            soundPlayer.playSound(quizSound);
        }
    }

    @Override
    public void onNextClick() {
        onTestResultPopupClick(false);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick(boolean isDoReview) {
        // A review clears the records and restarts from the first item through the start popup.
        // While crReviewYn is true, onPreSavRecord returns false.
        if (isDoReview) {
            isStepFinished = false;
            crReviewYn = true;
            bagRc.clear();

            crQzSeq = 0;
            crAnwrCnt = 0;
            showStartPopup();
        } else {
            clearTimer();
            studyInfo.doStepChanged("PBK2T");
        }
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

    @Override
    public void setResult() {
        // 퀴즈 결과
    }

}
