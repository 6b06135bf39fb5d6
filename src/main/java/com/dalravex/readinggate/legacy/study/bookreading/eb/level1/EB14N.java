/*
 * Runs one true-or-false quiz step. setQuiz loads the item at crQzSeq and works out whether "true"
 * or "false" is the right answer. It plays the question audio, updates the view, and after 500 ms
 * unlocks the page and starts the timer. onNextClick records one attempt and hands the result to
 * setCorrectQuiz. After the record is saved, onSavedRecord plays the score sound and scores when
 * it starts. setScoreConfirm then reveals the correct sentence once the answer is right or no
 * attempts remain.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import android.os.Handler;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB14;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB14N extends EBBase implements EB14NContracts.Presenter {

    public static final String SKIN = "EB1";
    public static final String STEP = "4";

    private static final int STEP_NUMBER = 4;
    public static final String STEP_TITLE = "True or False";
    public static final String STEP_GUIDE = "Click [True] if the sentences is correct. If not, click [False].";

    private EB14NContracts.View view;

    private String crAud = "";
    private String crCorAud = "";
    private String crCorWrd = "";

    public EB14N(IStudy study) {
        super(study, SKIN, STEP);
        // Only one answer is allowed per item, so onNextClick ignores any click beyond the first
        // and setScoreConfirm always reveals the answer after it.
        crAnwrMax   = 1;
    }

    public void setView(EB14NContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode qzIn) {

        // Both lists are rebuilt, so initializing again drops any earlier items and records.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        for (int i = 0; i < qzIn.size(); i++) {
            QuizEB14 tmpObj = new QuizEB14();
            tmpObj.parseJson(qzIn.get(i));
            bagQz.add(tmpObj);
        }
    }

    @Override
    protected void onInitializeGetRecord() {
        // Resumes at the first unanswered item. For example, 3 saved records out of 10 items sets
        // crQzSeq to 3, and setQuiz then shows item number 4. When every item already has a
        // record, the step is flagged finished.
        sortQuizToRecord();

        crQzSeq = bagRc.size();
        if (crQzSeq == bagQz.size()) {
            isStepFinished = true;
        }
    }

    public void setQuiz() {

        // The page stays marked working until the delayed runnable below clears it.
        setPageWorking(true);

        QuizEB14 obj = (QuizEB14) bagQz.get(crQzSeq);

        crCorWrd    = obj.getCorrectText();
        crCorAud = obj.getCorrectSoundPath();
        crAud = obj.getQuestionSoundPath();

        // For example, a question "The dog runs." with correct text "The dog sits." differs after
        // tag removal, so the expected answer is "false".
        String question = obj.getQuestion();
        // the statement is true when the shown sentence matches the correct one
        crCorAnwr = removeTagString(question).equals(removeTagString(crCorWrd)) ? "true" : "false";

        // The question audio starts before the view is updated.
        QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(qzSound);

        if (view != null) {
            // The view receives a 1-based item number.
            view.updateSetQuiz(crQzSeq + 1, question);
            // In staff mode the view is also told whether the expected answer is true.
            if (studyInfo.isModeStaff())
                view.updateShowCorrect(crCorAnwr.equals("true"));
            // The remaining attempts are max minus used, so this is 1 on a fresh item.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // A Handler made with no Looper binds to the calling thread's Looper, so setQuiz must run
        // on a thread that has one. The runnable runs after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPageWorking(false);
                setTimer();
            }
        }, 500);


    }

    /**
     * Builds the save payload by string concatenation. Only correct and student_answer pass
     * through convertURLEncode, and the "ox" field carries pCurrentQuizNo. study_end_yn is "Y"
     * only when this step is finished and the next step after STEP is "E".
     */
    protected String getSavRecordJson(String pQuizId, int pQuizNo, String pCurrentStep, int pCurrentQuizNo) {
        String savRec = "{"

                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + pCurrentStep + "\", "
                + "\t\"quiz_id\": \"" + pQuizId + "\", "
                + "\t\"quiz_no\": \"" + pQuizNo + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + pCurrentQuizNo + "\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "

                + "\t\"correct\": \"" + convertURLEncode(crCorAnwr + "") + "\", "
                + "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "

                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "
                + "\t\"save_type\": \"\", "
                + "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\" }"
                ;
        return savRec;
    }

    @Override
    protected void onSavedRecord() {

        // Scoring is deferred until the score sound actually starts, through setScore(crCorChk).
        // Nothing happens when it ends.
        QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setScore(crCorChk);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
            }
        };

        // The listener is attached before playSound, so it is in place when playback begins.
        QuizSoundPlayer.QuizSound qzSound = getScoreSound(crCorChk, -1);
        qzSound.listener = listener;
        soundPlayer.playSound(qzSound);
    }

    @Override
    protected void setScoreConfirm() {

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // The reveal branch runs when the answer is right or attempts are used up; with a maximum
        // of 1 that is every scored answer. It clears the timer, plays the correct-answer audio
        // and shows the correct sentence. Otherwise only the page lock is released.
        if (crCorChk || crAnwrCnt == crAnwrMax) {

            clearTimer();
            onSoundPlayCorrectAnswer();

            if (view != null) {
                view.updateCorrectAnswer(crCorWrd);
            }

            setPageWorking(false);
        }
        else {
            setPageWorking(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        // Passes the records, the attempt limit, whether the next step is "E", and the score.
        if(view!=null)
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
    }



    @Override
    public void onNextClick(boolean isUsrAnwr) {

        setPageWorking(true);
        // The counter rises before the check. A click past the limit clamps it back to crAnwrMax
        // and unlocks the page without scoring again.
        crAnwrCnt += 1;

        crUsrAnwr = isUsrAnwr ? "true" : "false";
        if (crAnwrCnt > crAnwrMax) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
        } else {
            // The strings "true" and "false" are compared against the value derived in setQuiz.
            setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
        }
    }

    @Override
    public void onNextQuestion() {
        goNext();
    }

    @Override
    public void onSoundPlayCorrectAnswer() {
        // Plays the correct-answer audio path stored by setQuiz.
        QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crCorAud, true);
        soundPlayer.playSound(qzSound);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    /**
     * Returns 4, the numeric twin of the STEP string passed to the base class.
     */
    public int getStep() {
        return STEP_NUMBER;
    }

    public String getStepGuide() {
        return STEP_GUIDE;
    }

    public String getStepTitle() {
        return STEP_TITLE;
    }
}
