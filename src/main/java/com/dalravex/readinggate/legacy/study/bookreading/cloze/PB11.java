/*
 * Runs a timed multiple-choice step. onInitializeQuiz parses the JSON array into QuizPB11 items,
 * reorders them with sortByQuizNo, and reads the time limit, pass mark, sound and retest settings
 * from StudyInfoData. setQuiz then shows the item at crQzSeq with its non-empty examples shuffled,
 * and starts a countdown that ticks once per second. A tap in onNextClick or a countdown reaching
 * zero in ingTimer records a 1-based choice and hands the result to setCorrectQuiz, and
 * setScoreConfirm moves on with goNext. The page-working flag keeps a tap and a timeout from both
 * being handled for the same question.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB11;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB11 extends PBBase implements PB11Contracts.Presenter {
    private static final int STEP_NUMBER = 1;
    public static final String STEP_TITLE = "Reading Comprehension";
    public static final String STEP_GUIDE = "";

    public static final String crSkin = "PB1";
    public static final String crStep = "1";

    private PB11Contracts.View view;
    /**
     * Read from StudyInfoData on init and recomputed in setResult; it decides whether the result
     * popup reloads the quiz or finishes the step, and whether saves report the end of the study.
     */
    private boolean isReTest = false;

    private String crAud = "";
    /**
     * 1-based position of the correct example in the shuffled bagAnwr, saved as the correct field
     * of each record.
     */
    private int crCorAnwrIdx = 0;
    /**
     * 1-based position the student picked, or 0 when the countdown ran out.
     */
    private int crUsrAnwrIdx = 0;
    private int crCorCnt = 0;

    /**
     * Countdown seconds per question; onInitializeQuiz replaces it with the step-1 setting.
     */
    private int step1TimeControl = gvLogoutTime;
    private int passMarkPoint = 0;
    private boolean isHideQuestion = false;
    private boolean isSpeakButtonEnabled = false;
    private boolean isPlaySoundEnabled = false;

    private ArrayList<QuizAnswer> bagAnwr;

    public PB11(IStudy callback) {
        super(callback, crSkin, crStep);
        // One attempt per question, so any tap or timeout uses up the question and setScoreConfirm
        // always advances.
        crAnwrMax = 1;
    }

    @Override
    public void setView(PB11Contracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }

    //region ## Base Call ##
    @Override
    protected void onInitializeQuiz(JsonNode root) {
        // Progress and score go back to zero, so a reload, including a retest, starts from the
        // first question.
        crAnwrCnt = 0;
        crQzSeq = 0;
        crScore = 0; // reset score on initialize
        isStepFinished = false;

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        QuizPB11 quiz;
        for (Integer ix = 0; ix < root.size(); ix++) {
            quiz = new QuizPB11();
            quiz.parseJson(root.get(ix));

            bagQz.add(quiz);
        }

        // Items are reordered by sortByQuizNo before crQzSeq indexes into the list.
        sortByQuizNo(bagQz);

        StudyInfoData data = studyInfo.getStudyInfoData();
        step1TimeControl = data.getStep1TimeControl();
        passMarkPoint = data.getStep1PassMark();
        // Both are forced off here, so setQuiz always shows the question text and plays its sound
        // only when the step-1 play-sound setting is on.
        isHideQuestion = false;
        isSpeakButtonEnabled = false;
        isPlaySoundEnabled = data.isStep1PlaySoundYn();

        isReTest = data.isReTestYn();

        // In a retest the step parameter becomes "R"; onTestResultPopupClick sets it back to "1"
        // before reloading.
        if (isReTest){
            setStepParam("R");
        }
    }

    @Override
    protected void onResponseGetRecord() {

        // 폰에서 시작 했을 때 ( 새로운 스텝 시작일 때 )
        if (studyInfo.isModeStudy()) {
            //스텝 완료, 재시험 아닐 시 리포트만 재 출력
            if (isStepFinished) {
                // A finished step in retest state shows the start popup; otherwise the score is
                // recomputed and the report is shown again.
                if (isReTest) {
                    showStartPopup();
                } else {
                    setResult();
                    showTestResultPopup();
                }
            }
            else if (isReTest) {
                showStartPopup();
            } else {
                showStartPopup();
            }
        }
        // 폰이 아닌 서버에서 조작을 해 강제로 진도변경이 일어 나는 경우.
        else {
            // Outside study mode the local position, attempts and records are discarded, so the
            // step starts again from the first question.
            crQzSeq = 0;
            crAnwrCnt = 0;
            isStepFinished = false;
            bagRc.clear();

            showStartPopup();
        }

    }
    //endregion

    //region ## Quiz Control ##
    @Override
    public void setQuiz() {
        // Marks the page busy so taps are ignored while the question loads; it is released at once
        // below when no sound plays.
        setPageWorking(true);

        QuizPB11 quiz = (QuizPB11) bagQz.get(crQzSeq);
        // Tags are stripped so the text can be compared with the plain example strings.
        crCorAnwr = this.removeTagString(quiz.getCorrectText()); // 정답 태그 제거
        crAud = quiz.getSoundPath();
        String question = quiz.getQuestion();

        ArrayList<QuizAnswer> bagTemp = new ArrayList<>();
        QuizAnswer answer;
        // Examples 1 to 5 are read and empty ones skipped, so a question with three filled
        // examples offers three choices.
        for (int ix = 1; ix <= 5; ix++) {
            if (!Util.isEmpty(quiz.getExample(ix))) {
                answer = new QuizAnswer();
                answer.setExample(quiz.getExample(ix));

                if (crCorAnwr.equals(answer.getExample())) {
                    answer.setCheck(true);
                } else {
                    answer.setCheck(false);
                }

                bagTemp.add(answer);
            }
        }
        // The correct index is searched only after shuffling, so it matches the order the view
        // shows.
        shuffleQuizAnswer(bagTemp);
        bagAnwr = bagTemp;

        for (int ix = 0; ix < bagTemp.size(); ix++) {
            if (crCorAnwr.equals(bagAnwr.get(ix).getExample())) {
                // Example: if the correct example lands at list index 2, crCorAnwrIdx is 3; with
                // duplicate texts the first match wins.
                crCorAnwrIdx = (ix + 1);
                break;
            }
        }

        if (isPlaySoundEnabled || isSpeakButtonEnabled) {
            QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
            soundPlayer.playSound(quizSound);
        } else {
            setPageWorking(false);
        }

        String questionContent;
        if (isHideQuestion) {
            questionContent = "If you want to listen to the question one more time, click \"PLAY\" button.";
        } else {
            questionContent = question;
        }

        if (view != null) {
            // The question number shown is 1-based, and the remaining chances are crAnwrMax minus
            // the attempts used.
            view.updateSetQuiz(crQzSeq + 1, isHideQuestion, isSpeakButtonEnabled, questionContent, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Records store both indices as strings, so a timeout shows a student answer of 0.
        QuizRecord record = new QuizRecord();
        record.setQuizId(bagQz.get(crQzSeq).getQuizId());
        record.setOX(crCorChk);
        record.setAnswerCount(crAnwrCnt);
        record.setCorrect(String.valueOf(crCorAnwrIdx)); // 정답 인덱스
        record.setStudentAnswer(String.valueOf(crUsrAnwrIdx)); // 기록 값 인덱스
        return record;
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String Step, int iOX) {
        // The JSON is built by string concatenation; study_end_yn is Y only when the step is
        // finished, is not a retest, and getNextStep("1") returns "E".
        String json = ""
                + "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + Step + "\", "
                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"" + String.valueOf(iOX) + "\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "
                + "\t\"correct\": \"" + String.valueOf(crCorAnwrIdx) + "\", "
                + "\t\"student_answer\": \"" + String.valueOf(crUsrAnwrIdx) + "\", "
                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "
                + "\t\"save_type\": \"\", "
                + "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + (isStepFinished && !isReTest && studyInfo.getNextStep("1").equals("E") ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\", "
                + "\t\"revision_yn\":\"N\" "
                + "}";

        return json;
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // After an answer or a timeout crAnwrCnt is at least 1, which already meets the crAnwrMax
        // of 1, so both paths call goNext.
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

        // The retest outcome is written both to the field and to StudyInfoData, so
        // onTestResultPopupClick and the next onInitializeQuiz read the same value.
        StudyInfoData data = studyInfo.getStudyInfoData();
        // 패스/페일을 받아야 하는 부분을 앱에서 판단

        passMarkPoint = -1;
        if (passMarkPoint > crScore) {
            isReTest = true;
            data.setReTestYn(true);
        } else {
            isReTest = false;
            data.setReTestYn(false);
        }
    }
    //endregion

    //region ## Timer ##
    @Override
    public void setTimer() {
        // ingTimer decrements before showing the value, so the extra second makes the first tick
        // show the full limit: 30 is stored as 31 and displayed as 30.
        crQzTime = step1TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // Clamped so the view never shows a negative count while a timeout waits for a busy page.
        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // While an answer is being handled the timeout is not counted; the timer keeps running
            // and the check repeats on each later tick at 0.
            if (isPageWorking() ) {
                return;
            }

            setPageWorking(true);
            // A timeout counts as a wrong attempt with no choice, stored as index 0.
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
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep("1").equals("E"), crScore, passMarkPoint);
        }
    }
    //endregion

    //region ## Actions ##
    @Override
    public void onNextClick(int index) {
        // Ignores taps while a question loads or an earlier answer is still being scored.
        if (isPageWorking()) {
            return;
        }

        setPageWorking(true);
        crAnwrCnt++;

        // The view's 0-based index is made 1-based to compare with crCorAnwrIdx; picking list
        // index 1 gives 2.
        crUsrAnwrIdx = (index + 1);
        crUsrAnwr = bagAnwr.get(index).getExample();
        setCorrectQuiz(crCorAnwrIdx == crUsrAnwrIdx);
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
        soundPlayer.playSound(quizSound);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        // School users with a negative score get the low-score popup and stay on this step.
        if (studyInfo.isGvSchoolUserYn() && crScore < 0) {
            studyInfo.showLowScorePopup(crScore);

        } else {
            if (isReTest) {
                // A retest sets the step parameter back to "1", clears the view and asks for the
                // quiz again; otherwise the step finishes.
                setStepParam("1");

                if (view != null) {
                    view.updateClearQuiz();
                }

                requestGetQuiz();
            } else {
                onStepFinishAction();
            }
        }
    }
    //endregion

    //region ## Property Override ##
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
    //endregion
}
