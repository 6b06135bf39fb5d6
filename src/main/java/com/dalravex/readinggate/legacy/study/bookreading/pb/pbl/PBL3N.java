/*
 * Runs a true-or-false quiz step. Items are parsed from JSON, and the step resumes after the items
 * that already have saved records. setQuiz compares the tag-stripped question with the
 * tag-stripped correct text to decide whether the expected answer is "1" or "2". It then plays the
 * item audio, updates the view and starts a one-second countdown after 500 ms. A button press in
 * onNextClick, or the countdown reaching zero in ingTimer, counts one attempt and passes the
 * outcome to setCorrectQuiz. setScoreConfirm then reveals the correct text and sound, and
 * getSavRecordJson reports whatever the current-item fields hold when it is called.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import android.os.Handler;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL3;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL3N extends PBBase implements PBL3NContracts.Presenter {

    /**
     * Passed to the base constructor with crStep; crStep is also given to getNextStep, where a
     * result of "E" marks this step as the study's end.
     */
    public final static String crSkin = "PBL";
    public final static String crStep = "3";
    public final static String STEP_GUIDE = "";
    public final static String STEP_TITLE = "True or False";
    private final static int STEP_NUMBER = 3;

    private PBL3NContracts.View view;
    private String crAud = "";
    private String crCorAud = "";
    private String crCorWrd = "";

    // "1" = true, "2" = false
    private String crCorAnwrIdx = "0";
    /**
     * Set to "1" or "2" by onNextClick, or to "" when the countdown expires, and saved URL-encoded
     * as student_answer.
     */
    private String crUsrAnwrIdx = "0";

    /**
     * Stays at gvLogoutTime until onInitializeQuiz replaces it with the study's step-3 time limit.
     */
    private int step3TimeControl = gvLogoutTime;

    public PBL3N(IStudy base) {
        super(base, crSkin, crStep);
        // Each item allows a single attempt, so the first answer or timeout always ends it.
        crAnwrMax = 1;
    }

    @Override
    public void setView(PBL3NContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode result) {
        // Both lists are replaced on every call, so re-initialising drops earlier items and
        // records.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            QuizPBL3 q = new QuizPBL3();
            q.parseJson(result.get(i));
            bagQz.add(q);
        }

        StudyInfoData data = studyInfo.getStudyInfoData();
        step3TimeControl = data.getStep3TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // The record count is the index of the next unanswered item. For example, 3 records out of
        // 10 items resume at index 3, the fourth item.
        crQzSeq = bagRc.size();

        // Once every item has a record, crQzSeq equals the item count and no further item can be
        // fetched.
        if (crQzSeq == bagQz.size()) {
            isStepFinished = true;
        }
    }

    //-----------------------------------------------------------------------------------------------
    // setQuiz
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizPBL3 q = (QuizPBL3) bagQz.get(crQzSeq);

        crCorAnwr = q.getCorrect();
        crCorWrd = q.getCorrectText();
        crAud = q.getSoundPath();
        crCorAud = q.getTrueSoundPath();

        String quiz = q.getQuestion();

        // The statement is true when the shown sentence matches the correct text
        if (removeTagString(quiz).equals(removeTagString(crCorWrd))) {
            crCorAnwrIdx = "1";
        } else {
            crCorAnwrIdx = "2";
        }

        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(quizSound);

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, quiz);
            // In staff mode the view is told the expected answer in advance.
            if (studyInfo.isModeStaff()) {
                view.updateShowCorrect(crCorAnwrIdx.equals("1"));
            }
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // For the first 500 ms the page stays locked and the countdown has not started, so early
        // presses are blocked while the audio begins.
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPageWorking(false);
                setTimer();
            }
        }, 500);
    }

    @Override
    protected String getSavRecordJson(String quiz_id, int quiz_no, String quiz_type, int ox) {
        // The payload is built by string concatenation; only correct and student_answer pass
        // through convertURLEncode. study_end_yn is "Y" only when the step is finished and the
        // next step is "E".
        String json = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"" + quiz_type + "\", " +
                "\t\"quiz_id\": \"" + quiz_id + "\", " +
                "\t\"quiz_no\": \"" + String.valueOf(quiz_no) + "\", " +
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "\t\"ox\": \"" + String.valueOf(ox) + "\", " +
                "\t\"temp_text\": \"" + "" + "\", " +
                "\t\"penalty_word\": \"" + "" + "\", " +
                "\t\"correct\": \"" + convertURLEncode(crCorAnwrIdx) + "\", " +
                "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwrIdx) + "\", " +
                "\t\"answer_count\": \"" + crAnwrCnt + "\", " +
                "\t\"score\": \"" + crScore + "\", " +
                "\t\"save_type\": \"" + "" + "\", " +
                "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"N\", " +
                "\t\"revision_yn\":\"N\" " +
                "}";

        return json;
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // With crAnwrMax at 1, any counted attempt makes crAnwrCnt reach 1 and takes this branch,
        // whether right or wrong.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            clearTimer();
            onSoundPlayCorrectAnswer();
            if (view != null) {
                view.updateCorrectAnswer(crCorWrd);
            }
            setPageWorking(false);
        } else {
            setPageWorking(false);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Timer
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setTimer() {
        // The extra second lets the first tick display the full limit: a 30-second limit starts at
        // 31 and the first tick shows 30.
        crQzTime = step3TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // The clamp keeps the value at zero on later ticks, so the timeout check below can be
        // reached again.
        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // If an answer is still being processed, the timeout is skipped on this tick instead
            // of counting a second attempt.
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);
            // A timeout counts as a wrong attempt with an empty answer.
            crAnwrCnt++;
            crUsrAnwr = "";
            crUsrAnwrIdx = "";
            setCorrectQuiz(false);
            clearTimer();
        }
    }



    //-----------------------------------------------------------------------------------------------
    // showTestResultPopup
    //-----------------------------------------------------------------------------------------------
    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax,
                    studyInfo.getNextStep(crStep).equals("E"), crScore);
        }
    }


    //-----------------------------------------------------------------------------------------------
    // onClickListener
    //-----------------------------------------------------------------------------------------------
    @Override
    public void onNextQuestion() {
        goNext();
    }

    @Override
    public void onSoundPlayCorrectAnswer() {
        QuizSoundPlayer.QuizSound crQzSound = makeQuizSound(crCorAud, true);
        soundPlayer.playSound(crQzSound);
    }

    @Override
    public void onNextClick(boolean tf) {
        setPageWorking(true);

        crAnwrCnt++;
        crUsrAnwrIdx = tf ? "1":"2";

        // Presses beyond the limit are ignored: with a limit of 1, a second press gives a count of
        // 2, which is pulled back to 1, and the page is unlocked.
        if (crAnwrCnt > crAnwrMax) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
            return;
        }

        // The answer is correct when the pressed button's "1" or "2" equals the expected index
        // from setQuiz.
        setCorrectQuiz(crUsrAnwrIdx.equals(crCorAnwrIdx));
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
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
    public int getStep() {
        return STEP_NUMBER;
    }
}
