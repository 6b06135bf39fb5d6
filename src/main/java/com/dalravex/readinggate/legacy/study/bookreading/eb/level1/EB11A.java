/*
 * Runs a listening quiz step in which each question offers up to two examples, identified by their
 * sound paths, and allows one attempt. onInitializeQuiz parses and sorts the quizzes. setQuiz
 * builds and shuffles the current question's answers, then adds its audio. onNextClick counts the
 * attempt and passes the match result to setCorrectQuiz, and setScoreConfirm either advances with
 * goNext or clears the choice for another try. Progress lives in the inherited fields crQzSeq,
 * crAnwrCnt and crCorAnwr, so setQuiz must run after onInitializeQuiz and before any click.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB11;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB11A extends EBBase implements EB11AContracts.Presenter {

    // 기본 변수
    public final static String SKIN = "EB1";
    public final static String STEP = "1";
    private final static int STEP_NUMBER = 1;

    public final static String STEP_TITLE = "Listening Activity";
    public final static String STEP_GUIDE = "Look, listen, and click the correct answers.";

    // 현재 문제 변수
    private String crAud = "";

    // Views
    private EB11AContracts.View view;

    /**
     * Answers of the current question in shuffled order; onNextClick indexes it with the position
     * the view reports, so it must be the list last passed to updateSetQuiz.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    public EB11A(IStudy studyInfo) {
        super(studyInfo, SKIN, STEP);
        // One attempt per question: after the first click crAnwrCnt is 1, 1 >= 1 holds, and
        // setScoreConfirm advances whether the answer was right or not.
        crAnwrMax = 1;
    }

    @Override
    public void setView(EB11AContracts.View view) {
        setBaseView(view); //부모
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode bagQuiz) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < bagQuiz.size(); i++) {
            QuizEB11 quiz = new QuizEB11();
            quiz.parseJson(bagQuiz.get(i));
            bagQz.add(quiz);
        }

        // Orders the quizzes by quiz number, so crQzSeq follows that order rather than the JSON
        // order.
        bagQz = sortByQuizNo(bagQz);
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizEB11 quiz = (QuizEB11) bagQz.get(crQzSeq);
        crAud = quiz.getImagePath();
        // The correct answer is the first example's sound path, and each QuizAnswer below also
        // stores a sound path, so onNextClick compares paths, not example text.
        crCorAnwr = quiz.getExampleSoundPath1();

        // example, example sound
        ArrayList<QuizAnswer> _bagAnwr = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            String example = quiz.getExample(i);
            String exampleSound = quiz.getExampleSoundPath(i);

            // An example with null or empty text is left out, so a question shows one or two
            // answers.
            if (example != null && !example.equals("")) {
                QuizAnswer an = new QuizAnswer();
                an.setExample(exampleSound);
                _bagAnwr.add(an);
            }
        }
        // After shuffling, the first example is not always first on screen; the check matches by
        // stored value, so order does not matter.
        shuffleQuizAnswer(_bagAnwr);
        bagAnwr = _bagAnwr;

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, bagAnwr);
            setPageWorking(true);
        }

        QuizSoundPlayer.QuizSound snd = makeQuizSound(crAud, true);
        soundPlayer.addSound(snd);

        // 타이머 시작
        setTimer();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // Builds the record JSON by concatenation: only correct and student_answer are
        // URL-encoded, and other values go in as they are; study_end_yn is Y only when the step is
        // finished and the step after STEP is "E".
        return "{"
                + "	\"study_id\": \"" + StudyId + "\", "
                + "	\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "	\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "	\"step\": \"" + String.valueOf(step) + "\", "
                + "	\"quiz_id\": \"" + quizId + "\", "
                + "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "	\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "	\"ox\": \"" + String.valueOf(ox) + "\", "
                + "	\"temp_text\": \"\", "
                + "	\"penalty_word\": \"\", "
                + "	\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
                + "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "	\"answer_count\": \"" + crAnwrCnt + "\", "
                + "	\"score\": \"" + crScore + "\", "
                + "	\"save_type\": \"\", "
                + "	\"last_quiz_yn\": \"" + ((isStepFinished) ? "Y" : "N") + "\", "
                + "	\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\", "
                + "	\"delete_penalty_yn\":\"N\", "
                + "	\"revision_yn\":\"N\" "
                + "}";
    }

    // 결과 처리 메소드
    @Override
    protected void setScoreConfirm() {

        if (view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        // Advances when correct or out of attempts; otherwise clears the chosen example and
        // unlocks the page for another answer.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            clearTimer(); // 재생타이머 초기화
            goNext();

        } else {
            if (view != null)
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
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound snd = makeQuizSound(crAud, true);
        soundPlayer.playSound(snd);
    }

    @Override
    public void onNextClick(int position) {
        setPageWorking(true);

        crAnwrCnt++;

        // position must be a valid index into bagAnwr, or get throws.
        String usrAnwr = bagAnwr.get(position).getExample();
        setCorrectQuiz(usrAnwr.equals(crCorAnwr));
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
