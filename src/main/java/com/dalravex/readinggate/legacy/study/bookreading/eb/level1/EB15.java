/*
 * Runs a sentence-building step. setQuiz gathers up to eight words and shows them in shuffled
 * order. The user places cards one by one; once every card is placed, the chosen order is compared
 * with the original, joined with spaces as the answer, counted as one attempt and passed to
 * setCorrectQuiz. setScoreConfirm replays the sentence audio on success or when attempts run out,
 * and otherwise clears the cards for another try. onSavedRecord then shows the answer.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import android.text.TextUtils;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB15;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class EB15 extends EBBase implements EB15Contracts.Presenter {

    public static final String SKIN = "EB1";
    public static final String STEP = "5";

    private static final int STEP_NUMBER = 5;
    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "Listen and click the words to make the sentence.";

    private EB15Contracts.View view;

    private String crAud = "";
    /**
     * Count of cards placed, kept equal to userAnwr.size() by the add, remove and reset handlers.
     */
    private int crUsrAnwrSeq = 0;

    /**
     * The word order of the answer. crSetAnwr holds the same words in display order, and its
     * indices are the card indices the view reports. userAnwr holds the order the user picked.
     */
    private ArrayList<String> crChkAnwr;
    private ArrayList<String> crSetAnwr;
    private ArrayList<String> userAnwr;

    public EB15(IStudy study) {
        super(study, SKIN, STEP);
    }

    public void setView(EB15Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode qzIn) {

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        crChkAnwr = new ArrayList<>();
        crSetAnwr = new ArrayList<>();
        userAnwr = new ArrayList<>();

        for (int i = 0; i < qzIn.size(); i++) {
            QuizEB15 tmpObj = new QuizEB15();
            tmpObj.parseJson(qzIn.get(i));
            bagQz.add(tmpObj);
        }
    }

    public void setQuiz() {

        setPageWorking(true);
        crUsrAnwrSeq = 0;
        QuizEB15 obj = (QuizEB15) bagQz.get(this.crQzSeq);

        crCorAnwr = obj.getCorrectText();
        crAud = obj.getSoundPath();

        crChkAnwr.clear();
        crSetAnwr.clear();
        userAnwr.clear();

        // Reads word slots 1 to 8 and skips empty ones, so an item holds between zero and eight
        // cards.
        for (int n = 1; n <= 8; n++) {
            String word = obj.getWord(n);
            if (!Util.isEmpty(word)) {
                crChkAnwr.add(word);
                crSetAnwr.add(word);
            }
        }

        // reshuffle until the card order differs from the answer order
        if (!studyInfo.isModeStaff() && !AppConfig.isDebugQuizDontShuffle() && new HashSet<>(crSetAnwr).size() > 1) {
            // The HashSet guard before this loop needs at least two distinct words. With a single
            // word or repeats only, such as ["go","go"], every order equals the answer and the
            // loop would never end.
            do {
                Collections.shuffle(crSetAnwr);
            } while (chkSameArray(crSetAnwr, crChkAnwr));
        }

        crUsrAnwrSeq = 0;

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crSetAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Unlike the true-or-false step, the page unlocks at once here.
        setPageWorking(false);
        setTimer();
    }

    /**
     * Same payload as the other steps. Here "correct" is the full sentence and student_answer is
     * the space-joined pick.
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

                + "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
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

    protected void onSavedRecord(){
        // After the base handling, the answer is shown together with whether it was right, either
        // on success or once attempts are used up.
        super.onSavedRecord();

        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            if (view != null)
                view.updateCurrectAnswer(crCorChk, crCorAnwr);
        }

    }

    /**
     * On success or exhausted attempts the sentence audio replays and the page is left locked.
     * Otherwise the cards are reset and the page unlocks for another attempt.
     */
    protected void setScoreConfirm() {

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        if (crCorChk) {
            QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, true);
            soundPlayer.playSound(qzSound);
        } else {
            if (crAnwrCnt >= crAnwrMax) {
                QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, true);
                soundPlayer.playSound(qzSound);
            } else {
                onResetClick();
                setPageWorking(false);
            }
        }
    }

    @Override
    protected void showTestResultPopup() {
        if(view!=null)
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
    }







    /**
     * Compares element by element with equals. Lists of different sizes are never equal.
     */
    private boolean chkSameArray(ArrayList<String> chkSrc, ArrayList<String> chkDst) {
        if (chkSrc.size() == chkDst.size()) {
            for (int n = 0, s = chkSrc.size(); n < s; n++) {
                if (!chkSrc.get(n).equals(chkDst.get(n)))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAddCardClick(int addIndex) {

        // Clicks are dropped while a check or setup is in progress.
        if (isPageWorking())
            return;

        String word = crSetAnwr.get(addIndex);
        crUsrAnwrSeq++;
        userAnwr.add(word);

        // all cards placed: check the order against the answer
        if (crUsrAnwrSeq == crSetAnwr.size()) {
            setPageWorking(true);


            crCorChk = true;
            for (int n = 0; n < userAnwr.size(); n++) {
                if (!userAnwr.get(n).equals(crChkAnwr.get(n))) {
                    crCorChk = false;
                    break;
                }
            }

            crUsrAnwr = TextUtils.join(" ", userAnwr);
            // Each complete placement uses one attempt.
            crAnwrCnt++;
            setCorrectQuiz(crCorChk);
        } else {
            setPageWorking(false);
        }
    }

    @Override
    public void onRemoveCardClick(int removeIndex) {

        // An index outside the placed cards is ignored, which keeps the counter and the list in
        // step.
        if(removeIndex < userAnwr.size()) {
            crUsrAnwrSeq--;
            userAnwr.remove(removeIndex);
        }
    }

    @Override
    public void onResetClick() {

        // Clears the picks, tells the view, then zeroes the counter.
        userAnwr.clear();

        if(view!=null)
            view.updateResetQuiz();

        crUsrAnwrSeq = 0;
    }

    @Override
    public void onSoundPlayClick() {

        QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, true);
        soundPlayer.playSound(qzSound);
    }

    @Override
    public void onSkipCorrectSoundPlay() {
        // The sound request is issued before goNext advances.
        QuizSoundPlayer.QuizSound qzSound = makeQuizSound("", false);
        soundPlayer.playSound(qzSound);
        goNext();
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(),crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void onNextClick() {
        goNext();
    }

    /**
     * Returns 5, the numeric twin of the STEP string.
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
