/*
 * Runs a timed quiz step in which each question's own text is the correct answer, and the learner
 * picks it from a shuffled pool of the remaining sentences. The quiz data is parsed twice: bagQz
 * keeps the fixed question order and setQz is the shuffled pool that shrinks as questions are
 * settled. Saved records in bagRc drive the resume logic in onInitializeGetRecord and
 * onResponseGetRecord. Each pick or timeout goes through setCorrectQuiz. setScoreConfirm then
 * moves settled sentences into bagAnwr, and either plays the question audio and advances, shows a
 * penalty, or restarts the timer.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL3;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL3 extends PBBase implements PBL3Contracts.Presenter {
    private PBL3Contracts.View view;

    private static final int STEP_NUMBER = 3;
    public static final String STEP_TITLE = "Summary Test";
    public static final String STEP_GUIDE = "";

    public static final String crSkin = "PBL";
    public static final String crStep = "3";
    /**
     * Sound path of the current question, played after the question is settled or a penalty is
     * set.
     */
    private String crAud = "";
    /**
     * Empty means no penalty is pending; otherwise it holds the tag-stripped correct sentence the
     * learner must reproduce.
     */
    String crPenaltyWrd = "";

    /**
     * Choice pool in shuffled order; a sentence is removed once answered correctly or out of
     * attempts, so indexes from the view refer to this list's current order.
     */
    private ArrayList<QuizPBL3> setQz;
    /**
     * Settled sentences with their correctness, shown on the answer sheet and the finish popup.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    private boolean isStep3Penalty = false;
    private boolean isShowSpeakButton = true;
    /**
     * Seconds per question; replaced by the study info value at quiz initialization.
     */
    private int step3TimeControl = gvLogoutTime;

    private int resultSoundPlayedIndex;

    public PBL3(IStudy study) {
        super(study, crSkin, crStep);
        // Three attempts per question; attempt counts are compared against this throughout.
        this.crAnwrMax = 3;
    }

    @Override
    public void setView(PBL3Contracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }


    @Override
    protected void onInitializeQuiz(JsonNode jsonArray) {
        // The lists are recreated so that re-initializing does not append to earlier data.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        setQz = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonNode jsonNode = jsonArray.get(i);
            QuizPBL3 quizData = new QuizPBL3();
            quizData.parseJson(jsonNode);
            bagQz.add(quizData);

            // A second, separate parse, so shuffling and removing entries from setQz never
            // disturbs bagQz.
            QuizPBL3 setQuizData = new QuizPBL3();
            setQuizData.parseJson(jsonNode);
            setQz.add(setQuizData);
        }

        shuffleQuizAnswer(setQz);

        //Seq3 penalty 값 셋팅
        StudyInfoData infoData = studyInfo.getStudyInfoData();
        isStep3Penalty = infoData.getStep3Penalty();
        step3TimeControl = infoData.getStep3TimeControl();

        //hint
        if(studyInfo.getStudyInfoData().isViewStep3Hint()) {
            hintRequestStep = 3;
            // One hint per five questions, rounded up: 12 questions give 12 / 5 = 2, and the
            // remainder 2 adds one, for 3 hints.
            int maxHintCount = crQzMax / 5;
            if (crQzMax %5 > 0) maxHintCount++;
            hint = new QuizHint(maxHintCount);
        }
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // Resumes from the last saved record, so at least one record is expected here.
        crQzSeq = bagRc.size() - 1;
        QuizRecord quizRecord = bagRc.get(crQzSeq);
        boolean isQuizCorrect = quizRecord.isOX();
        crAnwrCnt = quizRecord.getAnswerCount();
        // Turns curly right quotes into ASCII apostrophes before the word is shown or compared in
        // onPenaltySuccess.
        crPenaltyWrd = quizRecord.getPenaltyWord().replace("\u2019", "'");

        /*
        2-1) 현재 문제를 땐 경우  (문제를 풀 수 있는 풀에서 제거한다)
         	1) 정답을 맞춘경우
             2) 3번이상 틀린경우
     	2-1-1) 마지막문제를 푼경우 (풀수있는 풀에서 제거하고 다음번에 들어올때 다시 새로 시작)
     	2-1-2) 마지막 문제가 아닌경우
     		a) 패널티가 아닌경우 => 다음문제이동
             b) 패널티 걸린경우 패널티 테스트
         */

        if (isQuizCorrect == true || crAnwrCnt >= crAnwrMax) {
            // A settled last question ends the step. Otherwise the sequence advances only without
            // a pending penalty, so a penalized question stays current for the penalty test.
            if (crQzSeq == bagQz.size() - 1) isStepFinished = true;
            else if (crPenaltyWrd.equals("")) {
                //패널티 아니면 다음문제 이동
                crQzSeq++;
                crAnwrCnt = 0;
            }
        }

        /*
        2-2) 현재 문제를 풀지 않은경우 => 전체 풀이에서 새로운 새트를 만들어준다
         */

        for (int i = 0; i < bagRc.size(); i++) {
            // Pairs bagQz and bagRc by index, so records are expected in question order.
            String qzExp = ((QuizPBL3) bagQz.get(i)).getQuestion();
            QuizRecord qzRc = bagRc.get(i);
            boolean isQzAnwrCor = qzRc.isOX();
            int qzAnwrCnt = qzRc.getAnswerCount();

            if (isQzAnwrCor || qzAnwrCnt >= crAnwrMax) {
                QuizAnswer anwrSt = new QuizAnswer();
                anwrSt.setExample(qzExp);
                anwrSt.setCheck(isQzAnwrCor);

                bagAnwr.add(anwrSt);
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        // Outside study mode, complete mode goes through setComplete, which also opens the start
        // popup.
        if (studyInfo.isModeStudy() == false) {
            if (studyInfo.isModeComplete()) {
                setComplete();
            } else {
                showStartPopup();
            }
        } else {
            //문제를 모두 데 경우 (마지막 문제를 풀고 결과창에서 확인하는 과정까지 진행했음)
            if (isStepFinished) {
                //패널티 문제가 남아있는 경우
                if (Util.isEmpty(crPenaltyWrd) == false) {
                    // Renders the question, stops the timer setQuiz just started, then shows the
                    // result before opening the pending penalty.
                    setQuiz();
                    clearTimer();
                    setResult();
                    setPenalty();
                } else {
                    setResult();
                    showTestResultPopup();
                }
            }
            //문제를 다 못푼 경우 (시작중이거나 오다가 끊어짐,문제를 푸는 중에 끊어져서 다시 시작함)
            else {
                if (crPenaltyWrd.equals("")) {

                    showStartPopup();
                } else {
                    setQuiz();
                    setPenalty();
                }
            }
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        crAud = ((QuizPBL3) bagQz.get(crQzSeq)).getSoundPath();

        ArrayList<String> setQzArr = new ArrayList<>(setQz.size());
        for (int i = 0; i < setQz.size(); i++) {
            setQzArr.add(setQz.get(i).getQuestion());
        }

        // A value of -1 tells the view that hints are not enabled.
        int crHintCount = -1;
        int maxHintCount = -1;

        if(hint != null){
            maxHintCount = hint.getMaxHintCount();
            crHintCount = hint.getHintCount();
        }

        if (view != null) {
            view.updateSetQuiz((crQzSeq + 1), setQzArr, bagAnwr, crHintCount, maxHintCount, isShowSpeakButton);
            // Remaining attempts, e.g. 3 - 1 = 2 after one wrong pick.
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        // The countdown starts only after the view is updated.
        setTimer();
        setPageWorking(false);
    }

    @Override
    protected void onResponseGetQuizHint(QuizHint hint) {
        int crHintCount = hint.getHintCount();
        int maxHintCount = hint.getMaxHintCount();
        int hintType = hint.getType();

        ArrayList<String> hintList = new ArrayList<>();
        // Text hints (type 1) are passed to the view as type 31 with the hint text. Other types
        // pass through with an empty list.
        if(hintType == 1){ //text
            hintType = 31;
            hintList.add(hint.getHint());
        }

        if(view != null){
            view.updateQuizHint(hintType, hintList, crHintCount, maxHintCount);
        }
    }

    @Override
    public void setCorrectQuiz(boolean flag) {
        // The penalty is cleared on every answer and set only when penalties are on, the answer is
        // wrong and the attempts are used up, e.g. on the third wrong pick.
        crPenaltyWrd = "";

        if (isStep3Penalty == true
                && flag == false
                && crAnwrCnt >= crAnwrMax) {
            String str = removeTagString(crCorAnwr);
            crPenaltyWrd = str;
        }

        super.setCorrectQuiz(flag);
    }

    // Builds the JSON body used to save the current quiz record.
    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int isQuizCorrect) {
        // last_quiz_yn is "Y" only when the step is finished with no penalty; study_end_yn also
        // requires the next step to be "E".
        String lastQuizYN = (crPenaltyWrd.equals("") && isStepFinished) ? "Y" : "N";
        String studyEndYN = (!crPenaltyWrd.equals("") || !isStepFinished || studyInfo.getNextStep(crStep).equals("E") == false) ? "N" : "Y";

        String formData = "{\t\"study_id\": \"" + StudyId
                + "\", \t\"student_history_id\": \"" + StudentHistoryId
                + "\", \t\"study_type_code\": \"" + StudyTypeCode
                + "\", \t\"step\": \"" + step
                + "\", \t\"quiz_id\": \"" + quizId                      //문제에 대한 아이디
                + "\", \t\"quiz_no\": \"" + String.valueOf(quizNo)
                + "\", \t\"current_quiz_no\": \"" + (crQzSeq + 1)
                + "\", \t\"ox\": \"" + String.valueOf(isQuizCorrect)    //맞으면 1 틀리면 0
                + "\", \t\"temp_text\": \"\", \t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd)
                + "\", \t\"correct\": \"" + convertURLEncode(crCorAnwr + "")   //맞춰야 할 정답
                + "\", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwr)
                + "\", \t\"answer_count\": \"" + crAnwrCnt
                + "\", \t\"score\": \"" + crScore
                + "\", \t\"save_type\": \"\", \t\"last_quiz_yn\": \"" + lastQuizYN
                + "\", \t\"study_end_yn\": \"" + studyEndYN
                + "\", \t\"delete_penalty_yn\":\"N\" }";

        return formData;
    }

    @Override
    protected void onSavedRecord() {
        // In complete mode the base class's saved-record handling is skipped.
        if (!studyInfo.isModeComplete()) {
            super.onSavedRecord();
        }
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        int crHintCount = -1;
        int maxHintCount = -1;

        if(hint != null){
             maxHintCount = hint.getMaxHintCount();
             crHintCount = hint.getHintCount();
        }

        // Correct pick: record it, drop it from the pool, redraw, stop the timer, then play the
        // audio and advance.
        if (crCorChk == true) {
            QuizAnswer anwrSt = new QuizAnswer();
            anwrSt.setExample(crCorAnwr);
            anwrSt.setCheck(crCorChk);
            bagAnwr.add(anwrSt);

            sortQuizToRecord();

            ArrayList<String> setQzArr = new ArrayList<>(setQz.size());
            for (int i = 0; i < setQz.size(); i++) {
                setQzArr.add(setQz.get(i).getQuestion());
            }

            if (view != null) {
                view.updateSetQuiz((crQzSeq + 1), setQzArr, bagAnwr, crHintCount, maxHintCount, isShowSpeakButton);
            }

            clearTimer();
            soundPlayAndGoNext();

        } else {
            // Out of attempts: the correct sentence is recorded as wrong, then the penalty or the
            // next question follows.
            if (crAnwrCnt >= crAnwrMax) {

                QuizAnswer anwrSt = new QuizAnswer();
                anwrSt.setExample(crCorAnwr);
                anwrSt.setCheck(crCorChk);
                bagAnwr.add(anwrSt);

                sortQuizToRecord();

                ArrayList<String> setQzArr = new ArrayList<>(setQz.size());
                for (int i = 0; i < setQz.size(); i++) {
                    setQzArr.add(setQz.get(i).getQuestion());
                }

                if (view != null) {
                    view.updateSetQuiz((crQzSeq + 1), setQzArr, bagAnwr, crHintCount, maxHintCount, isShowSpeakButton);
                }

                if (!crPenaltyWrd.equals("")) {
                    setPenalty();
                } else {
                    soundPlayAndGoNext();
                }
            } else {
                // Attempts remain: the timer restarts at full time and the selected choice is
                // cleared.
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
        if (view != null) {
            showStartPopup();
        }
    }

    // Builds the JSON body used to delete the penalty of the given quiz.
    @Override
    protected String getDelPenaltyJson(String quizId) {
        String step = "3";
        // Unlike the save body, this ignores the penalty word, since the penalty is being removed.
        String lastQuizYN = isStepFinished ? "Y" : "N";
        String studyEndYN = (!isStepFinished || studyInfo.getNextStep(crStep).equals("E") == false) ? "N" : "Y";

        String formData = "{\t\"study_id\": \"" + StudyId
                + "\", \t\"student_history_id\": \"" + StudentHistoryId
                + "\", \t\"study_type_code\": \"\", \t\"step\": \"" + step
                + "\", \t\"quiz_id\": \"" + quizId                      //문제에 대한 아이디
                + "\", \t\"quiz_no\": \"\", \t\"current_quiz_no\": \"\", \t\"ox\": \"\", \t\"temp_text\": \"\", \t\"penalty_word\": \"\", \t\"correct\": \"\", \t\"student_answer\": \"\", \t\"answer_count\": \"\", \t\"score\": \"" + crScore
                + "\", \t\"last_quiz_yn\": \"" + lastQuizYN
                + "\", \t\"study_end_yn\": \"" + studyEndYN
                + "\", \t\"delete_penalty_yn\":\"Y\" }";

        return formData;
    }

    @Override
    protected void onResponseDelPenalty() {
        soundPlayAndGoNext();
    }

    @Override
    protected void setPenalty() {
        // With penalties off, no popup opens and the penalty is deleted right away.
        super.setPenalty();

        crAud = ((QuizPBL3) bagQz.get(crQzSeq)).getSoundPath();

        if (isStep3Penalty) {
            //페널티팝업 오픈하기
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
        // One extra second because ingTimer decrements before displaying: 60 becomes 61, so the
        // first tick shows 60.
        this.crQzTime = step3TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        this.crQzTime--;
        // Clamped at zero. The page-working check below stops a timeout from racing an answer
        // already being processed.
        if (crQzTime < 0) crQzTime = 0;
        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);

            // A timeout counts as a wrong attempt with an empty answer.
            crCorAnwr = ((QuizPBL3) bagQz.get(crQzSeq)).getQuestion();
            crUsrAnwr = "";

            crAnwrCnt++;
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
        for (int i = 0; i < bagRc.size(); i++) {
            QuizRecord qzRc = bagRc.get(i);
            String qzId = qzRc.getQuizId();
            boolean isQzAnwrCor = qzRc.isOX();
            int qzAnwrCnt = qzRc.getAnswerCount();

            String str2;
            // Finds the pool entry with the record's quiz id and removes it if settled. The break
            // stops iteration right after any removal.
            for (int j = 0; j < setQz.size(); j++) {
                str2 = ((QuizData) setQz.get(j)).getQuizId();
                if (str2.equals(qzId) == false) {
                    continue;
                }

                if (isQzAnwrCor || qzAnwrCnt >= crAnwrMax) {
                    setQz.remove(j);
                }

                break;
            }
        }

    }

    /**
     * Hides the penalty, shows the answer sheet, plays the question audio, and on its end hides
     * the sheet and calls goNext.
     */
    private void soundPlayAndGoNext() {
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
        // Study and staff modes see the result popup with the records first; other modes go
        // straight to the finish action.
        if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {

            if (view != null) {
                view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);
            }
        } else {
            onTestResultPopupClick();
        }

    }

    @Override
    public void onNextClick(int selectIndex) {
        if (isPageWorking()) {
            return;
        }
        setPageWorking(true);

        //클릭한 텍스트를 넣기
        crCorAnwr = ((QuizPBL3) bagQz.get(crQzSeq)).getQuestion();
        // The index refers to setQz in its current order, and correctness is plain text equality
        // with the question sentence.
        crUsrAnwr = setQz.get(selectIndex).getQuestion();

        crAnwrCnt++;
        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onPenaltySuccess(String penaltyWord) {
        // Only an exact match deletes the penalty; any other input is ignored.
        if (penaltyWord.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }

    @Override
    public void onResultSoundPlay() {
        setPageWorking(true);
        resultSoundPlayedIndex = 0;

        if (view != null) {
            view.updateCurrentSoundViewStyle(0);
        }

        QuizSoundPlayer.OnSoundListener onSoundListener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(false);
                // Advances the highlighted entry in the view as each queued sound finishes.
                resultSoundPlayedIndex++;

                if (view != null) {
                    view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
                }
            }
        };

        // Plays audio for the questions reached so far: with 10 questions and crQzSeq 4 it plays
        // questions 0 to 3, and at crQzSeq 9 it plays all 10.
        int quizCount = crQzSeq;
        if(crQzSeq + 1 >= bagQz.size()){ //마지막 문제인 경우
            quizCount = bagQz.size();
        }

        // With nothing to play, no sound-end callback would clear the page-working flag, so it is
        // cleared here.
        if(quizCount <= 0){
            setPageWorking(false);
        }

        QuizSoundPlayer.QuizSound sound;
        for (int i = 0; i < quizCount; i++) {
            sound = makeQuizSound(((QuizPBL3) bagQz.get(i)).getSoundPath(), false);
            sound.listener = onSoundListener;
            soundPlayer.addSound(sound);
        }
    }

    @Override
    public void onStartPopupClick() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(getCrStartAud(), false);
        QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) { }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                setQuiz();
                if(studyInfo.isModeComplete()){
                    showTestResultPopup();
                }
            }
        };

        // The listener is attached to whichever sound plays last, so setQuiz runs only after the
        // start audio and the optional second guide audio.
        QuizSoundPlayer.QuizSound xSound = null;
        if(Util.isEmpty(crGuideAud2)){
            sound.listener = listener;
        }else{
            xSound = makeQuizSound(crGuideAud2, false);
            xSound.listener = listener;
        }

        soundPlayer.playSound(sound);

        if(xSound != null){
            soundPlayer.addSound(xSound);
        }
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }


    @Override
    public void onHintClick() {
        if(bagQz == null)
            return;

        // Stops requesting once the tried hint count reaches the maximum, or when hints are off.
        if(hint == null || hint.getTryHint() >= hint.getMaxHintCount()){
           return; //max hint count
        }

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
