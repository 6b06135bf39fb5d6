/*
 * Runs step 2 of a book-reading session: a timed vocabulary test where each word is answered by
 * picking one of up to three shuffled choices. Quiz items load in onInitializeQuiz, saved progress
 * is restored in onInitializeGetRecord, and onResponseGetRecord then opens the start popup, the
 * result popup or a pending penalty word. Each answer, from onNextClick or from a timeout in
 * ingTimer, increments crAnwrCnt and is passed to setCorrectQuiz. setScoreConfirm then either
 * moves on through soundPlayAndGoNext or routes to setPenalty. The definition-language flags are
 * shared state that must be set before setQuiz reads them, and every view call is null-guarded.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB12;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB12T extends PBBase implements PB12TContracts.Presenter {

    public static final String STEP_GUIDE = "";
    public static final String STEP_TITLE = "Vocabulary Test";

    /**
     * Step number used in penalty-deletion requests and returned by getStep; the save payload and
     * result popup use the literal "2" instead.
     */
    private static final int STEP_NUMBER = 2;

    public static final String crSkin = "PB1";
    public static final String crStep = "2";

    /**
     * Sound path of the current word, replayed after a miss and before moving on.
     */
    private String crAud = "";
    /**
     * Word the student must type before the quiz advances; an empty string means no penalty is
     * pending, which several branches test.
     */
    private String crPenaltyWrd = "";
    private boolean crEngDef = false;

    /**
     * Definition languages shown on the word card; set in onStartPopupClick, or in
     * onResponseGetRecord when resuming into a penalty, and read by setQuiz.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;

    /**
     * Reset to false whenever quiz data loads; while false, setPenalty deletes the penalty instead
     * of showing it.
     */
    private boolean isStep2Penalty = false;
    /**
     * Countdown length per word, replaced by the study's step-2 setting when quiz data loads.
     */
    private int step2TimeControl = gvLogoutTime;

    /**
     * Choices in the shuffled order the view shows; positions passed to onNextClick index into
     * this list.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    private PB12TContracts.View view;

    public PB12T(IStudy study){
        super(study, crSkin, crStep);

        // One attempt per word, so the first wrong answer or timeout ends that word.
        crAnwrMax = 1;
    }

    @Override
    public void setView(PB12TContracts.View view) {
        super.setBaseView(view);

        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode responseData) {
        // All three lists are rebuilt so a reload never mixes in items or records from an earlier
        // load; each element of the response array becomes one QuizPB12.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<QuizRecord>();
        bagAnwr = new ArrayList<QuizAnswer>();

        for(int i=0; i<responseData.size(); i++){
            QuizPB12 quiz = new QuizPB12();
            quiz.parseJson(responseData.get(i));

            bagQz.add(quiz);
        }

        isStep2Penalty = false;
        step2TimeControl = studyInfo.getStudyInfoData().getStep2TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        // Resumes at the last saved record. For example, five quizzes with three records gives
        // crQzSeq 2; if that word was correct or used its attempt and no penalty is pending, play
        // continues at index 3 with a fresh count, while on the last quiz the step is marked
        // finished instead.
        sortQuizToRecord();

        crQzSeq = bagRc.size() - 1;
        QuizRecord record = bagRc.get(crQzSeq);

        boolean ox = record.isOX();
        crAnwrCnt = record.getAnswerCount();

        crPenaltyWrd = record.getPenaltyWord().trim();

        if(ox || crAnwrCnt >= crAnwrMax){
            if(crQzSeq == bagQz.size() - 1)
                isStepFinished = true;
            else if(crPenaltyWrd.equals("")){
                crQzSeq++;
                crAnwrCnt = 0;
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        // In study mode a pending penalty word skips the start popup: the definition flags are set
        // here from the step-2 code, and the word is shown straight into its penalty.
        if(studyInfo.isModeStudy()){
            if(isStepFinished) {
                setResult();
                showTestResultPopup();
            }
            else if(crPenaltyWrd.equals(""))
                showStartPopup();
            else {
                String def = studyInfo.getStudyInfoData().getStep2Definition();

                // Code to language: "0" English, "1" Korean, "2" Chinese, "5" Japanese, "6"
                // Vietnamese, "7" Indonesian, while "3", "4", "8", "9" and "10" pair English with
                // Korean, Chinese, Japanese, Vietnamese and Indonesian; any other code sets no
                // flag.
                if(    def.equals("0") || def.equals("3")
                    || def.equals("4") || def.equals("8")
                    || def.equals("9") || def.equals("10") )
                    isEngShow = true;

                if(def.equals("1") || def.equals("3"))
                    isKorShow = true;

                if(def.equals("2") || def.equals("4"))
                    isChnShow = true;

                if(def.equals("5") || def.equals("8"))
                    isJpnShow = true;

                if(def.equals("6") || def.equals("9"))
                    isVnmShow = true;

                if(def.equals("7") || def.equals("10"))
                    isIdnShow = true;

                setQuiz();
                setPenalty();
            }
        }
        else if(studyInfo.isModeComplete())
            setComplete();
        else
            showStartPopup();
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        QuizPB12 quiz = (QuizPB12) bagQz.get(crQzSeq);

        ArrayList<QuizAnswer> bagAnwr = new ArrayList<QuizAnswer>();

        // Examples 1 to 3 become choices and empty ones are skipped, so a word may have fewer than
        // three; the choice whose text equals the raw correct text is flagged as the answer.
        for(int i=1; i<=3; i++)
            if(!Util.isEmpty(quiz.getExample(i))){
                QuizAnswer anw = new QuizAnswer();
                anw.setExample(quiz.getExample(i));
                anw.setCheck(quiz.getCorrectText().equals(anw.getExample()));

                bagAnwr.add(anw);
            }
        // The local list is shuffled before it replaces the field, so later index lookups match
        // the displayed order.
        shuffleQuizAnswer(bagAnwr);
        this.bagAnwr = bagAnwr;

        // Tags are stripped here, and onNextClick compares the picked example against this
        // stripped value.
        crCorAnwr = removeTagString(quiz.getCorrectText());
        crAud = quiz.getSoundPath();

        QuizVocaburary vocabu = new QuizVocaburary(quiz);

        vocabu.setKoreanShow(isKorShow);
        vocabu.setEnglishShow(isEngShow);
        vocabu.setChineseShow(isChnShow);
        vocabu.setJapaneseShow(isJpnShow);
        vocabu.setVietnameseShow(isVnmShow);
        vocabu.setIndonesianShow(isIdnShow);

        // When English is on and a Britannica definition exists, it replaces the plain English
        // one.
        if(isEngShow && !Util.isEmpty(vocabu.getBritannica())) {
            vocabu.setEnglishShow(false);
            vocabu.setBritannicaShow(true);
        }

        boolean isBritannica = !Util.isEmpty(vocabu.getBritannica());

        if(view != null) {
            // The quiz number is 1-based; opportunities left are crAnwrMax minus attempts used,
            // e.g. 1 - 0 = 1 for a fresh word.
            view.updateSetQuiz(crQzSeq + 1, crQzMax, crCorAnwr, isBritannica,
                    vocabu, this.bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        setPageWorking(false);
        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean check) {
        // Cleared first, so a correct answer, or a wrong one with attempts left, carries no
        // penalty word into the base call.
        crPenaltyWrd = "";
        // Once all attempts are used up, the correct word becomes the penalty word
        if(isStep2Penalty && !check) {
            if(crAnwrCnt >= crAnwrMax)
                crPenaltyWrd = crCorAnwr;
        }

        super.setCorrectQuiz(check);
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // The payload is built by concatenation, and only the penalty word, correct answer and
        // student answer pass through convertURLEncode. study_end_yn is "Y" only when the step is
        // finished and the step after "2" is "E".
        return  "{" +
                "	\"study_id\": \"" + StudyId + "\", " +
                "	\"student_history_id\": \"" + StudentHistoryId  + "\", " +
                "	\"study_type_code\": \"" + StudyTypeCode  + "\", " +
                "	\"step\": \"" + step  + "\", " +
                "	\"quiz_id\": \"" + quizId  + "\", " +
                "	\"quiz_no\": \"" + String.valueOf(quizNo)  + "\", " +
                "	\"current_quiz_no\": \"" + (crQzSeq + 1)  + "\", " +
                "	\"ox\": \"" + String.valueOf(ox)  + "\", " +
                "	\"temp_text\": \"\", " +
                "	\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd)  + "\", " +
                "	\"correct\": \"" + convertURLEncode(crCorAnwr)  + "\", " +
                "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr)  + "\", " +
                "	\"answer_count\": \"" + crAnwrCnt  + "\", " +
                "	\"score\": \"" + crScore  + "\", " +
                "	\"save_type\": \"\", " +
                "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N")  + "\", " +
                "	\"study_end_yn\": \"" + ( (isStepFinished && studyInfo.getNextStep("2").equals("E"))? "Y" : "N")  + "\", " +
                "	\"delete_penalty_yn\":\"N\", " +
                "	\"revision_yn\":\"N\" " +
                "}";
    }

    @Override
    protected void setScoreConfirm() {
        // Refreshes the opportunity count before branching on the result.
        if(view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        if(crCorChk){
            soundPlayAndGoNext();
        }
        else {
            if(view != null)
                view.updateClearCheckExample();

            // Attempts left: restart the timer and let the student try again
            if(crAnwrCnt < crAnwrMax){
                setTimer();

                // The first miss plays the score sound for a wrong answer; later misses replay the
                // word audio.
                if(crAnwrCnt == 1) {
                    soundPlayer.addSound(getScoreSound(false, -1));
                }
                else {
                    soundPlayer.addSound(makeQuizSound(crAud, false));
                }

                setPageWorking(false);
            }
            else {
                // With no attempts left, a pending penalty word is handled first; otherwise the
                // correct choice is shown and play moves on.
                if(!crPenaltyWrd.equals(""))
                    setPenalty();
                else
                    soundPlayAndGoNext();
            }
        }
    }

    @Override
    protected void setComplete() {
        // Clears progress and records so the test restarts from the first word.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();

        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String quizId) {
        // Marks the penalty as deleted: most answer fields are left empty and the step is fixed to
        // STEP_NUMBER.
        return  "{" +
                "	\"study_id\": \"" + StudyId + "\", " +
                "	\"student_history_id\": \"" + StudentHistoryId  + "\", " +
                "	\"study_type_code\": \"" + ""  + "\", " +
                "	\"step\": \"" + STEP_NUMBER  + "\", " +
                "	\"quiz_id\": \"" + quizId  + "\", " +
                "	\"quiz_no\": \"\", " +
                "	\"current_quiz_no\": \"\", " +
                "	\"ox\": \"\", " +
                "	\"temp_text\": \"\", " +
                "	\"penalty_word\": \"\", " +
                "	\"correct\": \"\", " +
                "	\"student_answer\": \"\", " +
                "	\"answer_count\": \"\", " +
                "	\"score\": \"" + crScore  + "\", " +
                "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N")  + "\", " +
                "	\"study_end_yn\": \"" + ( (isStepFinished && studyInfo.getNextStep(String.valueOf(STEP_NUMBER)).equals("E"))? "Y" : "N")  + "\", " +
                "	\"delete_penalty_yn\":\"Y\" " +
                "}";
    }

    @Override
    protected void onResponseDelPenalty() {
        soundPlayAndGoNext();
    }

    @Override
    protected void setPenalty() {
        super.setPenalty();
        QuizPB12 quiz = (QuizPB12) bagQz.get(crQzSeq);
        crAud = quiz.getSoundPath();

        // With the penalty flow on, input unlocks and the view asks for the word, which comes back
        // through onPenaltySuccess; otherwise deletion is requested at once and
        // onResponseDelPenalty moves on.
        if(isStep2Penalty) {
            setPageWorking(false);

            if(view != null)
                view.updatePenalty(crPenaltyWrd);
        }
        else
            requestDelPenalty();
    }

    @Override
    public void setTimer() {
        // One extra tick makes the first decrement show the full limit: a limit of 10 starts at
        // 11, the first tick shows 10, and 0 arrives on the eleventh tick.
        crQzTime = step2TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // Clamped so a tick after expiry never shows a negative time.
        if(crQzTime < 0)
            crQzTime = 0;

        if(view != null)
            view.updateTimeout(crQzTime);

        if(crQzTime == 0){
            // While an answer is being processed, the timeout is skipped on this tick and
            // rechecked on the next, because the timer is not cleared here.
            if(isPageWorking())
                return;

            setPageWorking(true);
            clearTimer();
            // A timeout counts as a used attempt with an empty answer, scored as wrong.
            crAnwrCnt++;
            crUsrAnwr = "";
            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if(view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax,
                    studyInfo.getNextStep("2").equals("E"), crScore);
        }
    }

    private void soundPlayAndGoNext() {
        if(view != null)
            view.updateClosePenalty();

        if(view != null) {
            // Highlights the first choice flagged correct; if none is flagged, index 0 is sent.
            int answerIdx = 0;
            for(int i = 0; i< bagAnwr.size(); i++)
                if(bagAnwr.get(i).isCheck()) {
                    answerIdx = i;
                    break;
                }

            view.updateCorrectWord(answerIdx);
        }

        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        // Input stays locked while the word audio plays, and goNext runs only when the audio ends.
        sound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                goNext();
            }
        };

        soundPlayer.addSound(sound);
    }

    @Override
    public void onPenaltySuccess(String penaltyWord) {
        // The typed word must match the penalty word exactly; anything else leaves the penalty in
        // place.
        if(penaltyWord.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }

    @Override
    public void onNextClick(int pos) {
        setPageWorking(true);

        crUsrAnwr = bagAnwr.get(pos).getExample();

        // An empty choice is ignored without using an attempt, and input is unlocked again.
        if(crUsrAnwr.equals("")){
            setPageWorking(false);
            return;
        }

        // The attempt is counted before scoring, so setCorrectQuiz and setScoreConfirm see whether
        // any attempts remain.
        crAnwrCnt++;

        boolean isOX = crUsrAnwr.equals(crCorAnwr);
        setCorrectQuiz(isOX);
    }

    @Override
    public void onStartPopupClick(boolean isEngDef) {
        this.crEngDef = isEngDef;

        // All flags are reset so a restart keeps no languages from a resumed penalty, and choosing
        // English definitions overrides the study's code.
        isEngShow = false;
        isKorShow = false;
        isChnShow = false;
        isJpnShow = false;
        isVnmShow = false;
        isIdnShow = false;

        if(crEngDef)
            isEngShow = true;
        else {
            String def = studyInfo.getStudyInfoData().getStep2Definition();

            if(    def.equals("0") || def.equals("3")
                    || def.equals("4") || def.equals("8")
                    || def.equals("9") || def.equals("10") )
                isEngShow = true;

            if(def.equals("1") || def.equals("3"))
                isKorShow = true;

            if(def.equals("2") || def.equals("4"))
                isChnShow = true;

            if(def.equals("5") || def.equals("8"))
                isJpnShow = true;

            if(def.equals("6") || def.equals("9"))
                isVnmShow = true;

            if(def.equals("7") || def.equals("10"))
                isIdnShow = true;
        }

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
