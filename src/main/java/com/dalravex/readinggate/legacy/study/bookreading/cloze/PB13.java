/*
 * Runs the summary-test quiz step: each quiz's question text is also its correct answer, and the
 * learner picks it from a shuffled option list built from every quiz in the step. bagQz keeps the
 * quizzes in order and decides which one is current by crQzSeq, while setQz holds separately
 * parsed copies that are shuffled and shrink as quizzes are solved or run out of tries. bagAnwr
 * collects the answers revealed so far and is handed to the view. onInitializeQuiz must run before
 * onInitializeGetRecord, because the resume logic reads setQz and appends to bagAnwr. A pick or a
 * timeout goes through setCorrectQuiz, and setScoreConfirm then either lets the learner retry,
 * plays the quiz sound and advances, or starts the penalty flow.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB13;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * Presenter for the summary test: it keeps the step's quiz state and pushes updates to the view
 * set through setView, which may be null, so every view call is guarded.
 */
public class PB13 extends PBBase implements PB13Contracts.Presenter {

    private static final int STEP_NUMBER = 3; // 과정번호
    public static final String crSkin = "PB1";
    public static final String crStep = "3";
    public static final String STEP_TITLE = "Summary Test";
    public static final String STEP_GUIDE = "";


    /**
     * Holds its own parsed copies so that shuffling and removing options never changes the order
     * or content of bagQz.
     */
    private ArrayList<QuizPB13> setQz; // 객관식 단어 보기 데이터
    /**
     * Answers revealed so far, both correct and exhausted ones, in the order they were settled.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    private String crAud = ""; // 음성 파일명
    /**
     * An empty value means no penalty is pending; a non-empty value keeps the learner on the
     * current quiz until the word is retyped.
     */
    String crPenaltyWrd = ""; // <penalty> 태그 삭제된 단어

    private boolean isStep3Penalty = false;
    private boolean isShowSpeakButton = false;
    /**
     * Starts at gvLogoutTime and is replaced by the study's step-3 limit in onInitializeQuiz.
     */
    private int step3TimeControl = gvLogoutTime; // 제한시간 (초)

    private PB13Contracts.View view; // 화면 제어

    public PB13(IStudy study) {

        super(study, crSkin, crStep); // PBBase 기본 데이터 설정
        // Each quiz allows three wrong picks or timeouts before it is settled as wrong.
        crAnwrMax = 3; // 최대기회 횟수

    }

    @Override
    public void setView(PB13Contracts.View view) {

        setBaseView(view); // PBBase 화면 제어
        this.view = view;

    }

    @Override
    protected void onInitializeQuiz(JsonNode paQz) {

        // 문제 생성
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        QuizPB13 qz;

        // bagQz and setQz are filled from the same JSON node, so position i in bagQz and the
        // option copy with the same quiz id describe the same quiz until setQz is shuffled.
        setQz = new ArrayList<>();
        QuizPB13 qz2;
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < paQz.size(); i++) {

            qz = new QuizPB13();
            qz.parseJson(paQz.get(i));
            bagQz.add(qz);

            qz2 = new QuizPB13();
            qz2.parseJson(paQz.get(i));
            setQz.add(qz2);

        }

        // 데이터 셔플
        shuffleQuizAnswer(setQz);

        // 스텝 기본 설정
        isStep3Penalty = false;
        // Resets the penalty flag on every initialisation; the penalty word is only recorded while
        // this flag is true.
        step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();

