/*
 * Runs a timed true-or-false quiz step: questions parsed from JSON are shown one at a time, and
 * the learner marks each statement true or false before a countdown ends. onInitializeQuiz loads
 * the questions and the time limit, onInitializeGetRecord resumes at the first unrecorded
 * question, and setQuiz shows the current question and starts the countdown after a short delay.
 * An answer from onNextClick, or a timeout from ingTimer, goes to setCorrectQuiz, and
 * setScoreConfirm reveals the correct answer once no tries remain. The page-working flag blocks
 * input while a question is being set up or judged.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import android.os.Handler;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH3;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH3N extends PBBase implements PBH3NContracts.Presenter {
    public static final String crSkin = "PBH";
    public static final String crStep = "3";
    private static final int STEP_NUMBER = 3;
    public static final String STEP_TITLE = "True or False";
    public static final String STEP_GUIDE = "";

    private String crAud = "";
    private String crCorAud = "";
    private String crCorWrd = "";

    /**
     * Answer indexes use "1" for true and "2" for false; on timeout the user index is left empty.
     */
    private String crCorAnwrIdx = "0";
    private String crUsrAnwrIdx = "0";

    private int step3TimeControl = gvLogoutTime;

    private PBH3NContracts.View view;

    public PBH3N(IStudy iStudy) {
        super(iStudy, crSkin, crStep);
        // Each question allows only one try.
        crAnwrMax = 1;
    }

    public void setView(PBH3NContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    protected void onInitializeQuiz(JsonNode jQz){
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        QuizPBH3 q;
        for (int i=0; i< jQz.size(); i++) {
            q = new QuizPBH3();
            q.parseJson(jQz.get(i));
            bagQz.add(q);
        }

        // The limit starts as gvLogoutTime and is replaced here by the step-3 value from the study
        // info.
        step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();
    }

    protected void onInitializeGetRecord(){
        sortQuizToRecord();
        // The record count is the index of the next unanswered question, so when it equals the
        // quiz count the step is already done.
        crQzSeq = bagRc.size();
        if(crQzSeq == bagQz.size()) isStepFinished = true;
    }

    /* 문항 설정 */
    public void setQuiz() {
        setPageWorking(true);

        QuizPBH3 q = (QuizPBH3) bagQz.get(crQzSeq);
        crCorAnwr = q.getCorrect();
        crCorWrd = q.getCorrectText();
        crAud = q.getSoundPath();
        crCorAud = q.getTrueSoundPath();
        String crQuiz = q.getQuestion();
        // The statement is true only when the question, with tags removed, matches the correct
        // text with tags removed; "The cat is red" against "The cat is red" gives "1", and
        // anything else gives "2".
        crCorAnwrIdx = removeTagString(crQuiz).equals(removeTagString(crCorWrd)) ? "1" : "2";

        QuizSoundPlayer.QuizSound qpQuizSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(qpQuizSound);

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crQuiz);
            if(studyInfo.isModeStaff())
                view.updateShowCorrect(crCorAnwrIdx.equals("1"));
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Input stays blocked and the countdown waits until 500 ms after the question is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPageWorking(false);
                setTimer();
            }
        }, 500);
    }

    /**
     * The JSON is built by joining strings: only correct and student_answer are URL-encoded, and
     * every other value is inserted unescaped.
     */
    protected String getSavRecordJson(String qID, int qNo, String Step, int OX){
        return "{"
                + "\t\"study_id\": \"" + StudyId + "\""
                + ", \t\"student_history_id\": \"" + StudentHistoryId + "\""
                + ", \t\"study_type_code\": \"" + StudyTypeCode + "\""
                + ", \t\"step\": \"" + Step + "\""
                + ", \t\"quiz_id\": \"" + qID + "\""
                + ", \t\"quiz_no\": \"" + String.valueOf(qNo) + "\""
                + ", \t\"current_quiz_no\": \"" + (crQzSeq + 1) +"\"" // 이동 문제 번호
                + ", \t\"ox\": \"" + String.valueOf(OX) + "\""
                + ", \t\"temp_text\": \"\""
                + ", \t\"penalty_word\": \"\""
                + ", \t\"correct\": \"" + convertURLEncode(crCorAnwrIdx) + "\""
                + ", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwrIdx) + "\""
                + ", \t\"answer_count\": \"" + crAnwrCnt + "\""
                + ", \t\"score\": \"" + crScore + "\""
                + ", \t\"save_type\": \"\""
                + ", \t\"last_quiz_yn\": \"" + (isStepFinished == true ? "Y": "N") + "\"" //STEP 마지막 문항 FLAG
                + ", \t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep("3").equals("E") ? "Y": "N") + "\"" // STEP 마지막 STEP FLAG
                + ", \t\"delete_penalty_yn\":\"N\""
                + ", \t\"revision_yn\":\"N\" }";
    }

    /* 문항 정답 판정 */
    protected void setScoreConfirm() {
        if(view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        // A wrong answer with tries left only reopens input; otherwise the timer stops, the
        // correct-answer sound plays and the correct text is shown.
        if (!crCorChk && crAnwrCnt < crAnwrMax) {
            setPageWorking(false);
        }
        else {
            clearTimer();
            onSoundPlayCorrectAnswer();
            if(view != null)
                view.updateCorrectAnswer(crCorWrd);
            setPageWorking(false);
        }
    }

    /* 문항 제한 시간 타이머 시작 */
    public void setTimer() {
        // One extra second is added because ingTimer decrements before it displays; a limit of 20
        // stores 21, and the first tick shows 20.
        crQzTime = step3TimeControl+1;
        startTimer(1000);
    }

    public void ingTimer() {
        crQzTime--;
        if(crQzTime < 0) crQzTime = 0;

        if(view != null)
            view.updateTimeout(crQzTime);

        if (crQzTime == 0){
            // If an answer is being processed, this returns without clearing the timer, so a later
            // tick at zero can still count the timeout.
            if(isPageWorking()) return;
            setPageWorking(true);
            // A timeout uses up a try with an empty answer and is judged wrong.
            crAnwrCnt++;
            crUsrAnwr = "";
            crUsrAnwrIdx = "";
            setCorrectQuiz(false);
            clearTimer();
        }
    }

    protected void showTestResultPopup() {
        if (view != null) {
            // A next step of "E" tells the popup that the whole study ends here.
            view.updateShowTestResultPopup(bagRc, crAnwrMax,studyInfo.getNextStep("3").equals("E"),crScore);
        }
    }

    @Override
    public void onNextQuestion() {
        goNext();
    }

    @Override
    public void onSoundPlayCorrectAnswer() {
        QuizSoundPlayer.QuizSound qpQuizSound = makeQuizSound(crCorAud, true);
        soundPlayer.playSound(qpQuizSound);
    }

    @Override
    public void onNextClick(boolean correct)  {
        setPageWorking(true);
        crAnwrCnt++;
        crUsrAnwrIdx = correct ? "1" : "2";

        // Clicks past the limit set the count back to the maximum and reopen input without judging
        // the answer.
        if (crAnwrCnt > crAnwrMax) {
            // 더 이상 답을 제출할 수 없음.
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
        } else {
            setCorrectQuiz(crUsrAnwrIdx.equals(crCorAnwrIdx));
        }
    }

    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    public void onTestResultPopupClick() {
        onStepFinishAction();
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
