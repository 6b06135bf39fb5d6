/*
 * Runs a picture-based multiple-choice reading step in which each quiz shows an image, a question
 * and up to four choices that each have a sound. onInitializeQuiz parses every JSON entry into
 * bagQz. For the current quiz, setQuiz builds the shuffled choice list, finds the correct choice's
 * index, updates the view, starts the timer and queues a number sound followed by the question
 * sound. onNextClick records the pick and passes the result to setCorrectQuiz, which leads to
 * setScoreConfirm. Once the answer is right or the attempts run out, the correct choice's sound
 * plays and goNext advances.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB13;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * 이미지 - 읽기 - 선다형 - 4지선다
 */

public class EB13 extends EBBase implements EB13Contracts.Presenter {

    public static final String SKIN = "EB1";
    public static final String STEP = "3";
    /**
     * Numeric form of STEP, returned by getStep.
     */
    private static final int STEP_NUMBER = 3;
    public static final String STEP_GUIDE = "Look, read, and click the correct answers.";
    public static final String STEP_TITLE = "Reading Comprehension";

    private EB13Contracts.View view;
    /**
     * Holds the question sound path after setQuiz; setScoreConfirm replaces it with the correct
     * choice's sound path.
     */
    private String crAud = "";
    private String crImg = "";
    /**
     * Index of the correct choice in the shuffled bagAnwr, or -1 when no choice text equals the
     * cleaned correct text.
     */
    private int crCorAnwrIdx;
    /**
     * Choices of the current quiz in display order; positions sent from the view index into this
     * list.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    /**
     * Index of the choice whose sound is playing; the listeners read it when they switch the
     * view's play state on or off.
     */
    private int currentPlaySoundIdx;

    public EB13(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EB13Contracts.View view) {
        super.setBaseView(view);

        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(final JsonNode jsonData) {
        // New lists on each initialization, so a reload keeps no quizzes or records from an
        // earlier run.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < jsonData.size(); i++) {
            final QuizEB13 quiz = new QuizEB13();
            quiz.parseJson(jsonData.get(i));
            bagQz.add(quiz);
        }
    }

    @Override
    public void setQuiz() {
        this.setPageWorking(true);

        // Reset before the match loop, so a quiz with no matching choice keeps -1 instead of the
        // previous quiz's index.
        crCorAnwrIdx = -1;

        final QuizEB13 quiz = (QuizEB13) bagQz.get(crQzSeq);
        crCorAnwr = quiz.getCorrectText();
        // Tags are stripped so the correct text can be compared with plain choice text here and in
        // onNextClick.
        crCorAnwr = removeTagString(crCorAnwr);
        crAud = quiz.getQuestionSoundPath();
        crImg = quiz.getImagePath();

        final ArrayList<QuizAnswer> examples = new ArrayList<>();

        // Choices are numbered 1 to 4 and blank ones are skipped, so a quiz with three filled
        // choices shows three entries.
        for (int i = 1; i <= 4; i++) {
            final String text = quiz.getExample(i);
            final String path = quiz.getExampleSoundPath(i);

            if (!Util.isEmpty(text)) {
                final QuizAnswer answer = new QuizAnswer();

                answer.setExample(text);
                answer.setSoundPath(path);

                examples.add(answer);
            }
        }

        // Shuffling comes before the index search, so crCorAnwrIdx follows display order.
        shuffleQuizAnswer(examples);

        bagAnwr = examples;

        for (int i = 0; i < bagAnwr.size(); i++) {
            // There is no break, so if two choices share the correct text, the last matching index
            // wins.
            if (bagAnwr.get(i).getExample().equals(crCorAnwr)) crCorAnwrIdx = i;
        }

        final String question = quiz.getQuestion();

        if (view != null) {
            view.updateSetQuiz(
                crQzSeq + 1,
                crImg,
                question,
                bagAnwr
            );

            // Remaining attempts; for example, a maximum of 2 with 1 used shows 1.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

            this.setPageWorking(true);
        }

        setTimer();

        // addSound queues the sounds, so the quiz-number sound plays before the question sound.
        final QuizSoundPlayer.QuizSound activityStartSound = makeQuizSound(gfGetNumberSound(crQzSeq + 1), false);
        final QuizSoundPlayer.QuizSound questionSound = makeQuizSound(crAud, true);
        soundPlayer.addSound(activityStartSound);
        soundPlayer.addSound(questionSound);
    }

    @Override
    protected String getSavRecordJson(final String quizId, final int quizNo, final String step, final int ox) {
        // Builds the save payload by string concatenation; only correct and student_answer are
        // URL-encoded, and every other value is inserted as is.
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
        // Marks the study as ended only when this step is finished and the next step is "E".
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

        // The quiz is resolved on a correct answer or once crAnwrCnt reaches crAnwrMax; otherwise
        // the learner tries again.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            clearTimer();

            // Looks up the correct choice by text to get its sound and position; without a match,
            // crAud keeps the question sound and currentPlaySoundIdx keeps its old value.
            for (int i = 0; i < bagAnwr.size(); i++) {
                final QuizAnswer answer = bagAnwr.get(i);

                final String text = answer.getExample();
                final String path = answer.getSoundPath();

                if (crCorAnwr.equals(text)) {
                    crAud = path;
                    currentPlaySoundIdx = i;
                    break;
                }
            }

            final QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);

            quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
                @Override
                public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                    setPageWorking(true);

                    if (view != null) {
                        view.updateSoundPlayState(currentPlaySoundIdx, true);
                    }
                }

                @Override
                public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                    if (view != null) {
                        view.updateSoundPlayState(currentPlaySoundIdx, false);
                    }

                    // goNext runs only after the correct sound ends, so the page stays busy during
                    // playback.
                    goNext();
                }
            };

            soundPlayer.playSound(quizSound);
        } else {
            if (view != null) {
                // A wrong answer with attempts left clears the selection in the view and releases
                // input.
                view.updateClearCheckExample();
            }

            this.setPageWorking(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            final boolean showNextButton = studyInfo.getNextStep(STEP).equals("E");

            view.updateShowTestResultPopup(
                bagRc,
                crAnwrMax,
                showNextButton,
                crScore
            );
        }
    }

    @Override
    public void onSoundPlayClick(final int position) {
        // Kept in a field, not captured, so a later click changes the index that an earlier
        // sound's listener reports.
        currentPlaySoundIdx = position;
        final QuizAnswer answer = bagAnwr.get(position);
        final String path = answer.getSoundPath();
        final QuizSoundPlayer.QuizSound quizSound = makeQuizSound(path, false);

        quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                if (view != null) {
                    view.updateSoundPlayState(currentPlaySoundIdx, true);
                }
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                if (view != null) {
                    view.updateSoundPlayState(currentPlaySoundIdx, false);
                }
            }
        };

        soundPlayer.playSound(quizSound);
    }

    @Override
    public void onNextClick(final int position) {
        this.setPageWorking(true);

        crUsrAnwr = bagAnwr.get(position).getExample();

        // A choice with empty text releases the page and does not count as an attempt.
        if (crUsrAnwr.equals("")) {
            this.setPageWorking(false);
            return;
        }

        // The attempt is counted before setCorrectQuiz, so setScoreConfirm sees the new count.
        crAnwrCnt++;

        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onSkipCorrectSoundPlay() {
        final QuizSoundPlayer.QuizSound quizSound = makeQuizSound("", false);

        soundPlayer.playSound(quizSound);

        // goNext is called at once instead of from a sound-end listener.
        goNext();
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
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
