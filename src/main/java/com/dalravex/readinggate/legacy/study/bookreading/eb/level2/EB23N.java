/*
 * Runs the true-or-false step of the EB2 skin. Each quiz is parsed from JSON into a list, and the
 * count of saved records decides where to resume. setQuiz plays a sentence's audio, shows the
 * sentence and starts a per-second countdown half a second later. A True/False tap or the timer
 * reaching zero uses the single allowed attempt and is graded through setCorrectQuiz. The
 * setScoreConfirm override then stops the timer, shows the correct word and plays its sound. Every
 * use of the view field is skipped while it is null.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import android.os.Handler;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB23;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB23N extends EBBase implements EB23NContracts.Presenter {

    /**
     * Passed to the base constructor and to studyInfo.getNextStep; a next step of "E" marks this
     * as the study's last step in the saved record and the result popup.
     */
    public static final String STEP = "3"; //Step
    public static final String SKIN = "EB2"; //Skin
    public static final String STEP_TITLE = "True or False"; //Step 통제메세지
    public static final String STEP_GUIDE = "Click [True] if the sentences is correct. If not, click [False]."; //Step 통제메세지

    private static final int STEP_NUMBER = 3;
    private EB23NContracts.View view;

    private String crAud = ""; //현재듣기파일
    private String crCorAud = ""; //현재 정답 오디오
    private String crCorWrd = ""; //현재 정답워드
    /**
     * Starts at gvLogoutTime and is replaced from the study info when quizzes load; setTimer
     * counts down from it in seconds.
     */
    private int step3TimeControl = gvLogoutTime; //EB2, Step3, Time Control

    public EB23N(IStudy study) {
        super(study, SKIN, STEP);
        // One attempt per question, so the first answer, right or wrong, decides the question.
        crAnwrMax = 1;
    }

    public void setView(EB23NContracts.View v) {
        setBaseView(v);
        this.view = v;
    }

    @Override
    protected void onInitializeQuiz(JsonNode node) {
        // Both lists are rebuilt, so loading again discards earlier quizzes and records.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();


        for (int i = 0; i < node.size(); i++) {
            QuizEB23 item = new QuizEB23();
            item.parseJson(node.get(i));
            bagQz.add(item);
        }

        //Time controller
        step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // After sortQuizToRecord, the record count is the index of the next quiz: with 4 records
        // out of 10 quizzes, crQzSeq is 4, the fifth quiz; with 10 of 10 the step is marked
        // finished.
        crQzSeq = bagRc.size();
        if (crQzSeq == bagQz.size()) {
            isStepFinished = true;
        }
    }

    @Override
    public void setQuiz() { //문제셋팅
        // The busy flag is only cleared by the delayed task below, which then starts the timer.
        setPageWorking(true);

        //문제 셋팅
        QuizEB23 quiz = (QuizEB23) bagQz.get(crQzSeq);

        crCorAnwr = quiz.getCorrect(); //현재정답
        crCorWrd = quiz.getCorrectText(); //현재 정답워드
        crAud = quiz.getQuestionSoundPath(); //현재듣기파일
        crCorAud = quiz.getCorrectSoundPath(); //현재 정답 오디오

        String question = quiz.getQuestion();

        //Sound control
        soundPlayer.playSound(makeQuizSound(crAud, false));

        if (view != null) {
            // Remaining tries are the allowed count minus the answers already used.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

            // Quiz numbers shown to the user are 1-based.
            view.updateSetQuiz(crQzSeq + 1, question);

            if (studyInfo.isModeStaff()) {
                // A correct value of "1" means True, matching onNextClick, which stores "1" for
                // True and "2" for False.
                view.updateShowCorrect(crCorAnwr.equals("1"));
            }
        }

        // new Handler() binds to the calling thread's Looper, so setQuiz must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPageWorking(false);

                //Timer start
                setTimer();
            }
        }, 500);
    }

    @Override
    protected String getSavRecordJson(String studyId, int quizSeq, String step, int ox) {

        // Only correct and student_answer are URL-encoded; the other values go in as they are.
        // quiz_id comes from the studyId parameter, while study_id uses the StudyId field.
        // study_end_yn is Y only when this step is finished and the next step is "E".
        return "{" +
                "\t\"study_id\": \"" + StudyId + "\"" +
                ", \t\"student_history_id\": \"" + StudentHistoryId + "\"" +
                ", \t\"study_type_code\": \"" + StudyTypeCode + "\"" +
                ", \t\"step\": \"" + step + "\"" +
                ", \t\"quiz_id\": \"" + studyId + "\"" +
                ", \t\"quiz_no\": \"" + String.valueOf(quizSeq) + "\"" +
                ", \t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\"" +
                ", \t\"ox\": \"" + String.valueOf(ox) + "\"" +
                ", \t\"temp_text\": \"\"" +
                ", \t\"penalty_word\": \"\"" +
                ", \t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\"" +
                ", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\"" +
                ", \t\"answer_count\": \"" + crAnwrCnt + "\"" +
                ", \t\"score\": \"" + crScore + "\"" +
                ", \t\"save_type\": \"\"" +
                ", \t\"last_quiz_yn\": \"" + ((isStepFinished) ? "Y" : "N") + "\"" +
                ", \t\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\"" +
                ", \t\"delete_penalty_yn\":\"N\"" +
                ", \t\"revision_yn\":\"N\"" +
                " }";
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // A wrong answer with tries left only unlocks the page. A right answer, or one with no
        // tries left, stops the timer and reveals the answer.
        if (!crCorChk && crAnwrCnt < crAnwrMax) {
            setPageWorking(false);
        } else {
            clearTimer();
            onSoundPlayCorrectAnswer();
            if (view != null) {
                view.updateCorrectAnswer(crCorWrd);
            }
            setPageWorking(false);
        }
    }

    @Override
    public void setTimer() {
        // ingTimer decrements before displaying, so one is added: with a control of 20, crQzTime
        // starts at 21 and the first tick shows 20.
        crQzTime = step3TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // Clamped so ticks after zero keep showing 0.
        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // While the page is busy the timeout is skipped; the count stays at 0, and a later
            // tick retries once the page is free.
            if (isPageWorking()) return;

            setPageWorking(true);

            // A timeout uses up the attempt and is graded as a wrong, empty answer.
            crAnwrCnt++;
            crUsrAnwr = "";
            setCorrectQuiz(false);

            clearTimer();
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(
                    bagRc,
                    crAnwrMax,
                    studyInfo.getNextStep(STEP).equals("E"),
                    crScore
            );
        }
    }

    @Override //문제로 이동
    public void onNextQuestion() {
        goNext();
    }

    @Override
    public void onSoundPlayCorrectAnswer() {
        soundPlayer.playSound(makeQuizSound(crCorAud, true));
    }

    @Override
    public void onNextClick(boolean ox) {
        setPageWorking(true);

        crAnwrCnt++;
        crUsrAnwr = (ox) ? "1" : "2";

        // Taps past the allowed count are clamped back and not graded again.
        if (crAnwrCnt > crAnwrMax) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
        } else {
            setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
        }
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
