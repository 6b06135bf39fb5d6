/*
 * Runs an ordering step: from a shuffled list of all the quiz sentences, the learner keeps picking
 * the one that comes next. The JSON is parsed into two separate lists. bagQz keeps the original
 * order and gives the expected sentence for crQzSeq. setQz is the shuffled pool shown to the
 * learner, and sortQuizToRecord removes resolved sentences from it. bagAnwr collects resolved
 * sentences as the answer sheet and is rebuilt from saved records on resume. A correct pick, or
 * running out of attempts, adds the sentence, refreshes the view and plays its sound before
 * goNext.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB14;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * STEP #4 - Summary Test
 */

public class EB14 extends EBBase implements EB14Contracts.Presenter {

    public static final String SKIN = "EB1";
    public static final String STEP = "4";
    private static final int STEP_NUMBER = 4;
    public static final String STEP_GUIDE = "Click the sentences in the correct order.";
    public static final String STEP_TITLE = "Summary Test";

    private EB14Contracts.View view;
    /**
     * Shuffled pool of sentences offered to the learner; entries leave it as their quizzes are
     * resolved.
     */
    private ArrayList<QuizEB14> setQz;
    private ArrayList<QuizAnswer> bagAnwr;
    private String crAud = "";
    /**
     * Position in the result sound sequence; it goes up by one as each sound ends.
     */
    private int resultSoundPlayedIndex;
    private boolean isShowSpeakButton = false;

    public EB14(final IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(final EB14Contracts.View view) {
        super.setBaseView(view);

        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(final JsonNode jsonData) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        setQz = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < jsonData.size(); i++) {
            final QuizEB14 quiz = new QuizEB14();

            quiz.parseJson(jsonData.get(i));
            bagQz.add(quiz);

            // The same element is parsed a second time, so the pool holds its own objects and
            // removing or shuffling them leaves bagQz unchanged.
            final QuizEB14 setQuiz = new QuizEB14();

            setQuiz.parseJson(jsonData.get(i));
            setQz.add(setQuiz);
        }

        // Only the pool is shuffled; bagQz keeps the order that defines the correct answers.
        shuffleQuizAnswer(setQz);

        if (studyInfo.getStudyInfoData().isViewStep3Hint()) {
            hintRequestStep = 4;

            // One hint page per five quizzes, rounded up; for example, crQzMax 12 gives 12 / 5 =
            // 2, plus 1 for the remainder, which is 3 pages.
            int pageCount = crQzMax / 5;
            if (crQzMax % 5 > 0) pageCount++;
            hint = new QuizHint(pageCount);
        }
    }

    @Override
    protected void onInitializeGetRecord() {
        super.onInitializeGetRecord();

        // Record i is read as belonging to quiz i of bagQz; only records that are correct or have
        // used all attempts add a sentence, checked when correct.
        for (int i = 0; i < bagRc.size(); i++) {
            final QuizEB14 quiz = (QuizEB14) bagQz.get(i);
            final String question = quiz.getQuestion();

            final QuizRecord record = bagRc.get(i);
            final boolean isCorrect = record.isOX();
            final int retryCount = record.getAnswerCount();

            if (isCorrect || retryCount >= crAnwrMax) {
                final QuizAnswer answer = new QuizAnswer();

                answer.setExample(question);
                answer.setCheck(isCorrect);

                bagAnwr.add(answer);
            }
        }
    }

