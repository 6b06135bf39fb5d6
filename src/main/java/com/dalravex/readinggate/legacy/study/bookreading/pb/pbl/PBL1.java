package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBL1;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * Presenter for reading comprehension step 1. Each question has one timed multiple-choice answer,
 * the step ends in a result popup, and it can restart as a retest.
 */
public class PBL1 extends PBBase implements PBL1Contracts.Presenter
{
    public static final String crSkin = "PBL"; //스킨
    public static final String crStep = "1";      //스텝

    private static final int STEP_NUMBER = 1;
    public static final String STEP_TITLE = "Reading Comprehension";
    public static final String STEP_GUIDE = "";

    private boolean       isReTest = false; //재시험 유무
    private String        crAud = "";        //음성파일

    private int           crCorAnwrIdx = 0; //정답의 번호 ex : 2번
    private int           crUsrAnwrIdx = 0; //유저가 선택한 답 ex : 3번
    private int           crCorCnt = 0;     //맞은 갯수 ex : 2번 맞음
    private int           step1TimeControl = gvLogoutTime; //문제당 제한 시간(초)
    private int           passMarkPoint = 0; //몇개이상맞아야 합격인지.
    private boolean       isHideQuestion = false; //질문 안보히기 수를 가져와서 설정하기 때문에 논리적인 저장변수를 사용함
    private boolean       isSpeakButtonEnabled = false; //말하기 버튼 보임.. pbl2, 3 와 설정해서 사용.
    private boolean       isPlaySoundEnabled = false;

    private ArrayList<QuizAnswer> bagAnwr;

    public PBL1(IStudy istudy)
    {
        super(istudy, crSkin, crStep);
        // With only one chance, any answer or timeout ends the question, so setScoreConfirm always
        // moves on after it.
        crAnwrMax = 1; //pbl1 은 재시험 말고 기회가 없음
    }

    private PBL1Contracts.View view;

    /**
     * pbl1 의 View 를 연결시키고 PBBase 에서 View 를 한번 더 두어서 setView 할수있도록 함
     *
     * @param view
     */
    @Override
    public void setView(PBL1Contracts.View view) {
        setBaseView(view);
        this.view = view;
    }

    /**
     * json 으로 부터 받은 문제를 ArrayList<'Quiz Type>의 형태로 변경 pbl1 의 경우 QuizPBl1 로
     *
     * @param jnQuiz
     */
    @Override
    protected void onInitializeQuiz(JsonNode jnQuiz) {
        crAnwrCnt = 0; //총 답변한 수 0으로 클리어
        crQzSeq = 0; //문제 번호 0으로 클리어
        crScore = 0; //스코어 0으로 클리어
        isStepFinished = false;

        bagQz = new ArrayList<>();
        bagRc = new ArrayList<>();
        bagAnwr = new ArrayList<>();
        for (int i = 0; i < jnQuiz.size(); i++)
        {
            QuizPBL1 q = new QuizPBL1();
            q.parseJson(jnQuiz.get(i));
            bagQz.add(q);
        }

        {
            // Sorting happens before setQuiz reads bagQz by crQzSeq, so position 0 holds the
            // lowest quiz number.
            sortByQuizNo(bagQz); //받은 상태 그대로의 순서대로 문제 소팅

            StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

            step1TimeControl = studyInfoData.getStep1TimeControl();
            passMarkPoint = studyInfoData.getStep1PassMark();
            isHideQuestion = false;
            isSpeakButtonEnabled = false;
            isPlaySoundEnabled = studyInfoData.isStep1PlaySoundYn();


            // Assigns isReTest from the study info and branches on it in one step. A retest sends
            // step "R" until the result popup sets "1" again.
            if(isReTest = studyInfoData.isReTestYn()){
                setStepParam("R");
            }
        }
    }

    /**
     * PBBase 에서 requestGetRecord 의 응답을 받은 뒤 학습 모드 여부에 따라 시작 팝업 또는 결과 팝업을 보여줌
     */
    @Override
    protected void onResponseGetRecord() {
        if (studyInfo.isModeStudy()) //학습페이지에서 실행하는 경우
        {
            //스텝이 끝났는지(10개의 다끝내고..)
            if (isStepFinished) {
                //재시험여부에 따라서 다음 갈곳 선택
                if (isReTest)
                    showStartPopup();
                else {
                    // setResult runs before the popup so the retest flag it reads is current.
                    setResult();
                    showTestResultPopup();
                }
            } else {
                if (isReTest)
                    showStartPopup();
                else
                    showStartPopup();
            }
        } else {//학습 모드가 아닌 경우

            //crstep 과 quizseq 등..
            crQzSeq = 0;
            // Outside study mode, earlier answers are dropped so the step always starts from the
            // first question.
            crAnwrCnt = 0;
            isStepFinished = false;

            bagRc.clear();

            //바로 시작 팝업
            showStartPopup();
        }
    }

