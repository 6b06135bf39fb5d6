/*
 * Runs a timed multiple-choice comprehension step. onInitializeQuiz builds the quiz list from a
 * JSON array and reads the timeout and pass-mark settings. setQuiz shows one question with
 * shuffled choices and starts a one-second countdown. An answer from onNextClick, or the timer
 * reaching zero, is scored through the inherited setCorrectQuiz, and setScoreConfirm then moves on
 * after every attempt because crAnwrMax is 1. The cr fields hold only the current question and
 * each setQuiz overwrites them, so the answer handlers must run after setQuiz for the same
 * question.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB21;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB21 extends EBBase implements EB21Contracts.Presenter {
    /**
     * Numeric step index returned by getStep; STEP is the string form passed to the base
     * constructor and to getNextStep.
     */
    private static final int STEP_NUMBER = 1;
    public static final String SKIN = "EB2";
    public static final String STEP = "1";
    public static final String STEP_TITLE = "Reading Comprehension";
    public static final String STEP_GUIDE = "Read and click the correct answer.";

    private EB21Contracts.View view;

    /**
     * Read from stored study info at initialization and recomputed by setResult; when it is true,
     * the result popup reloads the quiz instead of finishing the step.
     */
    private boolean isReTest = false; // 재시험 여부

    // 현재 문제 공통
    private String crAud = "";                 // 현재 문제 듣기
    /**
     * Position of the correct choice after shuffling, found by text in setQuiz and compared with
     * the clicked radio index when scoring.
     */
    private int crCorAnwrIdx = 0;              // 보기들중에 정답의 인덱스
    private int crUsrAnwrIdx = 0;              // 학생의 선택 답 인덱스
    private int crCorCnt = 0;                  // 문제 선택한 답중 정답 개수 (0,1)

    // 유저 정보
    private int step1TimeControl = gvLogoutTime; // 타임아웃 (sec)
    private int passMarkPoint = 0; // 테스트 패스 기준선

    private boolean isHideQuestion = false; // 문제 감추기 설정
    private boolean isSpeakButtonEnabled = false; // 스피커아이콘 설정
    private boolean isPlaySoundEnabled = false; // 문제 소리재생 설정

    /**
     * Choices of the current question in display order; the radio index passed to onNextClick
     * indexes this list, so it must be the list that the same setQuiz call sent to the view.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    public EB21(IStudy study) {
        super(study, SKIN, STEP);

        // With a single attempt, one wrong answer or one timeout uses up the question.
        crAnwrMax = 1; // 문제당 풀 수 있는 최대 답안 횟수
    }

    @Override
    public void setView(EB21Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode result) {
        // Resets the question pointer, attempts and score, so a reload for a retest starts again
        // at the first question with a zero score.
        crAnwrCnt = 0;        // 문제당 풀을 기회
        crQzSeq = 0;
        crScore = 0;
        isStepFinished = false;

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        // Each array element becomes one QuizEB21; an empty array leaves bagQz empty.
        for (int i = 0; i < result.size(); ++i) {
            QuizEB21 addQuiz = new QuizEB21();
            addQuiz.parseJson(result.get(i));

            bagQz.add(addQuiz);
        }

        // Sorting by quiz number makes crQzSeq follow quiz order whatever order the JSON listed.
        sortByQuizNo(bagQz);

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        step1TimeControl = studyInfoData.getStep1TimeControl(); // 타임어웃 (sec)
        passMarkPoint = studyInfoData.getStep1PassMark(); // 테스트 패스 기준선

        // 문제 감추기 설정
        isHideQuestion = false;
        // 스피커아이콘 설정
        isSpeakButtonEnabled = false;
        // 문제 소리재생 설정
        isPlaySoundEnabled = false;

        // A stored retest flag switches the step parameter to "R" for this run; otherwise the
        // parameter is left unchanged here.
        isReTest = studyInfoData.isReTestYn();
        if(isReTest)
            setStepParam("R");
    }

    // 학습정보를 가져온후의 이벤트
    @Override
    protected void onResponseGetRecord() {
        // In study mode, a finished step shows the start popup for a retest, or else recomputes
        // the result and shows the result popup. An unfinished step shows the start popup. Other
        // modes clear progress so the questions replay from the first.
        if(studyInfo.isModeStudy()) { // 학생이 학습
            if(isStepFinished) { // 학습 저장정보가 스텝 완료이면
                if(isReTest){ // 재시험이면
                    showStartPopup(); // 재시작팝업 재시험
                } else {
                    setResult(); // 결과 계산
                    showTestResultPopup(); // 결과 팝업 보여주기
                }
            } else {
                if(isReTest){ // 재시험 이면
                    showStartPopup(); // 재시작팝업 재시험
                } else {
                    showStartPopup(); // 스타트 팝업 보이기
                }
            }
        } else { // 선생님이 풀이확인
            crQzSeq = 0;
            crAnwrCnt = 0;
            isStepFinished = false;
            bagRc.clear();
            showStartPopup(); // 스타트 팝업 보이기
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        // crQzSeq must be a valid index into bagQz, and the cast relies on onInitializeQuiz having
        // filled the list with QuizEB21 objects.
        QuizEB21 crQuiz = (QuizEB21) bagQz.get(crQzSeq);
        String crQuestion = crQuiz.getQuestion();
        // Tags are stripped from the correct text only; the example texts are compared with it as
        // they are.
        crCorAnwr = removeTagString(crQuiz.getCorrectText());
        crAud = crQuiz.getQuestionSoundPath();


        bagAnwr = new ArrayList<>();
        // Examples 1 to 4 are read and empty ones are skipped, so a question with two filled
        // examples shows two choices.
        for(int ix = 1; ix <= 4; ix++) {
            if(!Util.isEmpty(crQuiz.getExample(ix))) {
                QuizAnswer quizAnwr = new QuizAnswer();
                quizAnwr.setExample(crQuiz.getExample(ix));
                quizAnwr.setCheck(crCorAnwr.equals(quizAnwr.getExample()));
                bagAnwr.add(quizAnwr);
            }
        }
        // Shuffling changes the order, so the correct index is found afterwards by text; if two
        // examples match, the first one after shuffling is used.
        shuffleQuizAnswer(bagAnwr);

        for(int ix = 0; ix < bagAnwr.size(); ix++) {
            if(crCorAnwr.equals(bagAnwr.get(ix).getExample())) {
                crCorAnwrIdx = ix;
                break;
            }
        }

        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.playSound(qs);

        String emptyQuestion = "If you want to listen to the question one more time, click \"PLAY\" button.";
        // When the hide flag is set, the view gets a replay prompt in place of the question text.
        String printText = isHideQuestion ? emptyQuestion :  crQuestion;

        if (view != null) {
            // Remaining attempts, e.g. 1 - 0 = 1 before any answer; the question number sent to
            // the view is one-based.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, isHideQuestion, isSpeakButtonEnabled, printText, bagAnwr);
        }
        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Built from the cr fields, so it must be called before crQzSeq advances.
        QuizRecord qr = new QuizRecord();
        qr.setQuizId(bagQz.get(crQzSeq).getQuizId());
        qr.setOX(crCorChk);
        qr.setAnswerCount(crAnwrCnt);
        qr.setCorrect(crCorAnwr);
        qr.setStudentAnswer(crUsrAnwr);

        return qr;
    }


    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // The JSON is built by string concatenation, and only the correct and student answers are
        // URL-encoded. study_end_yn is Y only for a finished, non-retest step whose next step is
        // "E".
        return "{"+
                "\t\"study_id\": \"" + StudyId + "\", "+
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", "+
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", "+
                "\t\"step\": \"" + step + "\", "+
                "\t\"quiz_id\": \"" + quizId + "\", "+
                "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "+
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "+
                "\t\"ox\": \"" + String.valueOf(ox) + "\", "+
                "\t\"temp_text\": \"\", "+
                "\t\"penalty_word\": \"\", "+
                "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "+
                "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "+
                "\t\"answer_count\": \"" + crAnwrCnt + "\", "+
                "\t\"score\": \"" + crScore + "\", "+
                "\t\"save_type\": \"\", "+
                "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", "+
                "\t\"study_end_yn\": \"" + ((isStepFinished && !isReTest && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\", "+
                "\t\"delete_penalty_yn\":\"N\", "+
                "\t\"revision_yn\":\"N\""+
                " }";
    }

    // 응시
    @Override
    protected void setScoreConfirm() {
        // Runs after scoring. A correct answer or used-up attempts move on, which always happens
        // with crAnwrMax 1; otherwise the page is unlocked for another try.
        if (view != null) view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        if (crCorChk) {
            goNext();
        } else if (crAnwrCnt >= crAnwrMax) {
            goNext();
        } else {
            setPageWorking(false);
        }
    }

    // 결과 계산
    @Override
    public void setResult() {
        super.setResult();

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

        passMarkPoint = -1;
        if(passMarkPoint > crScore) {
            isReTest = true; // 재시험 설정
            studyInfoData.setReTestYn(true);
        } else {
            isReTest = false; // 재시험 설정
            studyInfoData.setReTestYn(false);
        }
    }

    // 타이머 시작
    @Override
    public void setTimer() {
        // One second is added because ingTimer decrements before it displays: with a 30 second
        // limit, 31 shows as 30 on the first tick and reaches 0 on the 31st.
        crQzTime = step1TimeControl + 1;
        startTimer(1000);
    }

    // 타이머 진행
    @Override
    public void ingTimer() {
        crQzTime -= 1;
        // Clamped so later ticks keep showing 0 instead of negative numbers.
        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) view.updateTimeout(crQzTime);

        if (crQzTime == 0) {
            // The timeout is not applied while an answer is being processed, so a click and a
            // timeout cannot both count for the same question.
            if(isPageWorking()) return;
            setPageWorking(true);
            clearTimer();

            // A timeout counts as a used attempt with an empty answer and is scored as wrong.
            crAnwrCnt ++;  // 틀릴때만 기회 차감
            crUsrAnwr = ""; // 답안초기화
            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if(view != null) {
            // Sends the records, the attempt limit, whether the next step is "E", the score and
            // the pass mark.
            view.updateShowTestResultPopup(bagRc,
                    crAnwrMax,
                    studyInfo.getNextStep(STEP).equals("E"),
                    crScore,
                    passMarkPoint);
        }
    }

    @Override
    public void onNextClick(int radionIdx) {
        // Ignored while a previous answer or a timeout is being handled, so a double click counts
        // only once.
        if(isPageWorking()) return;
        setPageWorking(true);

        crAnwrCnt++;
        crUsrAnwrIdx = radionIdx;
        // radionIdx is a position in bagAnwr, and an index outside the list throws.
        crUsrAnwr = bagAnwr.get(crUsrAnwrIdx).getExample();

        // Correctness is decided by index after shuffling, not by comparing text.
        setCorrectQuiz(crCorAnwrIdx == crUsrAnwrIdx);
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, false);
        soundPlayer.playSound(qs);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        // For school users, a negative score shows the low-score popup and returns, so neither the
        // retest nor the finish runs.
        if(studyInfo.isGvSchoolUserYn() && crScore < 0) {
            studyInfo.showLowScorePopup(crScore);
            return;
        }

        // A retest sets the step parameter back to STEP, clears the view and fetches the questions
        // again.
        if(isReTest) {
            setStepParam(STEP);
            if (view != null) view.updateClearQuiz();
            // 재시도
            requestGetQuiz();
        } else {
            onStepFinishAction();
        }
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