        // 학습 힌트
        if(studyInfo.getStudyInfoData().isViewStep3Hint()) {

            hintRequestStep = 3;
            // One hint is allowed per five quizzes, rounded up: for crQzMax 12, 12 / 5 gives 2 and
            // the remainder 2 adds one, so 3 hints.
            int max = crQzMax / 5;
            if (crQzMax % 5 > 0) max += 1;

            hint = new QuizHint(max);

        }

    }

    @Override
    protected void onInitializeGetRecord() {

        // 현재 학습 문제 위치 세팅
        sortQuizToRecord();
        // Expects at least one saved record, since the last record is taken as the quiz to resume.
        crQzSeq = bagRc.size() - 1;

        // 현재 문제 내역
        QuizRecord rec = bagRc.get(crQzSeq);
        boolean ox = rec.isOX();
        crAnwrCnt = rec.getAnswerCount();
        // Turns typographic right quotes into plain apostrophes so the stored word can be compared
        // with what the learner types.
        crPenaltyWrd = rec.getPenaltyWord().replace("\u2019", "'");

        // 현재 문제 완료 여부 확인
        if (ox || crAnwrCnt >= crAnwrMax) {

            // On the last quiz, a settled record finishes the step. Otherwise the learner moves to
            // the next quiz with a fresh try count, unless a penalty word is pending, which keeps
            // them on the settled quiz. Example: with 10 quizzes and 4 records whose last is
            // correct, crQzSeq goes from 3 to 4.
            if (crQzSeq == bagQz.size() - 1) {

                // 문제 완료 체크
                isStepFinished = true;

            } else {

                // 다음 문제
                if (crPenaltyWrd.equals("")) {

                    crQzSeq = crQzSeq + 1;
                    crAnwrCnt = 0;

                }

            }

        }

        // 정답/오답 리스트 세팅
        String crQuiz;
        // Record i is paired with quiz i by position, and only settled records, correct or out of
        // tries, add an answer, so bagAnwr rebuilds the revealed list on resume.
        for (int i = 0; i < bagRc.size(); i++) {

            crQuiz = ((QuizPB13) bagQz.get(i)).getQuestion();
            rec = bagRc.get(i);
            ox = rec.isOX();
            int c_cnt = rec.getAnswerCount();

            if (ox || c_cnt >= crAnwrMax) {

                QuizAnswer anrw = new QuizAnswer(); // 정답 데이터
                anrw.setExample(crQuiz);
                anrw.setCheck(ox);
                bagAnwr.add(anrw);

            }

        }

    }

    // 문제 기록 가져오기 성공
    @Override
    protected void onResponseGetRecord() {

        // Study mode resumes according to finish and penalty state, complete mode replays the step
        // from its start popup, and any other mode shows the start popup.
        if (studyInfo.isModeStudy()) {

            if (isStepFinished) {

                // A finished step with a pending penalty still needs the quiz on screen, so the
                // penalty can be shown over it before the result is final.
                if (!Util.isEmpty(crPenaltyWrd)) {

                    // 문제 정보 설정
                    setQuiz();

                    // 타이머 삭제
                    clearTimer();

                    // 최종 결과 화면 표시
                    setResult();

                    // 페널티 처리
                    setPenalty();

                } else {

                    // 최종 결과 화면 표시
                    setResult();

                    // 학습 완료 팝업 표시
                    showTestResultPopup();

                }

            } else {

                // 미완료 상태
                if (crPenaltyWrd.equals("")) {

                    // 처음부터 학습하는 경우
                    showStartPopup();

                } else {

                    // 페낼티 상태일 경우
                    setQuiz();

                    // 패널티 처리
                    setPenalty();

                }

            }

        } else if (studyInfo.isModeComplete()) {

            setComplete();

        } else {

            // 시작 팝업 표시
            showStartPopup();

        }

    }

    // --------------------------------------------------------------------------
    // 문제 표시
    // --------------------------------------------------------------------------
    @Override
    public void setQuiz() {

        // The page is marked working while the screen is rebuilt, so timer timeouts that arrive in
        // between are ignored.
        setPageWorking(true);

        // 정답 지정
        crAud = ((QuizPB13) bagQz.get(crQzSeq)).getSoundPath();

        ArrayList<String> list = new ArrayList<>(setQz.size());
        for (int i = 0; i < setQz.size(); i++) {

            // 보기 리스트
            list.add(setQz.get(i).getQuestion());

        }

        // Hint
        int hintCount = -1, maxHintCount = -1;
        if (hint != null) {
            hintCount = hint.getHintCount();
            maxHintCount = hint.getMaxHintCount();
        }

        if (view != null) {

            // 보기 리스트 업데이트
            view.updateSetQuiz(crQzSeq + 1, list, bagAnwr, hintCount, maxHintCount, true);

            // 평가기회 업데이트
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        }

        // 타이머 시작
        setTimer();

        setPageWorking(false);

    }

    // 퀴즈 힌트
    @Override
    protected void onResponseGetQuizHint(QuizHint hint) {

        // Only type 1 carries hint text; it is passed to the view as type 31 with the text, while
        // other types pass through unchanged with an empty list.
        int hintCount = hint.getHintCount();
        int maxHintCount = hint.getMaxHintCount();
        int type = hint.getType();

        ArrayList<String> list = new ArrayList<>();

        if (type == 1) {
            type = 31;
            list.add(hint.getHint());
        }

        if (view != null)
            view.updateQuizHint(type, list, hintCount, maxHintCount);

    }

    // 정답 확인하기
    @Override
    public void setCorrectQuiz(boolean isCorrect) {

        // Clears any earlier penalty first, so a new answer never carries over an old penalty
        // word. A word is stored again only when penalties are enabled, the answer is wrong and
        // the last try is used, with tags removed from the correct answer.
        crPenaltyWrd = "";   // 패널티가 발생되었다가 정답이 나오고 다시 문제를 풀었는데 패널티가 발생되었다면 값을 비운다.

        if (isStep3Penalty && !isCorrect) {

            if (crAnwrCnt >= crAnwrMax) {

                crPenaltyWrd = removeTagString(crCorAnwr);

            }

        }

        super.setCorrectQuiz(isCorrect); // 정답 표시

    }

    // 퀴즈 데이터 업로드
    @Override
    protected String getSavRecordJson(String quizId, int currQuizNo, String step, int isCorAnw) {

        // Builds the record JSON by string concatenation; only the penalty word, correct answer
        // and student answer are URL-encoded. last_quiz_yn is Y only when the step is finished
        // with no pending penalty, and study_end_yn also needs the next step to be "E".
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
                + "\t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\", "
                + "\t\"correct\": \"" + convertURLEncode(crCorAnwr + "") + "\", "
                + "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"" + crScore + "\", "
                + "\t\"save_type\": \"" + "" + "\", "
                + "\t\"last_quiz_yn\": \"" + ((crPenaltyWrd.equals("") && isStepFinished) ? "Y" : "N") + "\", "
                + "\t\"study_end_yn\": \"" + ((crPenaltyWrd.equals("") && isStepFinished && studyInfo.getNextStep(crStep).equals("E")) ? "Y" : "N") + "\", "
                + "\t\"delete_penalty_yn\":\"N\" }";

        return json;

    }

    // 퀴즈 데이터 업로드 성공
    @Override
    protected void onSavedRecord() {

        // In complete mode records are not followed up by the base class's post-save handling.
        if (studyInfo.isModeComplete()) return;

        super.onSavedRecord();

    }

    @Override
    protected void setComplete() {

        // 완료 다시보기 처리
        showStartPopup();

    }

    /**
     * Once the server removes the penalty, the learner sees the answer sheet, hears the quiz sound
     * and moves on.
     */
    @Override
    protected void onResponseDelPenalty() {

        soundPlayAndGoNext();

    }

    // 문제 타이머
    @Override
    public void setTimer() {

        // Set one above the limit because ingTimer decrements before showing it: with a limit of
        // 60 the first tick shows 60.
        crQzTime = step3TimeControl + 1;
        startTimer(1000);

    }

    /**
     * Called on each timer tick; the remaining time is clamped at zero and shown on every tick.
     */
    @Override
    public void ingTimer() {

        crQzTime = crQzTime - 1;
        if (crQzTime < 0) crQzTime = 0;

        if (view != null)
            view.updateTimeout(crQzTime);

        if (crQzTime == 0) {

            // When the page is busy at zero, the timeout is skipped for this tick; crQzTime stays
            // at 0, so a later tick retries it.
            if (isPageWorking()) return;
            setPageWorking(true);

            // A timeout counts as a wrong try with an empty answer, using the current quiz's
            // question as the correct answer.
            crCorAnwr = ((QuizPB13) bagQz.get(crQzSeq)).getQuestion();
            crUsrAnwr = "";

            crAnwrCnt++;

            setCorrectQuiz(false);

        }

    }

    /**
     * Shows the final answer list and releases the page lock, which the penalty and start paths
     * leave set.
     */
    @Override
    protected void showTestResultPopup() {

        // 팝업 이동
        if (view != null)
            view.updateShowFinishQuiz(bagAnwr);

        setPageWorking(false);

    }

    // 학습 리스트 정렬
    @Override
    public void sortQuizToRecord() {

        // Removes from the options every quiz whose record is correct or out of tries. At most one
        // option is removed per record because of the break, and records whose option is already
        // gone are skipped, so repeated calls are harmless. Example: a record with 3 tries and ox
        // false removes that quiz's option.
        QuizRecord crData;
        int crCnt;

        String crQuiz;
        boolean ox;

        for (int i = 0; i < bagRc.size(); i++) {

            crData = bagRc.get(i);
            crQuiz = crData.getQuizId();
            ox = crData.isOX();
            crCnt = crData.getAnswerCount();

            for (int j = 0; j < setQz.size(); j++) {

                if (setQz.get(j).getQuizId().equals(crQuiz)) {

                    if (ox || crCnt >= crAnwrMax) {

                        setQz.remove(j);

                    }

                    break;
                }

            }

        }

    }

    /**
     * Closes any penalty view and shows the answer sheet, then plays the current quiz's sound; the
     * page stays busy until the sound ends, hides the sheet and calls goNext.
     */
    private void soundPlayAndGoNext() {

        if (view != null) {
            view.updateClosePenalty();
            view.updateShowAnswerSheet(bagAnwr);
        }

        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        sound.listener = new QuizSoundPlayer.OnSoundListener() {

            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {

                setPageWorking(true);

            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

                if (view != null)
                    view.updateHideAnswerSheet();
                goNext();

            }

        };
        soundPlayer.playSound(sound);

    }

    // --------------------------------------------------------------------------
    // 화면 주요 클릭
    // --------------------------------------------------------------------------
    @Override
    public void onFinishNextClick() {

        // Study and staff modes show the score popup first; other modes go straight to the finish
        // action.
        if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {

            if (view != null)
                view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);

        } else {
            onTestResultPopupClick();

        }

    }

    // 다음 문제 클릭 이벤트
    @Override
    public void onNextClick(int index) {

        // Ignores clicks while a previous answer or sound is still being handled.
        if (isPageWorking()) return;
        setPageWorking(true);

        // 정답과 유저가 선택한 답
        crCorAnwr = ((QuizPB13) bagQz.get(crQzSeq)).getQuestion(); // 정답
        // The index refers to the current, already reduced setQz, not to bagQz.
        crUsrAnwr = setQz.get(index).getQuestion(); // 유저 선택 답
        crAnwrCnt++;

        // Correctness is a text comparison, so an option whose text is identical to the current
        // question counts as correct even if it belongs to another quiz.
        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr)); // 정답 여부 파악 이때 정답 표시

    }

    @Override
    public void onPenaltySuccess(String word) {

        // The typed word must match the stored penalty word exactly, including case, before the
        // penalty is deleted.
        if (word.equals(crPenaltyWrd)) {

            requestDelPenalty(); // <penalty> 태그 삭제 요청

        }

    }

    /**
     * Index of the result sound now playing; the shared listener increments it after each sound so
     * the view can highlight the next item.
     */
    private int resultSoundPlayedIndex;

    @Override
    public void onResultSoundPlay() {
        setPageWorking(true);

        resultSoundPlayedIndex = 0;

        if (view != null) {
            view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
        }

        // One listener is shared by every queued sound: each start locks the page and each end
        // unlocks it and moves the highlight.
        QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(false);

                resultSoundPlayedIndex += 1;
                if (view != null) {
                    view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
                }
            }
        };

        // 마지막 문제이면 전체, 아니면 현재 문제 이전까지 재생
        int len = crQzSeq;
        // Plays only the quizzes before the current one, or all of them on the last quiz. Example:
        // with 10 quizzes, crQzSeq 4 queues sounds 0 to 3, and crQzSeq 9 queues all 10.
        if(crQzSeq + 1 >= bagQz.size()) {
            len = bagQz.size();
        }

        // With nothing to play, no end callback will unlock the page, so it is unlocked here.
        if(len <= 0) {
            setPageWorking(false);
        }

        for (int i = 0; i < len; i++) {

            QuizSoundPlayer.QuizSound sound = makeQuizSound(((QuizPB13)bagQz.get(i)).getSoundPath(), false);
            sound.listener = listener;

            soundPlayer.addSound(sound);

        }
    }

    // --------------------------------------------------------------------------
    // 화면 주요 보기 종료
    // --------------------------------------------------------------------------

    // 응답 성공 일반 처리
    @Override
    protected void setScoreConfirm() {
        // Handles a checked answer in three cases: correct, out of tries, or a retry.
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Hint
        int hintCount = -1, maxHintCount = -1;
        if (hint != null) {
            hintCount = hint.getHintCount();
            maxHintCount = hint.getMaxHintCount();
        }

        // A correct answer is added to the revealed list and its option removed, the timer stopped
        // and the quiz sound played before advancing.
        if (crCorChk) {

            QuizAnswer anrw = new QuizAnswer();
            anrw.setExample(crCorAnwr);
            anrw.setCheck(crCorChk);
            bagAnwr.add(anrw);

            sortQuizToRecord();

            // 보기 리스트 갱신
            ArrayList<String> optionList = new ArrayList<>(setQz.size());
            for (int i = 0; i < setQz.size(); i++) {

                // 보기 리스트
                optionList.add(setQz.get(i).getQuestion());

            }

            if (view != null) {
                view.updateSetQuiz(crQzSeq + 1, optionList, bagAnwr, hintCount, maxHintCount, true);
            }

            clearTimer();

            soundPlayAndGoNext();

        } else if (crAnwrCnt >= crAnwrMax) {

            // On the last failed try the answer is revealed as wrong and its option removed; a
            // pending penalty word then takes over, otherwise the step advances as for a correct
            // answer.
            clearTimer();

            QuizAnswer anrw = new QuizAnswer();
            anrw.setExample(crCorAnwr);
            anrw.setCheck(crCorChk);
            bagAnwr.add(anrw);

            sortQuizToRecord();

            // 보기 리스트 갱신
            ArrayList<String> optionList = new ArrayList<>(setQz.size());
            for (int i = 0; i < setQz.size(); i++) {
                // 보기 리스트
                optionList.add(setQz.get(i).getQuestion());
            }

            if (view != null) {
                view.updateSetQuiz(crQzSeq + 1, optionList, bagAnwr, hintCount, maxHintCount, true);
            }

            if (!crPenaltyWrd.equals("")) {

                setPenalty();

            } else {
                soundPlayAndGoNext();
            }

        } else {
            // A wrong answer with tries left restarts the full time limit, clears the selected
            // option and unlocks the page.
            setTimer();
            if (view != null) {
                view.updateClearCheckExample();
            }

            setPageWorking(false);
        }
    }


    // 스텝 시작 팝업 클릭 이벤트
    @Override
    public void onStartPopupClick() {

        // Plays the start audio and, when a second guide audio exists, queues it after; the
        // listener goes on whichever sound plays last, so the quiz appears only after the whole
        // intro.
        QuizSoundPlayer.QuizSound sound = makeQuizSound(getCrStartAud(), false);

        QuizSoundPlayer.OnSoundListener soundListener = new QuizSoundPlayer.OnSoundListener() {

            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {

            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

                setQuiz(); // 문제 표시

                // In complete mode the revealed-answer popup is shown right over the quiz.
                if (studyInfo.isModeComplete()) {

                    showTestResultPopup();

                }

            }

        };

        QuizSoundPlayer.QuizSound sound2 = null;
        if (Util.isEmpty(crGuideAud2)) {
            sound.listener = soundListener;
        } else {
            sound2 = makeQuizSound(crGuideAud2, false);
            sound2.listener = soundListener;
        }

        soundPlayer.playSound(sound);
        if (sound2 != null) {
            soundPlayer.addSound(sound2);
        }

    }

    @Override
    public void onTestResultPopupClick() {

        onStepFinishAction();

    }

    @Override
    public void onHintClick() {
        // bagQz is null until onInitializeQuiz has run.
        if (bagQz == null) return;

        // 힌트
        if (hint != null && hint.getTryHint() < hint.getMaxHintCount()) {
            // Requests a hint for the current quiz only while hints remain.
            requestGetQuizHint(bagQz.get(crQzSeq).getQuizNo());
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