    /**
     * 문제 할당 하는 부분. 현재는 Seq 를 두어서 하나씩 돌아가면서 하는 형태 하나 맞추면 다음 문제. 그리고 모든 문제를 풀면 결과로 넘어감.
     */
    @Override
    public void setQuiz()
    {
        setPageWorking(true);

        // Throws IndexOutOfBoundsException if crQzSeq has run past the end of bagQz.
        QuizPBL1 quiz = (QuizPBL1) (bagQz.get(crQzSeq)); //퀴즈의 방금의 순번것을 가져옴

        // Tags are stripped so the correct text compares equal to the plain example strings below.
        crCorAnwr = removeTagString(quiz.getCorrectText()); //정답을 판별해냄
        crAud = quiz.getSoundPath(); // 음성경로

        String q = quiz.getQuestion();

        //id 와 text 로 만듬
        ArrayList<QuizAnswer> anwr = new ArrayList<>();

        // Examples 1 to 5 are read and empty ones are skipped, so a question can show fewer than
        // five choices.
        for (int i = 1; i <= 5; i++) {
            if (!Util.isEmpty(quiz.getExample(i)))
            {
                QuizAnswer newItem = new QuizAnswer();
                newItem.setExample(quiz.getExample(i));
                newItem.setCheck(crCorAnwr.equals(newItem.getExample()));
                anwr.add(newItem);
            }
        }

        // Indices are found after shuffling, so crCorAnwrIdx matches the order the view shows.
        shuffleQuizAnswer(anwr);

        bagAnwr = anwr;

        // This is the 1-based position of the correct text, e.g. list index 2 gives 3. If nothing
        // matches, the previous question's value stays.
        for (int i = 0; i < anwr.size(); i++) {
            if (crCorAnwr.equals(anwr.get(i).getExample())) {
                crCorAnwrIdx = i + 1;
                break;
            }
        }

        // While a sound plays, the page stays marked working. Only the silent path clears it here.
        if (isPlaySoundEnabled || isSpeakButtonEnabled)
        {
            QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, true);
            this.soundPlayer.playSound(sound);
        } else {
            setPageWorking(false);
        }

        String crQ = "";
        if (isHideQuestion) {
            // Shown only when isHideQuestion is set, and onInitializeQuiz always sets it false.
            crQ = "If you want to listen to the question one more time, click \"PLAY\" button.";
        } else {
            crQ = q;
        }

