/*
 * Runs a vocabulary practice step: quiz JSON becomes word items, and each word is shown with the
 * chosen definition languages and its sound. The learner types it crAnwrMax times, or, when typing
 * is off, needs just one next or skip. Correct typing, next and skip all call setCorrectQuiz,
 * which saves a record. onPreSavRecord stores that record at the current index and marks the step
 * finished after the last word's final attempt. onSavedRecord calls goNext, which repeats the
 * word, advances, or shows the completion popup. setQuiz reads the language flags that
 * onStartPopupClick sets.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL2 extends PBBase implements PBL2Contracts.Presenter {
    public static final String crSkin = "PBL"; //스킨
    public static final String crStep = "2";      //스텝

    private static final int STEP_NUMBER = 2;
    public static final String STEP_TITLE = "Vocabulary Practice";
    public static final String STEP_GUIDE = "";


    /**
     * Sound path of the current word, replayed by onSoundWordPlayClick, including the replay
     * goNext does between attempts.
     */
    String crAud = "";        //음성파일 voc 음성

    /**
     * Stores the English-definition choice passed to onStartPopupClick.
     */
    private boolean crEngDef = false;
    /**
     * Language flags set by onStartPopupClick and copied into each QuizVocaburary by setQuiz.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;

    /**
     * True during review or forced practice, which makes onPreSavRecord return false;
     * showTestResultPopup clears it.
     */
    private boolean crReviewYn = false;
    private boolean practiceViewListYn = false;
    private boolean isTypingMode = false;
    /**
     * Passed to the view; set true whenever typing is off or the required typing count is zero.
     */
    private boolean isViewStep2Skip = false;

    public PBL2(IStudy istudy) {
        super(istudy, crSkin, crStep);

        //pbl2 에서는 따로 2P 라고 두어서 데이터를 송신해야함.
        setStepParam("2P");
    }

    /**
     * Stays null until setView; every view call in this class checks for null first.
     */
    private PBL2Contracts.View view;

    /**
     * pbl2 의 View 를 연결시키고 PBBase 에서 View 를 한번 더 두어서 setView 할수있도록 함
     *
     * @param view
     */
    @Override
    public void setView(PBL2Contracts.View view) {
        // Gives PBBase the same view, so base-class calls reach it too.
        setBaseView(view);
        this.view = view;
    }

    /**
     * json 으로 부터 받은 문제를 ArrayList<'Quiz Type>의 형태로 변경 pbl2 의 경우 QuizPBL2 로
     *
     * @param jnQuiz
     */
    @Override
    protected void onInitializeQuiz(JsonNode jnQuiz) {
        // Rebuilt on each load, dropping records from any earlier run.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        for (int i = 0; i < jnQuiz.size(); i++) {
            QuizPBL2 q = new QuizPBL2();
            q.parseJson(jnQuiz.get(i));
            bagQz.add(q);
        }

        // Word count; onPreSavRecord compares crQzSeq + 1 against it to find the last word.
        crQzMax = bagQz.size();

        {
            StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

            // Number of times each word must be typed before moving on.
            crAnwrMax = studyInfoData.getStep2TypeCount();

            practiceViewListYn = studyInfoData.getStep2PracticeViewYn();

            isTypingMode = studyInfoData.getStep2TypeWordYn();
            // Example: typing on with count 3 needs three typings and takes skip visibility from
            // study info; count 0 forces skip visible; typing off sets crAnwrMax to 1, so one next
            // or skip finishes a word.
            if (isTypingMode) {
                if (crAnwrMax == 0) {
                    isViewStep2Skip = true;
                } else {
                    isViewStep2Skip = studyInfoData.isViewStep2Skip();
                }
            } else {
                crAnwrMax = 1;
                isViewStep2Skip = true;
            }
        }
    }

    /**
     * Left empty so the call in onPreSavRecord on the last word computes no score.
     */
    @Override
    public void setResult() {
        //pbl2의 경우는 결과가 따로 없기 때문에 super 를 오버라딩해서 아무것도 안하게 만듬
    }

    /**
     * 문제 할당 하는 부분. 현재는 Seq 를 두어서 하나씩 돌아가면서 하는 형태 하나 맞추면 다음 문제. 그리고 모든 문제를 풀면 결과로 넘어감.
     */
    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizPBL2 quiz = (QuizPBL2) (bagQz.get(crQzSeq)); //퀴즈의 방금의 순번것을 가져옴
        // Tags are stripped because onTextEnterClick compares typed text with equals, which is
        // exact and case-sensitive.
        crCorAnwr = removeTagString(quiz.getVocabulary()); //퀴즈 정답
        crAud = quiz.getSoundPath();  // 음성경로

        QuizVocaburary qv = new QuizVocaburary(quiz);
        qv.setKoreanShow(isKorShow);
        qv.setEnglishShow(isEngShow);
        qv.setChineseShow(isChnShow);
        qv.setJapaneseShow(isJpnShow);
        qv.setVietnameseShow(isVnmShow);
        qv.setIndonesianShow(isIdnShow);

        // With English chosen and a Britannica definition present, that definition replaces the
        // plain English one.
        if (isEngShow) {
            if (!Util.isEmpty(qv.getBritannica())) {
                qv.setEnglishShow(false);
                qv.setBritannicaShow(true);
            }
        }

        // True whenever Britannica text exists, whatever language was chosen.
        boolean crEngCntry = !Util.isEmpty(qv.getBritannica());

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, crQzMax, this.isTypingMode, crEngCntry, qv, isViewStep2Skip, studyInfo.isModeStaff());
            // Shows the 1-based attempt: crAnwrCnt 0 with crAnwrMax 3 displays 1 of 3.
            view.updateTypingCount(crAnwrCnt + 1, crAnwrMax);
        }

        //단어 음성 추가
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        // The word sound goes through addSound, while onSoundWordPlayClick uses playSound.
        this.soundPlayer.addSound(sound);

        //Timer Start
        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean crCorAnwr) {
        this.crCorChk = crCorAnwr;
        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Returns a blank record, so bagRc entries carry no quiz id or answers.
        return new QuizRecord();
    }

    /**
     * Built by string concatenation; ox and score are blank, both end flags are fixed to "N", and
     * only the two answers pass through convertURLEncode.
     */
    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        String json = "";

        json += "{";
        json += "\t\"study_id\": \"" + StudyId + "\", ";
        json += "\t\"student_history_id\": \"" + StudentHistoryId + "\", ";
        json += "\t\"study_type_code\": \"" + StudyTypeCode + "\", ";
        json += "\t\"step\": \"" + step + "\", ";
        json += "\t\"quiz_id\": \"" + quizId + "\", ";
        json += "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", ";
        json += "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", ";
        json += "\t\"ox\": \"" + "" + "\", ";
        json += "\t\"temp_text\": \"" + "" + "\", ";//temp_text
        json += "\t\"penalty_word\": \"" + "" + "\", ";
        json += "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", ";
        json += "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", ";
        json += "\t\"answer_count\": \"" + crAnwrCnt + "\", ";
        json += "\t\"score\": \"" + "" + "\", ";
        json += "\t\"save_type\": \"" + "" + "\", ";
        json += "\t\"last_quiz_yn\": \"" + "N" + "\", ";//last_quiz_yn
        json += "\t\"study_end_yn\": \"" + "N" + "\", ";//study_end_yn
        json += "\t\"delete_penalty_yn\":\"N\", ";//delete_penalty_yn
        json += "\t\"revision_yn\":\"N\" ";
        json += "}";
        return json;
    }


    @Override
    protected boolean onPreSavRecord() {
        QuizRecord rc = generateCurrentQuizRecord();

        // Records are indexed by crQzSeq, so a repeated attempt replaces the word's entry: word
        // 2's third typing (crQzSeq 1, bagRc size 2) replaces index 1.
        if (crQzSeq >= bagRc.size())
        {
            bagRc.add(rc);
        }
        else
        {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, rc);
        }

        //마지막 문제일때
        if (crQzMax == crQzSeq + 1) {
            if (crAnwrCnt >= crAnwrMax) { //모든 문제푼뒤 마무리
                setResult();
                isStepFinished = true;
            }
        }

        // Returns false outside study mode and during review.
        if (!studyInfo.isModeStudy()) return false;
        if (crReviewYn) return false;//복습화면에서는 웹 getSavRecord 안함

        return true;
    }

    @Override
    protected void onSavedRecord() {
        goNext();
    }

    @Override
    public void goNext() {
        // A finished step stops the timer and shows the completion popup without scoring.
        if (isStepFinished) {
            clearTimer();
            showTestResultPopup(); //점수계산 없이 무조건 완료창
        } else {
            // Used-up attempts move to the next word with the count reset; otherwise the sound
            // replays and the count advances, e.g. crAnwrCnt 1 of 3 shows 2 of 3.
            if (crAnwrCnt >= crAnwrMax)
            {
                crQzSeq++;
                crAnwrCnt = 0;
                setQuiz();
            }
            else
            {
                onSoundWordPlayClick();
                if (view != null) {
                    view.updateTypingCount(crAnwrCnt + 1, crAnwrMax);
                }
            }
        }
    }

    /**
     * 스타트 팝업 보여주기
     */
    @Override
    protected void showStartPopup() {
        if (view != null) {
            view.updateShowStartPopup(crQzMax);
        }

        //시작 가이드를 읽어줌
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crGuideAud1, false);
        this.soundPlayer.playSound(sound);
    }

    /**
     * 결과창 창을 생성시킴.
     */
    @Override
    protected void showTestResultPopup() {
        // Resets review mode so the next run saves records again.
        crReviewYn = false;//끝나고 나서 다시 플래그 처리
        if (view != null) {
            view.updateShowTestResultPopup();
        }
    }

    @Override
    protected void showTestRecordPopup() {
        if (view != null) {
            // Shows the record popup with zero values and no records.
            view.updateShowTestRecordPopup(0, 0, null);
        }
    }

    /**
     * View 에서 호출하는 이벤트성 함수들.. 옵저버옹.
     */

    /*
        학습 및 복습에서 시작 버튼을 클릭했을 경우
     */
    @Override
    public void onStartPopupClick(boolean isEngDef) {
        crEngDef = isEngDef;

        // All flags are cleared first so a previous start's languages do not carry over.
        isEngShow = false;
        isKorShow = false;
        isChnShow = false;
        isJpnShow = false;
        isVnmShow = false;
        isIdnShow = false;

        // The English-definition choice overrides the study setting.
        if (isEngDef) {
            isEngShow = true;
        } else {
            StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
            String crDef = studyInfoData.getStep2Definition();

            //영어
            if (crDef.equals("0") || crDef.equals("3") || crDef.equals("4") || crDef.equals("8") || crDef.equals("9") || crDef.equals("10")) {
                isEngShow = true;
            }

            //한국어
            if (crDef.equals("1") || crDef.equals("3")) {
                isKorShow = true;
            }

            //중국
            if (crDef.equals("2") || crDef.equals("4")) {
                isChnShow = true;
            }

            //일본어
            if (crDef.equals("5") || crDef.equals("8")) {
                isJpnShow = true;
            }

            //베트남
            if (crDef.equals("6") || crDef.equals("9")) {
                isVnmShow = true;
            }

            //인도네시아
            if (crDef.equals("7") || crDef.equals("10")) {
                isIdnShow = true;
            }

        }

        // Forced practice runs in review mode, so onPreSavRecord returns false.
        if (studyInfo.isForcedPractice()) {
            crReviewYn = true;
        }

        super.onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onSoundWordPlayClick() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        this.soundPlayer.playSound(sound);
    }

    @Override
    public void onTextEnterClick(String crUsrAnwr) {
        setPageWorking(true);

        // Only an exact match counts an attempt and saves; a wrong entry plays the wrong-answer
        // sound and unlocks the page for retyping.
        this.crUsrAnwr = crUsrAnwr;
        if (crCorAnwr.equals(this.crUsrAnwr)) {
            crAnwrCnt++;
            setCorrectQuiz(true);
        } else {
            QuizSoundPlayer.QuizSound sound = getScoreSound(false, -1);
            this.soundPlayer.playSound(sound);
            setPageWorking(false);
        }
    }

    @Override
    public void onNextClick() {
        // Next counts as a wrong attempt and saves it.
        crAnwrCnt++;
        setPageWorking(true);
        setCorrectQuiz(false);
    }

    @Override
    public void onSkipClick() {
        if (isPageWorking()) return;
        setPageWorking(true);

        crUsrAnwr = "";
        // Setting the count to crAnwrMax makes goNext move to the next word after the save; the
        // skip is recorded as correct with an empty answer.
        crAnwrCnt = crAnwrMax;
        setCorrectQuiz(true);
    }

    @Override
    public void onTestResultPopupClick(boolean isReAction) {
        // Review clears progress and records and starts again from the first word.
        if (isReAction) //리뷰 하는 경우
        {
            isStepFinished = false;
            crReviewYn = true;

            bagRc.clear();

            crQzSeq = 0;
            crAnwrCnt = 0;

            showStartPopup();
        } else {
            // Leaving ends forced practice and switches the step to "PBL2T".
            clearTimer();
            studyInfo.setForcedPractice(false);
            studyInfo.doStepChanged("PBL2T");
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
