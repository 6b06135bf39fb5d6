/*
 * Runs a summary-ordering quiz step in which the learner picks, from a shuffled list of sentences,
 * the one that belongs at the current position, with three tries and a countdown per sentence.
 * Quiz JSON is parsed twice: into bagQz, kept in JSON order as the answer key, and into setQz, the
 * shuffled choices. Server records prune finished items from setQz and rebuild bagAnwr, the sheet
 * of placed sentences. Answers arrive through onNextClick or the timer, go through setCorrectQuiz,
 * and setScoreConfirm then either plays the sentence sound and advances or opens penalty typing.
 * setPageWorking blocks overlapping input throughout.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB23;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB23 extends EBBase implements EB23Contracts.Presenter {
    
    /**
     * Passed to the base constructor as the step code; also used for getNextStep and in the
     * penalty-delete JSON.
     */
    public static final String STEP = "3";
    public static final String SKIN = "EB2";
    /**
     * Numeric form of the step, returned by getStep and used as the hint request step.
     */
    private static final int STEP_NUMBER = 3;
    
    public static final String STEP_GUIDE = "Click the sentences in the correct order.";
    public static final String STEP_TITLE = "Summary Test";
    
    /**
     * Sentences already placed, each with a correct flag; shown as the answer sheet and in the
     * finish view.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    /**
     * Position in the result sound queue; reset by onResultSoundPlay and advanced after each sound
     * ends.
     */
    private int resultSoundPlayedIndex;
    /**
     * Choices offered to the learner; a clicked position in the view indexes this list, so items
     * removed by sortQuizToRecord shift later positions.
     */
    private ArrayList<QuizEB23> setQz;
    /**
     * Sound path of the current sentence, played after an answer is settled.
     */
    private String crAud = "";
    
    /**
     * Text the learner must type to clear a penalty; empty means no penalty is pending.
     */
    String crPenaltyWrd = "";
    
    /**
     * Read from study info; when false, setPenalty deletes the penalty at once instead of asking
     * for typing.
     */
    private boolean isStep3Penalty = false;
    
    private boolean isShowSpeakButton = true;
    /**
     * Seconds per sentence; holds gvLogoutTime until onInitializeQuiz reads the study setting.
     */
    private int step3TimeControl = gvLogoutTime;
    private EB23Contracts.View view;
    public EB23(IStudy study) {
        super(study, SKIN, STEP);
        // Three tries per sentence before it counts as wrong.
        crAnwrMax = 3;
    }
    
    @Override
    public void setView(EB23Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }
    
    @Override
    protected void onInitializeQuiz(JsonNode quiz) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        setQz = new ArrayList<>();
        bagAnwr = new ArrayList<>();
        
        for (int i = 0; i <  quiz.size(); i++) {
            // Two separate objects per entry, so shuffling and removing from setQz never disturbs
            // the order of bagQz.
            QuizEB23 qz1 = new QuizEB23();
            QuizEB23 qz2 = new QuizEB23();
            
            qz1.parseJson(quiz.get(i));
            bagQz.add(qz1);
            qz2.parseJson(quiz.get(i));
            setQz.add(qz2);
        }
        // Only the choice list is shuffled; bagQz keeps the JSON order that defines correctness.
        shuffleQuizAnswer(setQz);
        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        isStep3Penalty = studyInfoData.getStep3Penalty();
        step3TimeControl = studyInfoData.getStep3TimeControl();
        
        if (studyInfo.getStudyInfoData().isViewStep3Hint()) {
            hintRequestStep = STEP_NUMBER;
            
            // one hint per five quizzes, rounded up
            int hintMaxCount = crQzMax / 5;
            if ((crQzMax % 5) > 0)
                hintMaxCount++;
            
            hint = new QuizHint(hintMaxCount);
        }
    }
    @Override
    protected void onInitializeGetRecord() {
        // Pruning first makes setQz match the records. bagRc must hold at least one record, since
        // the last one is read as the current position.
        sortQuizToRecord();
        
        crQzSeq = bagRc.size() - 1;
        QuizRecord qr = bagRc.get(crQzSeq);
        
        boolean isRightAnwr = qr.isOX();
        crAnwrCnt = qr.getAnswerCount();
        crPenaltyWrd = qr.getPenaltyWord().replace("’", "'");
        
        // A record is settled when correct or out of tries. On the last sentence the step ends;
        // otherwise the step moves on only if no penalty is pending, so a pending penalty keeps
        // crQzSeq on the failed sentence.
        if(isRightAnwr || crAnwrCnt >= crAnwrMax) {
            if(crQzSeq == bagQz.size() - 1) {
                isStepFinished = true;
            }
            else if(crPenaltyWrd.equals("")) {
                ++crQzSeq;
                crAnwrCnt = 0;
            }
        }
    
        // Records are paired with bagQz by index, so record i is taken to describe sentence i;
        // only settled records go on the answer sheet.
        for(int i = 0; i < bagRc.size(); i++) {
            QuizEB23 qz = (QuizEB23)(bagQz.get(i));
            
            String qzEx = qz.getQuestion();
            qr = bagRc.get(i);
            
            boolean ox = qr.isOX();
            int anwrCnt = qr.getAnswerCount();
        
            if(ox || anwrCnt >= crAnwrMax) {
                QuizAnswer qa = new QuizAnswer();
                
                qa.setExample(qzEx);
                qa.setCheck(ox);
            
                bagAnwr.add(qa);
            }
        }
        
    }
    
    @Override
    protected void onResponseGetRecord() {
        
        if (studyInfo.isModeStudy()) {
            if (isStepFinished) {
                // Finished with a penalty pending: restore the last sentence, stop its timer, show
                // results, then ask for the penalty word.
                if(!Util.isEmpty(crPenaltyWrd)) {
                    setQuiz();
                    clearTimer();
                    setResult();
                    setPenalty();
                } else {
                    setResult();
                    showTestResultPopup();
                }
            } else {
                // Unfinished with no penalty starts fresh from the popup; with a penalty it
                // restores the sentence and reopens penalty entry.
                if(crPenaltyWrd.equals("")) {
                    showStartPopup();
                } else {
                    setQuiz();
                    setPenalty();
                }
            }
        } else if (studyInfo.isModeComplete()) {
            setComplete();
        } else {
            showStartPopup();
        }
    }
    
    @Override
    public void setQuiz() {
        setPageWorking(true);
    
        // The expected sentence is always bagQz at crQzSeq; its sound plays once the answer is
        // settled.
        crAud = ((QuizEB23) bagQz.get(crQzSeq)).getQuestionSoundPath();
        
        ArrayList<String> setQuizList = new ArrayList<>(setQz.size());
        for (int i = 0; i < setQz.size(); i++) {
            setQuizList.add(setQz.get(i).getQuestion());
        }
        // Both values are -1 when hints are disabled for this study.
        final int tryHint;
        final int maxHint;
        if (hint != null) {
            tryHint = hint.getHintCount();
            maxHint = hint.getMaxHintCount();
        } else {
            tryHint = -1;
            maxHint = -1;
        }
        
        if (view != null) {
            // Remaining tries, for example 3 - 1 = 2 after one wrong pick.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            // The view receives a one-based sentence number.
            view.updateSetQuiz(crQzSeq + 1, setQuizList, bagAnwr, tryHint, maxHint, isShowSpeakButton);
        }
        
        setTimer();
        setPageWorking(false);
    }
    
    @Override
    protected void onResponseGetQuizHint(QuizHint hint) {
        int tryCnt = hint.getHintCount();
        int maxCnt = hint.getMaxHintCount();
        int type = hint.getType();
        
        ArrayList<String> hints = new ArrayList<>();
        // Hint type 1 is sent to the view as type 31 with its text; any other type passes through
        // with an empty list.
        if (type == 1) {
            type = 31;
            hints.add(hint.getHint());
        }
        if (view != null) {
            view.updateQuizHint(type, hints, tryCnt, maxCnt);
        }
    }
    
    @Override
    public void setCorrectQuiz(boolean chk) {
        // Cleared on every answer, and set only when penalties are on, the pick is wrong and all
        // tries are used; the word is the correct sentence with tags stripped and curly
        // apostrophes straightened so typed input can match.
        crPenaltyWrd = "";
        
        if(isStep3Penalty && !chk && crAnwrCnt >= crAnwrMax) {
            crPenaltyWrd = removeTagString(crCorAnwr).replace("’", "'");
        }
        
        super.setCorrectQuiz(chk);
    }
    
    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
    
        String json = "{";
        json += "	\"study_id\": \""            + StudyId + "\",";
        json += " 	\"student_history_id\": \""  + StudentHistoryId + "\",";
        json += " 	\"study_type_code\": \""     + StudyTypeCode + "\",";
        json += " 	\"step\": \""                + step + "\",";
        json += " 	\"quiz_id\": \""             + quizId + "\",";
        json += " 	\"quiz_no\": \""             + String.valueOf(quizNo) + "\",";
        json += " 	\"current_quiz_no\": \""     + String.valueOf(crQzSeq + 1) + "\",";
        json += " 	\"ox\": \""                  + String.valueOf(ox) + "\",";
        json += " 	\"temp_text\": \""           + "" + "\",";
        json += " 	\"penalty_word\": \""        + convertURLEncode(crPenaltyWrd) + "\",";
        json += " 	\"correct\": \""             + convertURLEncode(crCorAnwr + "") + "\",";
        json += " 	\"student_answer\": \""      + convertURLEncode(crUsrAnwr) + "\",";
        json += " 	\"answer_count\": \""        + crAnwrCnt + "\",";
        json += " 	\"score\": \""               + crScore + "\",";
        json += " 	\"save_type\": \""           + "" + "\",";
        json += " 	\"last_quiz_yn\": \""	        + (isStepFinished ? "Y" : "N") + "\",";
        json += " 	\"study_end_yn\": \""	        + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\",";
        json += " 	\"delete_penalty_yn\":\"N\" }";
        
        return json;
    }
    
    @Override
    protected void onSavedRecord() {
        // In complete mode a saved record does not continue into the base flow.
        if(studyInfo.isModeComplete())
            return;
        super.onSavedRecord();
    }
    
    @Override
    protected void setScoreConfirm() {
        
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        final int tryHint;
        final int maxHint;
        if (hint != null) {
            tryHint = hint.getHintCount();
            maxHint = hint.getMaxHintCount();
        } else {
            tryHint = -1;
            maxHint = -1;
        }
        
        // Correct: add to the sheet, drop it from the choices, redraw, stop the timer, then play
        // the sentence and advance.
        if(crCorChk) {
            QuizAnswer qa = new QuizAnswer();
            
            qa.setExample(crCorAnwr);
            qa.setCheck(crCorChk);
            
            bagAnwr.add(qa);
            
            sortQuizToRecord();
            
            ArrayList<String> setQuizList = new ArrayList<>(setQz.size());
            for (int i = 0; i < setQz.size(); i++) {
                setQuizList.add(setQz.get(i).getQuestion());
            }
            if (view != null) {
                view.updateShowAnswerSheet(bagAnwr);
                view.updateSetQuiz(crQzSeq + 1, setQuizList, bagAnwr, tryHint, maxHint, isShowSpeakButton);
            }
            clearTimer();
            soundPlayAndGoNext();
        }
        else {
            // Out of tries: the correct sentence is added as unchecked and removed from the
            // choices; a pending penalty word sends the learner to penalty typing, otherwise the
            // step advances.
            if(crAnwrCnt >= crAnwrMax) {
                clearTimer();
                QuizAnswer qa = new QuizAnswer();
                
                qa.setExample(crCorAnwr);
                qa.setCheck(crCorChk);
    
                bagAnwr.add(qa);
                
                sortQuizToRecord();
                
                ArrayList<String> setQuizList = new ArrayList<>(setQz.size());
                for (int i = 0; i < setQz.size(); i++) {
                    setQuizList.add(setQz.get(i).getQuestion());
                }
                if (view != null) {
                    view.updateSetQuiz(crQzSeq + 1, setQuizList, bagAnwr, tryHint, maxHint, isShowSpeakButton);
                }
                
                if(!crPenaltyWrd.equals("")) {
                    setPenalty();
                }
                else {
                    soundPlayAndGoNext();
                }
            }
            else {
                // Tries remain: restart the countdown, clear the selection and unlock input for
                // another pick.
                setTimer();
    
                if (view != null) {
                    view.updateClearCheckExample();
                }
                setPageWorking(false);
            }
        }
    }
    
    @Override
    protected void setComplete() {
        showStartPopup();
    }
    
    @Override
    protected String getDelPenaltyJson(String quizId) {
        String json = "{";
        json += "	\"study_id\": \""            + StudyId + "\",";
        json += " 	\"student_history_id\": \""  + StudentHistoryId + "\",";
        json += " 	\"study_type_code\": \""     + "" + "\",";
        json += " 	\"step\": \""                + STEP + "\",";
        json += " 	\"quiz_id\": \""             + quizId + "\",";
        json += " 	\"quiz_no\": \""             + "" + "\",";
        json += " 	\"current_quiz_no\": \""     + "" + "\",";
        json += " 	\"ox\": \""                  + "" + "\",";
        json += " 	\"temp_text\": \""           + "" + "\",";
        json += " 	\"penalty_word\": \""        + "" + "\",";
        json += " 	\"correct\": \""             + "" + "\",";
        json += " 	\"student_answer\": \""      + "" + "\",";
        json += " 	\"answer_count\": \""        + "" + "\",";
        json += " 	\"score\": \""               + crScore + "\",";
        json += " 	\"last_quiz_yn\": \""	        + (isStepFinished ? "Y" : "N") + "\",";
        json += " 	\"study_end_yn\": \""	        + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\",";
        json += " 	\"delete_penalty_yn\":\"Y\" }";
        
        return json;
    }
    
    @Override
    protected void onResponseDelPenalty() {
        // Once the penalty is removed the flow continues as after a settled answer.
        soundPlayAndGoNext();
    }
    
    @Override
    protected void setPenalty() {
        super.setPenalty();
        
        crAud = ((QuizEB23) bagQz.get(crQzSeq)).getQuestionSoundPath();
        
        // With penalties on, the learner must type crPenaltyWrd; otherwise the delete request is
        // sent at once and its response advances via onResponseDelPenalty.
        if (isStep3Penalty) {
            setPageWorking(false);
            if (view != null) {
                view.updatePenalty(crPenaltyWrd);
            }
        } else {
            requestDelPenalty();
        }
    }
    
    @Override
    public void setTimer() {
        // One extra second because ingTimer decrements before showing the value; with 30 the first
        // update shows 30.
        crQzTime = step3TimeControl + 1;
        startTimer(1000);
    }
    
    @Override
    public void ingTimer() {
        --crQzTime;
        // Clamped so the view never shows a negative time.
        if(crQzTime < 0)
            crQzTime = 0;
        if (view != null) {
            view.updateTimeout(crQzTime);
        }
        
        if(crQzTime == 0) {
            // A timeout arriving while an answer is being processed is ignored.
            if(isPageWorking())
                return;
            setPageWorking(true);
            
            // A timeout counts as one wrong try with an empty answer; setCorrectQuiz may then set
            // the penalty word if tries are used up.
            crCorAnwr = ((QuizEB23) bagQz.get(crQzSeq)).getQuestion();
            crUsrAnwr = "";
            ++crAnwrCnt;
            
            setCorrectQuiz(false);
        }
    }
    
    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowFinishQuiz(bagAnwr);
        }
        setPageWorking(false);
    }
    
    @Override
    public void sortQuizToRecord() {
        // Each settled record removes its sentence from setQz by quiz id; the loop stops at the
        // first match, and repeat calls are harmless because removed items are no longer found.
        for(int i = 0; i < bagRc.size(); i++) {
            QuizRecord record = bagRc.get(i);
            String quizId = record.getQuizId();
            boolean isRightAnwr = record.isOX();
            int anwrCnt = record.getAnswerCount();
            
            for(int j = 0; j < setQz.size(); j++) {
                if((setQz.get(j)).getQuizId().equals(quizId)) {
                    if(isRightAnwr || anwrCnt >= crAnwrMax) {
                        setQz.remove(j);
                    }
                    break;
                }
            }
        }
    }
    
    private void soundPlayAndGoNext() {
        
        // Close any penalty entry and show the sheet; the sheet is hidden and goNext runs only
        // after the sentence sound ends.
        if (view != null) {
            view.updateClosePenalty();
            view.updateShowAnswerSheet(bagAnwr);
        }
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        sound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }
            
            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                if (view != null) {
                    view.updateHideAnswerSheet();
                }
                goNext();
            }
        };
        
        soundPlayer.playSound(sound);
    }
    
    @Override
    public void onFinishNextClick() {
        // Study and staff modes see the result popup with all records; other modes finish the step
        // directly.
        if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {
            if (view != null) {
                view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
            }
        } else {
            onTestResultPopupClick();
        }
    }
    
    @Override
    public void onNextClick(int position) {
        // Ignores clicks while an answer, timeout or sound is in progress.
        if(isPageWorking())
            return;
        setPageWorking(true);
    
        // The pick is correct when its text equals the expected sentence's text.
        crCorAnwr = ((QuizEB23) bagQz.get(crQzSeq)).getQuestion();
        crUsrAnwr = setQz.get(position).getQuestion();
        ++crAnwrCnt;
        
        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }
    
    @Override
    public void onPenaltySuccess(String input) {
        if (input.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }
    
    @Override
    public void onResultSoundPlay() {
        setPageWorking(true);
        
        // Restarts highlighting from the first sentence before queuing sounds.
        resultSoundPlayedIndex = 0;
    
        if (view != null) {
            view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
        }
        
        QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }
        
            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(false);
                resultSoundPlayedIndex++;
                
                if (view != null) {
                    view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
                }
            }
        };
        
        // Plays sentences before the current one, or all of them on the last sentence: with 10
        // sentences, crQzSeq 4 queues indices 0 to 3 and crQzSeq 9 queues all 10.
        int congratsQuizCount = crQzSeq;
        if (crQzSeq + 1 >= bagQz.size()) {
            congratsQuizCount = bagQz.size();
        }
    
        // With nothing to play no sound end will unlock the page, so it is unlocked here.
        if (congratsQuizCount <= 0) {
            setPageWorking(false);
        }
        for (int i = 0; i < congratsQuizCount; i++) {
            String resultSound = ((QuizEB23) bagQz.get(i)).getQuestionSoundPath();
            QuizSoundPlayer.QuizSound sound = makeQuizSound(resultSound, false);
            sound.listener = listener;
            soundPlayer.addSound(sound);
        }
    }
    
    @Override
    public void onStartPopupClick() {
        // The shared listener sits on the last sound queued, the guide sound when present, so
        // setQuiz runs once after the whole intro.
        QuizSoundPlayer.QuizSound startSound = makeQuizSound(getCrStartAud(), false);
        QuizSoundPlayer.OnSoundListener l;
        l = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
            }
            
            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                setQuiz();
                if (studyInfo.isModeComplete()) {
                    // In complete mode the finished answer sheet is shown over the restored quiz.
                    showTestResultPopup();
                }
            }
        };
        
        QuizSoundPlayer.QuizSound guideSound;
        if (Util.isEmpty(crGuideAud2)) {
            guideSound = null;
            startSound.listener = l;
        } else {
            guideSound = makeQuizSound(crGuideAud2, false);
            guideSound.listener = l;
        }
        soundPlayer.playSound(startSound);
        if (guideSound != null) {
            soundPlayer.addSound(guideSound);
        }
    }
    
    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }
    
    @Override
    public void onHintClick() {
        // No request when quizzes are not loaded, hints are off, or all hints are used.
        if(bagQz == null || hint == null || hint.getTryHint() >= hint.getMaxHintCount())
            return;
        
        // The hint is requested by the quiz number of the current sentence.
        requestGetQuizHint(bagQz.get(crQzSeq).getQuizNo());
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
