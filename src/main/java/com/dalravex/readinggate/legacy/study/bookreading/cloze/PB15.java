/*
 * Runs a word-ordering step: each quiz's words appear as shuffled cards, which the learner taps
 * into sentence order. setQuiz fills crChkAnwr with the words in correct order and crSetAnwr with
 * a shuffled copy. onAddCardClick appends each tap to userAnwr; once as many cards are picked as
 * there are cards, it compares them position by position and passes the result to setCorrectQuiz.
 * setScoreConfirm and onSavedRecord then either reset the cards for a retry or reveal the answer
 * and play the audio. crUsrAnwrSeq must match userAnwr's size, which the add, remove and reset
 * handlers maintain.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import android.text.TextUtils;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB15;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PB15 extends PBBase implements PB15Contracts.Presenter {
    public static final String crSkin = "PB1";
    public static final String crStep = "5";

    private static final int STEP_NUMBER = 5;
    public static final String STEP_TITLE = "Writing Activity";
    public static final String STEP_GUIDE = "";


    private PB15Contracts.View view;

    public PB15(IStudy study) {
        super(study, crSkin, crStep);
    }

    @Override
    public void setView(PB15Contracts.View _view) {
        setBaseView(_view);
        this.view = _view;
    }

    public int getStep() {
        return STEP_NUMBER;
    }

    public String getStepTitle() {
        return STEP_TITLE;
    }
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    private String crAud = "";
    /**
     * Words in correct order, the reference for the position-by-position check.
     */
    private ArrayList<String> crChkAnwr;
    /**
     * The same words in display order; card positions from the view index into this list.
     */
    private ArrayList<String> crSetAnwr;
    private ArrayList<String> userAnwr;
    /**
     * Number of picked cards, kept equal to userAnwr's size.
     */
    private int crUsrAnwrSeq = 0;

    @Override
    protected void onInitializeQuiz(JsonNode jsonData) {
        bagQz 	= new ArrayList<>();
        bagRc 	= new ArrayList<>();
        crChkAnwr 	= new ArrayList<String>();
        crSetAnwr 	= new ArrayList<String>();
        userAnwr = new ArrayList<String>();

        for ( int i = 0; i < jsonData.size(); i++ ) {
            QuizPB15 qz = new QuizPB15();
            qz.parseJson(jsonData.get(i));
            bagQz.add(qz);
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        crUsrAnwrSeq = 0;

        QuizPB15 qz = (QuizPB15)bagQz.get(crQzSeq);

        crCorAnwr 	= qz.getCorrectText();
        crAud 	= qz.getSoundPath();
        crChkAnwr.clear();
        crSetAnwr.clear();
        userAnwr.clear();
        // Words 1 to 9 are read in order and empty ones are skipped, so a quiz has at most nine
        // cards.
        for ( int j = 1; j <= 9; j++ ) {
            if ( !Util.isEmpty(qz.getWord(j)) ) {
                crChkAnwr.add(qz.getWord(j));
                crSetAnwr.add(qz.getWord(j));
            }
        }

        // Shuffle until the cards are no longer in the correct order
        if ( !studyInfo.isModeStaff() && !AppConfig.isDebugQuizDontShuffle()
                && new HashSet<>(crChkAnwr).size() > 1 ) {
            // Shuffling needs more than one distinct word: with cards "go", "go" every order
            // matches crChkAnwr, so the HashSet check skips the loop instead of spinning forever.
            // Staff mode and the debug setting also keep the correct order.
            do {
                Collections.shuffle(crSetAnwr);
            } while ( chkSameArray(crSetAnwr, crChkAnwr) );
        }

        crUsrAnwrSeq = 0;

        if ( view != null ) {
            view.updateSetQuiz(
                    crQzSeq + 1,
                    crSetAnwr
            );

            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Input opens as soon as the cards are set, and the countdown starts.
        setPageWorking(false);
        setTimer();
    }

    @Override
    protected String getSavRecordJson(String quizID, int quizNo, String QuizStep, int ox) {
        String apiJson = "{"
                + "	\"study_id\": \"" + StudyId + "\", "
                + "	\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "	\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "	\"step\": \"" + QuizStep + "\", "
                + "	\"quiz_id\": \"" + quizID + "\", "
                + "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "	\"current_quiz_no\": \"" + (crQzSeq+1) + "\", "
                + "	\"ox\": \"" + String.valueOf(ox) + "\", "
                + "	\"temp_text\": \"\", "
                + "	\"penalty_word\": \"\", "
                + "	\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
                + "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "	\"answer_count\": \"" + crAnwrCnt + "\", "
                + "	\"score\": \"" + crScore + "\", "
                + "	\"save_type\": \"\", "
                + "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y": "N") + "\", "
                + "	\"study_end_yn\": \"" + (isStepFinished
                && studyInfo.getNextStep(crStep).equals("E") ?"Y":"N") + "\", "
                + "	\"delete_penalty_yn\":\"N\" "
                + "}";

        return apiJson;
    }
    /**
     * After the record is saved, the answer is revealed once the learner is right or has no
     * chances left.
     */
    protected void onSavedRecord() {
        super.onSavedRecord();

        if ( crCorChk || crAnwrCnt >= crAnwrMax ) {
            if ( view != null ) view.updateCurrectAnswer(crCorChk, crCorAnwr);
        }
    }
    /**
     * A correct answer or spent chances play the quiz audio and leave the page busy; a wrong
     * answer with chances left clears the picks and reopens input for another try.
     */
    protected void setScoreConfirm() {
        if ( view != null ) view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        if ( crCorChk ) {
            QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
            soundPlayer.playSound(qs);
        } else {
            if ( view != null ) view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            if ( crAnwrCnt >= crAnwrMax ) {
                QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
                soundPlayer.playSound(qs);
            } else {
                onResetClick();
                setPageWorking(false);
            }
        }
    }

    protected void showTestResultPopup() {
        if ( view != null ) {
            view.updateShowTestResultPopup (
                    bagRc,
                    crAnwrMax,
                    studyInfo.getNextStep(crStep).equals("E"),
                    crScore
            );
        }
    }

    /**
     * True only when sizes match and the strings at every index are equal; two empty lists count
     * as the same.
     */
    private boolean chkSameArray(ArrayList<String> a1, ArrayList<String> a2) {
        boolean isSame = true;
        if ( a1.size() == a2.size() ) {
            for ( int i = 0, size = a1.size(); i < size; i++ ) {
                if ( !a1.get(i).equals(a2.get(i)) ) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = false;
        }
        return isSame;
    }

    public void onAddCardClick(int pos) {
        if ( isPageWorking() ) return;
        String str = crSetAnwr.get(pos);

        crUsrAnwrSeq++;
        userAnwr.add(str);

        if ( crUsrAnwrSeq == crSetAnwr.size() ) {
            setPageWorking(true);
            crCorChk = true;
            for (int i=0; i < userAnwr.size(); i++) {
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

    /**
     * Out-of-range positions are ignored, so the pick count cannot drift from userAnwr.
     */
    public void onRemoveCardClick(int pos) {
        if ( pos < userAnwr.size() ) {
            crUsrAnwrSeq--;
            userAnwr.remove(pos);
        }
    }

    /**
     * setScoreConfirm also calls this to start a retry.
     */
    public void onResetClick() {
        userAnwr.clear();

        if ( view != null ) view.updateResetQuiz();

        crUsrAnwrSeq = 0;
    }

    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.addSound(qs);
    }

    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    public void onNextClick() {
        goNext();
    }
}
