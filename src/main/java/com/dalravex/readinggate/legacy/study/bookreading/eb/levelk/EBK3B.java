/*
 * Runs a picture quiz in which the learner picks the correct sentence from up to two choices.
 * onInitializeQuiz parses every question into a QuizEBK3 item. setQuiz builds the shuffled answer
 * cards for the question at crQzSeq, notes which card is correct and its audio, updates the view,
 * queues a spoken question number and starts the timer. onNextClick counts an attempt and passes
 * the result to setCorrectQuiz. setScoreConfirm plays the correct sentence's audio before calling
 * goNext. generateCurrentQuizRecord and getSavRecordJson report the correct answer as the card's
 * 1-based position.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK3;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.OnSoundListener;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EBK3B extends EBBase implements EBK3Contracts.Presenter {

    public static final String SKIN = "EBK";               // Level EBK
    public static final String STEP = "3";                 // Step
    public static final String STEP_GUIDE = "Look at each picture and click the correct sentence.";
    private static final int STEP_NUMBER = 3;
    public static final String STEP_TITLE = "Reading Comprehension";


    // Components
    private EBK3Contracts.View view;

    /**
     * Cards in the order they are shown, so the indexes given to onNextClick and onSoundPlayClick
     * point into this list.
     */
    private ArrayList<QuizAnswer> bagAnwr;         // Current Answer Card

    private String crAud = "";          // Current Question Audio
    private String crImg = "";          // Current Question Image
    /**
     * A 1-based card position, set by generateCurrentQuizRecord; 0 means no card was marked
     * correct.
     */
    private int crCorAnwrNo = 0;        // Current Correct Answer Number

    /**
     * The card whose sound was started last; the listener built in onSoundPlayClick reads it when
     * its callbacks fire.
     */
    private int currentPlaySoundIdx;

    public EBK3B(IStudy study) {
        super(study, SKIN, STEP);
        // Allows one attempt per question, so in setScoreConfirm a first wrong pick already meets
        // crAnwrCnt >= crAnwrMax and the question ends.
        this.crAnwrMax = 1;

    }

    public void setView(EBK3Contracts.View view) {
        this.setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode quizes) {
        // New lists on each call, so questions and records from an earlier load are dropped.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        QuizEBK3 quiz;
        for (int qz = 0; qz < quizes.size(); qz++) {
            quiz = new QuizEBK3();
            quiz.parseJson(quizes.get(qz));

            bagQz.add(quiz);
        }

    }


    @Override
    public void setQuiz() {

        setPageWorking(true);

        QuizEBK3 quiz = (QuizEBK3) bagQz.get(crQzSeq);

        // Tags are removed here because onNextClick compares the chosen card's text with this
        // value.
        crCorAnwr = removeTagString(quiz.getCorrectText());
        crImg = quiz.getImagePath();

        ArrayList<QuizAnswer> examples = new ArrayList<>();

        // Examples 1 and 2 are read and empty ones are skipped, so a question shows zero, one or
        // two cards.
        for (int i = 1; i <= 2; i++) {
            if (!Util.isEmpty(quiz.getExample(i))) {
                QuizAnswer answerExam1 = new QuizAnswer();
                answerExam1.setExample(quiz.getExample(i));
                answerExam1.setSoundPath(quiz.getExampleSoundPath(i));
                // Checks against the raw correct text, while crCorAnwr keeps the version with tags
                // removed.
                answerExam1.setCheck(quiz.getCorrectText().equals(answerExam1.getExample()));

                examples.add(answerExam1);
            }
        }

        // add answer shuffle
        shuffleQuizAnswer(examples);

        bagAnwr = examples;

        // check correct
        QuizAnswer quizAnswer;
        for (int i = 0; i < bagAnwr.size(); i++) {
            quizAnswer = bagAnwr.get(i);
            if (quizAnswer.isCheck()) {
                // Takes the sound of the marked card; if several cards are marked, the last one
                // wins.
                crAud = quizAnswer.getSoundPath();
            }
        }

        if (view != null) {
            view.updateSetQuiz(this.crQzSeq + 1, crImg, bagAnwr);
            // Shows the attempts left, which is crAnwrMax minus crAnwrCnt.
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        // play question
        QuizSound sound = makeQuizSound(gfGetNumberSound(crQzSeq + 1), true);
        soundPlayer.addSound(sound);

        this.setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {

        // Found again after the shuffle: if the correct sentence sits second, crCorAnwrNo becomes
        // 2.
        crCorAnwrNo = 0;
        for (int i = 0; i < bagAnwr.size(); i++) {
            if (bagAnwr.get(i).isCheck()) {
                crCorAnwrNo = i + 1;
            }
        }

        QuizRecord quizRecord = new QuizRecord();
        quizRecord.setQuizId(bagQz.get(crQzSeq).getQuizId());
        quizRecord.setOX(crCorChk);
        quizRecord.setAnswerCount(crAnwrCnt);
        // Stores the position as text, such as "2", not the sentence.
        quizRecord.setCorrect(String.valueOf(crCorAnwrNo));
        quizRecord.setStudentAnswer(crUsrAnwr);

        return  quizRecord;

    }


    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        // Built by appending strings; only correct and student_answer go through convertURLEncode,
        // and the other values are inserted as they are.
        StringBuffer json = new StringBuffer();
        json.append("{");
        json.append("\t\"study_id\": \"").append(StudyId).append("\", ");
        json.append("\t\"student_history_id\": \"").append(StudentHistoryId).append("\", ");
        json.append("\t\"study_type_code\": \"").append(StudyTypeCode).append("\", ");
        json.append("\t\"step\": \"").append(step).append("\", ");
        json.append("\t\"quiz_id\": \"").append(quizId).append("\", ");
        json.append("\t\"quiz_no\": \"").append(String.valueOf(quizNo)).append("\", ");
        json.append("\t\"current_quiz_no\": \"").append(crQzSeq + 1).append("\", ");
        json.append("\t\"ox\": \"").append(String.valueOf(ox)).append("\", ");
        json.append("\t\"temp_text\": \"").append("").append("\", ");
        json.append("\t\"penalty_word\": \"").append("").append("\", ");
        json.append("\t\"correct\": \"").append(convertURLEncode("" + crCorAnwrNo)).append("\", ");
        json.append("\t\"student_answer\": \"").append(convertURLEncode(crUsrAnwr)).append("\", ");
        json.append("\t\"answer_count\": \"").append(crAnwrCnt).append("\", ");
        json.append("\t\"score\": \"").append(crScore).append("\", ");
        json.append("\t\"save_type\": \"").append("").append("\", ");
        json.append("\t\"last_quiz_yn\": \"").append(isStepFinished ? "Y" : "N").append("\", ");
        // Set to Y only on the step's last save when the next step is "E".
        json.append("\t\"study_end_yn\": \"").append((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N").append("\", ");
        json.append("\t\"delete_penalty_yn\":\"N\" ");
        json.append("}");

        return json.toString();
    }

    @Override
    protected void setScoreConfirm() {

        if (view != null) {
            view.updateOpportunityCount((crAnwrMax - crAnwrCnt));
        }

        if (crCorChk) {
            QuizSound sound = makeQuizSound(crAud, false);
            sound.listener = new OnSoundListener() {
                @Override
                public void onSoundStart(QuizSound sound) {
                    // Keeps input locked while the correct sentence plays, until goNext runs after
                    // onSoundEnd.
                    setPageWorking(true); 
                    if (view != null) {
                        int idx = 0;
                        // Uses the first marked card and falls back to index 0 if none is marked.
                        outer : for (int i = 0; i < bagAnwr.size(); i++) {
                            if (bagAnwr.get(i).isCheck()) {
                                idx = i;
                                break outer;
                            }
                        }

                        view.updateSoundPlayState(idx, true);
                    }
                }

                @Override
                public void onSoundEnd(QuizSound sound) {
                    if (view != null) {
                        int idx = 0;
                        outer : for (int i = 0; i < bagAnwr.size(); i++) {
                            if (bagAnwr.get(i).isCheck()) {
                                idx = i;
                                break outer;
                            }
                        }

                        view.updateSoundPlayState(idx, false);
                    }

                    goNext();
                }

            };
            soundPlayer.playSound(sound);

        } else {
            // When no attempts are left, the correct sentence still plays, with no highlight, and
            // then the quiz moves on.
            if (crAnwrCnt >= crAnwrMax) {
                QuizSound sound = makeQuizSound(crAud, false);
                sound.listener = new OnSoundListener() {
                    @Override
                    public void onSoundStart(QuizSound sound) {
                    }

                    @Override
                    public void onSoundEnd(QuizSound sound) {
                        goNext();
                    }

                };

                soundPlayer.playSound(sound);

            } else {
                // Attempts remain, so the lock is released and the learner can pick again.
                setPageWorking(false);
            }
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            // The boolean tells the popup whether the next step is "E".
            view.updateShowTestResultPopup(this.bagRc, this.crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
        }
    }


    // -------------------------------------------------------
    // Event Listener
    // -------------------------------------------------------
    @Override
    public void onNextClick(int qzAnsIndex) {

        // Ignores clicks while a question is loading or being scored.
        if (isPageWorking()) return;
        setPageWorking(true);

        crUsrAnwr = bagAnwr.get(qzAnsIndex).getExample();
        // An empty card releases the lock and returns before crAnwrCnt is incremented, so it costs
        // no attempt.
        if (crUsrAnwr.equals("")) {
            setPageWorking(false);
            return;
        }
        crAnwrCnt++;

        // Compares the shown text with the correct text after tags were removed in setQuiz.
        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onSoundPlayClick(int idx) {
        // Stored in a field because the callbacks below run later.
        currentPlaySoundIdx = idx;
        QuizSound sound = makeQuizSound(bagAnwr.get(idx).getSoundPath(), false);
        sound.listener = new OnSoundListener() {
            @Override
            public void onSoundStart(QuizSound sound) {
                if (view != null) {
                    view.updateSoundPlayState(currentPlaySoundIdx, true);
                }
            }

            @Override
            public void onSoundEnd(QuizSound sound) {
                if (view != null) {
                    view.updateSoundPlayState(currentPlaySoundIdx, false);
                }
            }
        };

        soundPlayer.playSound(sound);
    }

    @Override
    public void onStartPopupClick() {
        // Starts the step using the start audio from getCrStartAudEBK and the second guide audio.
        onStepStartAction(getCrStartAudEBK(), crGuideAud2);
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
