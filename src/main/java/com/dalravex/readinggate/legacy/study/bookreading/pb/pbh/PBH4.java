/*
 * Runs a timed cloze test in which each quiz has several blank words, joined by "┒" in its correct
 * answer, and the learner gets up to three tries per quiz. Each blank has an attempt history in
 * bagRcChild, a string of '2' for a miss and '1' for a hit. These histories are restored from
 * saved records, extended by onEnterClick and ingTimer, saved as "/"-joined answers and scored in
 * setResult. A final miss can leave a penalty word that must be typed before moving on, or it is
 * deleted at once when penalties are off.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH4;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH4 extends PBBase implements PBH4Contracts.Presenter {

    private PBH4Contracts.View view;
    private static final int STEP_NUMBER = 4;
    public static final String crSkin = "PBH";
    public static final String crStep = "4";
    public static final String STEP_TITLE = "Cloze Test";
    public static final String STEP_GUIDE = "";

    /**
     * Blanks of the current quiz in order. Each example is the expected word, and its check flag
     * says whether the latest attempt matched it.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    /**
     * Sound path of the current quiz; the time callback and the play button act on this path only.
     */
    private String crAud = "";
    /**
     * Pending penalty text. An empty string means no penalty is open, which decides between moving
     * on and calling setPenalty.
     */
    private String crPenaltyWrd = "";
    /**
     * One row per quiz and one string per blank, holding that blank's attempt history, e.g. "221"
     * for two misses and then a hit.
     */
    private String[][] bagRcChild;
    /**
     * Total blanks over all quizzes, used as the score denominator.
     */
    private int crWrdMax = 0;
    private boolean isStep4Penalty = false;
    /**
     * Countdown length per attempt in timer ticks; it holds the inherited logout time only until
     * onInitializeQuiz reads the step setting.
     */
    private int step4TimeControl = gvLogoutTime;
    /**
     * Text typed for each blank in the last attempt, by index; setScoreConfirm reads it by index,
     * so it must hold one entry per blank when scoring runs.
     */
    private ArrayList<String> userAnswer;

    public PBH4(IStudy view){
        super(view, crSkin, crStep);
        crAnwrMax = STEP_NUMBER - 1;
    }

    @Override
    public void setView(PBH4Contracts.View view) {
        super.setBaseView(view);
        this.view = view;
    }

    @Override
    public void doStart() {
        super.doStart();

        // Sends playback progress to the view only while the playing sound is the current quiz's
        // audio, so other sounds do not move the display.
        soundPlayer.setTimeCallback(new QuizSoundPlayer.OnSoundPlayTimeCallback() {
            @Override
            public void onSoundTimeChanged(QuizSoundPlayer.QuizSound sound, int currentPosition) {
                if(Util.isEmpty(crAud) || view == null || sound == null) return;
                if(sound.path.equals(crAud)){
                    view.updateCurrentSoundPosition(soundPlayer.getDuration(), currentPosition);
                }
            }
        });
    }

    @Override
    protected void onInitializeQuiz(JsonNode quizs) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        userAnswer = new ArrayList<>();
        for(int i=0; i<quizs.size(); i++){
            QuizPBH4 quiz = new QuizPBH4();
            quiz.parseJson(quizs.get(i));
            bagQz.add(quiz);

            // Each "┒"-separated part is one blank, so quizzes with 3 and 2 parts give a crWrdMax
            // of 5.
            String[] temp = quiz.getCorrect().split("┒");
            crWrdMax += temp.length;
        }

        StudyInfoData infoData = studyInfo.getStudyInfoData();
        isStep4Penalty = infoData.getStep4Penalty();
        step4TimeControl = infoData.getStep4TimeControl();
    }

    @Override
    protected void onInitializeGetRecord(){

        // Resumes from the last saved record, so bagRc must hold at least one entry here; crQzSeq
        // then points at that record's quiz.
        sortQuizToRecord();

        crQzSeq = bagRc.size() - 1;
        QuizRecord quizRecord = bagRc.get(crQzSeq);

        boolean ox = quizRecord.isOX();
        this.crAnwrCnt = quizRecord.getAnswerCount();
        this.crPenaltyWrd = quizRecord.getPenaltyWord().trim();
        Logg.i("wii_PBH4","crPenaltyWrd : " + crPenaltyWrd);
        // A quiz is over when its last record was correct or used all three tries; otherwise the
        // learner resumes the same quiz with the saved try count.
        if(ox || crAnwrCnt >= crAnwrMax){
            // 마지막문제여서 완료처리.
            if(crQzSeq == bagQz.size()-1){
                isStepFinished = true;
            }else { // 아직 완료 처리할때가 아니면 다음문제로 갈때 처리.
                // 마지막 틀린문항에 대한 벌점을 갖고 있을때는 다음문제로..
                if(crPenaltyWrd.equals("")){
                    crQzSeq++;
                    crAnwrCnt = 0;
                }
            }
        }

    }

    @Override
    protected void onResponseGetRecord() {
        // Rebuilds histories from saved answers; each row is sized by the quiz's blank count, and
        // a saved answer such as "1/21/2" fills blanks 0 to 2 in order.
        this.bagRcChild = new String[bagQz.size()][];

        int length = this.bagRc.size();
        for(int i=0; i<this.bagQz.size(); i++){
            String[] temp = ((QuizPBH4)bagQz.get(i)).getCorrect().split("┒");
            this.bagRcChild[i] = new String[temp.length];
            if(i < length) {
                String[] defTemp = this.bagRc.get(i).getStudentAnswer().split("/");

                int temp_length = defTemp.length;
                for (int j = 0; j < temp_length; j++) {
                    this.bagRcChild[i][j] = defTemp[j];
                }
            }else{
                for(int j=0; j<temp.length; j++){
                    this.bagRcChild[i][j] = "";
                }
            }
        }


        // In study mode, a finished step is scored first so the result popup has crScore. A
        // pending penalty restores its quiz with every blank filled in and reopens the penalty.
        // Complete mode resets the step.
        if(studyInfo.isModeStudy()) {
            if(isStepFinished) setResult();

            if(crPenaltyWrd.equals("")) { // 정상적으로 완료되었을때..
                if(isStepFinished)
                    showTestResultPopup();
            else
                    showStartPopup();
            }else{ // 오답후 벌점이 아직 해결되지 않은 상태.
                // 벌점 퀴즈 셋팅.
                QuizPBH4 quiz = ((QuizPBH4)bagQz.get(crQzSeq));
                crAud = quiz.getSoundPath();
                String title = quiz.getQuestion();
                String[] tempA = quiz.getCorrect().split("┒");
                bagAnwr = new ArrayList<>();
                for (int j = 0; j < tempA.length; j++) {
                    QuizAnswer answer = new QuizAnswer();
                    answer.setExample(tempA[j]);
                    bagAnwr.add(answer);
                }

                if (view != null) {

                    // The second number is the 1-based index of this quiz's first blank over the
                    // whole test: after earlier quizzes of 3 and 2 blanks it is 6.
                    int tempQuizNo = 0;
                    for(int i=0; i<crQzSeq; i++){
                        tempQuizNo += bagRcChild[i].length;
                    }

                    view.updateSetQuiz(crQzSeq + 1, tempQuizNo + 1, title, bagAnwr, true);
                    for (int j = 0; j < bagAnwr.size(); j++) {
                        String anwr = bagAnwr.get(j).getExample();
                        view.updateUserAnswer(j, true, anwr);
                    }
                }

                //벌점 부분 시작.
                setPenalty();
            }
        }else if(studyInfo.isModeComplete()){
            setComplete();
        }else{
            showStartPopup();
        }
    }

    @Override
    public void setQuiz(){
        // Keeps the page busy while the quiz is built, the view is updated, the audio is started
        // and the countdown is reset, then frees it for input.
        setPageWorking(true);

        QuizPBH4 quiz = ((QuizPBH4)bagQz.get(crQzSeq));
        crAud = quiz.getSoundPath();
        String title = quiz.getQuestion();

        String[] tempA = quiz.getCorrect().split("┒");
        bagAnwr = new ArrayList<>();
        for (int i = 0; i < tempA.length; i++) {
            QuizAnswer answer = new QuizAnswer();
            answer.setExample(tempA[i]);
            bagAnwr.add(answer);
        }

        if(view != null) {

            int tempQuizNo = 0;
            for(int i=0; i<crQzSeq; i++){
                tempQuizNo += bagRcChild[i].length;
            }

            view.updateSetQuiz(crQzSeq + 1, tempQuizNo + 1, title, bagAnwr, studyInfo.isModeStaff());
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(quizSound);

        setTimer();
        setPageWorking(false);
    }

    @Override
    public void setCorrectQuiz(boolean yn){
        // Cleared on every result, so a correct answer or a miss that is not final never leaves a
        // penalty pending.
        crPenaltyWrd = "";

        if(isStep4Penalty){
            // Callers raise crAnwrCnt before this call, so the check holds on the third miss. The
            // penalty word then lists the unmatched blanks, e.g. "dog┒sun" when those two of
            // "cat", "dog", "sun" were wrong.
            if(!yn && crAnwrCnt >= crAnwrMax){

                for(int i=0; i<bagAnwr.size(); i++){
                    if(!(bagAnwr.get(i).isCheck())){
                        crPenaltyWrd += bagAnwr.get(i).getExample();
                        crPenaltyWrd += "┒";
                    }
                }

                if(crPenaltyWrd.length() > 0)
                    crPenaltyWrd = crPenaltyWrd.substring(0, crPenaltyWrd.length()-1);
            }
        }

        super.setCorrectQuiz(yn);
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Stores the current quiz's histories as one "/"-joined answer, e.g. "1/21/222", which
        // onResponseGetRecord splits back; crUsrAnwr gets the same text for the save request.
        QuizRecord quizRecord = super.generateCurrentQuizRecord();
        String[] tempA = bagRcChild[crQzSeq];
        String allAnswer = "";
        for(int i=0; i<tempA.length; i++){

            if(i != 0) allAnswer += "/";
            allAnswer += tempA[i];
        }
        quizRecord.setStudentAnswer(allAnswer);
        crUsrAnwr = allAnswer;

        return quizRecord;
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox){

        // Builds the save payload by string concatenation. Only the penalty word and the student
        // answer pass through convertURLEncode. study_end_yn is Y only when the step is finished
        // and the next step after "4" is "E".
        String savRcJson =
                "{" +
                        "	\"study_id\": \"" + StudyId + "\", " +
                        "	\"student_history_id\": \"" + StudentHistoryId + "\", " +
                        "	\"study_type_code\": \"" + StudyTypeCode + "\", " +
                        "	\"step\": \"" + step + "\", " +
                        "	\"quiz_id\": \"" + quizId + "\", " +
                        "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", " +
                        "	\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                        "	\"ox\": \"" + String.valueOf(ox) + "\", " +
                        "	\"temp_text\": \"" + "" + "\", " +
                        "	\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\", "+
                        "	\"correct\": \"" + "" + "\", " +
                        "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", " +
                        "	\"answer_count\": \"" + crAnwrCnt + "\", " +
                        "	\"score\": \"" + crScore + "\", " +
                        "	\"save_type\": \"" + "" + "\", " +
                        "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                        "	\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep("4").equals("E") ? "Y" : "N") + "\", " +
                        "	\"delete_penalty_yn\":\"N\"" +
                        "}";

        return savRcJson;
    }

    @Override
    protected void setScoreConfirm(){

        if(view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        // All blanks right: show every blank as correct and move to the next quiz.
        if(crCorChk){
            for(int i=0; i<bagAnwr.size(); i++){
                String anwr = bagAnwr.get(i).getExample();
                if(view != null)
                    view.updateUserAnswer(i, true, anwr);
            }
            userAnswer.clear();
            goNext();
        }else {
            // Out of tries: mark each blank right or wrong against what was typed, then start the
            // pending penalty or, if there is none, move on.
            if(crAnwrCnt >= crAnwrMax){
                for(int i=0; i<bagAnwr.size(); i++){
                    String anwr = bagAnwr.get(i).getExample();
                    if(view != null)
                        view.updateUserAnswer(i, anwr.equals(userAnswer.get(i)), anwr);
                }
                userAnswer.clear();
                if(!crPenaltyWrd.equals("")){
                    setPenalty();
                }else {
                    goNext();
                }
            }else {
                // Tries remain: restart the countdown and reveal only the blanks typed correctly,
                // leaving the rest open for another attempt.
                setTimer();
                for(int i=0; i<bagAnwr.size(); i++){
                    String anwr = bagAnwr.get(i).getExample();
                    if(anwr.equals(userAnswer.get(i))){
                        if(view != null)
                            view.updateUserAnswer(i, true, anwr);
                    }
                }

                setPageWorking(false);
            }
        }
    }

    @Override
    public void setResult() {
        // Counts blanks by the try on which they ended correct; a history ending in '2' counts as
        // incorrect, and empty histories are skipped.
        int totalCorrectCount_first = 0;
        int totalCorrectCount_second = 0;
        int totalCorrectCount_third = 0;
        int temp = 0;
        for(int i=0; i<this.bagRcChild.length; i++){
            for(int j=0; j<this.bagRcChild[i].length; j++){
                temp = this.bagRcChild[i][j].length();

                if(temp <= 0)
                    continue;

                if(this.bagRcChild[i][j].charAt(temp-1) == '1') {
                    switch (temp){
                        case 1: totalCorrectCount_first++;  break;
                        case 2: totalCorrectCount_second++; break;
                        case 3: totalCorrectCount_third++;  break;
                    }
                }else {
                    crTotIncorrectCount++;
                }
            }
        }
        // The weights are 1, 0.5 and 0.25 for a first, second and third try. Over 4 blanks with
        // histories "1", "21", "221" and "222", the sum is 1.75, so crScore is round(43.75) = 44.
        float score =
                (totalCorrectCount_first * 1f) +
                        (totalCorrectCount_second * 0.5f) +
                        (totalCorrectCount_third * 0.25f);
        int crWrdMax = this.crWrdMax;

        crTotCorrectCount = totalCorrectCount_first + totalCorrectCount_second + totalCorrectCount_third;
        // With no blanks, 0/0 in float is NaN, and Math.round turns it into 0.
        crScore = Math.round((score / crWrdMax) * 100);

        crFirstCorrectCount = totalCorrectCount_first;
        crSecondCorrectCount = totalCorrectCount_second;
        crThirdCorrectCount = totalCorrectCount_third;

    }

    @Override
    protected void setComplete() {
        // Resets position, tries and histories so the step can start again from its first quiz.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();

        for(int i=0; i<this.bagRcChild.length; i++){
            for(int j=0; j<this.bagRcChild[i].length; j++){
                this.bagRcChild[i][j] = "";
            }
        }

        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String quizId){

        // Same layout as the save payload, but delete_penalty_yn is Y, most fields are empty and
        // the step is always "4".
        String savRcJson =
                "{" +
                        "	\"study_id\": \"" + StudyId + "\", " +
                        "	\"student_history_id\": \"" + StudentHistoryId + "\", " +
                        "	\"study_type_code\": \"" + "" + "\", " +
                        "	\"step\": \"" + "4" + "\", " +
                        "	\"quiz_id\": \"" + quizId + "\", " +
                        "	\"quiz_no\": \"" + "" + "\", "  +
                        "	\"current_quiz_no\": \"" + "" + "\", " +
                        "	\"ox\": \"" + "" + "\", " +
                        "	\"temp_text\": \"" + "" + "\", " +
                        "	\"penalty_word\": \"" + "" + "\", " +
                        "	\"correct\": \"" + "" + "\", " +
                        "	\"student_answer\": \"" + "" + "\", " +
                        "	\"answer_count\": \"" + "" + "\", " +
                        "	\"score\": \"" + crScore + "\", " +
                        "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                        "	\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep("4").equals("E") ? "Y" : "N") + "\", " +
                        "	\"delete_penalty_yn\":\"Y\" " +
                        "}";

        return savRcJson;
    }

    @Override
    protected void onResponseDelPenalty(){
        if(view != null)
            view.updateClosePenalty();


        userAnswer.clear();

        goNext();
    }

    @Override
    protected void setPenalty(){
        super.setPenalty();

        crAud = ((QuizPBH4)bagQz.get(crQzSeq)).getSoundPath();

        // With penalties on, the penalty text becomes the whole correct answer after
        // removeTagString, replacing the list built in setCorrectQuiz; onPenaltySuccess compares
        // against it. With penalties off, deletion is requested at once.
        if(isStep4Penalty){
            String correct = "";
            QuizPBH4 quiz = ((QuizPBH4)this.bagQz.get(this.crQzSeq));
            correct = quiz.getQuestion();
            crPenaltyWrd = removeTagString(quiz.getCorrect());

            // Built here only if neither setQuiz nor the restored-penalty path has created it.
            if(bagAnwr == null) {
                String[] tempA = quiz.getCorrect().split("┒");
                bagAnwr = new ArrayList<>();
                for (int i = 0; i < tempA.length; i++) {
                    QuizAnswer answer = new QuizAnswer();
                    answer.setExample(tempA[i]);
                    bagAnwr.add(answer);
                }
            }

            if(view != null)
                view.updatePenalty(correct, bagAnwr);


            setPageWorking(false);
        }else{
            requestDelPenalty();
        }
    }

    @Override
    public void setTimer() {

        // One extra tick because ingTimer decrements before it displays, so a setting of 30 first
        // shows 30.
        this.crQzTime =  step4TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {

        crQzTime--;
        // Clamped at 0 so the timeout branch below stays reachable on a later tick if the page was
        // busy.
        if(crQzTime < 0) crQzTime = 0;

        if(view != null)
        view.updateTimeout(crQzTime);

        if(crQzTime == 0){
            if(isPageWorking()) return;
            setPageWorking(true);

            // A timeout counts as one wrong try: every blank gets an empty typed answer, a '2' in
            // its history and an unchecked flag.
            crUsrAnwr = "";
            crAnwrCnt++;

            userAnswer.clear();
            String[] anwr = bagRcChild[crQzSeq];
            for(int i=0; i<bagAnwr.size(); i++){
                userAnswer.add("");
                anwr[i] += "2";
                bagAnwr.get(i).setCheck(false);
            }
            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if(view != null) {
            ArrayList<QuizRecord> recordArray = new ArrayList<>();

            for(int i=0; i<this.bagRcChild.length; i++) {
                for (int j = 0; j < this.bagRcChild[i].length; j++) {
                    int temp = this.bagRcChild[i][j].length();
                    if(temp <= 0)
                        continue;

                    QuizRecord record = new QuizRecord();
                    record.setAnswerCount(temp);

                    if (this.bagRcChild[i][j].charAt(temp-1) == '1'){
                        record.setOX(true);
                    } else {
                        record.setOX(false);
                    }

                    recordArray.add(record);
                }
            }

            view.updateShowTestResultPopup(recordArray, crAnwrMax, studyInfo.getNextStep("4").equals("E"), this.crScore);
        }
    }

    @Override
    protected void showTestRecordPopup(){
        if(view != null && bagRc != null) {

            ArrayList<QuizRecord> recordArray = new ArrayList<>();

            for(int i=0; i<this.bagRcChild.length; i++){
                for (int j = 0; j < this.bagRcChild[i].length; j++) {
                    int temp = this.bagRcChild[i][j].length();
                    if(temp <= 0)
                        continue;

                    QuizRecord record = new QuizRecord();
                    record.setAnswerCount(temp);

                    if (this.bagRcChild[i][j].charAt(temp-1) == '1'){
                        record.setOX(true);
                    } else {
                        record.setOX(false);
                    }
                    recordArray.add(record);
                }
            }

            view.updateShowTestRecordPopup(crWrdMax, crAnwrMax, recordArray);
        }
    }

    @Override
    public void onPenaltySuccess(String text) {
        // Only an exact match of the full penalty text requests deletion; any other text leaves
        // the penalty open.
        if(text.equals(crPenaltyWrd)){
            requestDelPenalty();
        }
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
/////////// view 에 대한 action ////////////////
    @Override
    public void onEnterClick(String[] result) {
        // Counts the try before scoring so setCorrectQuiz and setScoreConfirm see the new count;
        // result needs at least one entry per blank.
        setPageWorking(true);
        crAnwrCnt++;

        userAnswer.clear();
        String[] bagRcClickNo = bagRcChild[crQzSeq];
        boolean isCorrect = true;
        for(int i=0; i<bagAnwr.size(); i++){
            userAnswer.add(result[i]);
            if(!bagAnwr.get(i).getExample().equals(result[i])) {// 유저가 친 단어와 정답이 같지 않다면.
                bagRcClickNo[i] += "2";
                bagAnwr.get(i).setCheck(false);
                isCorrect = false;
            }else{ // 정답이라면, 단어를 처음 입력한 순번을 기록함.
                // A hit adds '1' only if the history does not already end in '1', so "2" followed
                // by a hit gives "21", and resubmitting the same word leaves it unchanged.
                int tempIdx = bagRcClickNo[i].length();
                if( tempIdx <= 0){
                    // 처음 입력한 단어가 정답이라서, 처음 입력을 했기때문에 1을 갖고 있어야함.
                    bagRcClickNo[i] = "1";
                }else{
                    // 이전 기록의 마지막이 정답(1)이 아닐 때만 1을 덧붙임.
                    if(bagRcClickNo[i].charAt(tempIdx - 1) != '1')
                        bagRcClickNo[i] += "1";
                }

                bagAnwr.get(i).setCheck(true);
            }
        }

        setCorrectQuiz(isCorrect);
    }

    @Override
    public void onSoundPlayClick() {
        if(soundPlayer.isPlaying()){
            soundPlayer.pause();
            if(view != null)
                view.updateCurrentSoundPosition(0, 0);
        }else {
            QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
            soundPlayer.playSound(quizSound);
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
}
