/*
 * Runs a timed vocabulary test step in which the learner types a word from its definition, with up
 * to three tries per question. onInitializeQuiz fills bagQz from JSON and reads the step settings,
 * and onInitializeGetRecord resumes at the last saved record. onResponseGetRecord then picks a
 * start popup, a result popup, a pending penalty or a full reset. Answers come in through
 * onTextEnterClick or the countdown in ingTimer and go through setCorrectQuiz, onSavedRecord and
 * setScoreConfirm. crQzSeq, crAnwrCnt and crPenaltyWrd are shared by all of these, and
 * soundPlayAndGoNext ends each question by playing the word's audio before goNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;

public class PBH2T extends PBBase implements PBH2TContracts.Presenter {
    /**
     * Returned by getStep and used as the hint request step.
     */
    private static final int STEP_NUMBER = 2;
    /**
     * Passed to the base class and used in saved JSON and in getNextStep lookups.
     */
    public static final String crStep = "2";
    public static final String STEP_TITLE = "Vocabulary Test";
    public static final String STEP_GUIDE = "";

    public static final String crSkin = "PBH";
    private PBH2TContracts.View view;
    private String crAud = "";
    /**
     * An empty string means no penalty is pending; otherwise it holds the word the learner must
     * retype before moving on.
     */
    private String crPenaltyWrd = "";
    private boolean crEngDef = false;
    /**
     * The language flags decide which definitions the quiz view shows; onResponseGetRecord and
     * onStartPopupClick set them from the same step2Definition table.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;


    private boolean isStep2Penalty = false;
    /**
     * Seconds given per question; the default is replaced from study data in onInitializeQuiz.
     */
    private int step2TimeControl = gvLogoutTime;
    /**
     * When true, a wrong answer plays the score sound at once and no first-letter hint is shown.
     */
    private boolean isViewStep2Skip = false;

    public PBH2T(IStudy studyInfo) {
        super(studyInfo, crSkin, crStep);
        // Three tries per question; the opportunity count shown is crAnwrMax minus crAnwrCnt.
        crAnwrMax = 3;
    }

    @Override
    public void setView(PBH2TContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode billList) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            QuizPBH2 quiz = new QuizPBH2();
            quiz.parseJson(billList.get(i));
            bagQz.add(quiz);
        }
        StudyInfoData sd = studyInfo.getStudyInfoData();
        isStep2Penalty = sd.getStep2Penalty();
        step2TimeControl = sd.getStep2TimeControl();
        hintRequestStep = STEP_NUMBER;
        hint = new QuizHint(crQzMax);
        isViewStep2Skip = sd.isViewStep2Skip();
    }

    protected void onInitializeGetRecord() {
        //클리어 없으면 리스트 끝번호를, 있다면 마지막 스텝 다음이면 클리어, 재학습이면 다음 스텝번호 설정

        sortQuizToRecord();
        // Resumes at the last record, so bagRc must hold at least one record here.
        crQzSeq = bagRc.size() - 1;

        QuizRecord recordLast = bagRc.get(crQzSeq);

        boolean lastOpenYN = recordLast.isOX();
        crAnwrCnt = recordLast.getAnswerCount();
        crPenaltyWrd = recordLast.getPenaltyWord().trim();

        //마지막 submit이면
        if (lastOpenYN || crAnwrCnt >= crAnwrMax) {
            //마지막 문제라면 조건과 상관 없이 스텝 종료
            if (crQzSeq == bagQz.size() - 1) {
                // A closed last question ends the step even if a penalty word is recorded.
                isStepFinished = true;
            } else if (crPenaltyWrd.equals("")) {//패널티가 없을 때만 다음 문제로
                crQzSeq++;
                crAnwrCnt = 0;
            }
        }
    }

    protected void onResponseGetRecord() {
        if (studyInfo.isModeStudy()) {
            if (isStepFinished) {
                //이전 과정 모두 패스하였을 경우
                setResult();
                showTestResultPopup();
            } else if (crPenaltyWrd.equals("")) {
                //시작하려는 문제가 패널티가 아닐 경우
                showStartPopup();
            } else {
                // Maps the definition code to language flags, e.g. "3" shows English and Korean
                // and "8" shows English and Japanese. A code not listed sets no flag.
                String step2Def = studyInfo.getStudyInfoData().getStep2Definition();
                if (step2Def.equals("0") || step2Def.equals("3") || step2Def.equals("4") || step2Def.equals("8") || step2Def.equals("9") || step2Def.equals("10")) {
                    isEngShow = true;
                }
                if (step2Def.equals("1") || step2Def.equals("3")) {
                    isKorShow = true;
                }
                if (step2Def.equals("2") || step2Def.equals("4")) {
                    isChnShow = true;
                }
                if (step2Def.equals("5") || step2Def.equals("8")) {
                    isJpnShow = true;
                }
                if (step2Def.equals("6") || step2Def.equals("9")) {
                    isVnmShow = true;
                }
                if (step2Def.equals("7") || step2Def.equals("10")) {
                    isIdnShow = true;
                }
                // setQuiz runs first so crCorAnwr and the quiz screen exist before the penalty
                // screen is shown.
                setQuiz();
                setPenalty();
            }
        } else if (studyInfo.isModeComplete()) {
            // Complete mode discards records and restarts from the first question.
            setComplete();
        } else {
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        QuizPBH2 quiz = (QuizPBH2) bagQz.get(crQzSeq);
        // Tags are stripped, and onTextEnterClick compares the typed answer to this value exactly,
        // so case and spacing must match.
        crCorAnwr = removeTagString(quiz.getVocabulary());
        crAud = quiz.getSoundPath();
        QuizVocaburary vocaburary = new QuizVocaburary(quiz);
        vocaburary.setKoreanShow(isKorShow);
        vocaburary.setEnglishShow(isEngShow);
        vocaburary.setChineseShow(isChnShow);
        vocaburary.setJapaneseShow(isJpnShow);
        vocaburary.setVietnameseShow(isVnmShow);
        vocaburary.setIndonesianShow(isIdnShow);

        // A Britannica definition, when present, replaces the plain English one.
        if (isEngShow) {
            if (!Util.isEmpty(vocaburary.getBritannica())) {
                vocaburary.setEnglishShow(false);
                vocaburary.setBritannicaShow(true);
            }
        }


        boolean isBritannica = !Util.isEmpty(vocaburary.getBritannica());
        // -1 tells the view that there is no hint data.
        int hintCount = -1, hintCountMax = -1;
        if (hint != null) {
            hintCount = hint.getHintCount();
            hintCountMax = hint.getMaxHintCount();
        }

        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, crQzMax, crCorAnwr, isBritannica, vocaburary, isViewStep2Skip, hintCount, hintCountMax);
        }

        setPageWorking(false);
        // Each new question restarts the countdown from the full time.
        setTimer();
    }

    @Override
    protected void onResponseGetQuizHint(QuizHint hint) {
        int hintCount = hint.getHintCount();
        int maxHintCount = hint.getMaxHintCount();
        int type = hint.getType();
        ArrayList<String> hintStr = new ArrayList<>();
        // Hint types 1 to 4 become view types 21 to 24; any other type is passed on unchanged with
        // an empty list. Type 1 splits on "|", type 3 shows the first letter followed by one blank
        // per remaining letter ("apple" gives "a" and four blanks), and type 4 splits the hint
        // into single characters.
        if (hint.getType() == 1) {
            type = 21;
            hintStr.addAll(Arrays.asList(hint.getHint().split("\\|")));
        } else if (hint.getType() == 2) {
            type = 22;
            hintStr.add(hint.getHint());
        } else if (hint.getType() == 3) {
            type = 23;
            int len = crCorAnwr.length();
            hintStr.add(crCorAnwr.substring(0, 1));
            for (int i = 1; i < len; i++) {
                hintStr.add(" ");
            }
        } else if (hint.getType() == 4) {
            type = 24;
            String tempHint = hint.getHint();
            int len = tempHint.length();
            for (int i = 0; i < len; i++) {
                hintStr.add(tempHint.substring(i, i + 1));
            }
        }

        if (view != null) {
            view.updateQuizHint(type, hintStr, hintCount, maxHintCount);
        }
    }

    public void setCorrectQuiz(boolean isOX) {
        // The penalty word is cleared first and set only when penalty mode is on, the answer is
        // wrong and all tries are used. For example, a third wrong try gives crAnwrCnt 3 ≥ 3, so
        // the correct word becomes the penalty. This happens before the base class is called.
        crPenaltyWrd = "";
        if (isStep2Penalty && !isOX && crAnwrCnt >= crAnwrMax) {
            crPenaltyWrd = crCorAnwr;
        }
        super.setCorrectQuiz(isOX);
    }

    protected String getSavRecordJson(String quizID, int quizNo, String qzStep, int OX) {
        // Built by string concatenation. Only the penalty word, the correct answer and the student
        // answer are URL-encoded. current_quiz_no is 1-based, and study_end_yn is "Y" only when
        // the step is finished and the next step is "E".
        String url = "{\t\"study_id\": \"" + StudyId +
                "\", \t\"student_history_id\": \"" + StudentHistoryId +
                "\", \t\"study_type_code\": \"" + StudyTypeCode +
                "\", \t\"step\": \"" + qzStep +
                "\", \t\"quiz_id\": \"" + quizID +
                "\", \t\"quiz_no\": \"" + String.valueOf(quizNo) +
                "\", \t\"current_quiz_no\": \"" + (crQzSeq + 1) +
                "\", \t\"ox\": \"" + String.valueOf(OX) +
                "\", \t\"temp_text\": \"" +
                "\", \t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) +
                "\", \t\"correct\": \"" + convertURLEncode(crCorAnwr) +
                "\", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) +
                "\", \t\"answer_count\": \"" + (crAnwrCnt) +
                "\", \t\"score\": \"" + (crScore) +
                "\", \t\"save_type\": \"" +
                "\", \t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") +
                "\", \t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N") +
                "\", \t\"delete_penalty_yn\":\"N" +
                "\", \t\"revision_yn\":\"N" +
                "\" }";
        return url;
    }

    @Override
    protected void onSavedRecord() {
        if (crCorChk) {
            super.onSavedRecord();
        } else {
            // A wrong answer with tries left either scores at once in skip mode or queues a sound
            // whose start triggers setScore. After the first try that sound is the score sound;
            // after later tries it is the word's own audio. With no tries left it scores straight
            // away.
            if (crAnwrCnt < crAnwrMax) {
                if (isViewStep2Skip) {
                    soundPlayer.playSound(getScoreSound(false, -1));
                    setScore(false);
                } else {
                    QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
                        @Override
                        public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                            setScore(crCorChk);
                        }

                        @Override
                        public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

                        }
                    };

                    QuizSoundPlayer.QuizSound sound;
                    if (crAnwrCnt == 1) {
                        sound = getScoreSound(false, -1);
                    } else {
                        sound = makeQuizSound(crAud, false);
                    }
                    sound.listener = listener;
                    soundPlayer.addSound(sound);
                }
            } else {
                setScore(false);
            }
        }
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        if (crCorChk) {
            if (view != null) {
                view.updateCorrectWord(crCorAnwr, true);
            }
            soundPlayAndGoNext();
        } else {
            // With tries left, the timer restarts, the first letter is shown as a hint unless in
            // skip mode, and input is unlocked.
            if (crAnwrCnt < crAnwrMax) {
                setTimer();
                if (!isViewStep2Skip) {
                    if (view != null) {
                        view.updateQuizHint(crCorAnwr.substring(0, 1));
                    }
                }
                setPageWorking(false);
            } else {
                if (view != null) {
                    view.updateCorrectWord(crCorAnwr, false);
                }
                // All tries are used: a pending penalty word opens the retype screen, otherwise
                // the word plays and the step advances.
                if (!crPenaltyWrd.equals("")) {
                    setPenalty();
                } else {
                    soundPlayAndGoNext();
                }
            }
        }
    }

    protected void setComplete() {
        // Resets position, tries and finish state and empties bagRc before showing the start popup
        // again.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();
        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String quizID) {
        // Sends the quiz id and step with delete_penalty_yn "Y", leaving most answer fields blank;
        // unlike the save JSON it has no save_type or revision_yn.
        return
                "{\t\"study_id\": \"" + StudyId +
                        "\", \t\"student_history_id\": \"" + StudentHistoryId +
                        "\", \t\"study_type_code\": \"" + "" +
                        "\", \t\"step\": \"" + crStep +
                        "\", \t\"quiz_id\": \"" + quizID +
                        "\", \t\"quiz_no\": \"" + "" +
                        "\", \t\"current_quiz_no\": \"" + "" +
                        "\", \t\"ox\": \"" + "" +
                        "\", \t\"temp_text\": \"" + "" +
                        "\", \t\"penalty_word\": \"" + "" +
                        "\", \t\"correct\": \"" + "" +
                        "\", \t\"student_answer\": \"" + "" +
                        "\", \t\"answer_count\": \"" + "" +
                        "\", \t\"score\": \"" + (crScore) +
                        "\", \t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") +
                        "\", \t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N") +
                        "\", \t\"delete_penalty_yn\":\"Y" +
                        "\" }";
    }

    @Override
    protected void onResponseDelPenalty() {
        // Once the penalty is removed, the word plays and the step moves on, as it would after a
        // normal wrong answer.
        soundPlayAndGoNext();
    }

    @Override
    protected void setPenalty() {
        super.setPenalty();
        // Refreshes crAud from the current quiz so soundPlayAndGoNext plays this question's word.
        crAud = ((QuizPBH2) bagQz.get(crQzSeq)).getSoundPath();
        // Penalty mode shows the retype screen; otherwise the penalty is deleted on the server at
        // once and the step continues.
        if (isStep2Penalty) {
            setPageWorking(false);
            if (view != null) {
                view.updatePenalty(crPenaltyWrd);
            }
        } else {
            requestDelPenalty();
        }
    }

    @Override
    public void setTimer() {
        // One extra second is added because ingTimer decrements before showing the value; with 20
        // seconds the first tick shows 20.
        crQzTime = step2TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        if (crQzTime < 0) {
            crQzTime = 0;
        }
        if (view != null) {
            view.updateTimeout(crQzTime);
        }
        if (crQzTime == 0) {
            // If the page is busy at zero, this tick does nothing. crQzTime stays at 0, so the
            // next tick tries again.
            if (isPageWorking()) return;
            setPageWorking(true);

            clearTimer();
            // A timeout uses up one try with an empty answer, which is scored as wrong.
            crAnwrCnt++;
            crUsrAnwr = "";
            setCorrectQuiz(false);
        }
    }

    /**
     * Closes any penalty screen, locks the page while the word's audio plays, and calls goNext
     * when the sound ends.
     */
    private void soundPlayAndGoNext() {
        if (view != null) {
            view.updateClosePenalty();
        }

        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        sound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                goNext();
            }
        };

        soundPlayer.addSound(sound);
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);
        }
    }

    @Override
    public void onPenaltySuccess(String quiz) {
        // Only retyping the current penalty word triggers its deletion; any other word is ignored.
        if (quiz.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }

    @Override
    public void onTextEnterClick(String crUsrAnwr) {
        setPageWorking(true);
        // With no tries left, the count is clamped to the maximum and input is unlocked without
        // scoring.
        if (crAnwrCnt + 1 > crAnwrMax) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
            return;
        }


        this.crUsrAnwr = crUsrAnwr;

        // An empty answer is ignored and does not use up a try.
        if (this.crUsrAnwr.equals("")) {
            setPageWorking(false);
            return;
        }

        crAnwrCnt++;
        setCorrectQuiz(this.crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onStartPopupClick(boolean engDef) {
        // Choosing English definitions clears the other languages; otherwise the flags come from
        // the study's definition code, as in onResponseGetRecord.
        crEngDef = engDef;
        isEngShow = false;
        isKorShow = false;
        isChnShow = false;
        isJpnShow = false;
        isVnmShow = false;
        isIdnShow = false;
        if (engDef) {
            isEngShow = true;
        } else {
            String step2Def = studyInfo.getStudyInfoData().getStep2Definition();
            if (step2Def.equals("0") || step2Def.equals("3") || step2Def.equals("4") || step2Def.equals("8") || step2Def.equals("9") || step2Def.equals("10")) {
                isEngShow = true;
            }
            if (step2Def.equals("1") || step2Def.equals("3")) {
                isKorShow = true;
            }
            if (step2Def.equals("2") || step2Def.equals("4")) {
                isChnShow = true;
            }
            if (step2Def.equals("5") || step2Def.equals("8")) {
                isJpnShow = true;
            }
            if (step2Def.equals("6") || step2Def.equals("9")) {
                isVnmShow = true;
            }
            if (step2Def.equals("7") || step2Def.equals("10")) {
                isIdnShow = true;
            }
        }
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void goPractice() {
        // Leaves the test for the "PBH2" step with forced practice turned on.
        studyInfo.setForcedPractice(true);
        studyInfo.doStepChanged("PBH2");
    }

    @Override
    public void onHintClick() {
        if (bagQz == null || hint == null) return;
        int limitCount = hint.getMaxHintCount();
        int hintCount = hint.getTryHint();
        // Stops asking for hints once the tries recorded in hint reach its maximum.
        if (hintCount >= limitCount) return;
        int quizNo = bagQz.get(crQzSeq).getQuizNo();

        requestGetQuizHint(quizNo);
    }

    @Override
    public void onHintSoundPlayClick() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        soundPlayer.playSound(sound);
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
