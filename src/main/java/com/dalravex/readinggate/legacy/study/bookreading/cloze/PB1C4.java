/*
 * Runs a timed cloze-test step: quiz items are parsed from JSON into QuizPB14 objects, and each
 * correct answer is split on "┒" into blanks that the user's words are checked against one by one.
 * onInitializeQuiz has to run before onInitializeGetRecord, which picks the resume position from
 * the last saved record. onResponseGetRecord then shows a popup or reopens a pending penalty. Each
 * entry or timeout passes through setCorrectQuiz, which sets the penalty word before the base
 * save. setScoreConfirm then advances, retries or enters the penalty, and all of these share
 * bagAnwr, userAnswer, crPenaltyWrd and soundPath.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB14;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB1C4 extends PBBase implements PB1C4Contracts.Presenter {

    // Step별로 기본 변경이 되는 부분
    private static final int STEP_NUMBER = 4;		// step number
    public static final String crSkin = "PB1";			// current skin
    public static final String crStep = "4";			// current step
    public static final String STEP_GUIDE = "";
    public static final String STEP_TITLE = "Cloze Test";

    private PB1C4Contracts.View view;

    private ArrayList<QuizAnswer> bagAnwr;
    private ArrayList<String> userAnswer;
    private String soundPath = "";
    /**
     * Blanks still owed as a penalty, joined with "┒"; an empty string means no penalty is
     * pending, and several branches below test for exactly that.
     */
    private String crPenaltyWrd = "";
    private int crWrdMax = 0;
    /**
     * When false, setPenalty skips the typing penalty and requests deletion at once.
     */
    private boolean isStep4Penalty = false;
    /**
     * Seconds allowed per try; it keeps gvLogoutTime only until onInitializeQuiz reads the study
     * setting.
     */
    private int step4TimeControl = gvLogoutTime;

    public PB1C4(IStudy studyInfo) {
        super(studyInfo, crSkin, crStep);

        // Two tries per quiz; the view shows crAnwrMax - crAnwrCnt as the opportunities left.
        this.crAnwrMax = 2;
    }

    @Override
    public void setView(PB1C4Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonNode) {

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        // Holds one typed word per blank from the latest entry, indexed like bagAnwr;
        // setScoreConfirm reads it by blank index.
        userAnswer = new ArrayList<>();

        for(int i= 0; i < jsonNode.size(); i++) {
            QuizPB14 quiz = new QuizPB14();
            quiz.parseJson(jsonNode.get(i));
            bagQz.add(quiz);
        }

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        isStep4Penalty = studyInfoData.getStep4Penalty();
        step4TimeControl = studyInfoData.getStep4TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // Resume at the last saved record in bagRc, as ordered by sortQuizToRecord.
        crQzSeq = bagRc.size() - 1;

        QuizRecord record = bagRc.get(crQzSeq);
        boolean ox = record.isOX();
        crAnwrCnt = record.getAnswerCount();
        crPenaltyWrd = record.getPenaltyWord().trim();

        Logg.i("wii_PB14", "crPenaltyWrd : " + crPenaltyWrd);

        // A record is closed when it was correct or its tries are used up. The sequence advances
        // only when no penalty word is pending, so an unfinished penalty keeps the same quiz.
        // Example: quiz 3 of 5 (crQzSeq 2), wrong, count 2, penalty "home┒late" gives crQzSeq 2
        // and the penalty reopens.
        if(ox || crAnwrCnt >= this.crAnwrMax) {
            // 마지막 퀴즈인지 확인하고 맞으면 끝 틀리면 다음 문제
            if(crQzSeq == bagQz.size() - 1) {
                // 마지막 문제
                isStepFinished = true;
            }
            else {
                if(crPenaltyWrd.equals("")) {
                    crQzSeq++;
                    crAnwrCnt = 0;
                }
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        if (studyInfo.isModeStudy()) {
            // Step Score
            if(isStepFinished)
                setResult();

            // With no pending penalty only a popup is shown; otherwise the quiz is rebuilt with
            // every blank filled in before the penalty view opens.
            if(crPenaltyWrd.equals("")) {
                if (isStepFinished) {
                    showTestResultPopup();
                } else {
                    showStartPopup();
                }
            }
            else {
                // 문제 설정
                QuizPB14 quiz = (QuizPB14) bagQz.get(crQzSeq);
                soundPath = quiz.getSoundPath();
                String quizTitle = quiz.getQuestion();
                // "┒" separates the blanks, e.g. "went┒home" gives two QuizAnswer entries and
                // crWrdMax 2.
                String[] wrdAry = quiz.getCorrect().split("┒");

                bagAnwr = new ArrayList<QuizAnswer>();
                for (int j = 0; j < wrdAry.length; j++) {
                    QuizAnswer anwr = new QuizAnswer();
                    anwr.setExample(wrdAry[j]);
                    bagAnwr.add(anwr);
                }
                crWrdMax = bagAnwr.size();

                if (view != null) {
                    view.updateSetQuiz(this.crQzSeq + 1, quizTitle, bagAnwr, true);

                    for (int i = 0; i < bagAnwr.size(); i++) {
                        String example = bagAnwr.get(i).getExample();
                        view.updateUserAnswer(i, true, example);
                    }
                }

                setPenalty();
            }
        } else if(studyInfo.isModeComplete()) {
            setComplete();
        } else {
            // Step Guide
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        // Keeps the page busy while the sound and timer start; the retry path in setScoreConfirm
        // and setPenalty release it.
        setPageWorking(true);

        // 문제 설정
        QuizPB14 quiz = (QuizPB14)bagQz.get(crQzSeq);
        soundPath = quiz.getSoundPath();
        String quizTitle = quiz.getQuestion();
        String[] wrdAry = quiz.getCorrect().split("┒");
        bagAnwr = new ArrayList<QuizAnswer>();
        for(int j=0; j < wrdAry.length; j++) {
            QuizAnswer anwr = new QuizAnswer();
            anwr.setExample(wrdAry[j]);
            bagAnwr.add(anwr);
        }
        crWrdMax = bagAnwr.size();

        if (view != null) {
            // 문제 설정
            view.updateSetQuiz(this.crQzSeq + 1, quizTitle, bagAnwr, studyInfo.isModeStaff());
            // 반복횟수 설정
            view.updateOpportunityCount(this.crAnwrMax - this.crAnwrCnt);
        }

        // 플레이
        QuizSoundPlayer.QuizSound sound = makeQuizSound(soundPath, true);
        soundPlayer.playSound(sound);

        // 타이머 설정
        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean _chk) {

        // Reset so that a correct answer, or a wrong one with tries left, saves an empty
        // penalty_word.
        crPenaltyWrd = "";
        // The penalty is built only when the feature is on, the answer is wrong and every try is
        // used. Unchecked blanks are joined with "┒" and the trailing separator is cut, e.g. went✓
        // home✗ late✗ gives "home┒late".
        if(isStep4Penalty && _chk == false && crAnwrCnt >= crAnwrMax) {
            // penalty check box에 설명 표시하려면 저장 전에 penalty 문제에 출력될 문장을 저장
            for (int i = 0; i < bagAnwr.size(); i++) {
                if (!bagAnwr.get(i).isCheck()) {
                    crPenaltyWrd += bagAnwr.get(i).getExample();
                    crPenaltyWrd += "┒";
                }
            }
            if (crPenaltyWrd.length() > 0) {
                crPenaltyWrd = crPenaltyWrd.substring(0, crPenaltyWrd.length() - 1);
            }
        }

        // Must come after the penalty word is set, because the saved JSON includes it and
        // last_quiz_yn depends on it being empty.
        super.setCorrectQuiz(_chk);
    }

    @Override
    protected String getSavRecordJson(String _quizId, int _quizNo, String _step, int _isChk) {

        // Values are placed as they are, except the penalty, correct and student answers, which go
        // through convertURLEncode. last_quiz_yn is "Y" only when the step is finished with no
        // pending penalty, and study_end_yn also needs the next step to be "E".
        StringBuilder builder = new StringBuilder()
                .append("{")
                .append("\t\"study_id\": \"").append(StudyId).append("\", ")
                .append("\t\"student_history_id\": \"").append(StudentHistoryId).append("\", ")
                .append("\t\"study_type_code\": \"").append(StudyTypeCode).append("\", ")
                .append("\t\"step\": \"").append(_step).append("\", ")
                .append("\t\"quiz_id\": \"").append(_quizId).append("\", ")
                .append("\t\"quiz_no\": \"").append(String.valueOf(_quizNo)).append("\", ")
                .append("\t\"current_quiz_no\": \"").append(this.crQzSeq + 1).append("\", ")
                .append("\t\"ox\": \"").append(String.valueOf(_isChk)).append("\", ")
                .append("\t\"temp_text\": \"").append("").append("\", ")
                .append("\t\"penalty_word\": \"").append(convertURLEncode(this.crPenaltyWrd)).append("\", ")
                .append("\t\"correct\": \"").append(convertURLEncode(this.crCorAnwr)).append("\", ")
                .append("\t\"student_answer\": \"").append(convertURLEncode(this.crUsrAnwr)).append("\", ")
                .append("\t\"answer_count\": \"").append(this.crAnwrCnt).append("\", ")
                .append("\t\"score\": \"").append(this.crScore).append("\", ")
                .append("\t\"save_type\": \"").append("").append("\", ")
                .append("\t\"last_quiz_yn\": \"").append(isStepFinished && this.crPenaltyWrd.equals("") ? "Y" : "N").append("\", ")
                .append("\t\"study_end_yn\": \"").append(isStepFinished && this.crPenaltyWrd.equals("") && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N").append("\", ")
                .append("\t\"delete_penalty_yn\":\"").append("N").append("\", ")
                .append("\t\"revision_yn\":\"").append("N").append("\"")
                .append(" }");

        return builder.toString();
    }

    @Override
    protected void setScoreConfirm() {

        if(view != null)
            view.updateOpportunityCount(this.crAnwrMax - this.crAnwrCnt);

        // 맞으면 페널티 전혀 상관없이 바로 다음 문제로
        if(this.crCorChk) {
            for (int i = 0; i < bagAnwr.size(); i++) {
                String example = bagAnwr.get(i).getExample();
                if(view != null)
                    view.updateUserAnswer(i, true, example);
            }
            userAnswer.clear();
            goNext();
        }
        else {
            // 남아있는 기회가 없는 상태
            if(this.crAnwrCnt >= crAnwrMax){
                for (int i = 0; i < bagAnwr.size(); i++) {
                    String example = bagAnwr.get(i).getExample();
                    if(view != null)
                        view.updateUserAnswer(i, example.equals(userAnswer.get(i)), example);
                }
                userAnswer.clear();

                // 틀리면 페널티가 있다는 전제하에 페널티 수행. 실제로는 맞았는데 페널티 처리만 하려면 확인 필요!!!
                if(!crPenaltyWrd.equals("")) {
                    setPenalty();
                }
                else {
                    goNext();
                }
            }
            else {
                // 기회가 남아있는 상태
                setTimer();
                for (int i = 0; i < bagAnwr.size(); i++) {
                    String example = bagAnwr.get(i).getExample();
                    if(example.equals(userAnswer.get(i))) {
                        if(view != null)
                            view.updateUserAnswer(i, true, example);
                    }
                }

                // 다시 시작
                setPageWorking(false);
            }
        }
    }

    @Override
    protected void setComplete() {
        // Restarts from the first quiz with no answer count and no records, then shows the start
        // popup.
        this.crQzSeq = 0;
        this.crAnwrCnt = 0;
        isStepFinished = false;

        // 다시하기
        bagRc.clear();

        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String _quizId) {
        // Penalty-deletion payload: most fields are empty and delete_penalty_yn is "Y". Unlike the
        // save payload, last_quiz_yn here depends only on isStepFinished.
        StringBuilder builder = new StringBuilder()
                .append("{")
                .append("\t\"study_id\": \"").append(StudyId).append("\", ")
                .append("\t\"student_history_id\": \"").append(StudentHistoryId).append("\", ")
                .append("\t\"study_type_code\": \"").append("").append("\", ")
                .append("\t\"step\": \"").append(crStep).append("\", ")
                .append("\t\"quiz_id\": \"").append(_quizId).append("\", ")
                .append("\t\"quiz_no\": \"").append("").append("\", ")
                .append("\t\"current_quiz_no\": \"").append("").append("\", ")
                .append("\t\"ox\": \"").append("").append("\", ")
                .append("\t\"temp_text\": \"").append("").append("\", ")
                .append("\t\"penalty_word\": \"").append("").append("\", ")
                .append("\t\"correct\": \"").append("").append("\", ")
                .append("\t\"student_answer\": \"").append("").append("\", ")
                .append("\t\"answer_count\": \"").append("").append("\", ")
                .append("\t\"score\": \"").append(crScore).append("\", ")
                .append("\t\"last_quiz_yn\": \"").append(isStepFinished ? "Y" : "N").append("\", ")
                .append("\t\"study_end_yn\": \"").append(isStepFinished && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N").append("\", ")
                .append("\t\"delete_penalty_yn\":\"").append("Y").append("\"")
                .append(" }");

        return builder.toString();
    }

    @Override
    protected void onResponseDelPenalty() {

        if(view != null)
            view.updateClosePenalty();

        // After deletion the penalty view closes and the sound replays; goNext waits for the sound
        // to end, and the page stays busy from its start.
        userAnswer.clear();

        QuizSoundPlayer.QuizSound sound = makeQuizSound(soundPath, false);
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
        soundPlayer.playSound(sound);
    }

    @Override
    protected void setPenalty() {
        // With penalties on, crPenaltyWrd is replaced by removeTagString of the full correct
        // string, not the missed blanks collected in setCorrectQuiz, so onPenaltySuccess compares
        // against that.
        super.setPenalty();

        QuizPB14 quiz = (QuizPB14)bagQz.get(crQzSeq);
        soundPath = quiz.getSoundPath();

        if(isStep4Penalty) {
            QuizPB14 quiz2 = (QuizPB14) bagQz.get(crQzSeq);
            String quizTitle = quiz2.getQuestion();
            crPenaltyWrd = removeTagString(quiz2.getCorrect());

            // answer가 없을때 설정
            if(bagAnwr == null){
                String[] wrdAry = quiz2.getCorrect().split("┒");
                bagAnwr = new ArrayList<QuizAnswer>();
                for (int j = 0; j < wrdAry.length; j++) {
                    QuizAnswer anwr = new QuizAnswer();
                    anwr.setExample(wrdAry[j]);
                    bagAnwr.add(anwr);
                }
            }

            if(view != null)
                view.updatePenalty(quizTitle, bagAnwr);

            setPageWorking(false);
        }
        else {
            // With penalties off, deletion is requested at once, and onResponseDelPenalty then
            // moves on.
            requestDelPenalty();
        }
    }

    @Override
    public void setTimer() {
        // One extra second, because ingTimer decrements before showing: 30 becomes 31, and the
        // first tick shows 30.
        this.crQzTime	= step4TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        this.crQzTime--;
        // Clamped so the view never shows a negative value; while the count sits at 0, the
        // isPageWorking check stops a timeout from counting again during another action.
        if(this.crQzTime < 0) this.crQzTime = 0;

        if(view != null)
            view.updateTimeout(this.crQzTime);

        if(this.crQzTime == 0) {
            if(isPageWorking()) return;
            setPageWorking(true);

            // A timeout counts as a wrong try with empty answers. userAnswer gets "" per blank so
            // the index reads in setScoreConfirm stay in range and every blank shows as wrong.
            this.crUsrAnwr	= "";
            this.crAnwrCnt++;

            userAnswer.clear();
            // 틀린거 출력하려면
            for(int i=0; i < bagAnwr.size(); i++) {
                userAnswer.add("");
                bagAnwr.get(i).setCheck(false);
            }

            setCorrectQuiz(false);
        }
    }

    @Override
    protected  void showTestResultPopup() {
        if(view != null) {
            // True when the step after this one is "E".
            boolean isLastQuiz = studyInfo.getNextStep(crStep).equals("E");
            view.updateShowTestResultPopup(bagRc, this.crAnwrMax, isLastQuiz, this.crScore);
        }
    }

    // 페널티 입력이 페널티 단어와 같으면 페널티 삭제 요청
    @Override
    public void onPenaltySuccess(String word) {

        // Needs an exact match; anything else leaves the penalty open.
        if(word.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }


    @Override
    public void onEnterClick(String[] wordStrigs) {
        // Counts a try and compares each blank by exact, case-sensitive equality; wordStrigs must
        // hold at least as many entries as bagAnwr. Example: ["went","hom"] against went┒home
        // marks the blanks true and false, so _chk is false.
        setPageWorking(true);
        this.crAnwrCnt++;
        userAnswer.clear();

        boolean _chk = true;
        // 틀린거 출력하려면
        for(int i=0; i < bagAnwr.size(); i++) {
            userAnswer.add(wordStrigs[i]);

            if(bagAnwr.get(i).getExample().equals(wordStrigs[i]) == false) {
                bagAnwr.get(i).setCheck(false);
                _chk &= false;
            } else {
                bagAnwr.get(i).setCheck(true);
            }
        }

        this.setCorrectQuiz(_chk);
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(soundPath, true);
        soundPlayer.playSound(sound);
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