    @Override
    public void setQuiz() {
        this.setPageWorking(true);

        final QuizEB14 quiz = (QuizEB14) bagQz.get(crQzSeq);
        crAud = quiz.getCorrectSoundPath();
        // These stay -1 when hints are disabled.
        int hintIndex = -1;
        int maxHintCount = -1;
        // Rebuilt from the pool each time, so removed sentences no longer appear.
        final ArrayList<String> examples = new ArrayList<>(setQz.size());

        for (int i = 0; i < setQz.size(); i++) {
            final QuizEB14 data = setQz.get(i);

            examples.add(data.getQuestion());
        }

        if (hint != null) {
            maxHintCount = hint.getMaxHintCount();
            hintIndex = hint.getHintCount();
        }

        if (view != null) {
            view.updateSetQuiz(
                crQzSeq + 1,
                examples,
                bagAnwr,
                hintIndex,
                maxHintCount,
                true
            );

            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        setTimer();
        // Input is released at the end, so the learner can pick straight away.
        setPageWorking(false);
    }

    @Override
    protected void onResponseGetQuizHint(final QuizHint quizHint) {
        final int currentHintIndex = quizHint.getHintCount();
        final int maxHintCount = quizHint.getMaxHintCount();
        int hintType = quizHint.getType();
        final ArrayList<String> example = new ArrayList<>();

        // Hint type 1 is sent to the view as 31, with the hint text as its only example; any other
        // type is passed unchanged with an empty list.
        if (hintType == 1) {
            hintType = 31;

            example.add(quizHint.getHint());
        }

        if (view != null) {
            view.updateQuizHint(hintType, example, currentHintIndex, maxHintCount);
        }
    }

    @Override
    protected String getSavRecordJson(final String quizId, final int quizNo, final String step, final int ox) {
        String json = "";
        json += "{";
        json += "	\"study_id\": \"" + StudyId + "\", ";
        json += "	\"student_history_id\": \"" + StudentHistoryId + "\", ";
        json += "	\"study_type_code\": \"" + StudyTypeCode + "\", ";
        json += "	\"step\": \"" + step + "\", ";
        json += "	\"quiz_id\": \"" + quizId + "\", ";
        json += "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", ";
        json += "	\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", ";
        json += "	\"ox\": \"" + String.valueOf(ox) + "\", ";
        json += "	\"temp_text\": \"\", ";
        json += "	\"penalty_word\": \"\", ";
        json += "	\"correct\": \"" + convertURLEncode("" + crCorAnwr) + "\", ";
        json += "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", ";
        json += "	\"answer_count\": \"" + crAnwrCnt + "\", ";
        json += "	\"score\": \"" + crScore + "\", ";
        json += "	\"save_type\": \"\", ";
        json += "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", ";
        json += "	\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\", ";
        json += "	\"delete_penalty_yn\":\"N\" ";
        json += "}";
        return json;
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            final QuizAnswer correct = new QuizAnswer();

            // crCorAnwr was set in onNextClick from bagQz; the sentence is checked only when
            // answered correctly.
            correct.setExample(crCorAnwr);
            correct.setCheck(crCorChk);

            bagAnwr.add(correct);

            // The resolved sentence leaves the pool only if bagRc already holds a matching record;
            // the examples are rebuilt after this.
            sortQuizToRecord();

            int hintIndex = -1;
            int maxHintCount = -1;
            final ArrayList<String> examples = new ArrayList<>(setQz.size());

            for (int i = 0; i < setQz.size(); i++) {
                final QuizEB14 data = setQz.get(i);

                examples.add(data.getQuestion());
            }

            if (hint != null) {
                maxHintCount = hint.getMaxHintCount();
                hintIndex = hint.getHintCount();
            }

            if (view != null) {
                view.updateShowAnswerSheet(bagAnwr);

                view.updateSetQuiz(
                    crQzSeq + 1,
                    examples,
                    bagAnwr,
                    hintIndex,
                    maxHintCount,
                    true
                );
            }

            clearTimer();

            final QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);

            quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                    // do nothing
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                    if (view != null) {
                        view.updateHideAnswerSheet();
                    }

                    goNext();
                }
            };

            // Queued rather than played at once; when it ends, the answer sheet is hidden and then
            // goNext runs.
            soundPlayer.addSound(quizSound);
        } else {
            // A wrong pick with attempts left releases input, and the sentence stays in the pool.
            this.setPageWorking(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowFinishQuiz(bagAnwr);
        }

        this.setPageWorking(false);
    }

    @Override
    public void sortQuizToRecord() {
        // For each record, finds the first pool entry with the same quiz ID and removes it if it
        // was correct or used all attempts; break stops the search so j is not used after removal.
        for (int i = 0; i < bagRc.size(); i++) {
            final QuizRecord record = bagRc.get(i);
            final String quizId = record.getQuizId();
            final boolean isCorrect = record.isOX();
            final int retryCount = record.getAnswerCount();

            for (int j = 0; j < setQz.size(); j++) {
                final QuizData data = setQz.get(j);

                if (data.getQuizId().equals(quizId)) {
                    if (isCorrect || retryCount >= crAnwrMax) {
                        setQz.remove(j);
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onNextClick(final int position) {
        // Clicks are ignored while the page is working, so a pick during playback or processing is
        // not counted.
        if (this.isPageWorking()) {
            return;
        }

        this.setPageWorking(true);

        final QuizEB14 quiz = (QuizEB14) bagQz.get(crQzSeq);
        // Comparison is by text, so a pool sentence identical to the expected one also counts as
        // correct.
        crCorAnwr = quiz.getQuestion();
        crUsrAnwr = setQz.get(position).getQuestion();

        crAnwrCnt++;

        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onPenaltySuccess(final String penaltyText) {
        // 사용 안 함
    }

    @Override
    public void onResultSoundPlay() {
        this.setPageWorking(true);

        resultSoundPlayedIndex = 0;

        if (view != null) {
            view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
        }

        final QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                setPageWorking(false);

                resultSoundPlayedIndex++;

                if (view != null) {
                    view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
                }
            }
        };

        // Plays the correct sounds of the quizzes before crQzSeq, or of all of them on the last
        // quiz; for example, with 5 quizzes, crQzSeq 2 plays quizzes 0 and 1, and crQzSeq 4 plays
        // all 5.
        int maxSound = crQzSeq;
        final int maxQuizCount = bagQz.size();

        if (maxSound + 1 >= maxQuizCount) {
            maxSound = maxQuizCount;
        }

        // With nothing to play, no listener will fire, so the page is released here.
        if (maxSound <= 0) {
            setPageWorking(false);
        }

        for (int i = 0; i < maxSound; i++) {
            final QuizEB14 quiz = (QuizEB14) bagQz.get(i);
            final String answerAud = quiz.getCorrectSoundPath();
            final QuizSoundPlayer.QuizSound quizSound = makeQuizSound(answerAud, false);

            // Each quiz sound shares one listener, so each end moves the highlight to the next
            // sentence.
            quizSound.listener = listener;
            soundPlayer.addSound(quizSound);
        }
    }

    @Override
    public void onFinishNextClick() {
        // Study and staff modes show the result popup; any other mode finishes the step directly.
        if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {
            if (view != null) {
                final boolean showNextButton = studyInfo.getNextStep(STEP).equals("E");

                view.updateShowTestResultPopup(
                    bagRc,
                    crAnwrMax,
                    showNextButton,
                    crScore
                );
            }
        } else {
            onTestResultPopupClick();
        }
    }

    @Override
    public void onStartPopupClick() {
        final QuizSoundPlayer.QuizSound introSound = makeQuizSound(getCrStartAud(), false);
        final QuizSoundPlayer.QuizSound guideSound;

        final QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                // do nothing
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                setQuiz();

                if (studyInfo.isModeComplete()) {
                    showTestResultPopup();
                }
            }
        };

        // The listener goes on the last sound in the chain: the intro when there is no guide
        // sound, otherwise the guide. setQuiz therefore runs after the final sound.
        if (Util.isEmpty(crGuideAud2)) {
            introSound.listener = listener;
            guideSound = null;
        } else {
            guideSound = makeQuizSound(crGuideAud2, false);
            guideSound.listener = listener;
        }

        // The intro starts immediately and the guide sound is queued after it.
        soundPlayer.playSound(introSound);

        if (guideSound != null) {
            soundPlayer.addSound(guideSound);
        }
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

    @Override
    public void onHintClick() {
        // Nothing is requested without quizzes, with hints disabled, or once the tries reach the
        // maximum.
        if (bagQz == null || hint == null || hint.getTryHint() >= hint.getMaxHintCount()) {
            return;
        }

        // The answer arrives in onResponseGetQuizHint.
        requestGetQuizHint(bagQz.get(crQzSeq).getQuizNo());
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
