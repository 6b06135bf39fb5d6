/*
 * Runs a timed summary test in which the learner rebuilds each quiz's correct text by picking its
 * sentences, in order, from a shuffled pool. All quizzes' sentences form one flat sequence. A flat
 * index walks that sequence, while a quiz index and an in-quiz sentence index track the same
 * position in the per-quiz mark arrays. Each pick or timeout appends a mark, and a sentence ends
 * when it is right or its tries are used up; it then moves to the answered list and leaves the
 * pool. Saved records hold one comma-joined mark string per quiz, which are read back to resume at
 * the first open sentence and to compute the score.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH3;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH3 extends PBBase implements PBH3Contracts.Presenter {
    public static final String crSkin = "PBH";
    public static final String crStep = "3";
    public static final String STEP_TITLE = "Summary Test";
    public static final String STEP_GUIDE = "";

    /**
     * Also turned into the text "3" to ask studyInfo for the following step in goNext,
     * onFinishNextClick and the save JSON.
     */
    private static final int STEP_NUMBER = 3;

    @Override
    public int getStep() {
        return STEP_NUMBER;
    }

    @Override
    public String getStepTitle() {
        return STEP_TITLE;
    }

    @Override
    public String getStepGuide() {
        return STEP_GUIDE;
    }

    private String crAud = "";
    // Attempt marks per quiz and sentence: each try appends '1' (correct) or '2' (wrong)
    private String[][] bagRcChild;
    /**
     * Index of the current sentence inside quiz crQzSeq; goNext resets it to 0 when it passes that
     * quiz's last sentence.
     */
    private int crBagRcChildIdx = 0;
    /**
     * Flat index into bagQzSentence of the sentence being asked; sortQuizToRecord also starts the
     * candidate pool here.
     */
    private int crCorQzSeq = 0;
    /**
     * Tries already spent on the current sentence; the view shows crAnwrMax minus this as chances
     * left.
     */
    private int crCorAnwrCnt = 0;
    /**
     * Every sentence of every quiz, in quiz order, one QuizAnswer each; its size becomes crQzMax.
     */
    private ArrayList<QuizAnswer> bagQzSentence;
    /**
     * Candidate sentences still to be placed, shuffled; a sentence leaves it once it is answered
     * right or runs out of tries.
     */
    private ArrayList<QuizAnswer> bagQzChild;
    /**
     * Finished sentences in the order they ended, each flagged by whether it ended correct.
     */
    private ArrayList<QuizAnswer> bagAnwr;
    /**
     * Per-sentence time limit used by setTimer; onInitializeQuiz replaces it with the study's
     * step-3 setting.
     */
    private int step3TimeControl = gvLogoutTime;

    private PBH3Contracts.View view;

    public PBH3(IStudy iStudy) {
        super(iStudy, crSkin, crStep);

        // Three tries per sentence; a mark string of this length counts as used up.
        crAnwrMax = 3;
    }

    @Override
    public void setView(PBH3Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    public void doStart() {
        super.doStart();

        // The callback reads bagQz and view on each tick, and forwards the play position only for
        // the first quiz's sound, which onResultSoundPlay plays.
        soundPlayer.setTimeCallback(new QuizSoundPlayer.OnSoundPlayTimeCallback() {
            @Override
            public void onSoundTimeChanged(QuizSoundPlayer.QuizSound sound, int timeInMillis) {
                if (Util.isEmpty(bagQz) == false && view != null &&
                        sound != null) {
                    final String quizSoundPath = ((QuizPBH3)bagQz.get(0)).getSoundPath();

                    if (sound.path.equals(quizSoundPath)) {
                        view.updateCurrentSoundPosition(soundPlayer.getDuration(), timeInMillis);
                    }
                }
            }
        });
    }

    @Override
    protected void onInitializeQuiz(JsonNode node) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagQzSentence = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        // Example: quizzes with correct texts "A┒B" and "C" give three flat sentences A, B and C,
        // so crQzMax becomes 3.
        for (int i = 0; i < node.size(); i++) {
            QuizPBH3 quiz = new QuizPBH3();
            quiz.parseJson(node.get(i));

            bagQz.add(quiz);

            // Sentences of the correct text are separated by '┒'
            String correctSentence = quiz.getCorrectText();
            String[] sentence = correctSentence.split("┒");

            for (int j=0; j<sentence.length; j++) {
                QuizAnswer quizAnswer = new QuizAnswer();
                quizAnswer.setExample(sentence[j]);
                bagQzSentence.add(quizAnswer);
            }
        }

        crQzMax = bagQzSentence.size();
        step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();
    }

    @Override
    protected void onInitializeGetRecord() {
        crQzSeq = bagRc.size() - 1;
        crCorQzSeq = 0;

        // Counts every sentence that already has a mark, since each saved student_answer holds one
        // comma-separated mark string per touched sentence.
        for (int i = 0; i < bagRc.size(); i++) {
            String[] arrSentence = bagRc.get(i).getStudentAnswer().split(",");
            crCorQzSeq += arrSentence.length;
        }
        // Every sentence has a mark, so the step is done only if the last sentence ended (correct
        // or out of tries); otherwise onResponseGetRecord steps back to redo it.
        if (crCorQzSeq == crQzMax) {
            String[] arrSentence = bagRc.get(crQzSeq).getStudentAnswer().split(",");

            if (arrSentence.length > 0 && (arrSentence[arrSentence.length - 1].length() >= crAnwrMax || arrSentence[arrSentence.length - 1].contains("1"))) {
                isStepFinished = true;
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        int nSvRcCnt = 0;
        String str = "";

        // Rebuilds one mark array per quiz, sized by its sentence count; quizzes or sentences
        // without saved marks get "", so later scans stop there.
        bagRcChild = new String[bagQz.size()][];
        nSvRcCnt = bagRc.size();

        for (int i = 0; i < bagQz.size(); i++) {
            String correctSentence = ((QuizPBH3)bagQz.get(i)).getCorrectText();
            String[] sentence = correctSentence.split("┒");

            bagRcChild[i] = new String[sentence.length];

            if (i < nSvRcCnt) {
                String[] savRcChild = bagRc.get(i).getStudentAnswer().split(",");
                int nSvRcChildCnt = savRcChild.length;

                for (int j = 0; j < bagRcChild[i].length; j++) {
                    if (j < nSvRcChildCnt) {
                        bagRcChild[i][j] = savRcChild[j];

                        // A sentence whose marks end in '1' or reach crAnwrMax is finished, so it
                        // is restored to bagAnwr in saved order.
                        if (bagRcChild[i][j].charAt(bagRcChild[i][j].length() - 1) == '1' || bagRcChild[i][j].length() >= crAnwrMax) {
                            String[] example = ((QuizPBH3) bagQz.get(i)).getCorrectText().split("┒");
                            QuizAnswer quizAnswer = new QuizAnswer();
                            quizAnswer.setExample(example[j]);

                            if (bagRcChild[i][j].charAt(bagRcChild[i][j].length() - 1) == '1')
                                quizAnswer.setCheck(true);
                            else
                                quizAnswer.setCheck(false);

                            bagAnwr.add(quizAnswer);
                        }
                    } else {
                        bagRcChild[i][j] = "";
                    }
                }
            } else {
                for (int j = 0; j < bagRcChild[i].length; j++) {
                    bagRcChild[i][j] = "";
                }
            }
        }

        // The scan leaves str as the last non-empty mark string. If that sentence is still open,
        // crCorQzSeq (a count of marked sentences) steps back by one, so the open sentence is
        // asked again and its used tries are kept.
        if (isStepFinished == false) {
            for (int i = 0; i < bagRcChild.length; i++) {
                for (int j = 0; j < bagRcChild[i].length; j++) {
                    if (bagRcChild[i][j].equals("")) {
                        break;
                    }
                    str = bagRcChild[i][j];
                }
            }

            if (!str.equals("") && str.length() < crAnwrMax && str.charAt(str.length() - 1) != '1') {
                crCorQzSeq--;
            }

            int nSum = 0;

            // Maps the flat index back to a quiz and a sentence. Example: sentence counts 2 and 3
            // with crCorQzSeq 2. Quiz 0 ends at nSum 2; quiz 1 reaches 5, so crQzSeq is 1,
            // crBagRcChildIdx is 2-(5-3)=0, and crCorAnwrCnt is the tries already used there.
            for (int i = 0; i < bagQz.size(); i++) {
                crQzSeq = i;
                nSum += bagRcChild[i].length;

                if (crCorQzSeq < nSum) {
                    crBagRcChildIdx = crCorQzSeq - (nSum - bagRcChild[i].length);
                    crCorAnwrCnt = bagRcChild[i][crBagRcChildIdx].length();
                    break;
                }
            }
        }

        // The pool holds only sentences from crCorQzSeq on, so it is built after the resume index
        // is settled.
        sortQuizToRecord();
        shuffleQuizAnswer(bagQzChild);

        // Outside study mode, setComplete drops the restored progress and the step starts again
        // from the first sentence.
        if (studyInfo.isModeStudy()) {
            if (isStepFinished) {
                setResult();
                showTestResultPopup();
            } else {
                showStartPopup();
            }
        } else {
            setComplete();
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        crAud = ((QuizPBH3) bagQz.get(crQzSeq)).getSoundPath();
        // crCorAnwr is the expected sentence that onNextClick and setScoreConfirm compare picks
        // against.
        crCorAnwr = bagQzSentence.get(crCorQzSeq).getExample();

        if (view != null) {
            ArrayList<String> quizExamples = new ArrayList<>(bagQz.size());

            for (int i=0; i<bagQz.size(); i++) {
                quizExamples.add(((QuizPBH3)bagQz.get(i)).getQuestion());
            }

            view.updateSetQuiz(crCorQzSeq +1, quizExamples, bagQzSentence, bagQzChild, bagAnwr);
            view.updateOpportunityCount(crAnwrMax - crCorAnwrCnt);
        }

        setTimer();
        setPageWorking(false);
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        QuizRecord quizRecord = bagRc.get(crQzSeq);

        String saveJson = "{";

        saveJson += "	\"study_id\": \"" + StudyId + "\"";
        saveJson += ", 	\"student_history_id\": \"" + StudentHistoryId + "\"";
        saveJson += ", 	\"study_type_code\": \"" + StudyTypeCode + "\"";
        saveJson += ", 	\"step\": \"" + step + "\"";
        saveJson += ", 	\"quiz_id\": \"" + quizId + "\"";
        saveJson += ", 	\"quiz_no\": \"" + String.valueOf(quizNo) + "\"";
        saveJson += ", 	\"current_quiz_no\": \"" + (crCorQzSeq + 1) + "\"";
        saveJson += ", 	\"ox\": \"" + String.valueOf(ox) + "\"";
        saveJson += ", 	\"temp_text\": \"\"";
        saveJson += ", 	\"penalty_word\": \"\"";
        saveJson += ", 	\"correct\": \"" + convertURLEncode(quizRecord.getCorrect()) + "\"";
        saveJson += ", 	\"student_answer\": \"" + quizRecord.getStudentAnswer() + "\"";
        saveJson += ", 	\"answer_count\": \"" + String.valueOf(quizRecord.getAnswerCount()) + "\"";
        saveJson += ", 	\"score\": \"" + crScore + "\"";
        saveJson += ", 	\"save_type\": \"\"";
        saveJson += ", 	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\"";
        // Y only when this step is finished and the step after 3 is "E".
        saveJson += ", 	\"study_end_yn\": \"" + ( (isStepFinished && studyInfo.getNextStep(STEP_NUMBER+"").equals("E")) ? "Y" : "N") + "\"";
        saveJson += ", 	\"delete_penalty_yn\":\"N\"";
        saveJson += " }";

        return saveJson;
    }

    @Override
    protected boolean onPreSavRecord() {
        QuizRecord quizRecord = new QuizRecord();
        quizRecord.setQuizId(bagQz.get(crQzSeq).getQuizId());
        quizRecord.setOX(crCorChk);
        quizRecord.setAnswerCount(crCorAnwrCnt);
        // Stores the flat sentence index, not sentence text.
        quizRecord.setCorrect(crCorQzSeq + "");
        crAnwrCnt = 0;

        String savRcChild = "";
        String[] rcChild = bagRcChild[crQzSeq];

        for (int i = 0; i < rcChild.length; i++) {
            if (rcChild[i].length() != 0) {
                if (i != 0)
                    savRcChild += ",";

                crAnwrCnt += rcChild[i].length();
                savRcChild += rcChild[i];
            }
        }
        quizRecord.setStudentAnswer(savRcChild);
        quizRecord.setAnswerCount(crAnwrCnt);

        // A quiz's first save appends; later saves replace the record at the same index, so bagRc
        // keeps one record per quiz in quiz order.
        if (crQzSeq >= bagRc.size()) {
            bagRc.add(quizRecord);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, quizRecord);
        }

        // Only the last sentence can end the step, and it must be answered right or have used all
        // its tries. setResult runs here, so crScore is set before the JSON below reads it.
        if (crQzMax == crCorQzSeq + 1 && (crCorChk == true || crCorAnwrCnt >= crAnwrMax)) {
            setResult();
            isStepFinished = true;
        }

        Logg.i("wii_json", "savRecord: " + getSavRecordJson(quizRecord.getQuizId(), quizRecord.getQuizNo(), "3", crCorChk ? 1 : 2));

        // Returns true only in study mode.
        return studyInfo.isModeStudy();
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crCorAnwrCnt);
        }

        // A sentence ends on a right pick or when crCorAnwrCnt reaches crAnwrMax. A wrong pick
        // with tries left instead restarts the timer, clears the selection and unlocks the page.
        if (crCorChk || crCorAnwrCnt >= crAnwrMax) {
            QuizAnswer quizAnswer = new QuizAnswer();
            quizAnswer.setExample(crCorAnwr);

            if (crCorChk)
                quizAnswer.setCheck(true);
            else
                quizAnswer.setCheck(false);

            bagAnwr.add(quizAnswer);

            // Removes only the first candidate with the expected text; the break also stops the
            // for-each from going on over a list it has just changed.
            for (QuizAnswer answer : bagQzChild) {
                if (answer.getExample().equals(crCorAnwr)) {
                    bagQzChild.remove(answer);
                    break;
                }
            }

            if (view != null) {
                ArrayList<String> quizExamples = new ArrayList<>(bagQz.size());

                for (int i=0; i<bagQz.size(); i++) {
                    quizExamples.add(((QuizPBH3)bagQz.get(i)).getQuestion());
                }

                view.updateSetQuiz(crCorQzSeq +1, quizExamples, bagQzSentence, bagQzChild, bagAnwr);
            }

            clearTimer();
            // Reset before goNext so the next sentence starts with all its tries.
            crCorAnwrCnt = 0;
            goNext();
        } else {
            setTimer();

            if (view != null) {
                view.updateClearCheckExample();
            }

            setPageWorking(false);
        }
    }

    @Override
    public void goNext() {
        // Once finished, study and staff modes show the result, while other modes leave the step,
        // going to root when the next step is "E". Otherwise the quiz and sentence indexes advance
        // together with the flat index.
        if (isStepFinished) {
            clearTimer();

            if (studyInfo.isModeStudy() || studyInfo.isModeStaff()) {
                showTestResultPopup();
            } else {
                if (studyInfo.getNextStep(STEP_NUMBER+"").equals("E")) {
                    studyInfo.goRoot();
                } else {
                    String nextStep = studyInfo.getNextStep(STEP_NUMBER+"");
                    String uri = studyInfo.getStepUri(nextStep);
                    studyInfo.doStepChanged(uri);
                }
            }
        } else {
            // Example: a quiz of 2 sentences at sentence index 1 gives 1+1>=2, so crQzSeq moves to
            // the next quiz at sentence 0.
            if (crBagRcChildIdx+1 >= bagRcChild[crQzSeq].length) {
                crQzSeq++;
                crBagRcChildIdx = 0;
            } else {
                crBagRcChildIdx++;
            }

            crCorQzSeq++;
            crAnwrCnt = crCorAnwrCnt = 0;

            setQuiz();
        }

    }

    @Override
    public void setResult() {
        int oxOne = 0, oxTwo = 0, oxThree = 0;

        for (int i = 0; i < bagRcChild.length; i++) {
            for (int j = 0; j < bagRcChild[i].length; j++) {
                int oxLength = bagRcChild[i][j].length();
                if (oxLength > 0) {
                    // A correct string is scored by its length, the try it took; only lengths 1 to
                    // 3 are counted. Any other ending adds to crTotIncorrectCount, which is
                    // incremented on top of its current value.
                    if (bagRcChild[i][j].charAt(oxLength - 1) == '1') {
                        switch (oxLength) {
                            case 1:
                                oxOne++;
                                break;
                            case 2:
                                oxTwo++;
                                break;
                            case 3:
                                oxThree++;
                                break;
                        }
                    } else {
                        crTotIncorrectCount++;
                    }
                }
            }
        }

        crTotCorrectCount = oxOne + oxTwo + oxThree;
        // Weights are 1, 0.5 and 0.25 for first, second and third try, divided by all sentences.
        // Example: 4 sentences, two right on the first try and one on the second, give
        // (2+0.5)/4*100 = 62.5, rounded to 63.
        crScore = Math.round((oxOne * 1.00f + oxTwo * 0.50f + oxThree * 0.25f) / crQzMax * 100.0f);
        crFirstCorrectCount = oxOne;
        crSecondCorrectCount = oxTwo;
        crThirdCorrectCount = oxThree;
    }

    @Override
    protected void setComplete() {
        // Clears all progress but keeps the parsed quizzes and the shapes of the mark arrays.
        // crCorQzSeq must be 0 before sortQuizToRecord, so the pool holds every sentence.
        crQzSeq = 0;
        crCorQzSeq = 0;
        crAnwrCnt = crCorAnwrCnt = 0;
        isStepFinished = false;
        crBagRcChildIdx = 0;

        for (int i = 0; i < bagRcChild.length; i++) {
            for (int j = 0; j < bagRcChild[i].length; j++) {
                bagRcChild[i][j] = "";
            }
        }

        bagRc.clear();
        bagAnwr.clear();
        sortQuizToRecord();
        shuffleQuizAnswer(bagQzChild);
        showStartPopup();
    }

    @Override
    public void setTimer() {
        // One extra unit, because ingTimer decrements before showing, so the first shown value is
        // the full limit.
        crQzTime = step3TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;

        // Clamped so the view never shows a negative time.
        if (crQzTime < 0)
            crQzTime = 0;

        if (view != null) {
            view.updateTimeout(crQzTime);
        }

        if (crQzTime == 0) {
            // While a pick is being handled, the timeout is skipped and crQzTime stays 0.
            if (isPageWorking())
                return;

            setPageWorking(true);

            // A timeout counts as a wrong try with an empty answer and is marked like a wrong
            // pick.
            crUsrAnwr = "";
            crCorAnwrCnt++;
            bagRcChild[crQzSeq][crBagRcChildIdx] += "2";
            setCorrectQuiz(false);
        }
    }

    @Override
    protected void showTestResultPopup()
    {
        // Shows the questions with every finished sentence, plays the first quiz's sound, then
        // unlocks the page.
        if (view != null) {
            ArrayList<String> quizExamples = new ArrayList<>(bagQz.size());

            for (int i=0; i<bagQz.size(); i++) {
                quizExamples.add(((QuizPBH3)bagQz.get(i)).getQuestion());
            }

            view.updateShowFinishQuiz(quizExamples, bagAnwr);
        }

        onResultSoundPlay();

        setPageWorking(false);
    }

    @Override
    protected void showTestRecordPopup()
    {
        if (view == null || bagRc == null) return;

        ArrayList<QuizRecord> quizRecords = new ArrayList<>();

        // Builds one record per sentence that has marks, with its try count and whether its last
        // mark was correct.
        for (int i = 0; i < bagRcChild.length; i++) {
            for (int j = 0; j < bagRcChild[i].length; j++) {
                int oxLength = bagRcChild[i][j].length();

                if (oxLength > 0) {
                    QuizRecord quizRecord = new QuizRecord();
                    quizRecord.setAnswerCount(oxLength);

                    if (bagRcChild[i][j].charAt(oxLength - 1) == '1') {
                        quizRecord.setOX(true);
                    } else {
                        quizRecord.setOX(false);
                    }

                    quizRecords.add(quizRecord);
                }
            }
        }

        view.updateShowTestRecordPopup(crQzMax, crAnwrMax, quizRecords);
    }

    @Override
    public void sortQuizToRecord() {
        // The pool starts at the current flat index and is in sentence order; callers shuffle it
        // afterwards.
        bagQzChild = new ArrayList<>();

        for (int i = crCorQzSeq; i < crQzMax; i++) {
            bagQzChild.add(bagQzSentence.get(i));
        }
    }

    @Override
    public void onFinishNextClick() {
        // Outside study and staff modes the step finishes at once. Otherwise the result popup gets
        // per-sentence records built the same way as in showTestRecordPopup.
        if (studyInfo.isModeStudy() == false && studyInfo.isModeStaff() == false) {
            onTestResultPopupClick();
        } else {
            ArrayList<QuizRecord> quizRecords = new ArrayList<>();

            for (int i=0; i<bagRcChild.length; i++) {
                for (int j=0; j<bagRcChild[i].length; j++) {
                    int oxLength = bagRcChild[i][j].length();

                    if (oxLength > 0) {
                        QuizRecord quizRecord = new QuizRecord();
                        quizRecord.setAnswerCount(oxLength);

                        if (bagRcChild[i][j].charAt(oxLength - 1) == '1') {
                            quizRecord.setOX(true);
                        } else {
                            quizRecord.setOX(false);
                        }

                        quizRecords.add(quizRecord);
                    }
                }
            }

            if (soundPlayer != null)
                soundPlayer.pause();

            if (view != null) {
                view.updateShowTestResultPopup(quizRecords, crAnwrMax, studyInfo.getNextStep(STEP_NUMBER+"").equals("E"), crScore);
            }
        }
    }

    @Override
    public void onNextClick(int position)
    {
        if(isPageWorking())
            return;

        setPageWorking(true);

        // position indexes the shuffled pool. A pick is right when its text equals the expected
        // sentence, so identical sentences are interchangeable.
        crUsrAnwr = bagQzChild.get(position).getExample();
        // The try is counted before the comparison, so a right pick on the first try leaves
        // crCorAnwrCnt at 1.
        crCorAnwrCnt++;

        if (crUsrAnwr.equals(crCorAnwr)) {
            bagRcChild[crQzSeq][crBagRcChildIdx] += "1";
            setCorrectQuiz(true);
        } else {
            bagRcChild[crQzSeq][crBagRcChildIdx] += "2";
            setCorrectQuiz(false);
        }
    }

    @Override
    public void onResultSoundPlay() {
        QuizSoundPlayer.QuizSound mainSound = makeQuizSound(((QuizPBH3)bagQz.get(0)).getSoundPath(), false);
        soundPlayer.playSound(mainSound);
    }

    @Override
    public void onStartPopupClick() {
        QuizSoundPlayer.QuizSound startSound = makeQuizSound(getCrStartAud(), false);

        // The listener goes on whichever sound plays last, so setQuiz runs only after all guide
        // audio ends; in complete mode the result is shown as well.
        final QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {

            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
                setQuiz();

                if (studyInfo.isModeComplete()) {
                    showTestResultPopup();
                }
            }
        };

        QuizSoundPlayer.QuizSound guideAud2Sound = null;

        if (Util.isEmpty(crGuideAud2) == false) {
            guideAud2Sound = makeQuizSound(crGuideAud2, false);
            guideAud2Sound.listener = listener;
        } else {
            startSound.listener = listener;
        }

        soundPlayer.playSound(startSound);

        if (guideAud2Sound != null) {
            soundPlayer.addSound(guideAud2Sound);
        }
    }

    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
    }
}
