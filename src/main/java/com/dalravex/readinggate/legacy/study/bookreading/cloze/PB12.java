/*
 * Runs a vocabulary practice step in which every word is shown at once and the student types each
 * one. onStartPopupClick picks which definition languages to display, setQuiz wraps all QuizPB12
 * items in QuizVocaburary objects that carry those flags, and onTextEnterClick compares the typed
 * text with crCorAnwr. A correct entry goes through setCorrectQuiz to a save request.
 * onPreSavRecord keeps one record per word in bagRc and flags the end at the last word, and
 * onSavedRecord calls goNext, which either moves to the next word or shows the result popup. That
 * popup either restarts the step for review or changes to step "PB12T".
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB12;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB12 extends PBBase implements PB12Contracts.Presenter {
    private static final int STEP_NUMBER = 2;
    public static final String STEP_TITLE = "Vocabulary Practice";
    public static final String STEP_GUIDE = "";
    public static final String crSkin = "PB1";
    public static final String crStep = "2";

    private PB12Contracts.View view;
    //문제 사운드
    @Deprecated
    String crAud = "";
    //개별 단어
    String crWord = "";
    //영영 여부
    private boolean crEngDef = false;
    //영영표시
    private boolean isEngShow = false;
    //한글표시
    private boolean isKorShow = false;
    //중문표시
    private boolean isChnShow = false;
    //일문
    private boolean isJpnShow = false;
    //월문
    private boolean isVnmShow = false;
    //인문
    private boolean isIdnShow = false;
    //리뷰 유무
    private boolean crReviewYn = false;

    //단어 정답 보기 플래그
    private boolean practiceViewListYn = false;
    //타이핑 모드구분[true:타이핑 모드][false: 테스트 모드]
    private boolean isTypingMode = false;

    public PB12(IStudy callback) {
        super(callback, crSkin, crStep);
        setStepParam("2P"); // 플레이 모드
    }

    @Override
    public void setView(PB12Contracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }

    //region ## Base Call ##
    @Override
    protected void onInitializeQuiz(JsonNode root) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        QuizPB12 quiz;
        for (Integer ix = 0; ix < root.size(); ix++) {
            quiz = new QuizPB12();
            quiz.parseJson(root.get(ix));

            bagQz.add(quiz);
        }

        // crQzMax holds the parsed word count, which onPreSavRecord uses to detect the last word.
        crQzMax = bagQz.size(); // 전체 문항수
        crAnwrMax = 1;

        //# 정답 보기 버튼 활성화 조건
        if (studyInfo.getStudyInfoData().getStep2PracticeViewYn()){
            practiceViewListYn = true;
        }
        else{
            practiceViewListYn = false;
        }

        isTypingMode = false;
        crAnwrMax = 1;
    }
    //endregion

    //region ## Quiz Control ##
    //퀴즈세트
    @Override
    public void setQuiz() {
        // Each call rebuilds the wrapper list for all words from bagQz, so the display flags must
        // already be set by onStartPopupClick.
        setPageWorking(true);

        ArrayList<QuizVocaburary> bagTemp = new ArrayList<>();
        for (QuizData ele : bagQz) {
            QuizPB12 quiz = (QuizPB12) ele;

            QuizVocaburary wrapper = new QuizVocaburary(quiz);
            wrapper.setKoreanShow(isKorShow);
            wrapper.setEnglishShow(isEngShow);
            wrapper.setChineseShow(isChnShow);
            wrapper.setJapaneseShow(isJpnShow);
            wrapper.setVietnameseShow(isVnmShow);
            wrapper.setIndonesianShow(isIdnShow);

            // With English on, a word that has Britannica text shows it instead of the English
            // definition.
            if (isEngShow) {
                if (!Util.isEmpty(wrapper.getBritannica())) {
                    wrapper.setEnglishShow(false);
                    wrapper.setBritannicaShow(true);
                }
            }

            bagTemp.add(wrapper);
        }

        if (view != null) {
            view.updateSetQuiz(bagTemp, studyInfo.isModeStaff());
        }

        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean result) {
        // Only stores the result and asks for a save; moving to the next word happens in goNext,
        // called from onSavedRecord.
        crCorChk = result;

        //# Score Return
        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String Step, int iOX) {
        // Unlike step 1, ox and score are empty, correct and student_answer are the URL-encoded
        // texts, and last_quiz_yn and study_end_yn are always N.
        String json = ""
                + "{"
                + "\t\"study_id\": \"" + StudyId + "\", "
                + "\t\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "\t\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "\t\"step\": \"" + Step + "\", "
                + "\t\"quiz_id\": \"" + quizId + "\", "
                + "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "\t\"ox\": \"\", "
                + "\t\"temp_text\": \"\", "
                + "\t\"penalty_word\": \"\", "
                + "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
                + "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "\t\"answer_count\": \"" + crAnwrCnt + "\", "
                + "\t\"score\": \"\", "
                + "\t\"save_type\": \"\", "
                + "\t\"last_quiz_yn\": \"N\", "
                + "\t\"study_end_yn\": \"N\", "
                + "\t\"delete_penalty_yn\":\"N\", "
                + "\t\"revision_yn\":\"N\" "
                + "}";

        return json;
    }

    //데이터 저장
    @Override
    protected boolean onPreSavRecord() {
        // A first attempt appends the record and a later one replaces the entry at crQzSeq, so
        // bagRc positions must match word positions. goNext resets the count to 0 on each advance,
        // so a single correct entry makes it 1 and adds one record.
        QuizRecord record = generateCurrentQuizRecord();
        if (crAnwrCnt == 1) {
            bagRc.add(record);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, record);
        }
        // Example: with 10 words, a correct entry at crQzSeq 9 reaches the end; setResult does
        // nothing here, and the flag makes goNext show the result popup.
        if (crQzMax == crQzSeq + 1 && (crAnwrCnt >= crAnwrMax)) { //"마지막 문제 인가" && "남은 기회가 없는가"
            setResult();
            isStepFinished = true;
        }

        // Returns true only in study mode outside a review pass.
        return studyInfo.isModeStudy() && !crReviewYn;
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
            // With crAnwrMax of 1, a saved entry always leaves no chances, so the next word
            // follows; the else branch replays crAud and shows the next typing count.
            if (crAnwrCnt >= crAnwrMax) { //"남은 기회가 없는가"
                crQzSeq++;
                crAnwrCnt = 0;
                setQuiz();
            } else {
                onSoundWordPlayClick();

                if (view != null) {
                    view.updateTypingCount(crAnwrCnt + 1, crAnwrMax);
                }
            }
        }
    }

    @Override
    protected void showStartPopup() {
        if (view != null) {
            view.updateShowStartPopup(crQzMax);
        }

        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crGuideAud1, false); // guide audio play
        soundPlayer.playSound(quizSound);
    }

    //리포트 팝업
    @Override
    protected void showTestResultPopup() {
        // Clearing the review flag here makes onPreSavRecord return true again in study mode after
        // a review pass.
        crReviewYn = false;

        if (view != null) {
            view.updateShowTestResultPopup();
        }
    }

    //리포트&기록 팝업
    @Override
    protected void showTestRecordPopup() {
        if (view != null) {
            // The record popup gets zeros and no records from this step.
            view.updateShowTestRecordPopup(0, 0, null);
        }
    }
    //endregion

    //region ## Actions ##

    /**
     * [1] 시작
     */
    @Override
    public void onStartPopupClick(boolean isEngDef) {
        //영영팝업 표시
        crEngDef = isEngDef;
        //영영표시
        isEngShow = false;
        //한글표시
        isKorShow = false;
        //중문표시
        isChnShow = false;
        //일문
        isJpnShow = false;
        //월문
        isVnmShow = false;
        //인문
        isIdnShow = false;

        // All flags are reset first so an earlier choice does not carry over. Without the English
        // choice, step2Definition codes map to flags: "0" sets English only, "1" Korean only, "3"
        // English and Korean, and "8" English and Japanese; a code outside "0" to "10" leaves
        // every flag off.
        if (crEngDef) {
            isEngShow = true;
        } else {
            // 설정값으로 보여져야 하는 문제 보기에 들어 가야 할 텍스트들을 정리 합니다.
            String type = studyInfo.getStudyInfoData().getStep2Definition();

            if (type.equals("0") || type.equals("3") || type.equals("4") || type.equals("8") || type.equals("9") || type.equals("10")) {
                isEngShow = true;
            }
            if (type.equals("1") || type.equals("3")) {
                isKorShow = true;
            }
            if (type.equals("2") || type.equals("4")) {
                isChnShow = true;
            }
            if (type.equals("5") || type.equals("8")) {
                isJpnShow = true;
            }
            if (type.equals("6") || type.equals("9")) {
                isVnmShow = true;
            }
            if (type.equals("7") || type.equals("10")) {
                isIdnShow = true;
            }
        }

        // The flags are set before the step start action, so any later setQuiz copies them into
        // every word wrapper.
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    /**
     * [2] 사운드 플레이
     */
    @Override
    public void onSoundWordPlayClick() {
        QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
        soundPlayer.playSound(quizSound);
    }

    @Override
    public void onSoundWordPlayClick(String word) {
        // Searches bagQz for the first item whose wrapper word equals the given text exactly and
        // plays its sound; an unknown word plays nothing.
        String audio = null;

        for (QuizData data : bagQz) {
            QuizPB12 quiz = (QuizPB12) data;
            QuizVocaburary voca = new QuizVocaburary(quiz);

            if (voca.getWord().equals(word)) {
                audio = quiz.getSoundPath();
                break;
            }
        }

        if (audio != null) {
            QuizSoundPlayer.QuizSound quizSound = makeQuizSound(audio, true);
            soundPlayer.playSound(quizSound);
        }
    }

    @Override
    public void onTextEnterClick(String word) {
        setPageWorking(true);

        crUsrAnwr = word;
        // The match is exact and case-sensitive; a wrong entry plays the error sound, frees the
        // page and leaves crAnwrCnt unchanged, so the student can retry without limit.
        if (crCorAnwr.equals(crUsrAnwr)) {
            crAnwrCnt++;
            setCorrectQuiz(true);
        } else {
            QuizSoundPlayer.QuizSound quizSound = getScoreSound(false, -1);
            soundPlayer.playSound(quizSound);
            setPageWorking(false);
        }
    }

    /**
     * [3] 다음
     */
    @Override
    public void onNextClick() {
        // Same as choosing to go on from the result popup.
        this.onTestResultPopupClick(false);
    }

    @Override
    public void onTestResultPopupClick(boolean isReview) {
        // A review clears the records and position and reopens the start popup with crReviewYn
        // set, so onPreSavRecord returns false; otherwise the step changes to "PB12T".
        if (isReview) {
            //문제와 기록 리셋
            isStepFinished = false;
            crReviewYn = true;
            bagRc.clear();
            crQzSeq = 0;
            crAnwrCnt = 0;
            showStartPopup();
        }
        else {
            clearTimer();

            studyInfo.doStepChanged("PB12T");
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

    /**
     * Left empty, so reaching the last word computes no score.
     */
    @Override
    public void setResult() {
    }
    //endregion
}
