/*
 * Runs a vocabulary practice step. Each word is shown with definitions in the languages chosen at
 * start, its audio plays, and the student types the word or presses next until crAnwrMax entries
 * are used. Each counted entry goes through setCorrectQuiz to the inherited requestSavRecord.
 * onPreSavRecord stores one record per word position, marks the step finished after the last entry
 * of the last word, and returns false outside study mode or during review. After a save,
 * onSavedRecord calls goNext, which replays the word, advances to the next one, or shows the
 * result popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB22;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB22 extends EBBase implements EB22Contracts.Presenter {
    private static final int STEP_NUMBER = 2;
    public static final String SKIN = "EB2";
    public static final String STEP = "2";
    public static final String STEP_TITLE = "Vocabulary Practice";
    public static final String STEP_GUIDE = "Look, read, and listen to the words and sentences.";
    private EB22Contracts.View view;

    /**
     * Audio path of the current word; goNext replays it after each entry that does not use up the
     * word.
     */
    String crAud = "";                    // 현재 문제 듣기
    private boolean crEngDef = false;
    private boolean isEngShow = false; // 영어 뜻 보기
    private boolean isKorShow = false; // 한국어 뜻 보기
    private boolean isChnShow = false; // 중국어 뜻 보기
    private boolean isJpnShow = false; // 일본어 뜻 보기
    private boolean isVnmShow = false; // 베트남어  뜻 보기
    private boolean isIdnShow = false; // 인도네시아어  뜻 보기

    /**
     * Set after a retest choice or during forced practice; onPreSavRecord then returns false, and
     * showTestResultPopup clears it.
     */
    private boolean crReviewYn = false;            // 첫학습 & 복습회차 확인용
    private boolean practiceViewListYn = false; // 학습결과에서 복습회차 확인용

    private boolean isTypingMode = false; // 학습 Mode
    private boolean isViewStep2Skip = false; // 중간점검 결과 STEP패스 기준선(건너뛰기) 설정

    public EB22(IStudy study) {
        super(study, SKIN, STEP);

        // The step parameter is set to "2P" once here and is not changed anywhere else in this
        // class.
        setStepParam("2P");
    }

    @Override
    public void setView(EB22Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode result) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        for (int i = 0; i < result.size(); ++i) {
            QuizEB22 addQuiz = new QuizEB22();
            addQuiz.parseJson(result.get(i));

            bagQz.add(addQuiz);
        }

        // Word count; onPreSavRecord compares it with crQzSeq + 1 to detect the last word.
        crQzMax = bagQz.size();

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        crAnwrMax = studyInfoData.getStep2TypeCount();  // 문제당 풀 수 있는 최대 답안 횟수
        practiceViewListYn = false;                  // 복습회차

        isTypingMode = studyInfoData.getStep2TypeWordYn();
        // In typing mode crAnwrMax is the configured count, and a count of 0 forces the skip
        // option on. With 0, crAnwrCnt >= crAnwrMax already holds after one entry, so each word
        // advances. Outside typing mode each word takes one entry and skip is always on.
        if (isTypingMode) {
            // 타이핑모드이면
            if (crAnwrMax == 0) {
                isViewStep2Skip = true;           // 중간점검 결과 STEP패스 기준선(건너뛰기)
            } else {
                isViewStep2Skip = studyInfoData.isViewStep2Skip();  // 중간점검 결과 STEP패스 기준선(건너뛰기)
            }
        } else {
            // 타이핑모드 아니면
            crAnwrMax = 1;
            isViewStep2Skip = true; // 중간점검 결과 STEP패스 기준선(건너뛰기)
        }
    }

    @Override
    public void setQuiz() {
        this.setPageWorking(true);

        QuizEB22 crQuiz = (QuizEB22) bagQz.get(crQzSeq);
        // Tags are stripped here, and onTextEnterClick compares the typed text with equals, so the
        // match is exact and case-sensitive.
        crCorAnwr = removeTagString(crQuiz.getWord());  // 정답 단어
        crAud = crQuiz.getWordSoundPath();        // 단어 음성파일 경로
        QuizVocaburary quizVocaburary = new QuizVocaburary(crQuiz);
        quizVocaburary.setKoreanShow(isKorShow);
        quizVocaburary.setEnglishShow(isEngShow);
        quizVocaburary.setChineseShow(isChnShow);
        quizVocaburary.setJapaneseShow(isJpnShow);
        quizVocaburary.setVietnameseShow(isVnmShow);
        quizVocaburary.setIndonesianShow(isIdnShow);

        // When English is selected and the word has the alternative English text, that text is
        // shown in place of the plain English definition.
        if (isEngShow && !Util.isEmpty(quizVocaburary.getBritannica())) {
            quizVocaburary.setEnglishShow(false);
            quizVocaburary.setBritannicaShow(true);
        }

        // Tells the view whether the alternative text exists, whichever languages are selected.
        boolean isBritannicaShow = !Util.isEmpty(quizVocaburary.getBritannica());
        if (view != null) view.updateSetQuiz(crQzSeq + 1, crQzMax, isTypingMode, isBritannicaShow, quizVocaburary, isViewStep2Skip,
                studyInfo.isModeStaff());
        // The counter is one-based: with crAnwrMax 3, the first entry shows as 1 of 3.
        if (view != null) view.updateTypingCount(crAnwrCnt + 1, crAnwrMax);

        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.addSound(qs);

        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // The record carries no data; bagRc only marks which word positions were saved, and the
        // answer details go in the save JSON.
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // ox and score are left empty, and last_quiz_yn and study_end_yn are always N for this
        // step.
        return "{"+
                "\t\"study_id\": \"" + StudyId + "\", "+
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", "+
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", "+
                "\t\"step\": \"" + step + "\", "+
                "\t\"quiz_id\": \"" + quizId + "\", "+
                "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "+
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "+
                "\t\"ox\": \"\", "+
                "\t\"temp_text\": \"\", "+
                "\t\"penalty_word\": \"\", "+
                "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "+
                "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "+
                "\t\"answer_count\": \"" + crAnwrCnt + "\", "+
                "\t\"score\": \"\", "+
                "\t\"save_type\": \"\", "+
                "\t\"last_quiz_yn\": \"N\", "+
                "\t\"study_end_yn\": \"N\", "+
                "\t\"delete_penalty_yn\":\"N\", "+
                "\t\"revision_yn\":\"N\""+
                " }";
    }

    @Override
    protected boolean onPreSavRecord() {
        QuizRecord qr = generateCurrentQuizRecord();
        // A first save at a position appends and a repeated save replaces, keeping one record per
        // word. Appending assumes crQzSeq equals bagRc.size(), which holds when words are saved in
        // order from 0.
        if (crQzSeq >= bagRc.size()) {
            bagRc.add(qr);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, qr);
        }

        // Finishes only on the last entry of the last word; e.g. with 10 words and crAnwrMax 3,
        // the third entry on crQzSeq 9 sets isStepFinished.
        if (crQzMax == crQzSeq + 1) {
            if (crAnwrCnt >= crAnwrMax) {
                setResult();
                isStepFinished = true;
            }
        }

        if (!studyInfo.isModeStudy() || crReviewYn) return false;
        return true;
    }

    @Override
    protected void onSavedRecord() {
        goNext();
    }

    @Override
    public void goNext() {
        if (isStepFinished) {
            clearTimer();
            showTestResultPopup();
        } else {
            // If entries remain, the word's audio replays and the counter display moves up;
            // otherwise the next word loads with its count reset to 0.
            if (crAnwrCnt >= crAnwrMax) {
                crQzSeq++;
                crAnwrCnt = 0;
                setQuiz();
            } else {
                onSoundWordPlayClick();
                if (view != null) view.updateTypingCount(crAnwrCnt + 1, crAnwrMax);
            }
        }
    }

    @Override
    public void setCorrectQuiz(boolean chk) {
        // Every counted entry is saved, whether the flag is true or false.
        crCorChk = chk;
        requestSavRecord();
    }

    // StartPopup 보기
    @Override
    protected void showStartPopup() {
        if (view != null) view.updateShowStartPopup(crQzMax);
        /* 학습시작 안내 재생 */
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crGuideAud1, false);
        soundPlayer.playSound(qs);
    }

    // ResultPopup 보기
    @Override
    protected void showTestResultPopup() {
        crReviewYn = false;
        if (view != null) view.updateShowTestResultPopup();
    }

    // RecordPopup 보기
    @Override
    protected void showTestRecordPopup() {
        // This step has no score, so the record popup receives zeros and no list.
        if (view != null) view.updateShowTestRecordPopup(0, 0, null);
    }

    @Override
    public void onSoundWordPlayClick() {
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.playSound(qs);
    }

    @Override
    public void onTextEnterClick(String text) {
        this.setPageWorking(true);

        crUsrAnwr = text;
        // A wrong typed answer is not counted: it plays the wrong sound and releases the page for
        // another try.
        if (crCorAnwr.equals(crUsrAnwr)) {
            crAnwrCnt++;
            setCorrectQuiz(true);
        } else {
            QuizSoundPlayer.QuizSound qs = getScoreSound(false, -1);
            soundPlayer.playSound(qs);

            this.setPageWorking(false);
        }
    }

    @Override
    public void onNextClick() {
        // Counts a pass without typed text and saves it with a false flag.
        crAnwrCnt++;
        this.setPageWorking(true);

        setCorrectQuiz(false);
    }

    @Override
    public void onSkipClick() {
        if (isPageWorking()) return;
        setPageWorking(true);

        crUsrAnwr = "";   // 답변 없음
        // Setting the count to the maximum makes goNext advance, and on the last word it lets
        // onPreSavRecord finish the step.
        crAnwrCnt = crAnwrMax; // 모든기회 날린 것으로

        setCorrectQuiz(true);
    }

    @Override
    public void onStartPopupClick(boolean isPractice) {
        crEngDef = isPractice;

        isEngShow = false; // 영어 뜻 보기
        isKorShow = false; // 한국어 뜻 보기
        isChnShow = false; // 중국어 뜻 보기
        isJpnShow = false; // 일본어 뜻 보기
        isVnmShow = false; // 베트남어  뜻 보기
        isIdnShow = false; // 인도네시아어  뜻 보기

        // Practice mode shows English only. Otherwise the Step2Definition code picks the
        // languages, and one code can set two: "3" sets English and Korean, while "1" sets Korean
        // alone. Each code from "0" to "10" sets at least one language.
        if (isPractice) {
            // 영어 뜻 강제 보기
            isEngShow = true;
        } else {
            // Step2Definition 값을 기준으로 실제 출력할 뜻 설정
            String step2DefinitionValue = studyInfo.getStudyInfoData().getStep2Definition();

            if (step2DefinitionValue.equals("0") ||
                    step2DefinitionValue.equals("3") ||
                    step2DefinitionValue.equals("4") ||
                    step2DefinitionValue.equals("8") ||
                    step2DefinitionValue.equals("9") ||
                    step2DefinitionValue.equals("10")) {
                // 영어 뜻 보기
                isEngShow = true;
            }

            if (step2DefinitionValue.equals("1") ||
                    step2DefinitionValue.equals("3")) {
                // 한국어 뜻 보기
                isKorShow = true;
            }

            if (step2DefinitionValue.equals("2") ||
                    step2DefinitionValue.equals("4")) {
                // 중국어 뜻 보기
                isChnShow = true;
            }

            if (step2DefinitionValue.equals("5") ||
                    step2DefinitionValue.equals("8")) {
                // 일본어 뜻 보기
                isJpnShow = true;
            }

            if (step2DefinitionValue.equals("6") ||
                    step2DefinitionValue.equals("9")) {
                // 베트남어 뜻 보기
                isVnmShow = true;
            }

            if (step2DefinitionValue.equals("7") ||
                    step2DefinitionValue.equals("10")) {
                // 인도네시아어 뜻 보기
                isIdnShow = true;
            }
        }

        // 포기해서 안내 팝업창을 띄운 경우
        if (studyInfo.isForcedPractice()) {
            crReviewYn = true;
        }

        onStepStartAction(getCrStartAud(), this.crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick(boolean retest) {
        // A retest clears the records and restarts at the first word through the start popup, with
        // review on so saves are skipped.
        if (retest) {
            // 재시험 복습 모드
            isStepFinished = false;

            crReviewYn = true;
            // 학습 기록 초기화
            bagRc.clear();
            crQzSeq = 0;
            crAnwrCnt = 0;

            showStartPopup();
        } else {
            // Clears forced practice and changes to the step built from SKIN + STEP + "T", which
            // is "EB22T".
            clearTimer();

            // STEP 포기 모드
            studyInfo.setForcedPractice(false);
            studyInfo.doStepChanged(SKIN + STEP + "T");
        }
    }

    @Override
    public void setResult() {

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
