/*
 * Runs a true-or-false step: each quiz shows one sentence and the learner says whether it matches
 * the quiz's correct text. The correct choice is computed as "1" for true or "2" for false, and
 * both that and the learner's choice are saved as indices. Each quiz allows one try with a time
 * limit, and a timeout counts as a wrong answer. After the answer the correct text is shown and
 * its sound played, and the step advances only when onNextQuestion calls goNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import android.os.Handler;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB13;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB13N extends PBBase implements PB13NContracts.Presenter {

    private static final int STEP_NUMBER = 3; // 과정번호
    public static final String crSkin = "PB1";
    public static final String crStep = "3";
    public final static String STEP_TITLE = "True or False";
    public final static String STEP_GUIDE = "";

    private String crAud = ""; // 음성 파일명
    /**
     * Sound played when the correct answer is revealed.
     */
    private String crCorAud = "";
    /**
     * Correct sentence, compared with the question to decide the correct choice and shown after
     * answering.
     */
    private String crCorWrd = "";
    /**
     * "1" when the question matches the correct text, "2" otherwise; saved as the record's correct
     * answer.
     */
    private String crCorAnwrIdx = "0"; // 정답 보기 번호
    private String crUsrAnwrIdx = "0"; // 유저 선택 보기 번호

    /**
     * Starts at gvLogoutTime and is replaced by the study's step-3 limit in onInitializeQuiz.
     */
    private int step3TimeControl = gvLogoutTime; // 제한시간 (초)

    private PB13NContracts.View view; // 화면 제어

    public PB13N(IStudy study) {

        super(study, crSkin, crStep); // PBBase 기본 데이터 설정
        // One try per quiz, so any answer or timeout settles the quiz.
        crAnwrMax = 1; // 최대기회 횟수

    }

    @Override
    public void setView(PB13NContracts.View view) {

        setBaseView(view); // PBBase 화면 제어
        this.view = view;

    }

    @Override
    protected void onInitializeQuiz(JsonNode paQz) {

        // 문제 생성
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        QuizPB13 qz;

        for (int i = 0; i < paQz.size(); i++) {

            qz = new QuizPB13();
            qz.parseJson(paQz.get(i));
            bagQz.add(qz);

        }

        // 스텝 기본 설정
        step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();

    }

    @Override
    protected void onInitializeGetRecord() {

        // 현재 학습 문제 위치 세팅
        sortQuizToRecord();
        // Resumes at the first quiz without a record: with 10 quizzes and 5 records the learner
        // continues at index 5, and with 10 records the step is finished.
        crQzSeq = bagRc.size();

        if (crQzSeq == bagQz.size()) {

            // 문제 완료 체크
            isStepFinished = true;

        }

    }

    // --------------------------------------------------------------------------
    // 문제 표시
    // --------------------------------------------------------------------------
    @Override
    public void setQuiz() {

        setPageWorking(true);

        // Expects crQzSeq to point at an existing quiz, so it is not called once every quiz has a
        // record.
        QuizPB13 quiz = (QuizPB13) bagQz.get(crQzSeq);

        crCorAnwr = quiz.getCorrect();
        crCorWrd = quiz.getCorrectText();
        crAud = quiz.getSoundPath();
        crCorAud = quiz.getTrueSoundPath();

        String crQuiz = quiz.getQuestion();
        // Tags are stripped from both sides before comparing: "The cat <b>ran</b>" against "The
        // cat ran" gives "1".
        crCorAnwrIdx = removeTagString(crQuiz).equals(removeTagString(crCorWrd)) ? "1" : "2";

        // 문제 음성 재생
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        // The question sound is started before the view update, so it plays while the sentence
        // appears.
        soundPlayer.playSound(sound);

        if (view != null) {

            // 문제 업데이트
            view.updateSetQuiz(crQzSeq + 1, crQuiz);

            // Staff mode shows the correct choice up front.
            if (studyInfo.isModeStaff()) {

                // Teacher 모드용 문제 정답
                view.updateShowCorrect(crCorAnwrIdx.equals("1"));

            }

            // 평가기회 업데이트
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        }

        // 타이머 시작
        Handler handler = new Handler();
        // The timer starts half a second after the quiz is shown, and the page stays marked
        // working until then.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                setPageWorking(false);
                setTimer();

            }

        }, 500);

    }

    // 퀴즈 데이터 업로드
    @Override
    protected String getSavRecordJson(String quizId, int currQuizNo, String step, int isCorAnw) {

        // Like the summary test's record, but the penalty word is always empty, correct and
        // student answers are the choice indices, revision_yn is always N, and last_quiz_yn
        // depends only on isStepFinished.
        String json = "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + step + "\", "
                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(currQuizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + String.valueOf(isCorAnw) + "\", "
                + "\t\"temp_text\": \"" + "" + "\", "
                + "\t\"penalty_word\": \"" + "" + "\", "
                + "\t\"correct\": \"" + convertURLEncode(crCorAnwrIdx) + "\", "
                + "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwrIdx) + "\", "
                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "
                + "\t\"save_type\": \"" + "" + "\", "
                + "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(crStep).equals("E")) ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\", "
                + "\t\"revision_yn\":\"N\" }";

        return json;

    }

    // 응답 성공 일반 처리
    @Override
    protected void setScoreConfirm() {

        if (view != null)
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        // With one allowed try, a counted answer always reaches the second branch: crAnwrCnt 1 is
        // not below crAnwrMax 1.
        if (!crCorChk && crAnwrCnt < crAnwrMax) {

            setPageWorking(false);

        } else {

            // The timer is stopped, the correct sound played and the correct text shown; moving on
            // waits for onNextQuestion.
            clearTimer();

            onSoundPlayCorrectAnswer();

            // 정답 표시
            if (view != null)
                view.updateCorrectAnswer(crCorWrd);

            setPageWorking(false);

        }

    }

    // 문제 타이머
    @Override
    public void setTimer() {

        crQzTime = step3TimeControl + 1;
        startTimer(1000);

    }

    @Override
    public void ingTimer() {

        crQzTime = crQzTime - 1;
        if (crQzTime < 0) crQzTime = 0;

        if (view != null)
            view.updateTimeout(crQzTime);

        if (crQzTime == 0) {

            // When the page is busy at zero, the timeout waits for a later tick.
            if (isPageWorking()) return;
            setPageWorking(true);

            crAnwrCnt++; // 현재 평가 기회 횟수
            crUsrAnwr = "";
            // An empty choice index records that the learner picked nothing before time ran out.
            crUsrAnwrIdx = "";

            setCorrectQuiz(false); // 정답 체크

            // The timer is cleared after the answer is checked, so no further ticks count more
            // timeouts.
            clearTimer();

        }

    }

    /**
     * Shows the score popup with the records, the try limit and whether this is the last step.
     */
    @Override
    protected void showTestResultPopup() {

        if (view != null)
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);

    }

    /**
     * Advancing happens only here, after the learner has seen the revealed answer.
     */
    @Override
    public void onNextQuestion() {

        goNext();

    }

    @Override
    public void onSoundPlayCorrectAnswer() {

        QuizSoundPlayer.QuizSound sound = makeQuizSound(crCorAud, true);
        soundPlayer.playSound(sound);

    }

    // --------------------------------------------------------------------------
    // 화면 주요 클릭
    // --------------------------------------------------------------------------

    // 다음 문제 클릭 이벤트
    @Override
    public void onNextClick(boolean isTrue) {

        // Does not check isPageWorking, so a repeat click is handled by the try count below.
        setPageWorking(true);

        crAnwrCnt += 1; // 현재 평가 기회 횟수
        crUsrAnwrIdx = isTrue ? "1" : "2";

        // A second click after the only try pushes the count to 2; it is clamped back to 1 and
        // ignored, and only the page lock is released.
        if (crAnwrCnt > crAnwrMax) {
            // 최대 기회 횟수 초과 방지
            crAnwrCnt = crAnwrMax;

            setPageWorking(false);

        } else {

            setCorrectQuiz(crUsrAnwrIdx.equals(crCorAnwrIdx)); // 정답 여부 파악 이때 정답 표시

        }
    }

    // 스텝 시작 팝업 클릭 이벤트
    @Override
    public void onStartPopupClick() {
        // Passes the start audio and the second guide audio to the base class's start action.
        onStepStartAction(getCrStartAud(), crGuideAud2); // 1-3 문제
    }

    @Override
    public void onTestResultPopupClick() {

        onStepFinishAction();

    }

    // --------------------------------------------------------------------------
    // 화면 주요 보기 종료
    // --------------------------------------------------------------------------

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
