/*
 * Runs a timed multiple-choice comprehension step that gives one chance per question.
 * onInitializeQuiz parses and orders the questions and reads the time limit, pass mark, auto-play
 * and retest settings from the study info. setQuiz then builds and shuffles the choices for the
 * question at crQzSeq, may play its sound, and starts the countdown. A click in onNextClick or a
 * timeout in ingTimer ends in setCorrectQuiz, and setScoreConfirm then decides whether to advance.
 * Answer positions are kept 1-based so that 0 means no choice was made, and saved records carry
 * these positions rather than texts.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK1;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBK1 extends PBBase implements PBK1Contracts.Presenter {

    /**
     * crSkin and crStep go to the base constructor. crStep is also the key for getNextStep and the
     * step parameter restored before a retest reload.
     */
    public static final String crSkin = "PBK";
    public static final String crStep = "1";
    private static final int STEP_NUMBER = 1;
    public static final String STEP_TITLE = "Reading Comprehension";
    public static final String STEP_GUIDE = "";

    /**
     * View
     */
    private PBK1Contracts.View view;
    /**
     * 재시험 여부
     */
    private boolean isReTest = false;
    /**
     * 문제 음원 파일경로
     */
    private String crAud = "";

    /**
     * 현재 정답 보기 번호
     */
    private int crCorAnwrIdx = 0;
    /**
     * 학습자가 선택한 보기 번호
     */
    private int crUsrAnwrIdx = 0;

    /**
     * 학습자가 문항마다 선택한 보기번호 맞춘 갯수
     */
    private int crCorCnt = 0;

    /**
     * 시간 제한
     */
    private int step1TimeControl = gvLogoutTime;
    /**
     * 통과 점수
     */
    private int passMarkPoint = 0;

    /**
     * 문제 음성 듣기 시 문항 표시 여부
     */
    private boolean isHideQuestion = false;
    /**
     * 문제 음성 듣기 시 음성듣기(스타킹) 버튼 활성화 여부
     */
    private boolean isSpeakButtonEnabled = false;
    /**
     * 문제 음성 자동 재생 여부
     */
    private boolean isPlaySoundEnabled = false;

    /**
     * 보기 문항 목록
     */
    private ArrayList<QuizAnswer> bagAnwr;


    public PBK1(IStudy iStudy) {
        super(iStudy, crSkin, crStep);

        // Each question allows a single attempt, so the opportunity count shown is crAnwrMax -
        // crAnwrCnt: 1 before answering and 0 after.
        crAnwrMax = 1;
    }


    @Override
    public void setView(PBK1Contracts.View view) {
        super.setBaseView(view);

        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonArr) {

        // Counters, score and the finished flag are reset so that a retest reload starts again
        // from the first question.
        crAnwrCnt = 0;
        crQzSeq = 0;
        crScore = 0;

        isStepFinished = false;
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < jsonArr.size(); i++) {
            QuizPBK1 obj = new QuizPBK1();
            obj.parseJson(jsonArr.get(i));
            bagQz.add(obj);
        }
        // Sorting before any indexing means crQzSeq walks the questions in a fixed order, whatever
        // order the JSON had.
        sortByQuizNo(bagQz);
        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        step1TimeControl = studyInfoData.getStep1TimeControl();
        passMarkPoint = studyInfoData.getStep1PassMark();

        // Only this method assigns these two flags, and it always sets them false. Automatic
        // playback therefore depends on isPlaySoundEnabled alone, and the question text is never
        // replaced.
        isHideQuestion = false;
        isSpeakButtonEnabled = false;
        isPlaySoundEnabled = studyInfoData.isStep1PlaySoundYn();

        isReTest = studyInfoData.isReTestYn();
        // A retest switches the step parameter to "R". onTestResultPopupClick sets it back to
        // crStep before requesting the questions again.
        if (isReTest) {
            setStepParam("R");
        }
    }


    @Override
    protected void onResponseGetRecord() {

        // In study mode, a finished step that is not a retest shows its result at once, and every
        // other case opens the start popup. Outside study mode the progress and records are
        // cleared, so the step always starts fresh.
        if (studyInfo.isModeStudy()) {
            if (isStepFinished) {
                if (isReTest) {
                    showStartPopup();
                } else {
                    setResult();
                    showTestResultPopup();
                }
            } else {
                if (isReTest) {
                    showStartPopup();
                } else {
                    showStartPopup();
                }
            }

        } else {
            crQzSeq = 0;
            crAnwrCnt = 0;
            isStepFinished = false;
            bagRc.clear();
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        // crQzSeq must index an existing question, or the get throws.
        QuizPBK1 obj = (QuizPBK1) bagQz.get(crQzSeq);
        // Tags are stripped so that the correct text can match the plain example strings below.
        crCorAnwr = removeTagString(obj.getCorrectText());
        crAud = obj.getSoundPath();

        String question = obj.getQuestion();
        ArrayList<QuizAnswer> bagTempAnwr = new ArrayList<>();
        // Up to five examples are read and empty slots are skipped, so a question may show fewer
        // than five choices.
        for (int i = 1; i <= 5; i++) {
            if (Util.isEmpty(obj.getExample(i))) {
                continue;
            }
            QuizAnswer a = new QuizAnswer();
            a.setExample(obj.getExample(i));
            a.setCheck(crCorAnwr.equals(a.getExample()));
            bagTempAnwr.add(a);
        }
        shuffleQuizAnswer(bagTempAnwr);
        bagAnwr = bagTempAnwr;

        // The correct choice's position is taken after the shuffle and is 1-based. If the correct
        // text lands third, crCorAnwrIdx becomes 3.
        for (int i = 0; i < bagTempAnwr.size(); i++) {
            if (crCorAnwr.equals(bagTempAnwr.get(i).getExample())) {
                crCorAnwrIdx = i + 1;
                break;
            }
        }

        // When a sound is played, the page stays marked working from the start of this method.
        // Only the silent path clears the flag here.
        if (isPlaySoundEnabled || isSpeakButtonEnabled) {
            QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
            soundPlayer.playSound(quizSound);
        } else {
            setPageWorking(false);
        }

        if (isHideQuestion) {
            question = "If you want to listen to the question one more time, click \"PLAY\" button.";
        }

        if (view != null) {
            // The question number passed to the view is 1-based.
            view.updateSetQuiz(crQzSeq + 1, isHideQuestion, isSpeakButtonEnabled, question, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {

        QuizRecord obj = new QuizRecord();
        obj.setQuizId(bagQz.get(crQzSeq).getQuizId());
        obj.setOX(crCorChk);
        obj.setAnswerCount(crAnwrCnt);

        // Both fields hold 1-based positions. A student answer of 0 marks a timeout.
        obj.setCorrect(String.valueOf(crCorAnwrIdx));
        obj.setStudentAnswer((String.valueOf(crUsrAnwrIdx)));

        return obj;
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String tmpStep, int OX) {

        // study_end_yn is "Y" only when the step is finished, is not a retest, and the next step
        // is "E". last_quiz_yn follows isStepFinished alone.
        String strPostParam = "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + tmpStep + "\", "

                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + String.valueOf(OX) + "\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "
                + "\t\"correct\": \"" + String.valueOf(crCorAnwrIdx) + "\", "
                + "\t\"student_answer\": \"" + String.valueOf(crUsrAnwrIdx) + "\", "

                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "

                + "\t\"save_type\": \"\", "

                + "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + (isStepFinished && !isReTest && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\", "
                + "\t\"revision_yn\":\"N\" "
                + "}";
        return strPostParam;
    }


    @Override
    protected void setScoreConfirm() {

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // A correct answer, or an attempt count that has reached crAnwrMax, moves on. Otherwise
        // the page is released for another try.
        if (crCorChk) {
            goNext();
        } else {
            if (crAnwrCnt >= crAnwrMax) {
                goNext();
            } else {
                setPageWorking(false);
            }
        }
    }

    @Override
    public void setResult() {
        super.setResult();

        // The retest flag is written to the shared study info too, because onInitializeQuiz reads
        // it back from there on reload.
        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

        passMarkPoint = -1;
        if (passMarkPoint > crScore) {
            isReTest = true;
            studyInfoData.setReTestYn(true);
        } else {
            isReTest = false;
            studyInfoData.setReTestYn(false);
        }

    }

    @Override
    public void setTimer() {
        // 퀴즈 시간 타이머
        crQzTime = step1TimeControl + 1;

        // The count starts one above the limit because ingTimer decrements before showing it. With
        // a limit of 60 the first tick shows 60.
        startTimer(1000);
    }

    @Override
    public void ingTimer() {

        // The value is clamped at 0, so extra ticks keep showing 0.
        crQzTime--;
        if (crQzTime < 0) {
            crQzTime = 0;
        }
        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // If an answer is already being processed, the timeout is dropped.
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);

            // A timeout uses up the attempt with a blank answer and position 0, and it is scored
            // as wrong.
            crAnwrCnt++;

            crUsrAnwr = "";
            crUsrAnwrIdx = 0;
            setCorrectQuiz(false);
            clearTimer();
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore, passMarkPoint);
        }
    }

    @Override
    public void onNextClick(int index) {
        if (isPageWorking()) {
            return;
        }
        setPageWorking(true);

        crAnwrCnt++;
        // The view passes a 0-based index into bagAnwr. It is shifted by one to compare with
        // crCorAnwrIdx.
        crUsrAnwrIdx = index + 1;
        crUsrAnwr = bagAnwr.get(index).getExample();
        setCorrectQuiz(crCorAnwrIdx == crUsrAnwrIdx);
    }

    @Override
    public void onSoundPlayClick() {
        // This replays the current question's sound on request.
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(quizSound);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {

        // A school user with a negative score gets the low-score popup. Otherwise a retest reloads
        // the questions, and a pass finishes the step.
        if (studyInfo.isGvSchoolUserYn() && crScore < 0) {
            studyInfo.showLowScorePopup(crScore);
        } else {
            if (isReTest) {
                setStepParam(crStep);
                if (view != null) {
                    view.updateClearQuiz();
                }
                requestGetQuiz();

            } else {
                onStepFinishAction();
            }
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
