/*
 * Runs a cloze test step that allows one answer per quiz. Quiz JSON becomes QuizPB14 items, and
 * the saved records choose which quiz to resume. setQuiz shows a sentence with blanks and shuffled
 * options, plays its audio and starts a countdown. An answer comes from onNextClick, or from
 * ingTimer when time runs out; both count the attempt and pass the result to setCorrectQuiz, and
 * setScoreConfirm shows the filled sentence once the chance is used. When a resumed record carries
 * a penalty word, onResponseGetRecord rebuilds that quiz and calls setPenalty instead of showing
 * the start popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.cloze;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPB14;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PB14 extends PBBase implements PB14Contracts.Presenter {
    /**
     * Skin and step codes passed to the base constructor; crStep also looks up the next step for
     * the end-of-study flags.
     */
    public static final String crSkin = "PB1";
    public static final String crStep = "4";

    private static final int STEP_NUMBER = 4;
    public static final String STEP_TITLE = "Cloze Test";
    public static final String STEP_GUIDE = "";

    private PB14Contracts.View view;

    public PB14(IStudy study) {
        super(study, crSkin, crStep);

        // Only one answer per quiz: onNextClick, ingTimer and setScoreConfirm all compare
        // crAnwrCnt against this limit.
        crAnwrMax = 1;
    }

    @Override
    public void setView(PB14Contracts.View _view) {
        setBaseView(_view);
        this.view = _view;
    }

    public int getStep() {
        return STEP_NUMBER;
    }

    public String getStepTitle() {
        return STEP_TITLE;
    }
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    /**
     * Options for the current quiz, rebuilt by setQuiz or by the penalty rebuild, and indexed by
     * the position that onNextClick receives.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    private ArrayList<String> userAnswer;
    /**
     * Full sentence with every blank filled in, shown by setScoreConfirm once the chance is used.
     */
    private String crCorWrd = "";
    private String crAud = "";
    /**
     * Comes from the resumed record or is built in setCorrectQuiz; while it is non-empty the same
     * quiz is reopened and the saved record is not marked as last.
     */
    private String crPenaltyWrd = "";

    /**
     * Gates penalty-word building in setCorrectQuiz; onInitializeQuiz resets it to false.
     */
    private boolean isStep4Penalty = false;
    /**
     * Countdown length per quiz; it starts as gvLogoutTime and is replaced by the study's step 4
     * time control in onInitializeQuiz.
     */
    private int step4TimeControl = gvLogoutTime;

    @Override
    protected void onInitializeQuiz(JsonNode jsonData) {
        bagQz 	= new ArrayList<>();
        bagRc 	= new ArrayList<>();
        userAnswer = new ArrayList<String>();


        // Each JSON array element becomes one quiz, kept in array order.
        for ( int i = 0; i < jsonData.size(); i++ ) {
            QuizPB14 qz = new QuizPB14();
            qz.parseJson(jsonData.get(i));
            bagQz.add(qz);
        }

        isStep4Penalty = false;
        step4TimeControl = studyInfo.getStudyInfoData().getStep4TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        sortQuizToRecord();

        // crQzSeq starts at the index of the last record in bagRc.
        crQzSeq = bagRc.size() -1;

        QuizRecord record = bagRc.get(crQzSeq);
        boolean ox = record.isOX();
        crAnwrCnt = record.getAnswerCount();

        crPenaltyWrd = record.getPenaltyWord().trim();
        Logg.i("wii_PB14", "crPenaltyWrd : " + crPenaltyWrd);
        // A quiz answered right or out of chances is done. On the last quiz the step is finished;
        // otherwise the code moves on only when no penalty word is pending. Example: 5 quizzes and
        // 3 records, the last wrong with count 1 and no penalty word, give crQzSeq 2 then 3 with
        // count 0.
        if ( ox || crAnwrCnt >= crAnwrMax ) {
            if ( crQzSeq == bagQz.size() -1 ) {
                isStepFinished = true;
            } else {
                if ( crPenaltyWrd.equals("")) {
                    crQzSeq++;
                    crAnwrCnt = 0;
                }
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {

        // In study mode a finished step first reports its result, then the result popup, start
        // popup or penalty quiz follows; complete mode restarts through setComplete.
        if ( studyInfo.isModeStudy() ) {
            if ( isStepFinished)  setResult();

            if ( crPenaltyWrd.equals("") ) {
                if ( isStepFinished ) {
                    showTestResultPopup();
                } else {
                    showStartPopup();
                }
            } else { // Penalty Quiz 벌칙 퀴즈 생성 시작.
                // Repeats setQuiz's setup for the current quiz, but plays no audio, starts no
                // timer and leaves the opportunity count alone before handing off to setPenalty.
                QuizPB14 qz = (QuizPB14)bagQz.get(crQzSeq);
                crAud = qz.getSoundPath();
                String question = qz.getQuestion();
                String question1 = question;
                String example1 = qz.getExample1();
                crCorAnwr = removeTagString(example1);

                question1 = question1.replaceAll("\u2512", "\u2512" +"#BLANKS#"+ "\u2512");
                String [] q_split = question1.split("\u2512");
                String [] e_split = example1.split("\u2512");

                int chk = 0;
                crCorWrd = "";
                for ( int j = 0; j < q_split.length; j++ ) {
                    if ( q_split[j].equals("#BLANKS#") ) {
                        crCorWrd +=  e_split[chk];
                        chk++;
                    } else {
                        crCorWrd +=  q_split[j];
                    }
                }

                // Same separator swap as the option texts, so onNextClick can compare the chosen
                // option with this string.
                crCorAnwr = crCorAnwr.replaceAll("\u2512", " - ");

                bagAnwr = new ArrayList<QuizAnswer>();
                // The number of options follows the quiz. An empty example leaves its option text
                // unset.
                for ( int j = 0; j < qz.getExampleCount(); j++ ) {
                    QuizAnswer ba = new QuizAnswer();
                    if ( !Util.isEmpty(qz.getExample(j+1)) )
                        ba.setExample(qz.getExample(j+1).replaceAll("\u2512", " - "));
                    bagAnwr.add(ba);
                }

                shuffleQuizAnswer(bagAnwr);

                if ( view != null ) {
                    view.updateSetQuiz(
                            crQzSeq+1,
                            question,
                            example1,
                            bagAnwr
                    );
                }

                setPenalty();
            }
        } else if (studyInfo.isModeComplete()) {
            setComplete();
        } else {
            showStartPopup();
        }
    }

    @Override
    public void setQuiz() {
        // Marks the page busy; ingTimer skips its timeout while this flag is set, and
        // setScoreConfirm clears it.
        setPageWorking(true);
        QuizPB14 qz = (QuizPB14)bagQz.get(crQzSeq);
        crAud = qz.getSoundPath();
        String question = qz.getQuestion();
        String question1 = question;
        String example1 = qz.getExample1();

        crCorAnwr = removeTagString(example1);


        // Mark each blank in the question, then fill it with the matching part of the answer
        question1 = question1.replaceAll("\u2512", "\u2512" +"#BLANKS#"+ "\u2512");
        String [] q_split = question1.split("\u2512");
        String [] e_split = example1.split("\u2512");

        int chk = 0;
        crCorWrd = "";
        for ( int j = 0; j < q_split.length; j++ ) {
            if ( q_split[j].equals("#BLANKS#") ) {
                crCorWrd +=  e_split[chk];
                chk++;
            } else {
                crCorWrd +=  q_split[j];
            }
        }

        crCorAnwr = crCorAnwr.replaceAll("\u2512", " - ");

        // Options follow the quiz's example count in example order; shuffling afterwards hides
        // which one is example 1, the correct one.
        bagAnwr = new ArrayList<QuizAnswer>();
        int exampleCnt = qz.getExampleCount();
        for ( int j = 1; j <= exampleCnt; j++ ) {
            QuizAnswer ba = new QuizAnswer();
            if ( !Util.isEmpty(qz.getExample(j)) )
                ba.setExample(qz.getExample(j).replaceAll("\u2512", " - "));
            bagAnwr.add(ba);
        }

        shuffleQuizAnswer(bagAnwr);

        if ( view != null ) {
            view.updateSetQuiz(
                    crQzSeq+1,
                    question,
                    example1,
                    bagAnwr
            );

            // Remaining chances, e.g. 1 - 0 = 1 on a quiz with no attempt yet.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Plays the quiz audio, then starts this quiz's countdown.
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.playSound(qs);

        setTimer();
    }

    public void setCorrectQuiz(boolean isCorrect) {
        crPenaltyWrd = "";
        if ( isStep4Penalty && !isCorrect ) {
            if ( crAnwrCnt >= crAnwrMax) {
                for (int i = 0; i < bagAnwr.size(); i++) {
                    if (!bagAnwr.get(i).isCheck()) {
                        crPenaltyWrd += bagAnwr.get(i).getExample();
                        crPenaltyWrd += "\u2512";
                    }
                }

                int t = crPenaltyWrd.length();
                if (t > 0) crPenaltyWrd = crPenaltyWrd.substring(0, t - 1);
            }
        }

        super.setCorrectQuiz(isCorrect);
    }

    /**
     * Builds the save JSON by concatenation, with text fields passed through convertURLEncode. The
     * quiz counts as last only when the step is finished with no penalty word pending; ending the
     * study also needs the next step to be "E".
     */
    @Override
    protected String getSavRecordJson(String quizID, int quizNo, String QuizStep, int ox) {
        String apiJson = "{"
                + "	\"study_id\": \"" + StudyId + "\", "
                + "	\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "	\"study_type_code\": \"" + StudyTypeCode + "\", "
                + "	\"step\": \"" + QuizStep + "\", "
                + "	\"quiz_id\": \"" + quizID + "\", "
                + "	\"quiz_no\": \"" + String.valueOf(quizNo) + "\", "
                + "	\"current_quiz_no\": \"" + (crQzSeq+1) + "\", "
                + "	\"ox\": \"" + String.valueOf(ox) + "\", "
                + "	\"temp_text\": \"\", "
                + "	\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\", "
                + "	\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", "
                + "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", "
                + "	\"answer_count\": \"" + crAnwrCnt + "\", "
                + "	\"score\": \"" + crScore + "\", "
                + "	\"save_type\": \"\", "
                + "	\"last_quiz_yn\": \"" + (isStepFinished && crPenaltyWrd.equals("") ? "Y": "N") + "\", "
                + "	\"study_end_yn\": \"" + (isStepFinished && crPenaltyWrd.equals("")
                && studyInfo.getNextStep(crStep).equals("E") ?"Y":"N") + "\", "
                + "	\"delete_penalty_yn\":\"N\", "
                + "	\"revision_yn\":\"N\" "
                + "}";

        return apiJson;
    }

    /**
     * Once an answer is counted, crAnwrCnt 1 is not below crAnwrMax 1, so this takes the else
     * branch: the timer stops, the audio replays and the filled sentence is shown.
     */
    protected void setScoreConfirm() {
        if ( view != null ) view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

        if ( !crCorChk && crAnwrCnt < crAnwrMax ) {
            setTimer();
            setPageWorking(false);
        } else {
            clearTimer();
            onSoundPlayClick();

            if ( view != null ) view.updateCorrectAnswer(crCorWrd);
            setPageWorking(false);
        }
    }

    /**
     * Complete mode replays the step from the first quiz with no records, then shows the start
     * popup.
     */
    @Override
    protected void setComplete() {
        crQzSeq = 0;
        crAnwrCnt = 0;
        isStepFinished = false;
        bagRc.clear();
        showStartPopup();
    }

    /**
     * Request JSON for deleting one quiz's penalty: the step is fixed at "4", most fields are
     * blank and delete_penalty_yn is "Y"; unlike getSavRecordJson, its last-quiz flags ignore the
     * penalty word.
     */
    protected String getDelPenaltyJson(String quizId){
        String apiJson = "{"
                + "	\"study_id\": \"" + StudyId + "\", "
                + "	\"student_history_id\": \"" + StudentHistoryId + "\", "
                + "	\"study_type_code\": \"\", "
                + "	\"step\": \"" + "4" + "\", "
                + "	\"quiz_id\": \"" + quizId + "\", "
                + "	\"quiz_no\": \"\", "
                + "	\"current_quiz_no\": \"\", "
                + "	\"ox\": \"\", "
                + "	\"temp_text\": \"\", "
                + "	\"penalty_word\": \"\", "
                + "	\"correct\": \"\", "
                + "	\"student_answer\": \"\", "
                + "	\"answer_count\": \"\", "
                + "	\"score\": \"" + crScore + "\", "
                + "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y": "N") + "\", "
                + "	\"study_end_yn\": \"" + (isStepFinished
                && studyInfo.getNextStep(crStep).equals("E") ?"Y":"N") + "\", "
                + "	\"delete_penalty_yn\":\"Y\" "
                + "}";

        return apiJson;
    }

    @Override
    public void setTimer() {
        // One extra count is added because ingTimer decrements before it displays; with a time
        // control of 30 the first tick shows 30, and zero arrives on the 31st tick.
        crQzTime = step4TimeControl+1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        if ( crQzTime < 0 ) crQzTime = 0;

        if ( view != null ) view.updateTimeout(crQzTime);

        // At zero a timeout counts as a wrong, empty answer. If the page is busy the tick returns,
        // and because crQzTime is held at 0 the next tick tries again.
        if ( crQzTime == 0 ) {
            if ( isPageWorking() ) return;
            setPageWorking(true);

            crUsrAnwr = "";
            crAnwrCnt++;
            setCorrectQuiz(false);
        }
    }

    protected void showTestResultPopup() {
        if ( view != null )
            view.updateShowTestResultPopup (
                    bagRc,
                    crAnwrMax,
                    studyInfo.getNextStep(crStep).equals("E"),
                    crScore
            );
    }

    public void onNextQuestion() {
        goNext();
    }

    /**
     * Taps past the single chance are ignored. The first tap takes crAnwrCnt from 0 to 1 and is
     * judged; a second tap makes it 2, which is clamped back to 1 and only unlocks the page.
     */
    public void onNextClick(int pos) {
        setPageWorking(true);
        crAnwrCnt++;
        if ( crAnwrCnt > crAnwrMax ) {
            crAnwrCnt = crAnwrMax;
            setPageWorking(false);
        } else {
            // The option text already has its separators as " - ", matching crCorAnwr.
            crUsrAnwr = bagAnwr.get(pos).getExample();

            boolean isCorrect = crUsrAnwr.equals(crCorAnwr);

            setCorrectQuiz(isCorrect);
        }
    }

    /**
     * Replays the current quiz audio; setScoreConfirm also calls this after an answer.
     */
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound qs = makeQuizSound(crAud, true);
        soundPlayer.addSound(qs);
    }

    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    public void onTestResultPopupClick() {
        onStepFinishAction();
    }

}
