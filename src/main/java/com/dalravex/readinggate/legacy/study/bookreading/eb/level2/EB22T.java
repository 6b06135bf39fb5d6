/*
 * Runs a timed vocabulary test in which the learner reads a word's definitions and types the word,
 * with three tries per word. onInitializeQuiz parses the quiz list and settings, and
 * onInitializeGetRecord uses the saved records to decide where to resume. setQuiz then shows each
 * word, and typed answers or timer expiry go through setCorrectQuiz. Afterwards onSavedRecord and
 * setScoreConfirm choose between a retry, a penalty, or playing the word's audio and moving on.
 * Fields such as crQzSeq, crAnwrCnt, crPenaltyWrd and the language flags carry state between these
 * callbacks.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB22;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;

public class EB22T extends EBBase implements EB22TContracts.Presenter {

    public final static String SKIN = "EB2";
    public final static String STEP = "2";
    private final static int STEP_NUMBER = 2;
    @Override
    public int getStep() {
        return 2;
    }

    public final static String STEP_TITLE = "Vocabulary Test";
    @Override
    public String getStepTitle() {
        return STEP_TITLE;
    }

    public final static String STEP_GUIDE = "Look and type the word.";
    @Override
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    private EB22TContracts.View view;

    /**
     * Sound path of the current word, refreshed in setQuiz and setPenalty; it is queued after
     * scoring and played on hint-sound clicks.
     */
    private String crAud = "";
    /**
     * An empty string means no penalty is pending; otherwise it holds the word the learner must
     * retype before the quiz can move on.
     */
    private String crPenaltyWrd = "";
    private boolean crEngDef = false;

    /**
     * Which definition languages to show; they are derived from the step2Definition code and
     * copied into QuizVocaburary by setQuiz.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;

    /**
     * When false, setPenalty deletes the penalty at once instead of showing it, and setCorrectQuiz
     * never sets a penalty word.
     */
    private boolean isStep2Penalty = false;
    /**
     * Seconds allowed per attempt; it keeps gvLogoutTime until onInitializeQuiz replaces it with
     * the study setting.
     */
    private int step2TimeControl = gvLogoutTime;

    /**
     * When true, wrong answers play only the score sound and the first-letter hint is not shown.
     */
    private boolean isViewStep2Skip = false;

    public EB22T(IStudy studyProc) {
        super(studyProc, SKIN, STEP);
        // Three attempts per word; the view shows crAnwrMax - crAnwrCnt as the remaining chances.
        crAnwrMax = 3;
    }

    @Override
    public void setView(EB22TContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode data) {
        this.bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        for(int i = 0 ; i < data.size() ; i++){
            QuizEB22 quiz = new QuizEB22();
            quiz.parseJson(data.get(i));
            this.bagQz.add(quiz);
        }

        StudyInfoData studyInfoData = this.studyInfo.getStudyInfoData();
        isStep2Penalty = studyInfoData.getStep2Penalty();
        step2TimeControl = studyInfoData.getStep2TimeControl();
        hintRequestStep = 2;
        // The hint object is sized by crQzMax, and hint requests are tagged as step 2.
        hint = new QuizHint(crQzMax);

        isViewStep2Skip = studyInfoData.isViewStep2Skip();
    }

    @Override
    protected void onInitializeGetRecord() {
        // 00. 동기화 및 초기화
        sortQuizToRecord();
        // 01. 현재정보 처리 -------------------------------------------------------------
        crQzSeq = bagRc.size() - 1;
        QuizRecord crRecord = bagRc.get(crQzSeq);
        boolean isOX = crRecord.isOX();
        crAnwrCnt = crRecord.getAnswerCount();
        crPenaltyWrd = crRecord.getPenaltyWord().trim();;
        // For example, if word 5 of 10 has a record with three wrong tries and no penalty word,
        // crQzSeq moves to the next word with a zero count. A pending penalty word keeps the
        // position so the penalty can be shown. The last word ends the step instead.
        if(isOX || crAnwrCnt >= crAnwrMax){
            if(crQzSeq == bagQz.size() - 1){
                isStepFinished = true;
            }else if(crPenaltyWrd.equals("")) {
                crQzSeq++;
                crAnwrCnt = 0;
            }
        }

    }

    @Override
    protected void onResponseGetRecord() {
        if(studyInfo.isModeStudy()){
            if(isStepFinished)
            {
                setResult();//결과 저장
                showTestResultPopup();
            }else{

                // [Penalty] 이미 오답이면서 제재의 경우라면
                // 1. Penalty 문서창을 보여주고...
                // 2. 제재창 닫힘에 따라 오디오 재생 후, 다음 문제로 넘어감
                if(!crPenaltyWrd.equals("")) {
                    // Step2 정의 표시 설정값에 따라 표시할 언어를 결정한다.
                    String step2Definition = studyInfo.getStudyInfoData().getStep2Definition();
                    // Code mapping: "0" is English only; "3", "4", "8", "9" and "10" add Korean,
                    // Chinese, Japanese, Vietnamese and Indonesian to English; "1", "2", "5", "6"
                    // and "7" show one of those languages alone.
                    if(step2Definition.equals("0") || step2Definition.equals("3") || step2Definition.equals("4") || step2Definition.equals("8") || step2Definition.equals("9") || step2Definition.equals("10")) {
                        isEngShow = true;
                    }
                    if(step2Definition.equals("1") || step2Definition.equals("3")) {
                        isKorShow = true;
                    }
                    if(step2Definition.equals("2") || step2Definition.equals("4")) {
                        isChnShow = true;
                    }
                    if(step2Definition.equals("5") || step2Definition.equals("8")) {
                        isJpnShow = true;
                    }
                    if(step2Definition.equals("6") || step2Definition.equals("9")) {
                        isVnmShow = true;
                    }
                    if(step2Definition.equals("7") || step2Definition.equals("10")) {
                        isIdnShow = true;
                    }
                    // setQuiz runs first so that crCorAnwr, crAud and the view hold the current
                    // word before the penalty is applied.
                    setQuiz();
                    setPenalty();
                }else{
                    showStartPopup();
                }
            }

        }else if(studyInfo.isModeComplete()){
            // Complete mode discards the progress and starts over from the start popup.
            setComplete();
        }else{
            //그 외 조건은 아직 없음
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizEB22 quiz = (QuizEB22) bagQz.get(crQzSeq);
        // Typed input is compared to this cleaned word with exact, case-sensitive equality.
        crCorAnwr = removeTagString(quiz.getWord());
        crAud = quiz.getWordSoundPath();

        // View 업데이트 ------------------------------------------------
        QuizVocaburary quizVocaburary = new QuizVocaburary(quiz);
        quizVocaburary.setKoreanShow(isKorShow);
        quizVocaburary.setEnglishShow(isEngShow);
        quizVocaburary.setChineseShow(isChnShow);
        quizVocaburary.setJapaneseShow(isJpnShow);
        quizVocaburary.setVietnameseShow(isVnmShow);
        quizVocaburary.setIndonesianShow(isIdnShow);

        //브리태니커 정의가 있으면 영문 정의 대신 사용
        if(isEngShow && !Util.isEmpty(quizVocaburary.getBritannica())){
            quizVocaburary.setEnglishShow(false);
            quizVocaburary.setBritannicaShow(true);
        }

        // The site button depends only on whether a Britannica definition exists, not on the
        // language flags.
        boolean isShowBtn = !Util.isEmpty(quizVocaburary.getBritannica());

        // -1 tells the view that no hint data is available.
        int tryHint = -1;
        int maxHint = -1;
        if(hint != null){
            tryHint = hint.getHintCount();
            maxHint = hint.getMaxHintCount();
        }
        if(view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, crQzMax,//문제 번호
                    crCorAnwr, //정답
                    isShowBtn,//사이트 바로가기 버튼 표시 여부
                    quizVocaburary,
                    isViewStep2Skip,
                    tryHint, maxHint);//힌트횟수
        }
        setPageWorking(false);
        // Each display of a word restarts the countdown.
        setTimer();
    }

    @Override
    protected void onResponseGetQuizHint(QuizHint quizHint) {
        int tryHint = quizHint.getHintCount();
        int maxHint = quizHint.getMaxHintCount();
        int hintType = quizHint.getType();

        ArrayList<String> messageDatas = new ArrayList<>();

        // Hint types are remapped to 21–24 for the view. Type 1 is split on "|". Type 2 is passed
        // whole. Type 3 gives the first letter followed by blanks, so "apple" becomes ["a"," ","
        // "," "," "]. Type 4 gives one entry per character. Any other type passes through
        // unchanged with an empty list.
        if(quizHint.getType() == 1){

            hintType = 21;
            String[] messageDatasArr = quizHint.getHint().split("\\|");
            messageDatas.addAll(Arrays.asList(messageDatasArr));

        }else if(quizHint.getType() == 2){

            hintType = 22;
            messageDatas.add(quizHint.getHint());

        }else if(quizHint.getType() == 3){

            hintType = 23;
            int correctQuizCharCount = crCorAnwr.length();
            messageDatas.add(crCorAnwr.substring(0,1));
            for(int i=1; i<correctQuizCharCount; i++){
                messageDatas.add(" ");
            }

        }else if(quizHint.getType() == 4){

            hintType = 24;
            String messages = quizHint.getHint();
            int messagesCharCount = messages.length();
            for(int i=0; i<messagesCharCount; i++){
                messageDatas.add(messages.substring(i, i+1));
            }

        }
        if(view != null) {
            view.updateQuizHint(hintType, messageDatas, tryHint, maxHint);
        }
    }

    @Override
    public void setCorrectQuiz(boolean passOne) {
        // The penalty word is reset on every answer and set only on a wrong final attempt with
        // penalties enabled. For example, the third wrong try stores the correct word as the
        // penalty.
        crPenaltyWrd = "";
        if(isStep2Penalty) {
            if (!passOne) {
                if (crAnwrCnt >= crAnwrMax) {
                    crPenaltyWrd = crCorAnwr;
                }
            }
        }
        // The penalty word must be set before the base call, because the saved record JSON reads
        // crPenaltyWrd.
        super.setCorrectQuiz(passOne);
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // Only the free-text fields go through convertURLEncode. study_end_yn is "Y" only when
        // this is the last word and the next step is "E".
        String json = "{"
                +"\t\"study_id\": \""+StudyId+"\""
                +", \t\"student_history_id\": \""+StudentHistoryId+"\""
                +", \t\"study_type_code\": \""+StudyTypeCode+"\""
                +", \t\"step\": \""+step+"\""
                +", \t\"quiz_id\": \""+quizId+"\""
                +", \t\"quiz_no\": \""+String.valueOf(quizNo)+"\""
                +", \t\"current_quiz_no\": \""+(crQzSeq+1)+"\""
                +", \t\"ox\": \""+String.valueOf(ox)+"\""
                +", \t\"temp_text\": \""+""+"\""
                +", \t\"penalty_word\": \""+convertURLEncode(crPenaltyWrd)+"\""
                +", \t\"correct\": \""+convertURLEncode(crCorAnwr)+"\""
                +", \t\"student_answer\": \""+convertURLEncode(crUsrAnwr)+"\""
                +", \t\"answer_count\": \""+crAnwrCnt+"\""
                +", \t\"score\": \""+crScore+"\""
                +", \t\"save_type\": \""+""+"\""
                +", \t\"last_quiz_yn\": \""+(isStepFinished ? "Y" : "N")+"\""
                +", \t\"study_end_yn\": \""+((isStepFinished&& studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N")+"\""
                +", \t\"delete_penalty_yn\":\"N\""
                +", \t\"revision_yn\":\"N\""
                +" }";
        return json;
    }

    @Override
    protected void onSavedRecord() {
        if(crCorChk){
            super.onSavedRecord();
        }else{
            // A wrong answer with chances left gives feedback and lets the learner try again; the
            // score does not change on the first or second miss.
            if(crAnwrCnt < crAnwrMax) {
                if(isViewStep2Skip) {
                    soundPlayer.playSound(getScoreSound(false,-1));
                    setScore(false);
                }else {
                    QuizSoundPlayer.OnSoundListener soundListener = new QuizSoundPlayer.OnSoundListener() {
                        @Override
                        public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                            setScore(crCorChk); //오답 1,2차에 점수 변화가 없다.
                        }

                        @Override
                        public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

                        }
                    };
                    QuizSoundPlayer.QuizSound quizSound;
                    // The first miss plays the wrong-answer sound; the second plays the word's
                    // audio as a clue. setScore fires when the sound starts.
                    if (crAnwrCnt == 1) {
                        quizSound = getScoreSound(false, -1);
                    } else {
                        quizSound = makeQuizSound(crAud, false);
                    }
                    quizSound.listener = soundListener;
                    soundPlayer.addSound(quizSound);
                }
            }else{
                // With no chances left, scoring proceeds directly; setScoreConfirm then handles
                // the penalty or moves on.
                setScore(false);
            }
        }
    }

    @Override
    protected void setScoreConfirm() {
        if(view!=null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        if(crCorChk){
            if(view!=null) {
                view.updateCorrectWord(crCorAnwr, true);
            }
            soundPlayAndGoNext();
        }
        else {
            // On a retry the timer restarts, the first letter is shown as a hint unless skip mode
            // is on, and input is unlocked.
            if(crAnwrCnt <  crAnwrMax){
                setTimer();
                if(!isViewStep2Skip) {
                    if (view != null) {
                        view.updateQuizHint(crCorAnwr.substring(0, 1));
                    }
                }
                setPageWorking(false);
            } else{
                if(view!=null) {
                    view.updateCorrectWord(crCorAnwr, false);
                }
                // A pending penalty shows the retype screen; otherwise the word's audio plays and
                // the quiz advances.
                if(!crPenaltyWrd.equals("")) {
                    setPenalty();
                }else{
                    soundPlayAndGoNext();
                }
            }
        }
    }

    @Override
    protected void setComplete() {
        // Restarts from the first word with the records cleared.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();
        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String quizId) {
        // The delete request fills only the ids, the step, the score and the end flags, and sets
        // delete_penalty_yn to "Y".
        String json = "{"
                +"\t\"study_id\": \""+StudyId+"\""
                +", \t\"student_history_id\": \""+StudentHistoryId+"\""
                +", \t\"study_type_code\": \""+""+"\""
                +", \t\"step\": \""+STEP+"\""
                +", \t\"quiz_id\": \""+quizId+"\""
                +", \t\"quiz_no\": \""+""+"\""
                +", \t\"current_quiz_no\": \""+""+"\""
                +", \t\"ox\": \""+""+"\""
                +", \t\"temp_text\": \""+""+"\""
                +", \t\"penalty_word\": \""+""+"\""
                +", \t\"correct\": \""+""+"\""
                +", \t\"student_answer\": \""+""+"\""
                +", \t\"answer_count\": \""+""+"\""
                +", \t\"score\": \""+crScore+"\""
                +", \t\"last_quiz_yn\": \""+(isStepFinished ? "Y" : "N")+"\""
                +", \t\"study_end_yn\": \""+((isStepFinished&& studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N")+"\""
                +", \t\"delete_penalty_yn\":\"Y\""
                +" }";
        return json;
    }

    @Override
    protected void onResponseDelPenalty() {
        // Once the penalty is removed, the quiz continues exactly as after a normal answer.
        soundPlayAndGoNext();
    }

    @Override
    protected void setPenalty() {
        super.setPenalty();
        QuizEB22 quiz = (QuizEB22) bagQz.get(crQzSeq);
        // crAud is reloaded here because this can run straight after a resume, before any answer
        // has been given.
        crAud = quiz.getWordSoundPath();
        if(isStep2Penalty){
            setPageWorking(false);
            if(view!=null) {
                view.updatePenalty(crPenaltyWrd);
            }
        }else{
            // With penalties disabled the penalty record is deleted immediately, which leads
            // through onResponseDelPenalty to the next word.
            requestDelPenalty();
        }
    }

    //####################################################################################################
    //LISTENER
    //####################################################################################################
    @Override
    public void setTimer() {
        // The +1 offsets the decrement in ingTimer. With 30 seconds, the value starts at 31, the
        // first tick shows 30, and 0 is reached after 31 ticks.
        crQzTime = step2TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        if(crQzTime < 0){
            crQzTime = 0;
        }
        if(view!=null) {
            view.updateTimeout(crQzTime);
        }
        // Expiry counts as a wrong attempt with an empty answer. While the page is busy the expiry
        // is ignored, but the value stays 0, so later ticks retry it.
        if(crQzTime == 0)
        {
            if(isPageWorking()){return;}
            setPageWorking(true);
            clearTimer();
            crAnwrCnt++;
            crUsrAnwr = "";
            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if(view!=null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
        }
    }

    //####################################################################################################
    //EVENT
    //####################################################################################################
    private void soundPlayAndGoNext(){
        if(view!=null) {
            // Closes any penalty screen, then locks the page while the word plays and advances
            // when the sound ends.
            view.updateClosePenalty();
        }
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
        quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                goNext();
            }
        };
        soundPlayer.addSound(quizSound);
    }

    @Override
    public void onPenaltySuccess(String w) {

        // Only an exact match clears the penalty; any other input leaves the penalty screen open.
        if(w.equals(crPenaltyWrd)){
            requestDelPenalty();
        }
    }

    @Override
    public void onTextEnterClick(String msg) {
        setPageWorking(true);
        boolean isCorrect;
        int inputCount = crAnwrCnt;
        // Input after all attempts are used is rejected; an empty answer is ignored and uses no
        // attempt.
        if( (inputCount + 1) > crAnwrMax){
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
            return;
        }else{

            this.crUsrAnwr = msg;
            if(crUsrAnwr.equals("")){
                setPageWorking(false);
            }else {
                inputCount++;
                crAnwrCnt = inputCount;
                isCorrect = crUsrAnwr.equals(crCorAnwr);
                setCorrectQuiz(isCorrect);
            }
        }
    }

    @Override
    public void onStartPopupClick(boolean isEngDef) {
        // Choosing English definitions shows English alone; otherwise the same code mapping as in
        // onResponseGetRecord applies.
        crEngDef = isEngDef;

        isEngShow = false;
        isKorShow = false;
        isChnShow = false;
        isJpnShow = false;
        isVnmShow = false;
        isIdnShow = false;

        if(crEngDef){
            isEngShow = true;
        }else{
            String step2Definition = studyInfo.getStudyInfoData().getStep2Definition();
            if(step2Definition.equals("0") || step2Definition.equals("3") || step2Definition.equals("4") || step2Definition.equals("8") || step2Definition.equals("9") || step2Definition.equals("10")) {
                isEngShow = true;
            }
            if(step2Definition.equals("1") || step2Definition.equals("3")) {
                isKorShow = true;
            }
            if(step2Definition.equals("2") || step2Definition.equals("4")) {
                isChnShow = true;
            }
            if(step2Definition.equals("5") || step2Definition.equals("8")) {
                isJpnShow = true;
            }
            if(step2Definition.equals("6") || step2Definition.equals("9")) {
                isVnmShow = true;
            }
            if(step2Definition.equals("7") || step2Definition.equals("10")) {
                isIdnShow = true;
            }
        }

        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void goPractice() {
        studyInfo.setForcedPractice(true);
        // Switches to the practice step named by skin plus step, here "EB2" + "2".
        studyInfo.doStepChanged(crSkin + STEP);
    }

    @Override
    public void onHintClick() {
        if(this.bagQz != null){
            if(hint != null){
                // A hint is requested only while tries remain under the maximum.
                if(hint.getTryHint() < hint.getMaxHintCount()){
                    requestGetQuizHint(bagQz.get(crQzSeq).getQuizNo());
                }
            }
        }
    }

    @Override
    public void onHintSoundPlayClick() {
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
        // playSound plays the sound directly instead of queueing it with addSound as the scoring
        // paths do.
        soundPlayer.playSound(quizSound);
    }
}
