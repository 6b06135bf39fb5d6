/*
 * Runs a vocabulary practice step that shows every word at once and plays word and sentence audio
 * on request, without grading. setQuiz gives the view four parallel lists built from all parsed
 * quizzes, and the sound handlers look up a quiz by its correct text. Each record goes through
 * onPreSavRecord, which fills bagRc and marks the step finished at the last quiz; goNext then
 * advances or shows the result popup. From that popup the learner either repeats the practice as a
 * review, which turns off record saving, or switches to the EB12T test step.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB12;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB12 extends EBBase implements EB12Contracts.Presenter {

    // step 기본 변수
    public static final String SKIN = "EB1";
    public static final String STEP = "2";
    private static final int STEP_NUMBER = 2;

    public static final String STEP_TITLE = "Vocabulary Practice";
    public static final String STEP_GUIDE = "Look, read, and listen to the words and sentences.";

    @Deprecated
    String crAudQ = "";
    @Deprecated
    String crAudW = "";
    @Deprecated
    String crImg = "";

    private EB12Contracts.View view;
    /**
     * True while the practice is repeated from the result popup; onPreSavRecord then returns
     * false, and showTestResultPopup resets it.
     */
    private boolean crReviewYn = false;

    public EB12(IStudy studyInfo) {
        super(studyInfo, SKIN, STEP);
        crAnwrMax = 1;

        setStepParam("2P");
    }

    @Override
    public void setView(EB12Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode bagQuiz) {
        bagQz = new ArrayList<QuizData>();
        bagRc = new ArrayList<QuizRecord>();

        for (int i = 0; i < bagQuiz.size(); i++) {
            QuizEB12 temp = new QuizEB12();
            temp.parseJson(bagQuiz.get(i));
            bagQz.add(temp);
        }
        // Quiz count; onPreSavRecord compares it with crQzSeq + 1 to detect the last quiz.
        crQzMax = bagQz.size();
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        final ArrayList<String> bagImagePath = new ArrayList<>();
        final ArrayList<String> bagWordExample = new ArrayList<>();
        final ArrayList<String> bagQuestion = new ArrayList<>();
        final ArrayList<String> bagCrAnwr = new ArrayList<>();

        // All four lists are filled in one loop over the whole bagQz, so index i in each list
        // refers to the same quiz; crQzSeq does not select a single quiz here.
        for (QuizData data : bagQz) {
            QuizEB12 temp = (QuizEB12) data;

            bagImagePath.add(temp.getImagePath());
            bagWordExample.add(temp.getWordExample());
            bagQuestion.add(temp.getQuestion());
            bagCrAnwr.add(temp.getCorrectText());
        }

        if (view != null) {
            view.updateSetQuiz(bagImagePath, bagWordExample, bagQuestion, bagCrAnwr);
        }

        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean correct) {
        // Correctness only sets crCorChk and goes straight to saving a record.
        crCorChk = correct;
        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {

        QuizRecord rec = new QuizRecord();
        // TODO - 취소상태에서 REC에 임시기록하기 위해서는 적어도 Quiz_Id와 Quiz_no 정보를 담아야 함.
        return rec;
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // Practice records carry fixed values: ox is 0, score and student_answer are empty,
        // last_quiz_yn and study_end_yn are always N, and correct is not URL-encoded.
        return "{"
                + "	\"study_id\": \"" + StudyId + "\", "
                + "	\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "	\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "	\"step\": \"" + String.valueOf(step) + "\", "
                + "	\"quiz_id\": \"" + quizId + "\", "
                + "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "	\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", "
                + "	\"ox\": \"" + "0" + "\", "
                + "	\"temp_text\": \"\", "
                + "	\"penalty_word\": \"\", "
                + "	\"correct\": \"" + crCorAnwr + "\", "
                + "	\"student_answer\": \"\", "
                + "	\"answer_count\": \"" + crAnwrCnt + "\", "
                + "	\"score\": \"\", "
                + "	\"save_type\": \"\", "
                + "	\"last_quiz_yn\": \"" + "N" + "\", "
                + "	\"study_end_yn\": \"" + "N" + "\", "
                + "	\"delete_penalty_yn\":\"N\" "
                + "}";
    }

    @Override
    protected boolean onPreSavRecord() {
        QuizRecord rec = generateCurrentQuizRecord();

        // The first attempt at a quiz appends its record; a later attempt replaces the record at
        // crQzSeq, which requires bagRc to already hold an entry at that index.
        if (crAnwrCnt == 1) bagRc.add(rec);
        else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, rec);
        }

        // Example: with 5 quizzes and crAnwrMax 1, the step finishes once crQzSeq is 4 and
        // crAnwrCnt is at least 1.
        if (crQzMax == crQzSeq + 1 && crAnwrCnt >= crAnwrMax) {
            setResult();
            isStepFinished = true;
        }
        // Returns whether to save: only in study mode and outside a review.
        return studyInfo.isModeStudy() && !crReviewYn;
    }

    @Override
    protected void onSavedRecord() {
        // 기록 패킷 처리 이후 다음 화면 처리
        goNext();
    }

    @Override
    public void setResult() {
        // nothing
    }

    @Override
    public void goNext() {
        if (isStepFinished) {
            clearTimer();
            showTestResultPopup();

        } else {
            // Moves to the next quiz and resets the attempt count before setQuiz rebuilds the
            // lists.
            crQzSeq += 1;
            crAnwrCnt = 0;
            setQuiz();
        }
    }

    @Override
    protected void showStartPopup() {
        if (view != null) {
            view.updateShowStartPopup(crQzMax);
        }

        QuizSoundPlayer.QuizSound snd = makeQuizSound(crGuideAud1, false);
        soundPlayer.playSound(snd);
    }

    @Override
    protected void showTestResultPopup() {
        crReviewYn = false;

        if (view != null) {
            view.updateShowTestResultPopup();
        }
    }

    @Override
    protected void showTestRecordPopup() {
        if (view != null) {
            view.updateShowTestRecordPopup(0, 0, null);
        }
    }

    @Override
    public void onSoundPlay(String str) {

        String wordSound = null;
        String quizSound = null;

        // The first quiz whose correct text equals str supplies both paths; with no match nothing
        // plays and the page lock is left unchanged.
        for (QuizData qd : bagQz) {
            QuizEB12 data = (QuizEB12) qd;
            if (data.getCorrectText().equals(str)) {
                wordSound = data.getWordSoundPath();
                quizSound = data.getQuestionSoundPath();
                break;
            }
        }

        if (wordSound != null && quizSound != null) {
            // A placeholder sound is started with playSound before the word sound, and the
            // sentence sound is then added with addSound after the word.
            QuizSoundPlayer.QuizSound dummySound = new QuizSoundPlayer.QuizSound();
            dummySound.path = "http://null";
            soundPlayer.playSound(dummySound);

            setPageWorking(true);
            QuizSoundPlayer.QuizSound wordAudio = makeQuizSound(wordSound, false);
            QuizSoundPlayer.QuizSound quizAudio = makeQuizSound(quizSound, true);
            soundPlayer.playSound(wordAudio);
            soundPlayer.addSound(quizAudio);
        }
    }

    @Override
    public void onSoundSentencePlayClick(String str) {
        String sound = null;
        // Same first-match lookup by correct text as onSoundPlay, but only the sentence sound
        // plays.
        for (QuizData qd : bagQz) {
            QuizEB12 data = (QuizEB12) qd;
            if (data.getCorrectText().equals(str)) {
                sound = data.getQuestionSoundPath();
                break;
            }
        }

        if (sound != null) {
            QuizSoundPlayer.QuizSound quizAudio = makeQuizSound(sound, true);
            soundPlayer.playSound(quizAudio);
        }
    }

    @Override
    public void onSoundWordPlayClick(String str) {
        String sound = null;
        // Same first-match lookup, playing only the word sound.
        for (QuizData qd : bagQz) {
            QuizEB12 data = (QuizEB12) qd;
            if (data.getCorrectText().equals(str)) {
                sound = data.getWordSoundPath();
                break;
            }
        }

        if (sound != null) {
            QuizSoundPlayer.QuizSound quizAudio = makeQuizSound(sound, true);
            soundPlayer.playSound(quizAudio);
        }
    }

    @Override
    public void onNextClick() {
        // Next skips the review and goes to the test step, as the popup's non-revision choice
        // does.
        onTestResultPopupClick(false);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick(boolean revisionClick) {
        // Review clears progress and records and reopens the start popup, so the practice runs
        // again from the first quiz.
        if (revisionClick) {
            isStepFinished = false;
            crReviewYn = true;
            bagRc.clear();

            crQzSeq = 0;
            crAnwrCnt = 0;
            showStartPopup();

        } else {
            clearTimer();
            studyInfo.doStepChanged("EB12T");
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
