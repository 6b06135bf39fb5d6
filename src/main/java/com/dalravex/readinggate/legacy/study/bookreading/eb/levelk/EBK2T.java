/*
 * Runs a picture-to-word quiz step. onInitializeQuiz parses a JSON array into quizzes. setQuiz
 * builds shuffled word choices for the quiz at crQzSeq and sends them, with the picture, to the
 * view. onNextClick compares the clicked word with the stripped correct text, and setScoreConfirm
 * either plays the word sound and then calls goNext, or reopens the page while tries remain. The
 * page-working flag stays set while a quiz is shown or judged, and clicks made in between are
 * dropped.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK2;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * EBK2T (Vocabulary Test)
 */
public class EBK2T extends EBBase implements EBK2TContracts.Presenter {

    /**
     * SKIN and STEP go to the base constructor. STEP also keys studyInfo.getNextStep, where a next
     * step of "E" marks this as the study's last step.
     */
    public static final String
            SKIN                    = "EBK",
            STEP                    = "2",
            STEP_GUIDE              = "Look at each picture and click the correct word.",
            STEP_TITLE              = "Vocabulary Test"
    ;

    private static final int STEP_NUMBER = Integer.parseInt(STEP);

    private EBK2TContracts.View view;

    // CurrentQuiz into Bag
    private String
            crAud = new String(""),
            crImg = new String("")
    ;
    /**
     * Holds the choices for the current quiz in shuffled order. onNextClick indexes this list by
     * the clicked position, so the view must list the choices in the same order.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    // CurrentQuiz into Bag^

    public EBK2T(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EBK2TContracts.View _view) {
        setBaseView(_view);
        view = _view;
    }

    /**
     * @{onInitializeQuiz : json 데이터로 Quiz 목록 초기화}
     */
    @Override
    protected void onInitializeQuiz(JsonNode _root) {
        // Resetting the bags discards any earlier quizzes and records. setQuiz reads bagQz by
        // crQzSeq, so this must run first.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<QuizAnswer>();
        for (int i = 0; i < _root.size(); i++) {
            QuizEBK2 quiz = new QuizEBK2();
            quiz.parseJson(_root.get(i));
            bagQz.add(quiz);
        }
    }

    @Override
    public void setQuiz() {

        setPageWorking(true);

        // crQzSeq is zero-based. The view and the number sound get crQzSeq + 1, so the first quiz
        // shows as 1.
        QuizEBK2 quiz = (QuizEBK2) bagQz.get(crQzSeq);

        // Markup is stripped from the correct text only. Clicked words are compared with it
        // exactly as they are.
        crCorAnwr = removeTagString(quiz.getCorrectText());
        crAud = quiz.getSoundPath();
        crImg = quiz.getImagePath();

        ArrayList<QuizAnswer> _c = new ArrayList<QuizAnswer>();

        // Up to five examples are read, numbered from 1, and null or empty ones are skipped. For
        // example, a quiz with three filled examples yields three choices.
        for (int i = 1; i <= 5; i++) {
            String e = quiz.getExample(i);
            if(e != null && !e.equals("")) {
                QuizAnswer qa = new QuizAnswer();
                qa.setExample(e);
                _c.add(qa);
            }
        }

        //정답 섞기
        shuffleQuizAnswer(_c);

        bagAnwr = _c;

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crImg, bagAnwr);
            // Tries left are crAnwrMax minus crAnwrCnt. With a maximum of 2 and no clicks yet, the
            // view shows 2.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Only the number sound is queued here. The word sound in crAud plays after the answer is
        // judged.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(gfGetNumberSound(crQzSeq + 1), true);
        soundPlayer.addSound(qs);

        setTimer();
    }


    /**
     * @{getSavRecordJson : 서버에 저장을 위한 json 스트링}
     */
    @Override
    protected String getSavRecordJson(String QuizId, int QuizNo, String save_type, int ox) {
        // Built by string concatenation. Only correct and student_answer are URL-encoded, and
        // correct holds the stripped word text. study_end_yn is Y only when the step is finished
        // and the next step is "E".
        return new StringBuilder().append("{")
                .append("\t\"study_id\": \"").append(StudyId).append("\",")
                .append(" \t\"student_history_id\": \"").append(StudentHistoryId).append("\",")
                .append(" \t\"study_type_code\": \"").append(StudyTypeCode).append("\",")
                .append(" \t\"step\": \"").append(save_type).append("\",")
                .append(" \t\"quiz_id\": \"").append(QuizId).append("\",")
                .append(" \t\"quiz_no\": \"").append(String.valueOf(QuizNo)).append("\",")
                .append(" \t\"current_quiz_no\": \"").append(crQzSeq + 1).append("\",")
                .append(" \t\"ox\": \"").append(ox).append("\",")
                .append(" \t\"temp_text\": \"").append("").append("\",")
                .append(" \t\"penalty_word\": \"").append("").append("\",")
                .append(" \t\"correct\": \"").append(convertURLEncode(crCorAnwr)).append("\",")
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
        // Correct, and out of tries, both queue crAud and call goNext when it ends. A wrong click
        // with tries left clears page-working. Example: with a maximum of 2, a first wrong click
        // makes the count 1, so the page reopens; a second makes it 2 >= 2, and the step moves on.
        if (crCorChk) {
            // 정답일 경우
            QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, false);
            qs.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound){
                    goNext();
                }
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound){}
            };
            soundPlayer.addSound(qs);
        }
        else if(crAnwrCnt >= crAnwrMax ){
            // 오답이면서 기회가 모자라는 경우
            QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, false);
            qs.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound){
                    goNext();
                }
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound){}
            };
            soundPlayer.addSound(qs);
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

        // Clicks are dropped while a quiz or sound is in progress, and the flag is set right after
        // to block repeats.
        if (isPageWorking()) return;

        setPageWorking(true);

        crUsrAnwr = bagAnwr.get(pos).getExample();

        // An empty choice counts no try and reopens the page. Otherwise the try count rises before
        // setCorrectQuiz gets exact equality with crCorAnwr.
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
        // Replays the current word sound through addSound, with no listener.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.addSound(qs);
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
