/*
 * Runs the step-1 listening quiz for the EB1 skin. Each question shows an image with up to four
 * spoken choices, and a pick is judged by comparing the choice text with the correct text.
 * onInitializeQuiz parses the JSON array into QuizEB11 objects sorted by quiz number. setQuiz then
 * builds a shuffled choice list for the question at crQzSeq, queues the number sound and each
 * choice's sound, and pushes the state to the view. onNextClick counts an attempt and passes the
 * match to setCorrectQuiz, and setScoreConfirm either reveals the answer or clears the pick for
 * another try.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level1;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB11;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB11 extends EBBase implements EB11Contracts.Presenter {

    public static final String SKIN = "EB1";
    public static final String STEP = "1";
    public static final String STEP_TITLE = "Listening Activity";
    public static final String STEP_GUIDE = "Look, listen, and click the correct answers.";

    private static final int STEP_NUMBER = 1;

    private EB11Contracts.View view;

    /**
     * Set in setScoreConfirm to the sound path of the choice matching the correct text; played by
     * onSoundPlayCorrectAnswer.
     */
    private String crAud = "";
    private String crImg = "";

    /**
     * Choices for the current question in shuffled order; indexes coming from the view in
     * onNextClick and onSoundPlayClick point into this list, so the view must keep the order it
     * received in updateSetQuiz.
     */
    private ArrayList<QuizAnswer> bagAnwr;

    /**
     * Reset to 0 in setQuiz and advanced as each queued choice sound ends, so it lines up with the
     * list only while queued sounds end in the order they were added.
     */
    private int currentPlaySoundIdx;

    public EB11(IStudy study) {
        super(study, SKIN, STEP);
    }

    @Override
    public void setView(EB11Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode data) {
        // bagRc and bagAnwr are reset as well, so reinitialising discards the records already
        // gathered.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {

            QuizEB11 quiz = new QuizEB11();
            quiz.parseJson(data.get(i));
            bagQz.add(quiz);
        }

        // Sorting makes crQzSeq follow quiz-number order; crQzSeq must stay within bagQz.
        bagQz = sortByQuizNo(bagQz);
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        QuizEB11 quiz = (QuizEB11) bagQz.get(crQzSeq);

        // Tags are stripped from the correct text only, and it is later compared with the
        // untouched choice text.
        crCorAnwr = removeTagString(quiz.getCorrectText());
        crImg = quiz.getImagePath();

        ArrayList<QuizAnswer> tempAns = new ArrayList<>();

        // Choices 1 to 4 are read, and null or empty ones are skipped, so a question can offer
        // fewer than four.
        for (int i = 1; i <= 4; i++) {
            String exampleUi = quiz.getExample(i);
            String exampleSoundPath = quiz.getExampleSoundPath(i);

            if (exampleUi != null && !exampleUi.equals("")) {
                QuizAnswer answer = new QuizAnswer();

                answer.setExample(exampleUi);
                answer.setSoundPath(exampleSoundPath);

                tempAns.add(answer);
            }
        }

        shuffleQuizAnswer(tempAns);

        bagAnwr = tempAns;

        // 문제 번호 소리 등록
        QuizSoundPlayer.QuizSound sound = makeQuizSound(gfGetNumberSound(crQzSeq + 1), false);
        soundPlayer.addSound(sound);

        currentPlaySoundIdx = 0;

        // 보기 소리 등록
        for (int i = 0; i < bagAnwr.size(); i++) {
            if (!Util.isEmpty(bagAnwr.get(i).getExample())) {
                QuizSoundPlayer.QuizSound s = makeQuizSound(bagAnwr.get(i).getSoundPath(), false);

                s.listener = new QuizSoundPlayer.OnSoundListener() {
                    @Override
                    public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                        if (view != null) {
                            view.updateSoundPlayState(currentPlaySoundIdx, true);
                        }
                    }

                    @Override
                    public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                        if (view != null) {
                            view.updateSoundPlayState(currentPlaySoundIdx, false);
                        }
                        ++currentPlaySoundIdx;
                    }
                };

                soundPlayer.addSound(s);
            }
        }

        if (view != null) {
            // Remaining attempts, e.g. crAnwrMax 2 and crAnwrCnt 0 shows 2.
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
            view.updateSetQuiz(crQzSeq + 1, crImg, bagAnwr);
        }

        setTimer();

        setPageWorking(false);
    }

    /**
     * Built by string concatenation: only the correct and student answers are URL-encoded, and the
     * other values are inserted as they are. study_end_yn is "Y" only when the step is finished
     * and the step after "1" is "E".
     */
    @Override
    protected String getSavRecordJson(String id, int type, String step, int crect) {
        String json = "{" +
                "	\"study_id\": \"" + StudyId + "\", " +
                "	\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "	\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "	\"step\": \"" + step + "\", " +
                "	\"quiz_id\": \"" + id + "\", " +
                "	\"quiz_no\": \"" + String.valueOf(step) + "\", " +
                "	\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "	\"ox\": \"" + String.valueOf(crect) + "\", " +
                "	\"temp_text\": \"\", " +
                "	\"penalty_word\": \"\", " +
                "	\"correct\": \"" + convertURLEncode(crCorAnwr) + "\", " +
                "	\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\", " +
                "	\"answer_count\": \"" + crAnwrCnt + "\", " +
                "	\"score\": \"" + crScore + "\", " +
                "	\"save_type\": \"\", " +
                "	\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                "	\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\", " +
                "	\"delete_penalty_yn\":\"N\", " +
                "	\"revision_yn\":\"N\" " +
                "}";

        return json;
    }

    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Example with crAnwrMax 2: a first wrong pick leaves crAnwrCnt 1 and clears the
        // selection, and a second wrong pick reaches 2 and reveals the answer.
        if (crCorChk || crAnwrCnt >= crAnwrMax) {
            clearTimer();

            String correctText = "";

            for (int i = 0; i < bagAnwr.size(); i++) {
                QuizAnswer answer = bagAnwr.get(i);
                String example = answer.getExample();
                String soundPath = answer.getSoundPath();

                // If no choice matches, correctText stays empty.
                if (crCorAnwr.equals(example)) {
                    crAud = soundPath;
                    correctText = answer.getExampleUi();
                    break;
                }
            }

            if (view != null) {
                view.updateCorrectAnswer(correctText);
            }

            onSoundPlayCorrectAnswer();
        } else {
            if (view != null) {
                view.updateClearCheckExample();
            }

            // Only the retry path clears the working flag set in onNextClick; the reveal path
            // leaves it set.
            setPageWorking(false);
        }
    }

    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(
                    bagRc,
                    crAnwrMax,
                    studyInfo.getNextStep(STEP).equals("E"),
                    crScore
            );
        }
    }

    @Override
    public void onSoundPlayCorrectAnswer() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        soundPlayer.addSound(sound);
    }

    @Override
    public void onNextQuestion() {

        QuizSoundPlayer.QuizSound sound = makeQuizSound("", false);
        soundPlayer.playSound(sound);

        goNext();
    }

    @Override
    public void onSoundPlayClick(int idx) {
        // Set before playback so both listener callbacks report the clicked choice; the hint is
        // hidden when this sound ends.
        currentPlaySoundIdx = idx;
        QuizSoundPlayer.QuizSound sound = makeQuizSound(bagAnwr.get(idx).getSoundPath(), false);
        sound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
                if (view != null) {
                    view.updateSoundPlayState(currentPlaySoundIdx, true);
                }
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {
                if (view != null) {
                    view.updateHideExampleHint();
                    view.updateSoundPlayState(currentPlaySoundIdx, false);
                }
            }
        };

        soundPlayer.playSound(sound);

        // 레벨 1A 에서는 보기 힌트 텍스트 표시
        String levelName = studyInfo.getStudyInfoData().getLevelName();
        // Matches any level name containing "1A" or "1a", not only an exact "1A".
        if (levelName.contains("1A") || levelName.contains("1a")) {
            if (view != null) {
                view.updateShowExampleHint(idx, bagAnwr.get(idx).getExample());
            }
        }
    }

    @Override
    public void onNextClick(int idx) {
        // Once crAnwrCnt reaches crAnwrMax, further clicks return before the page is marked
        // working or the count changes.
        if (crAnwrCnt + 1 > crAnwrMax) {
            return;
        }

        setPageWorking(true);

        crAnwrCnt++;
        boolean isMatch = bagAnwr.get(idx).getExample().equals(crCorAnwr);

        setCorrectQuiz(isMatch);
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
