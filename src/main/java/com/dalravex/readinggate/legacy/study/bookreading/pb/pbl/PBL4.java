package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL4;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL4 extends PBBase implements PBL4Contracts.Presenter {
    public final static String crSkin = "PBL";
    public final static String crStep = "4";
    public final static String STEP_GUIDE = "";
    public final static String STEP_TITLE = "Cloze Test";
    private final static int STEP_NUMBER = 4;

    private PBL4Contracts.View view;
    private String crAud = "";
    /**
     * An empty value means no penalty is pending. A non-empty value keeps resume on the same item
     * and blocks last_quiz_yn.
     */
    private String crPenaltyWrd = "";
    private int crWrdMax = 0;

    /**
     * Holds one entry per blank of the current item; each entry's check flag records whether the
     * last entry matched that blank.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    /**
     * Holds the last typed values, indexed like bagAnwr. setScoreConfirm reads them by blank
     * index, so onEnterClick or ingTimer must fill one entry per blank first.
     */
    private ArrayList<String> userAnswers;

    private boolean isStep4Penalty = false;
    private int step4TimeControl = gvLogoutTime;


    public PBL4(IStudy base) {
        super(base, crSkin, crStep);
        // Each item allows three attempts.
        crAnwrMax = 3;
    }

    @Override
    public void setView(PBL4Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode result) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        userAnswers = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            QuizPBL4 q = new QuizPBL4();
            q.parseJson(result.get(i));
            bagQz.add(q);
        }

        StudyInfoData data = studyInfo.getStudyInfoData();
        isStep4Penalty = data.getStep4Penalty();
        step4TimeControl = data.getStep4TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // Assumes at least one saved record exists; the last record decides where to resume.
        crQzSeq = bagRc.size()-1;
        QuizRecord rc = bagRc.get(crQzSeq);
        boolean bStepFinished = rc.isOX();
        crAnwrCnt = rc.getAnswerCount();
        crPenaltyWrd = rc.getPenaltyWord().trim();
        Logg.i("wii_PBL4", "crPenaltyWrd : " + crPenaltyWrd);

        // Move on to the next quiz only if the last one is done and has no pending penalty
        if (bStepFinished || crAnwrCnt >= crAnwrMax) {
            // The last item finishes the step even with a penalty pending. Any other item advances
            // only without a penalty. For example, with 5 items, a finished record at index 2 with
            // no penalty resumes at index 3 with a count of 0.
            if (crQzSeq == bagQz.size()-1) {
                isStepFinished = true;
            } else {
                if (crPenaltyWrd.equals("")) {
                    crQzSeq++;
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
            }
            // With a penalty pending, the item's blanks are rebuilt and shown already filled in as
            // correct before the penalty round reopens.
            if (crPenaltyWrd.equals("")) {
                if (isStepFinished) {
                    showTestResultPopup();
                } else {
                    showStartPopup();
                }
            } else {
                QuizPBL4 q = (QuizPBL4) bagQz.get(crQzSeq);
                crAud = q.getSoundPath();

                String quiz = q.getQuestion();

                String[] splitText = q.getCorrect().split("\u2512");
                bagAnwr = new ArrayList<>();
                for (int i = 0; i < splitText.length; i++) {
                    QuizAnswer qa = new QuizAnswer();
                    qa.setExample(splitText[i]);
                    bagAnwr.add(qa);
                }
                crWrdMax = bagAnwr.size();

                if (view != null) {
                    // Passes true as the last argument here, whereas setQuiz passes the staff-mode
                    // flag.
                    view.updateSetQuiz(crQzSeq + 1, quiz, bagAnwr, true);

                    for (int i = 0; i < bagAnwr.size(); i++) {
                        String s = bagAnwr.get(i).getExample();
                        view.updateUserAnswer(i, true, s);
                    }
                }
                setPenalty();
            }
        } else if (studyInfo.isModeComplete()) {
            setComplete();
        } else {
            // Modes other than study and complete always start from the start popup.
            showStartPopup();
        }
    }

    //-----------------------------------------------------------------------------------------------
    // setQuiz
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizPBL4 q = (QuizPBL4) bagQz.get(crQzSeq);
        crAud = q.getSoundPath();

        String quiz = q.getQuestion();

        String[] splitText = q.getCorrect().split("\u2512");
        bagAnwr = new ArrayList<>();
        for (int i = 0; i < splitText.length; i++) {
            QuizAnswer qa = new QuizAnswer();
            qa.setExample(splitText[i]);
            bagAnwr.add(qa);
        }
        crWrdMax = bagAnwr.size();

        if (view != null) {
            view.updateSetQuiz(crQzSeq + 1, quiz, bagAnwr, studyInfo.isModeStaff());
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.playSound(qs);

        // Unlike the audio, the countdown starts right away without a delay.
        setTimer();
    }

    @Override
    public void setCorrectQuiz(boolean tf) {
        // Cleared on every call, so only a failed final attempt with the penalty option on leaves
        // a value.
        crPenaltyWrd = "";
        if (isStep4Penalty && !tf && crAnwrCnt >= crAnwrMax) {
            // Collect the words that were not answered correctly
            for (int i = 0; i < bagAnwr.size(); i++) {
                if (bagAnwr.get(i).isCheck() == false) {
                    crPenaltyWrd += bagAnwr.get(i).getExample();
                    crPenaltyWrd += "\u2512";
                }
            }

            if (crPenaltyWrd.length() > 0) {
                crPenaltyWrd = crPenaltyWrd.substring(0, crPenaltyWrd.length() - 1);
            }
        }
        // The penalty word is set before delegating, so it is already in place during the base
        // call.
        super.setCorrectQuiz(tf);
    }

    @Override
    protected String getSavRecordJson(String quiz_id, int quiz_no, String quiz_type, int ox) {
        // last_quiz_yn is "Y" only when the step is finished and no penalty is pending;
        // study_end_yn also requires the next step to be "E". penalty_word, correct and
        // student_answer are URL-encoded.
        String json = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"" + quiz_type + "\", " +
                "\t\"quiz_id\": \"" + quiz_id + "\", " +
                "\t\"quiz_no\": \"" + String.valueOf(quiz_no) + "\", " +
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "\t\"ox\": \"" + String.valueOf(ox) + "\", " +
                "\t\"temp_text\": \"" + "" + "\", " +
                "\t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\", " +
                "\t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", " +
                "\t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", " +
                "\t\"answer_count\": \"" + crAnwrCnt + "\", " +
                "\t\"score\": \"" + crScore + "\", " +
                "\t\"save_type\": \"" + "" + "\", " +
                "\t\"last_quiz_yn\": \"" +  ((isStepFinished && crPenaltyWrd.equals("")) ? "Y" : "N") + "\", " +
                "\t\"study_end_yn\": \"" + ((isStepFinished && crPenaltyWrd.equals("") && studyInfo.getNextStep(crStep).equals("E")) ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"N\", " +
                "\t\"revision_yn\":\"N\" " +
                "}";

        return json;
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }
        // On a correct entry, every blank is shown as right and the item advances at once.
        if (crCorChk) {
            for (int i = 0; i < bagAnwr.size(); i++) {
                String s = bagAnwr.get(i).getExample();

                if (view != null) {
                    view.updateUserAnswer(i, true, s);
                }
            }
            userAnswers.clear();
            goNext();
        } else {
            // When attempts run out, each blank is marked by comparing it with what was typed,
            // which needs one userAnswers entry per blank.
            if (crAnwrCnt >= crAnwrMax) {
                for (int i = 0; i < bagAnwr.size(); i++) {
                    String s = bagAnwr.get(i).getExample();
                    if (view != null) {
                        view.updateUserAnswer(i, s.equals(userAnswers.get(i)), s);
                    }
                }
                userAnswers.clear();

                // With a penalty pending the penalty round opens; otherwise the item audio plays
                // and the item advances when the audio ends.
                if (!crPenaltyWrd.equals("")) {
                    setPenalty();
                } else {
                    crAud = ((QuizPBL4) bagQz.get(crQzSeq)).getSoundPath();
                    QuizSoundPlayer.QuizSound crQzSound = makeQuizSound(crAud, false);
                    crQzSound.listener = new QuizSoundPlayer.OnSoundListener() {
                        @Override
                        public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                            setPageWorking(true);
                        }
                        @Override
                        public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                            goNext();
                        }
                    };
                    soundPlayer.addSound(crQzSound);
                }

            } else {
                // While attempts remain, the countdown restarts and only the blanks that matched
                // are revealed, and the page is unlocked for another try.
                setTimer();

                for (int i = 0; i < bagAnwr.size(); i++) {
                    String s = bagAnwr.get(i).getExample();

                    if (s.equals(userAnswers.get(i))) {
                        if (view != null) {
                            view.updateUserAnswer(i, true, s);
                        }
                    }
                }

                setPageWorking(false);
            }
        }
    }

    @Override
    protected void setComplete() {
        // Resets the index, attempt count, finished flag and records, so a completed step restarts
        // from the first item.
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();
        showStartPopup();
    }

    @Override
    protected String getDelPenaltyJson(String qid) {
        // The delete request sends the step, quiz id and score, leaves most answer fields empty
        // and sets delete_penalty_yn to "Y".
        String json = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + "" + "\", " +
                "\t\"step\": \"" + crStep + "\", " +
                "\t\"quiz_id\": \"" + qid + "\", " +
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
                "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(crStep).equals("E") ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"Y\" " +
                "}";

        return json;
    }

    @Override
    protected void onResponseDelPenalty() {
        // After the penalty is deleted, the penalty view closes and the item audio replays; the
        // item advances when the audio ends.
        if (view != null) {
            view.updateClosePenalty();
        }
        userAnswers.clear();
        QuizSoundPlayer.QuizSound crQzSound = makeQuizSound(crAud, false);
        crQzSound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                setPageWorking(true);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                goNext();
            }
        };
        soundPlayer.playSound(crQzSound);
    }

    @Override
    protected void setPenalty() {
        super.setPenalty();
        crAud = ((QuizPBL4) bagQz.get(crQzSeq)).getSoundPath();
        if (isStep4Penalty) {
            QuizPBL4 q = (QuizPBL4) bagQz.get(crQzSeq);
            String quiz = q.getQuestion();
            // Replaces any collected missed words with the full tag-stripped answer, the exact
            // text that onPenaltySuccess requires.
            crPenaltyWrd = removeTagString(q.getCorrect());

            // Blanks are rebuilt only when none exist yet, so blanks from the current item are
            // kept.
            if (bagAnwr == null) {
                String[] splitText = q.getCorrect().split("\u2512");
                bagAnwr = new ArrayList<>();
                for (int i = 0; i < splitText.length; i++) {
                    QuizAnswer qa = new QuizAnswer();
                    qa.setExample(splitText[i]);
                    bagAnwr.add(qa);
                }
            }

            if (view != null) {
                view.updatePenalty(quiz, bagAnwr);
            }
            setPageWorking(false);
        } else {
            // With the penalty option off, no penalty round is shown and the delete request is
            // sent directly.
            requestDelPenalty();
        }
    }



    //-----------------------------------------------------------------------------------------------
    // Timer
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setTimer() {
        // As in the other steps, the extra second makes the first tick show the full limit.
        crQzTime = step4TimeControl + 1;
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
            // A timeout is deferred while another action holds the page; the clamped zero lets a
            // later tick retry it.
            if (isPageWorking()) {
                return;
            }
            setPageWorking(true);
            crUsrAnwr = "";
            // A timeout counts one attempt and fills every blank with "" and an unchecked flag, so
            // setScoreConfirm's index reads line up with bagAnwr.
            crAnwrCnt++;
            userAnswers.clear();
            for (int i = 0; i < bagAnwr.size(); i++) {
                userAnswers.add("");
                bagAnwr.get(i).setCheck(false);
            }
            setCorrectQuiz(false);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // showTestResultPopup
    //-----------------------------------------------------------------------------------------------
    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax,
                    studyInfo.getNextStep(crStep).equals("E"), crScore);
        }
    }


    //-----------------------------------------------------------------------------------------------
    // onClickListener
    //-----------------------------------------------------------------------------------------------
    @Override
    public void onPenaltySuccess(String text) {
        // The comparison is exact; any other text does nothing and the penalty stays open.
        if (text.equals(crPenaltyWrd)) {
            requestDelPenalty();
        }
    }

    @Override
    public void onEnterClick(String[] userInputs) {
        setPageWorking(true);
        crAnwrCnt++;
        userAnswers.clear();
        boolean tf = true;
        // userInputs needs at least as many entries as there are blanks, and the comparison is
        // case-sensitive. For example, blanks "red" and "blue" with inputs "red" and "Blue" give
        // false, with only blank 0 checked.
        for (int i = 0; i < bagAnwr.size(); i++) {
            userAnswers.add(userInputs[i]);
            if (!bagAnwr.get(i).getExample().equals(userInputs[i])) {
                tf = false;
                bagAnwr.get(i).setCheck(false);
            } else {
                bagAnwr.get(i).setCheck(true);
            }
        }

        setCorrectQuiz(tf);
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound crQzSound = makeQuizSound(crAud, true);
        soundPlayer.playSound(crQzSound);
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
    public String getStepTitle() {
        return STEP_TITLE;
    }

    @Override
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    @Override
    public int getStep() {
        return STEP_NUMBER;
    }
}
