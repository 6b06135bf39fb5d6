/*
 * Runs a vocabulary fill-in-the-blank test: each sentence is shown with its correct word blanked
 * out, beside up to four examples in shuffled order. setQuiz prepares the current question, starts
 * the timer and adds the question-number voice. onNextClick counts an attempt and passes the text
 * match to setCorrectQuiz. setScoreConfirm then either plays the sentence audio and moves on from
 * its end callback, or clears the choice for a retry. onSkipCorrectSoundPlay lets the view move on
 * without waiting for that audio.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB12;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB12T extends EBBase implements EB12TContracts.Presenter {

    // step 기본 변수
    public static final String SKIN = "EB1";
    public static final String STEP = "2";
    private static final int STEP_NUMBER = 2;

    public static final String STEP_TITLE = "Vocabulary Test";
    public static final String STEP_GUIDE = "Look, read, and fill in the blanks.";


    // 현재 문제 변수
    private String crAud = "";
    private String crImg = "";
    /**
     * Shuffled answers of the current question, indexed by the position the view passes to
     * onNextClick.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    // Views
    private EB12TContracts.View view;

    public EB12T(IStudy studyInfo) {
        // crAnwrMax is not set here, so the attempt limit is whatever the inherited field holds.
        super(studyInfo, SKIN, STEP);
    }

    @Override
    public void setView(EB12TContracts.View view) {
        setBaseView(view); //부모
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode bagQuiz) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for(int i=0;i<bagQuiz.size();i++){
            QuizEB12 temp = new QuizEB12();
            temp.parseJson(bagQuiz.get(i));
            bagQz.add(temp);
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        QuizEB12 temp = (QuizEB12) bagQz.get(crQzSeq);
        // The stored answer has tags removed, so a chosen example must equal the tag-free text to
        // count as correct.
        crCorAnwr = removeTagString( temp.getCorrectText() );
        crAud = temp.getQuestionSoundPath();
        crImg = temp.getImagePath();

        String question = temp.getQuestion();
        question = question.replace(temp.getCorrectText(), " ______ ");

        ArrayList<QuizAnswer> _bagAnwr = new ArrayList<>();
        for(int i=1; i<=4; i++) {
            String examText = temp.getExample(i);
            // Examples that Util.isEmpty reports as empty are skipped, so fewer than four buttons
            // may appear.
            if(!Util.isEmpty(examText)) {
                QuizAnswer ea = new QuizAnswer();
                ea.setExample(examText);
                _bagAnwr.add(ea);
            }
        }

        shuffleQuizAnswer(_bagAnwr);
        bagAnwr = _bagAnwr;

        // 화면 초기화
        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crImg, question, _bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // 타이머 시작
        setTimer();

        // 문제 번호 보이스
        QuizSoundPlayer.QuizSound snd = makeQuizSound(gfGetNumberSound(crQzSeq + 1), true);
        // gfGetNumberSound gets the 1-based number crQzSeq + 1, so the first question uses 1.
        soundPlayer.addSound(snd);
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // correct and student_answer are URL-encoded; study_end_yn is Y only when the step is
        // finished and the step after STEP is "E".
        return "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + String.valueOf(step) + "\", "
                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + String.valueOf(ox) + "\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "
                + "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
                + "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "
                + "\t\"save_type\": \"\", "
                + "\t\"last_quiz_yn\": \"" + ((isStepFinished) ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\" "
                + "}";
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        // Correct, or no attempts left (crAnwrMax - crAnwrCnt at 0 or below): the question ends.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            clearTimer(); //타이머 외부에서 초기화

            // 정답문장 발음 후 진행
            QuizSoundPlayer.QuizSound snd = makeQuizSound(crAud, false);
            // goNext runs from onSoundEnd, so the next question waits for the answer sentence to
            // finish; the timer is cleared before playback.
            snd.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                    goNext();
                }
            };

            soundPlayer.playSound(snd);
        } else {
            if (view!=null)
                view.updateClearCheckExample();

            setPageWorking(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, (studyInfo.getNextStep(STEP).equals("E")), crScore);
        }
    }

    @Override
    public void onNextClick(int position) {
        setPageWorking(true);

        crUsrAnwr = bagAnwr.get(position).getExample();

        // An empty example only unlocks the page and is not counted as an attempt.
        if (crUsrAnwr.equals(""))
            setPageWorking(false);

        else {
            crAnwrCnt++;

            setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
        }
    }

    @Override
    public void onSkipCorrectSoundPlay() {
        QuizSoundPlayer.QuizSound snd = makeQuizSound("", false);
        soundPlayer.playSound(snd);

        // Advances at once instead of waiting for the onSoundEnd callback set in setScoreConfirm.
        goNext();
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
