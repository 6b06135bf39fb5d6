/*
 * Runs the vocabulary practice step: every picture and word is shown at once, and the learner taps
 * words to hear them. Each quiz counts as done after one answer, because crAnwrMax is 1.
 * setCorrectQuiz raises the answer count and requests a save. onPreSavRecord stores a placeholder
 * record, and onSavedRecord advances to the next quiz. After the last quiz, the result popup
 * offers a review that restarts from quiz 0 without saving, or a move to the EBK2T test step.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK2;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EBK2 extends EBBase implements EBK2Contracts.Presenter {

    //큰 타이틀 설정
    //스텝 정의 - 스텝이 바뀌면 여기를 변경합니다.
    public static final String SKIN = "EBK";                        //스킨
    public static final String STEP = "2";                        //스텝
    public static final String STEP_GUIDE = "Look at each picture and listen to the word.";    //스텝 가이드
    public static final String STEP_TITLE = "Vocabulary Practice";                //스텝 대제목
    private static final int STEP_NUMBER = 2;                       //스텝 번호


    //----------------------------------------------
    private EBK2Contracts.View view;

    @Deprecated
    private String crAud = "", crImg = "";            //정답 음성
    /**
     * True while the learner repeats the practice after choosing review; onPreSavRecord then skips
     * the server request, and showTestResultPopup clears it.
     */
    private boolean crReviewYn = false;
    //----------------------------------------------


    /**
     * 클래스 초기화
     *
     * @param studyInfo
     */
    public EBK2(IStudy studyInfo) {
        super(studyInfo, SKIN, STEP);
        // One answer finishes each quiz, so crAnwrCnt is 1 on every save and the record is
        // appended rather than replaced.
        crAnwrMax = 1;

        setStepParam("2P");
    }

    @Override
    public void setView(EBK2Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    @Override
    protected void onInitializeQuiz(JsonNode quizNodeArray) {
        int cnt = 0;

        bagQz = new ArrayList<QuizData>();
        bagRc = new ArrayList<QuizRecord>();

        //퀴즈 리스트 얻어오기
        for (cnt = 0; cnt < quizNodeArray.size(); cnt++) {
            QuizEBK2 quiz = new QuizEBK2();
            quiz.parseJson(quizNodeArray.get(cnt));
            bagQz.add(quiz);
        }

        crQzMax = bagQz.size();
    }

    @Override
    protected void onInitializeGetRecord() {
        // Resumes after the last saved record. With 5 quizzes and 2 records, crQzSeq goes from 1
        // to 2. With 5 records it stays at 4 and the step is marked finished. With no records it
        // goes from -1 to 0.
        sortQuizToRecord();

        //이어하기
        crQzSeq = bagRc.size() - 1;
        if (crQzSeq == bagQz.size() - 1) {
            isStepFinished = true;
        } else {
            crQzSeq++;
            crAnwrCnt = 0;
        }
    }

    @Override
    public void setQuiz() {
        setPageWorking(true);

        setTimer();

        // The view gets every quiz's image and word together, in quiz order, not only the current
        // one.
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> words = new ArrayList<>();

        for(QuizData data : bagQz) {
            QuizEBK2 q = (QuizEBK2)data;

            images.add(q.getImagePath());
            words.add(q.getCorrectText());
        }

        if (view != null) {
            view.updateSetQuiz(images, words);
        }

        // The page-working flag is cleared right away, because no answer check is pending in this
        // step.
        setPageWorking(false);
    }

    @Override
    public void setCorrectQuiz(boolean isCorrect) {
        // Only counts the answer and saves; correctness is not used in the saved record, which
        // always sends ox "0".
        crCorChk = isCorrect;
        crAnwrCnt++;
        requestSavRecord();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        return new QuizRecord();
    }

    /**
     * 기록저장 파라미터 반환
     * ox, step 을 직접 넣으면 된다.
     */
    @Override
    protected String getSavRecordJson(String QuizId, int QuizNo, String Step, int isOX) {
        String result = "";

        result = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"2P\", " +
                "\t\"quiz_id\": \"" + QuizId + "\", " +
                "\t\"quiz_no\": \"" + String.valueOf(QuizNo) + "\", " +
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "\t\"ox\": \"0\", " +
                "\t\"temp_text\": \"\", " +
                "\t\"penalty_word\": \"\", " +
                "\t\"correct\": \"" + crCorAnwr + "\", " +
                "\t\"student_answer\": \"\", " +
                "\t\"answer_count\": \"\", " +
                "\t\"score\": \"\", " +
                "\t\"save_type\": \"\", " +
                "\t\"last_quiz_yn\": \"N\", " +
                "\t\"study_end_yn\": \"N\", " +
                "\t\"delete_penalty_yn\":\"N\" }";

        return result;
    }

    @Override
    protected boolean onPreSavRecord() {
        boolean isRequest = true;

        // The saved record is always a new empty QuizRecord.
        QuizRecord obj = generateCurrentQuizRecord();

        // The first answer appends the record. A later answer replaces the one at crQzSeq, which
        // assumes bagRc already holds an entry at that index.
        if (crAnwrCnt == 1) {
            bagRc.add(obj);
        } else {
            bagRc.remove(crQzSeq);
            bagRc.add(crQzSeq, obj);
        }

        // The step finishes only on the last quiz, once crAnwrCnt reaches crAnwrMax; e.g. with
        // crQzMax 5, at crQzSeq 4 and crAnwrCnt 1.
        if(crQzMax == crQzSeq+1) {
            if(crAnwrCnt >= crAnwrMax) {
                setResult();
                isStepFinished = true;
            }
        }

        // Outside study mode or during review, no server request is made.
        if(!studyInfo.isModeStudy() || crReviewYn) {
            isRequest = false;
        }
        return isRequest;
    }

    @Override
    protected void onSavedRecord() {
        goNext();
    }

    @Override
    public void setResult() {
    }

    @Override
    public void goNext() {
        // A finished step clears the timer and shows the result popup. Otherwise the next quiz
        // starts with its answer count reset.
        if (isStepFinished) {
            clearTimer();

            //결과 팝업
            showTestResultPopup();
        } else {
            crQzSeq++;
            crAnwrCnt = 0;
            setQuiz();
        }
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
            // The record popup is opened with zeros and a null list.
            view.updateShowTestRecordPopup(0, 0, null);
        }
    }

    /**
     * 음성 재생
     */
    @Override
    public void onSoundPlayClick() {
        // Plays crAud, which nothing in this class sets.
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        soundPlayer.addSound(sound);
    }

    @Override
    public void onSoundPlayClick(String correctText) {
        // Plays the sound of the first quiz whose correct text equals the tapped word; if no quiz
        // matches, nothing plays.
        String sound = null;
        for(QuizData it : bagQz) {
            QuizEBK2 q = (QuizEBK2)it;
            if(q.getCorrectText().equals(correctText)) {
                sound = q.getSoundPath();
                break;
            }
        }

        if(sound != null) {
            QuizSoundPlayer.QuizSound sound_ = makeQuizSound(sound, true);
            soundPlayer.playSound(sound_);
        }
    }

    /**
     * 스타트 팝업 버튼 클릭
     * 등록된 팝업의 음원과 음원결과로 판단하여 자동실행처리한다.
     */
    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAudEBK(), crGuideAud2);
    }

    /**
     * 테스트 결과 팝업 버튼 클릭
     * 이 결과로 자동 결과단계 처리
     *
     * @param isReview 복습 버튼 클릭으로 테스트 다시 시작 여부
     */
    @Override
    public void onTestResultPopupClick(boolean isReview) {
        // Review resets the progress, records and answer count and reshows the start popup, so the
        // practice repeats from quiz 0 with saving skipped.
        if(isReview) {
            isStepFinished = false;
            crReviewYn = true;
            bagRc.clear();
            crQzSeq = 0;
            crAnwrCnt = 0;

            //시작 팝업 표시 및 실제 시작은 클릭으로 처리
            showStartPopup();
        } else {
            //테스트 단계로 이동
            clearTimer();
            // Any other choice clears the timer and switches the study to the EBK2T step.
            studyInfo.doStepChanged("EBK2T");
        }
    }

    /**
     * 하단 완료 버튼 이벤트
     */
    @Override
    public void onNextClick() {
        // The bottom completion button leaves for the test step, the same as the non-review popup
        // choice.
        onTestResultPopupClick(false);
    }

    /**
     * 각 스텝별 데이터 출력
     */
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
