/*
 * Runs a vocabulary practice step in which each word is shown with definitions in the languages
 * chosen at the start popup. In typing mode, each word must be entered correctly crAnwrMax times
 * before the step moves on. setQuiz shows the current word and queues its sound. Every correct
 * entry, next or skip goes through setCorrectQuiz to onPreSavRecord, which stores the record at
 * the word's position and marks the step finished after the last entry of the last word.
 * onSavedRecord and goNext then repeat the word, advance to the next one or show the result popup,
 * from which the learner retries in review mode or moves to PBH2T.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH2 extends PBBase implements PBH2Contracts.Presenter {
    public final static String STEP_TITLE = "Vocabulary Practice";
    public final static String STEP_GUIDE = "";

    public final static String crSkin = "PBH";
    public final static String crStep = "2";

    private PBH2Contracts.View view;
    private final static int STEP_NUMBER = 2;

    // ----------------- 스텝 공통 변수 추가 시작----------------- //
    String crAud = "";
    // ----------------- 스텝 고유 변수 추가 시작----------------- //
    private boolean crEngDef = false;

    /**
     * Definition-language flags. onStartPopupClick sets them, and setQuiz copies them onto each
     * word.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;

    /**
     * True during review or forced practice. While it is set, onPreSavRecord returns false.
     */
    private boolean crReviewYn = false;
    private boolean practiceViewListYn = false;

    private boolean isTypingMode = false; // 키보드 활성화(true) 불활성화(false)
    private boolean isViewStep2Skip = false; // Skip 버튼 활성화 여부

    @Override
    public void setView(PBH2Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    public PBH2(IStudy studyInterface) {
        super(studyInterface, crSkin, crStep);
        // The step parameter is fixed here to "2P" and is not changed elsewhere in this class.
        setStepParam("2P");
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonQzList) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        QuizPBH2 qzItem;
        for (int i = 0; i < jsonQzList.size(); i++) {
            qzItem = new QuizPBH2();
            qzItem.parseJson(jsonQzList.get(i));
            bagQz.add(qzItem);
        }

        // crQzMax is used to detect the last word in onPreSavRecord and is shown in the start
        // popup.
        crQzMax = bagQz.size();

        StudyInfoData infoData = studyInfo.getStudyInfoData();
        this.crAnwrMax = infoData.getStep2TypeCount();
        this.practiceViewListYn = infoData.getStep2PracticeViewYn();
        this.isTypingMode = infoData.getStep2TypeWordYn();

        // 타자 입력을 하지 않으면 1회만 진행하고 Skip 버튼을 보인다
        if(!isTypingMode) {
            // Without typing, each word takes one entry, usually by next or skip, and the skip
            // button is always shown.
            this.crAnwrMax = 1;
            this.isViewStep2Skip = true;
        } else {
            // 타자 카운트가 0 이면 항상 Skip 버튼을 보인다
            if (this.crAnwrMax == 0) {
                // A typing count of 0 would otherwise leave no way to advance, so skip is forced
                // on.
                this.isViewStep2Skip = true;
            } else {
                this.isViewStep2Skip = infoData.isViewStep2Skip();
            }
        }
    }

    @Override
    public void setQuiz() {
        // Stays busy until the learner acts. onTextEnterClick re-enables the page only after a
        // wrong entry.
        setPageWorking(true);

        QuizPBH2 qData = (QuizPBH2) bagQz.get(crQzSeq);

        // correct
        this.crCorAnwr = removeTagString(qData.getVocabulary());
        this.crAud = qData.getSoundPath();

        QuizVocaburary qzVoca = new QuizVocaburary(qData);

        qzVoca.setKoreanShow(isKorShow);
        qzVoca.setEnglishShow(isEngShow);
        qzVoca.setChineseShow(isChnShow);
        qzVoca.setJapaneseShow(isJpnShow);
        qzVoca.setVietnameseShow(isVnmShow);
        qzVoca.setIndonesianShow(isIdnShow);

        // In English-definition mode, a non-empty Britannica definition is shown instead of the
        // plain English one.
        if (isEngShow) {                  // 영어 정의 모드
            if (!Util.isEmpty(qzVoca.getBritannica())) {
                qzVoca.setEnglishShow(false);
                qzVoca.setBritannicaShow(true);
            }
        }

        boolean isBritannica = !Util.isEmpty(qzVoca.getBritannica());


        if (this.view != null) {
            // Passed whether or not Britannica is displayed, so the view knows one exists.
            this.view.updateSetQuiz(this.crQzSeq+1, this.crQzMax, this.isTypingMode, isBritannica, qzVoca, isViewStep2Skip, studyInfo.isModeStaff());

            // Shows the current entry as 1-based, for example 1 of 3 before any correct entry.
            this.view.updateTypingCount(this.crAnwrCnt+1, this.crAnwrMax);
        }

        QuizSoundPlayer.QuizSound qzSound;
        qzSound = makeQuizSound(crAud, true);           //  시작문제 음성 재생시

        // Added rather than played, so it follows any sound already under way.
        this.soundPlayer.addSound(qzSound);

        setTimer();
    }

    @Override
    public void setResult() {

    }
    /**
     * Records the flag and goes straight to saving. The flag itself is not written to the JSON,
     * whose ox field is empty.
     */
    @Override
    public void setCorrectQuiz(boolean isCorrect) {
        this.crCorChk = isCorrect;

        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // An empty record is stored for each word, so bagRc only tracks position.
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // Score and ox are left empty. The correct and typed words are URL-encoded before being
        // placed in quotes.
        String format = "{\t\"study_id\": \""+StudyId +"\", \t\"student_history_id\": \""+StudentHistoryId+"\","+
                " \t\"study_type_code\": \""+StudyTypeCode+"\"," +
                " \t\"step\": \""+step+"\"," +
                " \t\"quiz_id\": \""+quizId+"\"," +
                " \t\"quiz_no\": \""+ String.valueOf(quizNo) +"\"," +
                " \t\"current_quiz_no\": \""+String.valueOf(crQzSeq+1) +"\"," +
                " \t\"ox\": \"\"," +
                " \t\"temp_text\": \"\"," +
                " \t\"penalty_word\": \"\"," +
                " \t\"correct\": \""+convertURLEncode(crCorAnwr)+"\"," +
                " \t\"student_answer\": \""+convertURLEncode(crUsrAnwr)+"\"," +
                " \t\"answer_count\": \""+crAnwrCnt+"\"," +
                " \t\"score\": \"\"," +
                " \t\"save_type\": \"\"," +
                " \t\"last_quiz_yn\": \"N\"," +
                " \t\"study_end_yn\": \"N\"," +
                " \t\"delete_penalty_yn\":\"N\"," +
                " \t\"revision_yn\":\"N\" }";

        return format;
    }

    @Override
    protected boolean onPreSavRecord() {
        QuizRecord rc = generateCurrentQuizRecord();

        // One slot per word: the first save appends and later entries for the same word replace
        // it. This assumes words are saved in sequence, so crQzSeq never exceeds the list size.
        if (crQzSeq >= bagRc.size()) {
            bagRc.add(rc);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, rc);
        }

        // 마지막 문제의 마지막 입력이면 스텝을 종료한다
        if (crQzMax == crQzSeq + 1 && crAnwrCnt >= crAnwrMax) {

            setResult();

            isStepFinished = true;
        }

        // Returns false in practice mode or during review.
        return studyInfo.isModeStudy()
                && !crReviewYn;
    }

    @Override
    protected void onSavedRecord() {

        // Uses the flag set in onPreSavRecord to either close the step or continue.
        if (isStepFinished) {

            clearTimer();
            showTestResultPopup();
        } else {
            goNext();
        }
    }

    // 마지막 퀴즈인 경우 결과 팝업을 보여준다.
    @Override
    public void goNext() {

        if (isStepFinished) {
            clearTimer();
            showTestResultPopup();
        } else {

            // 단어 반복 입력 횟수를 다 채우면 다음 문제로
            if (this.crAnwrCnt >= this.crAnwrMax) {
                this.crQzSeq++;
                this.crAnwrCnt = 0;
                setQuiz();
            } else {
                onSoundWordPlayClick(); // 반복 입력 시 단어 소리 재생

                if (view != null) {
                    this.view.updateTypingCount(this.crAnwrCnt+1, this.crAnwrMax);
                }
            }
        }
    }


    @Override
    protected void showStartPopup() {

        if (this.view != null) {
            this.view.updateShowStartPopup(crQzMax);
        }

        // The guide sound plays immediately alongside the popup.
        QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crGuideAud1, false);
        soundPlayer.playSound(qzSound);
    }

    @Override
    protected void showTestResultPopup() {
        // Clears review mode. A retry sets it again in onTestResultPopupClick.
        crReviewYn = false;

        if (this.view != null) {
            this.view.updateShowTestResultPopup();
        }
    }

    @Override
    protected void showTestRecordPopup() {
        if (this.view != null) {
            this.view.updateShowTestRecordPopup(0, 0, null);
        }
    }

    @Override
    public void onSoundWordPlayClick() {
        // Skips replay while any sound is playing, so typing repeats do not overlap audio.
        if(!soundPlayer.isPlaying()) {
            QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, true);
            this.soundPlayer.playSound(qzSound);
        }
    }

    @Override
    public void onTextEnterClick(String displayString) {            // 엔터 키로 입력값이 전달되었을 때
        setPageWorking(true);

        this.crUsrAnwr = displayString;

        // The typed text must match the tag-stripped word exactly, including case and spaces.
        if ( crCorAnwr.equals(crUsrAnwr)) {
            // The count rises only for correct entries, so wrong tries never use up attempts.
            this.crAnwrCnt++;

            setCorrectQuiz(true);               // 정답 데이터 저장 처리

        }else {
            // 오답 사운드를 재생한다
            QuizSoundPlayer.QuizSound qzSound = getScoreSound(false, -1);
            soundPlayer.playSound(qzSound);

            // Re-enables input so the learner can type again on the same word.
            setPageWorking(false);

        }
    }

    @Override
    public void onNextClick() {
        // Counts as a used entry without checking the text, then saves it as not correct.
        this.crAnwrCnt++;
        setPageWorking(true);
        setCorrectQuiz(false);
    }

    @Override
    public void onSkipClick() {
        // Skip is ignored while busy, unlike onNextClick and onTextEnterClick, which do not check.
        if (isPageWorking()) return;

        setPageWorking(true);
        this.crUsrAnwr = "";
        // Setting the count to the maximum makes goNext advance to the next word, or lets
        // onPreSavRecord finish the step on the last word.
        this.crAnwrCnt = this.crAnwrMax;
        setCorrectQuiz(true);
    }

    @Override
    public void onStartPopupClick(boolean engDef) {

        this.crEngDef = engDef;
        // All flags are reset first, so only the chosen languages are shown.
        this.isEngShow = false;
        this.isKorShow = false;
        this.isChnShow = false;
        this.isJpnShow = false;
        this.isVnmShow = false;
        this.isIdnShow = false;
        if (engDef) {
            this.isEngShow = true;
        } else {
            String defStr = studyInfo.getStudyInfoData().getStep2Definition();

            // Each code shows a fixed set. 0 shows English only, 3 shows English and Korean, and 1
            // shows Korean only. A code outside 0 to 10 shows none.
            if (defStr.equals("0") || defStr.equals("3")
                    || defStr.equals("4") || defStr.equals("8")
                    || defStr.equals("9") || defStr.equals("10")) {
                this.isEngShow = true;
            }
            if (defStr.equals("1") || defStr.equals("3")) {
                this.isKorShow = true;
            }
            if (defStr.equals("2") || defStr.equals("4")) {
                this.isChnShow = true;
            }
            if (defStr.equals("5") || defStr.equals("8")) {
                this.isJpnShow = true;
            }
            if (defStr.equals("6") || defStr.equals("9")) {
                this.isVnmShow = true;
            }
            if (defStr.equals("7") || defStr.equals("10")) {
                this.isIdnShow = true;
            }
        }

        // Forced practice starts in review mode, so onPreSavRecord returns false.
        if (studyInfo.isForcedPractice()) {                  // 보충 재학습인 경우
            crReviewYn = true;
        }

        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick(boolean isRetry) {
        if (isRetry) {
            // A retry restarts from the first word in review mode with the stored records cleared.
            isStepFinished = false;
            crReviewYn = true;

            bagRc.clear();

            crQzSeq = 0;
            crAnwrCnt = 0;
            showStartPopup();
        } else {
            clearTimer();

            // Leaving ends forced practice and hands control to step PBH2T.
            studyInfo.setForcedPractice(false);                // 보충 학습 처리 종료
            studyInfo.doStepChanged("PBH2T");
        }
    }

    public int getStep() {
        return STEP_NUMBER;
    }
    public String getStepGuide() {
        return STEP_GUIDE;
    }
    public String getStepTitle() {
        return STEP_TITLE;
    }

}
