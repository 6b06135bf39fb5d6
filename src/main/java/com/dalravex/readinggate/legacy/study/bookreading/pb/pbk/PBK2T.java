/*
 * Runs a timed multiple-choice vocabulary test step: onInitializeQuiz turns a JSON array into quiz
 * items and reads the per-question time limit. setQuiz then builds a shuffled answer list, updates
 * the view, queues the question-number sound and starts a one-second countdown. A button click or
 * a countdown reaching zero counts one attempt and hands the result to the inherited
 * setCorrectQuiz. onSavedRecord plays the score sound, and setScoreConfirm either moves on after
 * the word audio or re-arms the timer for another try. The page-working flag shared by these
 * methods keeps a click and a timeout from both being taken as the same answer.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK2;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.OnSoundListener;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer.QuizSound;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * PBK Step2 Vocabulary Test
 */
public class PBK2T extends PBBase implements PBK2TContracts.Presenter {
    private static final int STEP_NUMBER = 2;

    /**
     * crSkin and crStep go to the base constructor, and crStep is also the key used to ask
     * studyInfo for the following step.
     */
    static public final String crSkin      = "PBK";              // Step Skin Type
    static public final String crStep      = "2";                // Current Step Code Sequnce
    static public final String STEP_TITLE = "Vocabulary Test";        // Study Step Title
    static public final String STEP_GUIDE  = "";                 // Study Step Guide

    private PBK2TContracts.View view;

    /** Voca sound */
    private String      crAud     = "";                                  // 문항 Audio
    private String      crImg     = "";                                  // 문항 Image
    private ArrayList<QuizAnswer> bagAnwr;                                  // 보기 Answer
    /**
     * Starts at gvLogoutTime and is replaced by the study's own limit in onInitializeQuiz;
     * setTimer reads it for every question and retry.
     */
    private int         step2TimeControl = gvLogoutTime;



    public PBK2T(IStudy study) {
        super(study, crSkin, crStep);
    }

    /**
     * Set View
     *
     * @param view의 UI를 관리하는 View
     */
    @Override
    public void setView(PBK2TContracts.View view) {
        // The view may stay null, so every later view update below is guarded by a null check.
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode node) {
        // bagRc starts empty here and is the list later handed to the result popup.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            QuizPBK2 itemQz = new QuizPBK2();
            itemQz.parseJson(node.get(i));
            bagQz.add(itemQz);
        }

