/*
 * Runs the picture variant of the listen-and-click word step: the learner hears a word and picks
 * the picture named for it. setView chooses one of three themes from the study round.
 * onInitializeQuiz builds the choices from the first quiz's image paths: each choice keeps the
 * file name as its answer text, and arrImages keeps the full path at the same index. The choices
 * are never shuffled, so the two lists stay aligned. Quizzes are then shown, scored, saved and
 * advanced by setQuiz, onExampleClick, onSavedRecord and setScoreConfirm.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.levelk;

import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEBK1;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EBK1A extends EBBase implements EBK1AContracts.Presenter {

    //큰 타이틀 설정
    //스텝 정의 - 스텝이 바뀌면 여기를 변경합니다.
    public static final String SKIN = "EBK";
    public static final String STEP = "1";
    public static final String STEP_GUIDE = "Listen and click the correct word.";
    public static final String STEP_TITLE = "Listening Activity";
    /**
     * Sent as the temp_text value in every saved record.
     */
    private static final int crAnswerType = 3;
    private static final int STEP_NUMBER = 1;

    /**
     * Full image paths, held at the same indexes as the trimmed names in bagAnwr; both lists are
     * passed to updateSetQuiz.
     */
    private ArrayList<String> arrImages;
    /**
     * Choice texts are image file names, usually without the extension, shared by every quiz in
     * the step.
     */
    private ArrayList<QuizAnswer> bagAnwr;            //선다형 보기
    private String crAud = "";

    /**
     * Count of correct answers in this session, shown through updateCatchCount.
     */
    private int crCorCnt = 0;

    private EBK1AContracts.View view;

    /**
     * 클래스 초기화
     *
     * @param studyInfo
     */
    public EBK1A(IStudy studyInfo) {
        super(studyInfo, SKIN, STEP);
    }

    @Override
    public void setView(EBK1AContracts.View view) {
        setBaseView(view);
        this.view = view;

        int Round = 0;
        try {
            // A round that can't be parsed as an integer leaves Round at 0, which selects theme 0.
            Round = Integer.parseInt(studyInfo.getStudyInfoData().getRound());
        } catch (Exception e) {
            //회차를 읽지 못하면 기본 테마 사용
        }
        // The theme index cycles 0 to 2 across rounds: round 7 gives 7 % 3 = 1, and round 9 gives
        // 0.
        view.updateQuizTheme(Round % 3);
    }

    @Override
    protected void onInitializeQuiz(JsonNode quizNodeArray) {
        int cnt = 0;

        bagQz   = new ArrayList<QuizData>();
        bagRc   = new ArrayList<QuizRecord>();
        bagAnwr = new ArrayList<QuizAnswer>();

        //퀴즈 리스트 얻어오기
        for (cnt = 0; cnt < quizNodeArray.size(); cnt++) {
            QuizEBK1 quiz = new QuizEBK1();
            quiz.parseJson(quizNodeArray.get(cnt));
            bagQz.add(quiz);
        }

        arrImages = new ArrayList<>();
        // Only the first quiz's example slots 1 to 8 are read, and null slots are skipped. An
        // empty quiz array makes get(0) throw.
        QuizEBK1 q = (QuizEBK1) bagQz.get(0);
        for (int i = 0; i < 8; i++) {
            int idx = i + 1;
            final String img = q.getExample(idx);
            if (img != null) {
                //이미지 경로에서 파일 이름(확장자 제외)만 추출
                String img_ = img;
                if (img != null && img.length() > 0) {
                    // The name starts after the last '/'. If a later '.' exists, the text ends
                    // there. For "img/cat.png", idx2 is 3 + 1 = 4 and idx3 is 7, giving
                    // substring(4, 7) = "cat". For "a.b/cat", idx2 = 4 is past idx3 = 1, so the
                    // result is "cat". A path with no '/' leaves idx2 at 0, so the whole string is
                    // kept, extension included. A path ending in '/' makes idx2 equal the length
                    // and is also kept whole.
                    int idx2 = img.lastIndexOf("/");
                    int idx3 = img.lastIndexOf(".");
                    idx2 += 1;
                    if (idx2 > 0 && idx2 < img.length()) {
                        if (idx2 > idx3) {
                            img_ = img.substring(idx2);
                        } else {
                            img_ = img.substring(idx2, idx3);
                        }
                    }
                }

                QuizAnswer ans = new QuizAnswer();
                ans.setExample(img_);
                bagAnwr.add(ans);
                // The untrimmed path is added, so arrImages index k still pairs with bagAnwr index
                // k.
                arrImages.add(q.getExample(idx));
            }
        }
    }


    @Override
    protected void onInitializeGetRecord() {
        super.onInitializeGetRecord();

        // Only in study mode, choices whose name equals the correct answer of a record marked
        // correct are flagged checked when resuming.
        if (studyInfo.isModeStudy()) {
            //맞힌 기록의 보기를 체크 표시
            for (int i = 0; i < bagRc.size(); i++) {
                QuizRecord r = bagRc.get(i);
                boolean isCorrect = r.isOX();
                String correct = r.getCorrect();

                for (int k = 0; k < bagAnwr.size(); k++) {
                    QuizAnswer it = bagAnwr.get(k);
                    String img = it.getExample();
                    if (isCorrect) {
                        if (correct.equals(img)) {
                            it.setCheck(true);
                            continue;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResponseGetRecord() {
        // Unlike the text variant, the choices are not shuffled here, so the index pairing between
        // bagAnwr and arrImages is kept.
        super.onResponseGetRecord();
    }


    @Override
    public void setQuiz() {
        String staffText = "";
        setPageWorking(true);

        // Placeholder answer until a picture is clicked.
        crUsrAnwr = "0";

        QuizData data = bagQz.get(crQzSeq);           //퀴즈 객체
        QuizEBK1 q = (QuizEBK1) data;

        //정답
        crCorAnwr = removeTagString(q.getCorrectText());
        crAud = q.getSoundPath();


        if (view != null) {
            if (studyInfo.isModeStaff()) {
                staffText = crCorAnwr;
            }
            // The quiz number is shown 1-based; the answer appears as staff text only in staff
            // mode.
            view.updateSetQuiz(crQzSeq + 1, staffText, bagAnwr, arrImages);
            view.updateCatchCount(crCorCnt);
            view.updateOpportunityCount(crAnwrMax-crAnwrCnt);
        }

        // The timer starts before the prompt sound is queued.
        setTimer();         //타이머 시작     필수

        onSoundPlayClick();
    }

    /**
     * 기록저장 파라미터 반환
     * ox, step 을 직접 넣으면 된다.
     */
    @Override
    protected String getSavRecordJson(String QuizId, int QuizNo, String Step, int isOX) {
        String result = "";

        // String-built JSON. last_quiz_yn follows isStepFinished, and study_end_yn is "Y" only
        // when the step is also the one before "E".
        result = "{" +
                "\t\"study_id\": \"" + StudyId + "\", " +
                "\t\"student_history_id\": \"" + StudentHistoryId + "\", " +
                "\t\"study_type_code\": \"" + StudyTypeCode + "\", " +
                "\t\"step\": \"" + Step + "\", " +
                "\t\"quiz_id\": \"" + QuizId + "\", " +
                "\t\"quiz_no\": \"" + String.valueOf(QuizNo) + "\", " +
                "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", " +
                "\t\"ox\": \"" + String.valueOf(isOX) + "\", " +
                "\t\"temp_text\": \"" + crAnswerType + "\", " +
                "\t\"penalty_word\": \"\", " +
                "\t\"correct\": \"" + crCorAnwr + "\", " +
                "\t\"student_answer\": \"" + crUsrAnwr + "\", " +
                "\t\"answer_count\": \"" + crAnwrCnt + "\", " +
                "\t\"score\": \"" + crScore + "\", " +
                "\t\"save_type\": \"\", " +
                "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", " +
                "\t\"study_end_yn\": \"" + (isStepFinished && studyInfo.getNextStep(STEP).equals("E") ? "Y" : "N") + "\", " +
                "\t\"delete_penalty_yn\":\"N\" }";

        return result;
    }

    /**
     * 퀴즈 기록 후 작업
     */
    @Override
    protected void onSavedRecord() {
        //사용자 기록
        QuizSoundPlayer.QuizSound quizSound = getScoreSound(crCorChk, 0);
        // The score is set when the feedback sound starts playing.
        quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
            @Override
            public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
                setScore(crCorChk);
            }

            @Override
            public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {

            }
        };
        soundPlayer.addSound(quizSound);

        // A correct pick flags the chosen picture checked and raises crCorCnt, so later quizzes
        // show it as found.
        if (crCorChk) {
            for (int i = 0; i < bagAnwr.size(); i++) {
                QuizAnswer it = bagAnwr.get(i);
                if (it.getExample().equals(crUsrAnwr)) {
                    it.setCheck(true);
                }
            }
            crCorCnt++;
        } else {
            if (crUsrAnwr.equals("")) {
                //미답
            }
        }
    }

    /**
     * 점수 집계 후 오답, 정답, 시간 초과 시 처리
     */
    @Override
    protected void setScoreConfirm() {
        if (view != null) {
            view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
        }

        // Correct goes straight on. A wrong answer replays the prompt only on the first miss and
        // moves on when crAnwrCnt reaches crAnwrMax.
        if (crCorChk) { // 정답
            goNext();
        } else { // 오답
            if (crAnwrCnt == 1) {
                onSoundPlayClick();
            }
            if (crAnwrCnt >= crAnwrMax) {
                goNext();
            }
        }
    }

    /**
     * 테스트 결과 출력
     */
    @Override
    protected void showTestResultPopup() {
        if (view != null) {
            view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(STEP).equals("E"), crScore);
        }
    }

    /**
     * 보기 선택 클릭
     * @param index
     */
    @Override
    public void onExampleClick(int index) {
        // Ignored while a pick is still being processed, so one tap counts as one attempt.
        if (isPageWorking()) {
            return;
        }

        setPageWorking(true);

        crAnwrCnt++;

        // The answer compared is the trimmed file name, not the full path.
        crUsrAnwr = bagAnwr.get(index).getExample();   //사용자 답

        // Exact, case-sensitive match against the answer text.
        boolean isCor = crUsrAnwr.equals(crCorAnwr) ? true : false;
        setCorrectQuiz(isCor);
    }

    /**
     * 음성 재생
     */
    @Override
    public void onSoundPlayClick() {
        // Queues the current quiz's prompt sound.
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
        soundPlayer.addSound(sound);
    }

    /**
     * 스타트 팝업 버튼 클릭
     * 등록된 팝업의 음원과 음원결과로 판단하여 자동실행처리한다.
     */
    @Override
    public void onStartPopupClick() {
        // Starts the step with the EBK start audio and the second guide audio.
        onStepStartAction(getCrStartAudEBK(), crGuideAud2);
    }

    /**
     * 테스트 결과 팝업 버튼 클릭
     * 이 결과로 자동 결과단계 처리
     */
    @Override
    public void onTestResultPopupClick() {
        onStepFinishAction();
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
