/*
 * Runs a timed vocabulary spelling test: quiz items are parsed from JSON, the last saved record
 * decides where to resume, and each typed or timed-out answer uses one of three tries. A miss on
 * the last try can leave a penalty word that must be typed before moving on. Inherited fields such
 * as crQzSeq, crAnwrCnt, crCorAnwr and crCorChk carry state between the base-class callbacks
 * overridden here. A try flows through setCorrectQuiz, onSavedRecord and setScoreConfirm. From
 * there it ends in a retry, in a penalty via setPenalty, or in soundPlayAndGoNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.OnSoundListener;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;

public class PBL2T extends PBBase implements PBL2TContracts.Presenter {
    public static final String crSkin = "PBL";
    public static final String crStep = "2";
    public static final String STEP_GUIDE = "";
    public static final String STEP_TITLE = "Vocabulary Test";

    private static final int STEP_NUMBER = 2;

    private PBL2TContracts.View view;

    /**
     * Sound path of the current quiz item, refreshed in setQuiz and setPenalty and played when
     * moving to the next item or on a hint-sound click.
     */
    private String crAud = "";

    /**
     * Non-empty only while the current word is an unresolved penalty; it is written into saved
     * records and stops onInitializeGetRecord from advancing past that word.
     */
    private String crPenaltyWrd = "";
    private boolean crEngDef = false;

    /**
     * Definition languages to display, set from the step2Definition code or the start popup choice
     * and copied onto each QuizVocaburary in setQuiz.
     */
    private boolean isEngShow = false;
    private boolean isKorShow = false;
    private boolean isChnShow = false;
    private boolean isJpnShow = false;
    private boolean isVnmShow = false;
    private boolean isIdnShow = false;
    /**
     * When true, a word missed on the last try becomes a penalty word the user must type; when
     * false, setPenalty requests the penalty deletion at once.
     */
    private boolean isStep2Penalty = false;

    /**
     * Seconds allowed per try; keeps gvLogoutTime until onInitializeQuiz reads the study setting.
     */
    private int step2TimeControl = gvLogoutTime;
    private boolean isViewStep2Skip = false;

    public PBL2T(IStudy study) {
        super(study, crSkin, crStep);

        // Each word allows three tries; typed answers and timeouts both use one.
        crAnwrMax = 3;
    }

    @Override
    public void setView(PBL2TContracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode result) {

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();

        // 문제 데이타 파싱
        for (int k = 0; k < result.size(); k++) {
            QuizPBL2 qz = new QuizPBL2();
            qz.parseJson(result.get(k));

            bagQz.add(qz);
        }

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
        isStep2Penalty = studyInfoData.getStep2Penalty();
        step2TimeControl = studyInfoData.getStep2TimeControl();

        hintRequestStep = 2;
        // Hint state is sized by the quiz count and requested for step 2.
        hint = new QuizHint(crQzMax);

        isViewStep2Skip = studyInfoData.isViewStep2Skip();

    }

    @Override
    protected void onInitializeGetRecord() {

        sortQuizToRecord();

        // 해당 퀴즈 위치
        crQzSeq = bagRc.size() - 1;
        QuizRecord qr = bagRc.get(crQzSeq);

        // 해당 Record 정보
        boolean ox = qr.isOX();
        crAnwrCnt = qr.getAnswerCount();
        crPenaltyWrd = qr.getPenaltyWord().trim();

        // Example: a record with ox false and answer count 3 (max 3) marks the item done. On the
        // last item the step finishes. Otherwise it advances to the next item with a fresh count,
        // but only when no penalty word is pending; with a pending word it stays so
        // onResponseGetRecord can reopen the penalty.
        if (ox || (crAnwrCnt >= crAnwrMax)) {
            if (crQzSeq == (bagQz.size() - 1)) {
                isStepFinished = true;
            } else {
                if (crPenaltyWrd.equals("")) {
                    crQzSeq += 1;
                    crAnwrCnt = 0;
                }
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        if (studyInfo.isModeStudy()) {
            if (isStepFinished) {
                setResult();
                showTestResultPopup();
            } else {
                if (crPenaltyWrd.equals("")) {
                    showStartPopup();
                } else {
                    // Codes 0, 3, 4, 8, 9 and 10 include English. Each other language has one
                    // single code (1, 2, 5, 6, 7) and one paired-with-English code (3, 4, 8, 9,
                    // 10); e.g. "4" shows English and Chinese.
                    String step2Definition = studyInfo.getStudyInfoData().getStep2Definition();

                    if (step2Definition.equals("0") || step2Definition.equals("3")
                            || step2Definition.equals("4") || step2Definition.equals("8")
                            || step2Definition.equals("9") || step2Definition.equals("10")) {
                        isEngShow = true;
                    }
                    if (step2Definition.equals("1") || step2Definition.equals("3")) {
                        isKorShow = true;
                    }
                    if (step2Definition.equals("2") || step2Definition.equals("4")) {
                        isChnShow = true;
                    }
                    if (step2Definition.equals("5") || step2Definition.equals("8")) {
                        isJpnShow = true;
                    }
                    if (step2Definition.equals("6") || step2Definition.equals("9")) {
                        isVnmShow = true;
                    }
                    if (step2Definition.equals("7") || step2Definition.equals("10")) {
                        isIdnShow = true;
                    }

                    // A resumed penalty skips the start popup and reopens the item and its penalty
                    // input directly.
                    setQuiz();
                    setPenalty();
                }
            }
        } else if (studyInfo.isModeComplete()) {
            setComplete();
        } else {
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizPBL2 qz = (QuizPBL2) bagQz.get(crQzSeq);
        // The tag-stripped vocabulary is the expected answer, compared by exact equals in
        // onTextEnterClick.
        crCorAnwr = removeTagString(qz.getVocabulary());
        crAud = qz.getSoundPath();

        QuizVocaburary quiz = new QuizVocaburary(qz);
        quiz.setKoreanShow(isKorShow);
        quiz.setEnglishShow(isEngShow);
        quiz.setChineseShow(isChnShow);
        quiz.setJapaneseShow(isJpnShow);
        quiz.setVietnameseShow(isVnmShow);
        quiz.setIndonesianShow(isIdnShow);

        // When English is on and a Britannica definition exists, the Britannica text replaces the
        // English one.
        if (isEngShow && !Util.isEmpty(quiz.getBritannica())) {
            quiz.setEnglishShow(false);
            quiz.setBritannicaShow(true);
        }

        // This flag reflects only whether Britannica text exists, regardless of the language
        // choice.
        boolean isBritannicaShow = !Util.isEmpty(quiz.getBritannica());

        // -1 tells the view there is no hint data when hint is null.
        int tryHint = -1;
        int maxHintCount = -1;

        if (hint != null) {
            tryHint = hint.getHintCount();
            maxHintCount = hint.getMaxHintCount();
        }

        if (view != null) {

            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, crQzMax, crCorAnwr, isBritannicaShow, quiz, isViewStep2Skip, tryHint, maxHintCount);
        }

        setPageWorking(false);
        // The countdown restarts only after the page is unlocked.
        setTimer();
    }

    @Override
    protected void onResponseGetQuizHint(QuizHint hint) {
        int tryHint = hint.getHintCount();
        int maxHintCount = hint.getMaxHintCount();
        int hintType = hint.getType();

        ArrayList<String> texts = new ArrayList<>();

        // Server hint types 1 to 4 map to view types 21 to 24, and any other type is passed
        // unchanged with an empty list. Type 1 splits the hint on "|". Type 2 keeps it whole. Type
        // 3 shows the answer's first letter plus one blank per remaining letter, e.g. "apple"
        // gives "a" and four spaces, so it needs a non-empty answer. Type 4 splits the hint into
        // single characters.
        if (hint.getType() == 1) {
            hintType = 21;
            String[] syllables = hint.getHint().split("\\|");
            texts.addAll(Arrays.asList(syllables));
        } else if (hint.getType() == 2) {
            hintType = 22;
            texts.add(hint.getHint());
        } else if (hint.getType() == 3) {
            hintType = 23;
            int length = crCorAnwr.length();

            String firstWord = crCorAnwr.substring(0, 1);
            texts.add(firstWord);

            for (int i = 1; i < length; i++) {
                texts.add(" ");
            }
        } else if (hint.getType() == 4) {
            hintType = 24;
            String str = hint.getHint();
            int length = str.length();

            for (int i = 0; i < length; i++) {
                String token = str.substring(i, i + 1);
                texts.add(token);
            }
        }

        if (view != null) {
            view.updateQuizHint(hintType, texts, tryHint, maxHintCount);
        }
    }

    @Override
    public void setCorrectQuiz(boolean ox) {
        // Cleared first so a correct answer or an earlier miss is saved with no penalty word; it
        // is set before super so the saved record carries it.
        crPenaltyWrd = "";
        if (isStep2Penalty) {
            if (!ox && (crAnwrCnt >= crAnwrMax)) {
                crPenaltyWrd = crCorAnwr;
            }
        }
        super.setCorrectQuiz(ox);
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // The record JSON is built by concatenation; the word fields go through convertURLEncode
        // while ids and step are inserted as given. study_end_yn is Y only when this step is
        // finished and the step after "2" is "E".
        return "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"" + step + "\", " +
                "\t\"quiz_id\": \"" + quizId + "\", " +
                "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", " +
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "\t\"ox\": \"" + String.valueOf(ox) + "\", " +
                "\t\"temp_text\": \"\", " +
                "\t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\", " +
                "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", " +
                "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", " +
                "\t\"answer_count\": \"" + crAnwrCnt + "\", " +
                "\t\"score\": \"" + crScore + "\", " +
                "\t\"save_type\": \"" + "" + "\", " +
                "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep("2").equals("E") ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"" + "N" + "\", " +
                "\t\"revision_yn\":\"" + "N" + "\" " +
                "}";
    }

    @Override
    protected void onSavedRecord() {
        // A correct answer goes to the base handling. A miss with tries left in skip mode plays
        // the score sound and scores at once. Otherwise the first miss plays the score sound and
        // later misses replay the word audio, and scoring starts when that sound begins. A miss
        // with no tries left scores immediately.
        if (crCorChk) {
            super.onSavedRecord();
        } else if (crAnwrCnt < crAnwrMax) {
            if (isViewStep2Skip) {
                QuizSound score = getScoreSound(false, -1);
                soundPlayer.playSound(score);
                setScore(false);
            } else {
                OnSoundListener l = new OnSoundListener() {
                    @Override
                    public void onSoundStart(QuizSound sound) {
                        setScore(crCorChk);
                    }

                    @Override
                    public void onSoundEnd(QuizSound sound) {

                    }
                };

                boolean delay = false;
                QuizSound quizSound;
                if (crAnwrCnt == 1) {
                    QuizSound score = getScoreSound(false, -1);
                    quizSound = score;
                } else {
                    quizSound = makeQuizSound(crAud, delay);
                }

                quizSound.listener = l;
                soundPlayer.addSound(quizSound);
            }

        } else {
            setScore(false);
        }
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Three outcomes: correct shows the word and moves on; a miss with tries left restarts the
        // timer and unlocks input; a final miss shows the word, then handles a penalty or moves
        // on.
        if (crCorChk) {

            if (view != null) {
                view.updateCorrectWord(crCorAnwr, true);
            }

            soundPlayAndGoNext();

        } else if (crAnwrCnt < crAnwrMax) {
            setTimer();

            if (!isViewStep2Skip) {
                if (view != null) {
                    // After a wrong try, the word's first letter is shown as a hint unless the
                    // skip option is on.
                    view.updateQuizHint(crCorAnwr.substring(0, 1));
                }
            }

            setPageWorking(false);
        } else {
            if (view != null) {
                view.updateCorrectWord(crCorAnwr, false);
            }

            if (!crPenaltyWrd.equals("")) {
                setPenalty();
            } else {
                soundPlayAndGoNext();
            }
        }
    }

    @Override
    protected void setComplete() {
        // Complete mode restarts from the first item with cleared records and counts.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();

        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String word) {
        // Penalty deletion reuses the record shape with most fields blank; quiz_id carries the
        // penalty word and delete_penalty_yn is Y.
        return "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + "" + "\", " +
                "\t\"step\": \"" + crStep + "\", " +
                "\t\"quiz_id\": \"" + word + "\", " +
                "\t\"quiz_no\": \"" + "" + "\", " +
                "\t\"current_quiz_no\": \"" + "" + "\", " +
                "\t\"ox\": \"" + "" + "\", " +
                "\t\"temp_text\": \"" + "" + "\", " +
                "\t\"penalty_word\": \"" + "" + "\", " +
                "\t\"correct\": \"" + "" + "\", " +
                "\t\"student_answer\": \"" + "" + "\", " +
                "\t\"answer_count\": \"" + "" + "\", " +
                "\t\"score\": \"" + crScore + "\", " +
                "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep("2").equals("E") ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"" + "Y" + "\" " +
                "}";
    }

    @Override
    protected void onResponseDelPenalty() {

        soundPlayAndGoNext();
    }

    @Override
    protected void setPenalty() {
        super.setPenalty();

        // Refreshes crAud for the current item so the sound played after the penalty is this
        // word's.
        QuizPBL2 qz = (QuizPBL2) bagQz.get(crQzSeq);
        crAud = qz.getSoundPath();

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
        // One extra second because each ingTimer call subtracts one first, e.g. a limit of 30
        // starts at 31 and the first tick shows 30.
        crQzTime = step2TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime -= 1;

        if (crQzTime < 0) {
            crQzTime = 0;
        }

        if (view != null) {
            view.updateTimeout(crQzTime);
        }
        if (crQzTime == 0) {
            // A timeout that arrives while an answer is being processed is ignored; the timer is
            // not cleared, so later ticks check again.
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);

            clearTimer();

            // A timeout uses one try with an empty answer and is judged wrong.
            crAnwrCnt += 1;

            crUsrAnwr = "";

            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {

        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep("2").equals("E"), crScore);
        }
    }

    /**
     * Closes any penalty view, plays the word audio with input locked, and goes to the next item
     * when the sound ends.
     */
    private void soundPlayAndGoNext() {
        if (view != null) {
            view.updateClosePenalty();
        }

        QuizSound quizSound = makeQuizSound(crAud, false);
        quizSound.listener = new OnSoundListener() {

            @Override
            public void onSoundStart(QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSound sound) {
                goNext();
            }
        };
        soundPlayer.addSound(quizSound);
    }

    @Override
    public void onPenaltySuccess(String crPenaltyWord) {
        // Only the matching penalty word triggers the deletion; any other input is ignored.
        if (crPenaltyWord.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }

    @Override
    public void onTextEnterClick(String string) {
        setPageWorking(true);

        // With no tries left the count is clamped and input unlocked without saving; an empty
        // answer also unlocks without using a try.
        if (crAnwrCnt + 1 > crAnwrMax) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
        } else {
            crUsrAnwr = string;

            if (crUsrAnwr.equals("")) {
                setPageWorking(false);
            } else {
                crAnwrCnt += 1;

                // Case-sensitive exact match against the tag-stripped vocabulary.
                setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
            }
        }
    }

    @Override
    public void onStartPopupClick(boolean engDefYN) {
        // Flags are cleared first so an earlier choice does not linger; choosing English shows
        // English only, and otherwise the step2Definition code decides.
        crEngDef = engDefYN;

        isEngShow = false;
        isKorShow = false;
        isChnShow = false;
        isJpnShow = false;
        isVnmShow = false;
        isIdnShow = false;

        if (engDefYN) {
            isEngShow = true;
        } else {
            String step2Definition = studyInfo.getStudyInfoData().getStep2Definition();

            if (step2Definition.equals("0") || step2Definition.equals("3")
                    || step2Definition.equals("4") || step2Definition.equals("8")
                    || step2Definition.equals("9") || step2Definition.equals("10")) {
                isEngShow = true;
            }
            if (step2Definition.equals("1") || step2Definition.equals("3")) {
                isKorShow = true;
            }
            if (step2Definition.equals("2") || step2Definition.equals("4")) {
                isChnShow = true;
            }
            if (step2Definition.equals("5") || step2Definition.equals("8")) {
                isJpnShow = true;
            }
            if (step2Definition.equals("6") || step2Definition.equals("9")) {
                isVnmShow = true;
            }
            if (step2Definition.equals("7") || step2Definition.equals("10")) {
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
        // Forces practice mode, then switches to the "PBL2" step.
        studyInfo.setForcedPractice(true);
        studyInfo.doStepChanged("PBL2");
    }

    @Override
    public void onHintClick() {
        if (bagQz == null || hint == null) {
            return;
        }

        // No request once the allowed hint count is used up.
        if (hint.getTryHint() >= hint.getMaxHintCount()) {
            return;
        }

        int quizNo = bagQz.get(crQzSeq).getQuizNo();

        requestGetQuizHint(quizNo);
    }

    @Override
    public void onHintSoundPlayClick() {
        // Unlike the other sound calls here, this one passes true for the delay flag.
        QuizSound quizSound = makeQuizSound(crAud, true);
        soundPlayer.playSound(quizSound);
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