        if (view != null) {
            view.updateSetQuiz(crQzSeq+1, isHideQuestion, isSpeakButtonEnabled, crQ, bagAnwr);
            // Remaining chances, e.g. max 1 with one answer gives 0.
            view.updateOpportunityCount(crAnwrMax-crAnwrCnt);
        }
        //Timer Start
        setTimer();
    }

    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Both indices are stored 1-based. A student answer of 0 means the timer ran out.
        QuizRecord rc = new QuizRecord();
        QuizPBL1 quiz = (QuizPBL1) (bagQz.get(crQzSeq)); //퀴즈 리스트에서 방금 푼 문제의 퀴즈를 가져옵니다.
        rc.setQuizId(quiz.getQuizId()); //퀴즈 아이디를 저장합니다. 서버게 퀴즈정보 내용을 가져오면서 저장된 값입니다.
        rc.setOX(crCorChk); //정답 여부를 체크해서
        rc.setAnswerCount(crAnwrCnt); //답변 카운트도 추가하고
        rc.setCorrect(String.valueOf(crCorAnwrIdx)); //정답의 번호를 기록합니다.
        rc.setStudentAnswer(String.valueOf(crUsrAnwrIdx));
        return rc;
    }

    @Override
    protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
        String json = "";

        json += "{";
        json += "\t\"study_id\": \"" + StudyId + "\", ";
        json += "\t\"student_history_id\": \"" + StudentHistoryId + "\", ";
        json += "\t\"study_type_code\": \"" + StudyTypeCode + "\", ";
        json += "\t\"step\": \"" + step + "\", ";
        json += "\t\"quiz_id\": \"" + quizId + "\", ";
        json += "\t\"quiz_no\": \"" + String.valueOf(quizNo) + "\", ";
        json += "\t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\", ";
        json += "\t\"ox\": \"" + String.valueOf(ox) + "\", ";
        json += "\t\"temp_text\": \"" + "" + "\", ";//temp_text
        json += "\t\"penalty_word\": \"" + "" + "\", ";
        json += "\t\"correct\": \"" + String.valueOf(crCorAnwrIdx)  + "\", ";
        json += "\t\"student_answer\": \"" + String.valueOf(crUsrAnwrIdx) + "\", ";
        json += "\t\"answer_count\": \"" + crAnwrCnt + "\", ";
        json += "\t\"score\": \"" + crScore + "\", ";
        json += "\t\"save_type\": \"" + "" + "\", ";
        json += "\t\"last_quiz_yn\": \"" + (isStepFinished ? "Y" : "N") + "\", ";//last_quiz_yn
        // Y only when the step is finished, no retest is pending and the step after "1" is "E".
        json += "\t\"study_end_yn\": \"" + ((isStepFinished && !isReTest && studyInfo.getNextStep("1").equals("E")) ? "Y" : "N") + "\", ";//study_end_yn
        json += "\t\"delete_penalty_yn\":\"N\", ";//delete_penalty_yn
        json += "\t\"revision_yn\":\"N\" ";
        json += "}";

        return json;
    }

    /**
     * saveRecord 가 끝난 후 체크해서 크게 할게 없음.
     * pbl1 의 경우에는 최대 기회가 1번이라 정답이거나 기회를 다 쓰면 그냥 goNext.
     */
    @Override
    protected void setScoreConfirm() {
        if(view != null)  view.updateOpportunityCount(crAnwrMax-crAnwrCnt);
        if(crCorChk) goNext();
        else if(crAnwrCnt >= crAnwrMax) goNext();
        else setPageWorking(false);
    }

    /**
     * 최종 결과 setResult 여기서 합격여부등 체크.
     */
    @Override
    public void setResult() {
        // Base result handling runs first. Then the retest flag is written to both the field and
        // the shared study info.
        super.setResult();
        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

        passMarkPoint = -1;
        if (passMarkPoint > crScore) {
            isReTest = true;
            studyInfoData.setReTestYn(true);
        } else {
            isReTest = false;
            studyInfoData.setReTestYn(false);
        }
    }

    @Override
    public void setTimer()
    {
        //Timer Start
        crQzTime = step1TimeControl + 1;
        startTimer(1000);
    }

    @Override
    public void ingTimer() {
        crQzTime--;
        // Clamped so ticks after expiry keep showing 0.
        if (crQzTime < 0) crQzTime = 0;

        if(view != null)  view.updateTimeout(crQzTime);

        if (crQzTime == 0 ) {
            // A timeout during answer processing is ignored so the chance is not used twice.
            if (isPageWorking()) return;
            setPageWorking(true);

            // A timeout uses up a chance like an answer, with index 0 as the student answer.
            crAnwrCnt++;

            //Check Ox.
            crUsrAnwr = "";
            crUsrAnwrIdx = 0;
            setCorrectQuiz(false);
            clearTimer();
        }
    }

    /**
     * 결과창 창을 생성시킴.
     */
    @Override
    protected void showTestResultPopup() {
        if(view != null)  view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep("1").equals("E"), crScore, passMarkPoint);
    }

    /**
     * View 에서 호출하는 이벤트성 함수들.. 옵저버옹.
     */

    /**
     * next 버튼 클릭 정답 유무 다쓰고.
     */
    @Override
    public void onNextClick(int nCheckedRadioButton) {
        // Drops clicks while an answer is already being processed.
        if (isPageWorking()) return;
        setPageWorking(true);

        crAnwrCnt++;
        // The view passes a 0-based radio index, but records hold 1-based indices. The index must
        // lie within bagAnwr.
        crUsrAnwrIdx = nCheckedRadioButton + 1;
        crUsrAnwr = bagAnwr.get(nCheckedRadioButton).getExample();

        if (crCorAnwrIdx == crUsrAnwrIdx) {//맞음
            setCorrectQuiz(true);
        } else {
            setCorrectQuiz(false);
        }
    }

    @Override
    public void onSoundPlayClick() {
        QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
        this.soundPlayer.playSound(sound);
    }

    @Override
    public void onStartPopupClick() {
        onStepStartAction(getCrStartAud(), crGuideAud2);
    }

    @Override
    public void onTestResultPopupClick() {
        // School users with a negative score get the low-score popup and stay on this step.
        if (studyInfo.isGvSchoolUserYn() && crScore < 0) {
            studyInfo.showLowScorePopup(crScore);
            return;
        }

        if (isReTest) {
            // The step goes back to "1" before reloading, and onInitializeQuiz sets "R" again if a
            // retest is still flagged.
            setStepParam("1");
            if(view != null)  view.updateClearQuiz();
            requestGetQuiz();
        } else {
            super.onStepFinishAction();
        }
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
