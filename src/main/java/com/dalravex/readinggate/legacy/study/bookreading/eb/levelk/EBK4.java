/*
 * Runs a sentence-building quiz in which the learner clicks shuffled words in order. setQuiz loads
 * up to seven words, keeping the correct order in crChkAnwr and a shuffled copy in crSetAnwr.
 * onAddCardClick collects picks in userAnwr, and when every word has been picked it checks the
 * order and passes the result to setCorrectQuiz. setScoreConfirm either resets the board for
 * another try or replays the question audio. onSavedRecord shows the answer when the question is
 * over, and onNextClick calls goNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import android.text.TextUtils;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK4;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class EBK4 extends EBBase implements EBK4Contracts.Presenter {

    public static final String SKIN = "EBK";               // Level EBK
    public static final String STEP = "4";                 // Step
    public static final String STEP_GUIDE = "Listen and click the words to make the sentence.";
    private static final int STEP_NUMBER = 4;
    public static final String STEP_TITLE = "Writing Activity";


    // Components
    private EBK4Contracts.View view;

    private String crAud = "";          // Current Question Audio
    /**
     * The number of words picked so far; it should stay equal to userAnwr.size().
     */
    private int crUsrAnwrSeq = 0;       // Current User Answer Seq
    private ArrayList<String> crChkAnwr;    // Current Check Answer
    private ArrayList<String> crSetAnwr;    // Current Show Answer
    private ArrayList<String> userAnwr;     // User Submit Answer

    public EBK4(IStudy study) {
        super(study, SKIN, STEP);

    }

    public void setView(EBK4Contracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }

    /**
     * New lists are made here; setQuiz only clears them, so this must run before setQuiz.
     */
    @Override
    protected void onInitializeQuiz(JsonNode quizes) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        crChkAnwr = new ArrayList<>();
        crSetAnwr = new ArrayList<>();
        userAnwr = new ArrayList<>();

        QuizEBK4 quiz;
        for (int qz = 0; qz < quizes.size(); qz++) {
            quiz = new QuizEBK4();
            quiz.parseJson(quizes.get(qz));

            bagQz.add(quiz);
        }

    }

    @Override
    public void setQuiz() {

        setPageWorking(true);

        QuizEBK4 quiz = (QuizEBK4) bagQz.get(crQzSeq);

        crCorAnwr = quiz.getCorrectText();
        crAud = quiz.getSoundPath();

        crChkAnwr.clear();
        crSetAnwr.clear();
        userAnwr.clear();

        // Up to seven words are read and empty ones are skipped; crChkAnwr keeps the correct order
        // and crSetAnwr gets the copy that is shuffled.
        for (int i = 1; i <= 7; i++) {
            if (!Util.isEmpty(quiz.getExample(i))) {
                crChkAnwr.add(quiz.getExample(i));
                crSetAnwr.add(quiz.getExample(i));
            }
        }

        // shuffle until the shown order differs from the correct order
        if (!studyInfo.isModeStaff() && !AppConfig.isDebugQuizDontShuffle() && new HashSet<>(crChkAnwr).size() > 1) {
            do {
                Collections.shuffle(crSetAnwr);
            }
            while (chkSameArray(crSetAnwr, crChkAnwr));
        }

        // Each new question starts with no words picked.
        crUsrAnwrSeq = 0;

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crSetAnwr);
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        // play question
        QuizSound sound = makeQuizSound(crAud, true);
        soundPlayer.addSound(sound);

        this.setTimer();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        StringBuffer json = new StringBuffer();
        json.append("{");
        json.append("\t\"study_id\": \"").append(StudyId).append("\", ");
        json.append("\t\"student_history_id\": \"").append(StudentHistoryId).append("\", ");
        json.append("\t\"study_type_code\": \"").append(StudyTypeCode).append("\", ");
        json.append("\t\"step\": \"").append(step).append("\", ");
        json.append("\t\"quiz_id\": \"").append(quizId).append("\", ");
        json.append("\t\"quiz_no\": \"").append(String.valueOf(quizNo)).append("\", ");
        json.append("\t\"current_quiz_no\": \"").append(crQzSeq + 1).append("\", ");
        json.append("\t\"ox\": \"").append(String.valueOf(ox)).append("\", ");
        json.append("\t\"temp_text\": \"").append("").append("\", ");
        json.append("\t\"penalty_word\": \"").append("").append("\", ");
        // Unlike EBK3B, correct holds the whole sentence text, not a card position.
        json.append("\t\"correct\": \"").append(convertURLEncode(crCorAnwr)).append("\", ");
        json.append("\t\"student_answer\": \"").append(convertURLEncode(crUsrAnwr)).append("\", ");
        json.append("\t\"answer_count\": \"").append(crAnwrCnt).append("\", ");
        json.append("\t\"score\": \"").append(crScore).append("\", ");
        json.append("\t\"save_type\": \"").append("").append("\", ");
        json.append("\t\"last_quiz_yn\": \"").append(isStepFinished ? "Y" : "N").append("\", ");
        json.append("\t\"study_end_yn\": \"").append((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N").append("\", ");
        json.append("\t\"delete_penalty_yn\":\"N\" ");
        json.append("}");

        return json.toString();
    }

    @Override
    protected void onSavedRecord() {
        super.onSavedRecord();

        // Shows the correct sentence only once the question is over, either answered correctly or
        // with crAnwrCnt >= crAnwrMax.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            if (view != null) {
                view.updateCurrectAnswer(crCorChk, crCorAnwr);
            }
        }
    }

    @Override
    protected void setScoreConfirm() {

        if (view != null) {
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        // Both final outcomes only replay the question audio; moving on waits for onNextClick.
        if (crCorChk) {
            // play question
            QuizSound sound = makeQuizSound(crAud, true);
            soundPlayer.addSound(sound);
        } else {
            if (crAnwrCnt >= crAnwrMax) {
                // play question
                QuizSound sound = makeQuizSound(crAud, true);
                soundPlayer.addSound(sound);

            } else {
                // A wrong order with attempts left clears the picks and unlocks input for a retry.
                onResetClick();

                setPageWorking(false);
            }
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
        }
    }

    /**
     * True only when both lists have the same size and equal strings at every index; lists of
     * different sizes give false.
     */
    private boolean chkSameArray(ArrayList<String> crSetAnwr2, ArrayList<String> crChkAnwr2) {
        if (crSetAnwr2.size() == crChkAnwr2.size()) {
            int leng = crSetAnwr2.size();
            for (int i = 0; i < leng; i++) {
                if (!(crSetAnwr2.get(i).equals(crChkAnwr2.get(i)))) {
                    return false;
                }
            }

            return true;
        }

        return false;

    }

    // -------------------------------------------------------
    // Event Listener
    // -------------------------------------------------------
    @Override
    public void onAddCardClick(int idx) {

        if (isPageWorking()) return;

        // idx is a position in the shown, shuffled order.
        String word = crSetAnwr.get(idx);

        crUsrAnwrSeq++;
        userAnwr.add(word);

        // The check runs once the number of picks reaches the number of words. For example, with
        // four words the fourth click submits.
        if (crUsrAnwrSeq == crSetAnwr.size()) {
            // set
            setPageWorking(true);

            crCorChk = true;
            for (int i = 0; i < userAnwr.size(); i++) {
                // Compares by string, so repeated words are interchangeable at their positions.
                if (!userAnwr.get(i).equals(crChkAnwr.get(i))) {
                    crCorChk = false;
                    break;
                }
            }

            crUsrAnwr = TextUtils.join(" ", userAnwr);
            crAnwrCnt++;
            setCorrectQuiz(crCorChk);

        } else {
            setPageWorking(false);
        }
    }

    @Override
    public void onRemoveCardClick(int idx) {
        // Out-of-range indexes are ignored, so crUsrAnwrSeq is lowered only when a pick is
        // actually removed.
        if (idx < userAnwr.size()) {
            crUsrAnwrSeq--;
            userAnwr.remove(idx);
        }
    }

    @Override
    public void onResetClick() {
        userAnwr.clear();

        if (view != null) {
            view.updateResetQuiz();
        }

        crUsrAnwrSeq = 0;
    }

    @Override
    public void onSoundPlayClick() {
        // play question
        QuizSound sound = makeQuizSound(crAud, true);
        // Replays the question audio on demand.
        soundPlayer.playSound(sound);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAudEBK(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void onNextClick() {
        goNext();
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
