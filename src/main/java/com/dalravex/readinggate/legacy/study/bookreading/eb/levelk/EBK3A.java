/*
 * Runs a two-choice step that reads QuizEBK3 data but stores each choice's sound path as its
 * example value, so choices and the correct answer are compared as sound paths. The quiz's correct
 * text goes to the view as the question. crAud is taken from the quiz's image path when the
 * matching choice is found, and is queued as the prompt sound. With crAnwrMax set to 1, any
 * non-empty click ends the quiz through goNext, and records store the correct choice's 1-based
 * shuffled position.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK3;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * EBK3A (Reading Comprehension)
 */
public class EBK3A extends EBBase implements EBK3AContracts.Presenter {

    public static final String
            SKIN                    = "EBK",
            STEP                    = "3",
            STEP_GUIDE              = "Look at each picture and click the correct sentence.",
            STEP_TITLE              = "Reading Comprehension"
    ;

    private static final int STEP_NUMBER = Integer.parseInt(STEP);

    private EBK3AContracts.View view;

    // CurrentQuiz into Bag
    private String
            crAud = new String("")
    ;
    private int crCorAnwrNo = 0;
    private ArrayList<QuizAnswer> bagAnwr;
    // CurrentQuiz into Bag^

    public EBK3A(IStudy study) {
        super(study, SKIN, STEP);
        // Allows one try per quiz. After the first counted click crAnwrCnt is at least 1, which
        // meets the maximum, so setScoreConfirm calls goNext either way.
        crAnwrMax = 1;
    }

    @Override
    public void setView(EBK3AContracts.View _view) {
        setBaseView(_view);
        view = _view;
    }

    /**
     * @{onInitializeQuiz : json 데이터로 Quiz 목록 초기화}
     */
    @Override
    protected void onInitializeQuiz(JsonNode _root) {
        // Resetting the bags discards earlier quizzes and records. setQuiz reads bagQz by crQzSeq,
        // so this must run first.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<QuizRecord>();
        bagAnwr = new ArrayList<QuizAnswer>();
        for (int i = 0; i < _root.size(); i++) {
            QuizEBK3 quiz = new QuizEBK3();
            quiz.parseJson(_root.get(i));
            bagQz.add(quiz);
        }
    }

    @Override
    public void setQuiz() {

        setPageWorking(true);

        QuizEBK3 quiz = (QuizEBK3) bagQz.get(crQzSeq);

        String questionText = quiz.getCorrectText();
        ArrayList<QuizAnswer> _c = new ArrayList<QuizAnswer>();

        // Only examples 1 and 2 are read. A choice is marked when the example's text equals the
        // unstripped correct text, and its sound path then becomes crCorAnwr.
        for (int i = 1; i <= 2; i++) {
            if (!Util.isEmpty(quiz.getExample(i))){
                QuizAnswer qa = new QuizAnswer();
                qa.setExample(quiz.getExampleSoundPath(i));
                qa.setCheck(quiz.getCorrectText().equals(quiz.getExample(i)));
                if(qa.isCheck()){
                    // crAud and crCorAnwr change only on a match, so with no match both keep the
                    // previous quiz's values.
                    crAud = quiz.getImagePath();
                    crCorAnwr = qa.getExample();        //기존정답
                }
                _c.add(qa);
            }
        }

        //정답 섞기
        shuffleQuizAnswer(_c);

        bagAnwr = _c;

        if (view != null) {
            // The view gets the correct text as the question, in the slot the other steps use for
            // an image path.
            view.updateSetQuiz(crQzSeq + 1, questionText, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Queues crAud as the prompt sound, before the timer starts.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.addSound(qs);

        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Same 1-based position scan as in the other reading step; the result is 0 when no choice
        // is marked.
        crCorAnwrNo = 0;
        for (int i = 0; i < bagAnwr.size(); i++) {
            if (bagAnwr.get(i).isCheck()) {
                crCorAnwrNo = i + 1;
            }
        }
        QuizRecord _rc = new QuizRecord();
        _rc.setQuizId( bagQz.get(crQzSeq).getQuizId() );
        _rc.setOX( crCorChk );
        _rc.setAnswerCount(crAnwrCnt);
        _rc.setCorrect("" + crCorAnwrNo);
        _rc.setStudentAnswer(crUsrAnwr);
        return _rc;
    }
    
    /**
     * @{getSavRecordJson : 서버에 저장을 위한 json 스트링}
     */
    @Override
    protected String getSavRecordJson(String QuizId, int QuizNo, String save_type, int ox) {
        // correct carries crCorAnwrNo, the position, not the sound path that onNextClick compared.
        // study_end_yn is Y only when the step is finished and the next step is "E".
        return new StringBuilder().append("{")
                .append("\t\"study_id\": \"").append(StudyId).append("\",")
                .append(" \t\"student_history_id\": \"").append(StudentHistoryId).append("\",")
                .append(" \t\"study_type_code\": \"").append(StudyTypeCode).append("\",")
                .append(" \t\"step\": \"").append(save_type).append("\",")
                .append(" \t\"quiz_id\": \"").append(QuizId).append("\",")
                .append(" \t\"quiz_no\": \"").append(String.valueOf(QuizNo)).append("\",")
                .append(" \t\"current_quiz_no\": \"").append(crQzSeq + 1).append("\",")
                .append(" \t\"ox\": \"").append(String.valueOf(ox)).append("\",")
                .append(" \t\"temp_text\": \"").append("").append("\",")
                .append(" \t\"penalty_word\": \"").append("").append("\",")
                .append(" \t\"correct\": \"").append(convertURLEncode(crCorAnwrNo + "")).append("\",")
                .append(" \t\"student_answer\": \"").append(convertURLEncode(crUsrAnwr)).append("\",")
                .append(" \t\"answer_count\": \"").append(crAnwrCnt).append("\",")
                .append(" \t\"score\": \"").append(crScore).append("\",")
                .append(" \t\"save_type\": \"").append("").append("\",")
                .append(" \t\"last_quiz_yn\": \"").append(isStepFinished ? "Y" : "N").append("\",")
                .append(" \t\"study_end_yn\": \"").append((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N").append("\",")
                .append(" \t\"delete_penalty_yn\":\"").append("N").append("\" }")
                .toString();
    }

    /**
     * @{setScoreConfirm : 정답에 따른 처리}
     */
    @Override
    protected void setScoreConfirm(){

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        // No sound plays when an answer is judged. The reopen branch is reached only while
        // crAnwrCnt is below 1.
        if (crCorChk) {
            // 정답일 경우
            goNext();
        }
        else if(crAnwrCnt >= crAnwrMax ){
            // 오답이면서 기회가 모자라는 경우
            goNext();
        }
        else {
            setPageWorking(false);
        }
    }

    /**
     * @{showTestResultPopup : 단계 종료시 결과 화면 출력}
     */
    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
        }
    }

    /**
     * @{onNextClick : 답 클릭}
     */
    @Override
    public void onNextClick(int pos) {

        if (isPageWorking()) return;

        setPageWorking(true);

        // The clicked value is a sound path. An empty one counts no try and reopens the page.
        crUsrAnwr = bagAnwr.get(pos).getExample();

        if (crUsrAnwr.equals("")) {
            setPageWorking(false);
        } else {
            //정답 카운트 하나 올리기
            crAnwrCnt++;

            //정답처리
            setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
        }
    }

    @Override
    public void onSoundPlayClick(){
        // Replays crAud through playSound, with no listener and no page-working change.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.playSound(qs);
    }

    @Override
    public void onStartPopupClick(){
        onStepStartAction(getCrStartAudEBK(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick(){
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
