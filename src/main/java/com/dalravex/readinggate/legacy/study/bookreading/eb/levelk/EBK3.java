/*
 * Runs a picture-to-sentence quiz step in which each sentence choice carries its own sound.
 * setQuiz marks the choice whose text equals the raw correct text, shuffles the choices, and takes
 * the marked choice's sound as crAud. onNextClick compares the clicked sentence with the stripped
 * correct text. setScoreConfirm then plays crAud and calls goNext, or reopens the page while tries
 * remain. generateCurrentQuizRecord stores the correct choice by its 1-based shuffled position,
 * and getSavRecordJson sends that same number.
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
 * EBK3 (Reading Comprehension)
 */
public class EBK3 extends EBBase implements EBK3Contracts.Presenter {

    /**
     * STEP keys studyInfo.getNextStep, where a next step of "E" marks this as the study's last
     * step; getStep returns its parsed value, 3.
     */
    public static final String
            SKIN                    = "EBK",
            STEP                    = "3",
            STEP_GUIDE              = "Look at each picture and click the correct sentence.",
            STEP_TITLE              = "Reading Comprehension"
    ;

    private static final int STEP_NUMBER = Integer.parseInt(STEP);

    private EBK3Contracts.View view;

    // CurrentQuiz into Bag
    private String
            crAud = new String(""),
            crImg = new String("")
    ;
    /**
     * Set only by generateCurrentQuizRecord. getSavRecordJson reads the value from its last call,
     * which is 0 before any call.
     */
    private int crCorAnwrNo = 0;
    /**
     * Holds the choices in shuffled order. Click positions, sound indexes and the recorded answer
     * number all refer to this order.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    // CurrentQuiz into Bag^

    public EBK3(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EBK3Contracts.View _view) {
        setBaseView(_view);
        view = _view;
    }

    /**
     * The choice index whose sound onSoundPlayClick started. Its listener reads this field at
     * start and end, so a newer click changes which choice those callbacks report.
     */
    private int currentPlaySoundIdx;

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

        // Clicks are compared with this stripped text, while setCheck below marks choices by the
        // unstripped text.
        crCorAnwr = removeTagString(quiz.getCorrectText());
        crImg = quiz.getImagePath();

        ArrayList<QuizAnswer> _c = new ArrayList<QuizAnswer>();

        for (int i = 1; i <= 5; i++) {
            // Util.isEmpty filters out missing examples, up to five. Each kept choice takes its
            // text and its own sound path from the same example number.
            if (!Util.isEmpty(quiz.getExample(i))){
                QuizAnswer qa = new QuizAnswer();
                qa.setExample(quiz.getExample(i));
                qa.setSoundPath(quiz.getExampleSoundPath(i));
                // correct text로 판단
                qa.setCheck(quiz.getCorrectText().equals(qa.getExample()));

                _c.add(qa);
            }
        }

        //정답 섞기
        shuffleQuizAnswer(_c);

        bagAnwr = _c;

        // After shuffling, crAud becomes the sound of the marked choice. If several are marked the
        // last one wins; if none is, crAud keeps the previous quiz's value.
        for(int i = 0 ; i < bagAnwr.size() ; i ++){
            QuizAnswer answer = bagAnwr.get(i);
            if(answer.isCheck()){
                crAud = answer.getSoundPath();
            }
        }

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crImg, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Queues the quiz number sound, one-based from crQzSeq, before the timer starts.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(gfGetNumberSound(crQzSeq + 1), true);
        soundPlayer.addSound(qs);

        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Scans the shuffled list for the marked choice and stores its index plus one. For
        // example, a choice marked at index 2 gives "3", and no marked choice gives "0".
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
        // correct holds the 1-based position from crCorAnwrNo instead of the sentence text. Only
        // correct and student_answer are URL-encoded. study_end_yn is Y only when the step is
        // finished and the next step is "E".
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
        // When the answer is correct, crAud plays through playSound. The first marked choice
        // (index 0 if none) is highlighted from start to end, then goNext runs. Running out of
        // tries plays the same sound without highlighting; otherwise the page reopens for another
        // try.
        if (crCorChk) {
            // 정답일 경우
            QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, false);
            qs.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                    // Sets the flag again when playback starts, keeping clicks blocked through the
                    // sound.
                    setPageWorking(true);
                    if(view != null){
                        int idx = 0;
                        for(int i = 0 ; i < bagAnwr.size() ; i ++){
                            if(bagAnwr.get(i).isCheck()){
                                idx = i;
                                break;
                            }
                        }
                        view.updateSoundPlayState(idx, true);
                    }
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound){
                    if(view != null){
                        int idx = 0;
                        for(int i = 0 ; i < bagAnwr.size() ; i ++){
                            if(bagAnwr.get(i).isCheck()){
                                idx = i;
                                break;
                            }
                        }
                        view.updateSoundPlayState(idx, false);
                    }
                    goNext();
                }
            };
            soundPlayer.playSound(qs);
        }
        else if(crAnwrCnt >= crAnwrMax ){
            // 오답이면서 기회가 모자라는 경우
            QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, false);
            qs.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                    setPageWorking(true);
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound){
                    goNext();
                }
            };
            soundPlayer.playSound(qs);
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

        // Drops clicks while busy. An empty choice counts no try; otherwise the count rises before
        // the exact comparison.
        if (isPageWorking()) return;

        setPageWorking(true);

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
    public void onSoundPlayClick(int idx){
        this.currentPlaySoundIdx = idx;
        // idx must be a valid index into bagAnwr. This plays that choice's own sound, not crAud,
        // and changes no page-working state.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(bagAnwr.get(idx).getSoundPath(), false);
        qs.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                if(view != null)
                    view.updateSoundPlayState(currentPlaySoundIdx, true);
            }
            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound){
                if(view != null)
                    view.updateSoundPlayState(currentPlaySoundIdx, false);
            }
        };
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