        // Read after parsing, so each question's timer uses the study-specific limit.
        step2TimeControl = studyInfo.getStudyInfoData().getStep2TimeControl();
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);
        QuizPBK2 itemQz = (QuizPBK2) bagQz.get(crQzSeq);
        // Tags are stripped so the plain example text chosen in onNextClick can be compared with
        // equals.
        crCorAnwr = removeTagString(itemQz.getCorrectText());    // 정답

        crAud = itemQz.getSoundPath();
        crImg = itemQz.getImagePath();

        ArrayList<QuizAnswer> tmpAnwr = new ArrayList<>();
        // Slots 1 to 5 are read and null or empty ones skipped, so three filled examples give
        // three choices; after shuffling, click indexes refer to this shuffled list.
        for (int index = 1; index <= 5; index++) {
            String example = itemQz.getExample(index);
            if (example == null || example.equals("")) {
                continue;
            }

            QuizAnswer new_item = new QuizAnswer();
            new_item.setExample(example);
            tmpAnwr.add(new_item);
        }
        shuffleQuizAnswer(tmpAnwr);
        bagAnwr = tmpAnwr;

        if (view != null) {
            // Numbers are one-based for display; remaining chances are crAnwrMax minus crAnwrCnt,
            // e.g. max 2 and count 0 shows 2.
            view.updateSetQuiz(crQzSeq + 1, crImg, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        QuizSound quizAudio = makeQuizSound(gfGetNumberSound(crQzSeq + 1), true);
        soundPlayer.addSound(quizAudio);

        setTimer();
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        String savRecord = "";
        savRecord += "{";
        savRecord += "	\"study_id\": \"" + StudyId + "\"";
        savRecord += ", \t\"student_history_id\": \"" + StudentHistoryId + "\"";
        savRecord += ", \t\"study_type_code\": \"" + StudyTypeCode + "\"";
        savRecord += ", \t\"step\": \"" + step + "\"";
        savRecord += ", \t\"quiz_id\": \"" + quizId + "\"";
        savRecord += ", \t\"quiz_no\": \"" + String.valueOf(quizNo) + "\"";
        savRecord += ", \t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\"";
        savRecord += ", \t\"ox\": \"" + ox + "\"";
        savRecord += ", \t\"temp_text\": \"" + "" + "\"";
        savRecord += ", \t\"penalty_word\": \"" + "" + "\"";
        savRecord += ", \t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\"";    // 정답
        savRecord += ", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\"";             // 사용자 응답 값
        savRecord += ", \t\"answer_count\": \"" + crAnwrCnt + "\"";    // 응답 수
        savRecord += ", \t\"score\": \"" + crScore + "\"";               // 응답 점수
        savRecord += ", \t\"save_type\": \"" + "" + "\"";            // 저장 유형(상황)
        savRecord += ", \t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\"";    // Step마지막 문항여부
        // Y only when this step is finished and the next step code is "E".
        savRecord += ", \t\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(crStep).equals("E")) ? "Y" : "N") + "\"";  // 학습종료 여부

        savRecord += ", \t\"delete_penalty_yn\":\"N\" ";
        savRecord += "}";

        return savRecord;
    }

    @Override
    protected void onSavedRecord() {
        OnSoundListener soundListener = new OnSoundListener() {
            @Override
            public void onSoundStart(QuizSound audio) {
                // Scoring happens when the feedback sound starts, so the score update coincides
                // with the audio.
                setScore(crCorChk);
            }

            @Override
            public void onSoundEnd(QuizSound audio) {
            }
        };

        QuizSound quizAudio = getScoreSound(crCorChk, -1);
        quizAudio.listener = soundListener;
        soundPlayer.playSound(quizAudio);
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        if (crCorChk) {
            QuizSound quizAudio = makeQuizSound(crAud, false);
            quizAudio.listener = new OnSoundListener() {
                @Override
                public void onSoundStart(QuizSound audio) {
                }

                @Override
                public void onSoundEnd(QuizSound audio) {
                    goNext();
                }
            };
            soundPlayer.addSound(quizAudio);
        } else {
            if (view != null) {
                view.updateClearCheckExample();
                view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            }

            // With crAnwrMax 2, the second wrong answer or timeout makes crAnwrCnt 2 and ends the
            // question.
            if (crAnwrCnt >= crAnwrMax) {
                QuizSound quizSound = makeQuizSound(crAud, false);
                quizSound.listener = new OnSoundListener() {
                    @Override
                    public void onSoundStart(QuizSound audio) {
                    }

                    @Override
                    public void onSoundEnd(QuizSound audio) {
                        goNext();
                    }
                };
                soundPlayer.playSound(quizSound);
            } else {
                // Retry path: the timer restarts at the full limit and input is accepted again.
                setTimer();
                setPageWorking(false);
            }
        }
    }

    @Override
    public void setTimer() {
        // One extra second because ingTimer decrements before showing, so a limit of 10 becomes 11
        // and the first tick shows 10.
        crQzTime = step2TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // Clamped so a tick arriving after zero still shows 0.
        if (crQzTime < 0) {
            crQzTime = 0;
        }
        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // If an answer is already being processed, the timeout is ignored instead of counting
            // a second attempt.
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);

            clearTimer();

            // A timeout counts as a wrong attempt with an empty answer.
            crAnwrCnt++;
            crUsrAnwr = "";

            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            // The popup is told whether this is the last step by checking for next step "E".
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);
        }
    }

    @Override
    public void onNextClick(int clickIndex) {
        if (isPageWorking()) {
            return;
        }
        setPageWorking(true);

        // An empty example is ignored and the page unlocked without using an attempt; otherwise
        // the exact text decides correctness.
        crUsrAnwr = bagAnwr.get(clickIndex).getExample();
        if (crUsrAnwr.equals("")) {
            setPageWorking(false);
            return;
        }
        crAnwrCnt++;
        setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
    }

    @Override
    public void onSoundPlayClick() {
        // Replays the question word on demand through the same queue as other sounds.
        QuizSound quizAudio = makeQuizSound(crAud, true);
        soundPlayer.addSound(quizAudio);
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
