/*
 * Runs a timed, multiple-choice reading comprehension step. onInitializeQuiz parses and sorts the
 * quiz list and reads the step settings. setQuiz shows one question with its non-empty choices
 * shuffled, optionally plays its sound and starts a countdown. Either a tap in onNextClick or the
 * countdown reaching zero in ingTimer grades the single allowed answer, and the choice positions
 * are recorded as 1-based indices. onResponseGetRecord chooses between the start popup and the
 * result popup, and onTestResultPopupClick either reloads the quiz for a retest or finishes the
 * step.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbh;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBH1;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBH1 extends PBBase implements PBH1Contracts.Presenter {
  public final static String STEP_TITLE = "Reading Comprehension";
  public final static String STEP_GUIDE = "";

  public final static String crSkin = "PBH";
  public final static String crStep = "1";
  private final static int STEP_NUMBER = 1;

  private PBH1Contracts.View view;

  private boolean isReTest = false;               // 재시험 여부

  // ----------------- 스텝 공통 변수 추가 시작----------------- //
  private ArrayList<QuizAnswer> bagAnwr;      // 답안 담는 가방

  private String crAud = "";

  // ----------------- 스텝 고유 변수 추가 시작----------------- //
  private int crCorAnwrIdx = 0;						// 선생님용 현재 문제 정답 index
  /**
   * Both indices are 1-based positions in the shuffled choice list. The user index is 0 when no
   * choice was made, as after a timeout.
   */
  private int crUsrAnwrIdx = 0;						// 선생님용 현재 사용자가 선택한 답안 index

  private int crCorCnt = 0; 

  /**
   * Replaced by the study setting in onInitializeQuiz. setTimer adds one to it before counting
   * down.
   */
  private int step1TimeControl = gvLogoutTime;
  /**
   * Compared with crScore in setResult to decide a retest. setResult overwrites it before the
   * comparison, and the result popup receives the value it then holds.
   */
  private int passMarkPoint = 0;                    // step1 통과 기준점
  private boolean isHideQuestion = false;			// step1 초기화면 설정

  private boolean isSpeakButtonEnabled = false;         // 문항의 Play 버튼 사용 여부
  private boolean isPlaySoundEnabled = false;           // Reading Comprehension 실행 시 문항 자동 재생

  public PBH1(IStudy studyInterface) {
    super(studyInterface, crSkin, crStep);
    // Only one answer is allowed per question, so setScoreConfirm moves on after the first choice,
    // whether it is right or wrong.
    this.crAnwrMax = 1;
  }

  @Override
  public void setView(PBH1Contracts.View view) {
    setBaseView(view);
    this.view = view;
  }

  @Override
  protected void onInitializeQuiz(JsonNode jsonQzList){

    // Every counter and bag is rebuilt here, so calling this again starts the step from its first
    // quiz with no records.
    crAnwrCnt = 0;
    crQzSeq = 0;

    crScore = 0;

    isStepFinished = false;

    bagQz = new ArrayList<>();
    bagRc = new ArrayList<>();
    bagAnwr = new ArrayList<>();

    QuizPBH1 qzItem;
    for(int i=0; i < jsonQzList.size(); i++) {
      qzItem = new QuizPBH1();
      qzItem.parseJson(jsonQzList.get(i));
      bagQz.add(qzItem);
    }

    // Questions are shown in crQzSeq order, so sorting must finish before setQuiz indexes into
    // bagQz.
    sortByQuizNo(bagQz);

    StudyInfoData infoData = studyInfo.getStudyInfoData();

    step1TimeControl = infoData.getStep1TimeControl();
    passMarkPoint = infoData.getStep1PassMark();
    isHideQuestion = infoData.isStep1HideQuestionYn();
    isSpeakButtonEnabled = infoData.isStep1ShowPlayButtonYn();
    isPlaySoundEnabled = infoData.isStep1PlaySoundYn();

    isReTest = infoData.isReTestYn();
    // A retest switches the step parameter to "R". onTestResultPopupClick switches it back to "1"
    // before reloading.
    if (isReTest) {
      setStepParam("R");
    }
  }

  @Override
  protected void onResponseGetRecord() {
    // Study mode opens the result popup only for a finished step that is not a retest, and every
    // other case opens the start popup. Practice mode instead rewinds to the first quiz and drops
    // the stored records, so the step is taken again from the start.
    if (studyInfo.isModeStudy()) {  // 수업
      if (isStepFinished) {   // 결과 화면만 다시 보여야 될 때

        if (isReTest) {    // 재검
          showStartPopup();
        } else {
          setResult();
          showTestResultPopup();                            // 결과 화면
        }

      } else {  // 새 시험 보게 하도록

        if (isReTest) {    // 재검
          showStartPopup();
        } else {
          showStartPopup();
        }
      }
    } else { // 연습모드
      crQzSeq = 0;
      crAnwrCnt = 0;
      isStepFinished = false;
      bagRc.clear();
      showStartPopup();
    }
  }

  /**
   * 퀴즈를 뷰에 세팅하는 메소드.
   */

  @Override
  public void setQuiz() {

    // Keeps onNextClick and the timeout path in ingTimer from acting until setup, and the sound if
    // one is played, are done.
    setPageWorking(true);

    QuizPBH1 qData = (QuizPBH1) bagQz.get(crQzSeq);

    // correct
    this.crCorAnwr = removeTagString(qData.getCorrectText());
    this.crAud = qData.getSoundPath();
    String question = qData.getQuestion();
    // example
    ArrayList<QuizAnswer> anwrArr = new ArrayList<>();

    // Choice slots 1 to 5 are read, and empty ones are skipped, so a question with three filled
    // slots shows three choices.
    for (int i=1; i <= 5; i++) {
      if (!Util.isEmpty(qData.getExample(i))) {
        QuizAnswer item = new QuizAnswer();
        item.setExample(qData.getExample(i));
        item.setCheck((this.crCorAnwr.equals(item.getExample())));
        anwrArr.add(item);
      }
    }
    // The correct answer is located after shuffling, so the stored index matches the order the
    // view displays.
    shuffleQuizAnswer(anwrArr);
    this.bagAnwr = anwrArr;

    Logg.d("wii corAwrn", "#" + this.crCorAnwr + "#");
    // 섞인 답안 배열 중 정답 index 추출 및 저장
    for (int i=0; i<anwrArr.size(); i++) {
      if (crCorAnwr.equals(anwrArr.get(i).getExample())) {
        // Stores a 1-based position. For a shuffled list of C, A, B with answer A, the index
        // becomes 2. If no choice matches, the field keeps its earlier value.
        this.crCorAnwrIdx = i + 1;
        break;
      }
      Logg.i("wii corAwrn", "#" + anwrArr.get(i).getExample() + "#");
    }

    ///////////////////////////////
    // Reading Comprehension 실행 시 문항 자동 재생
    if (isPlaySoundEnabled || isSpeakButtonEnabled) {
      // The page is left busy while this sound plays. Without sound, the choices are enabled at
      // once in the branch below.
      QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, true);
      soundPlayer.playSound(qzSound);
    } else {
      setPageWorking(false);
    }

    if (isHideQuestion) {
      // The real question text is not sent to the view, and this prompt takes its place.
      question = "If you want to listen to the question one more time, click \"PLAY\" button.";           // 문항이 가려진 상태로 시작함
    }

    if ( this.view != null) {
      this.view.updateSetQuiz(crQzSeq+1, isHideQuestion, isSpeakButtonEnabled, question, this.bagAnwr);

      // With crAnwrMax at 1 and the count reset to 0 by goNext in the base class, this shows 1
      // before an answer and 0 after it.
      this.view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
    }


    setTimer();	//step1는 시간초과에 대해서 자동으로 오답처리 해야함
  }

  // 선생님용 인덱스를 함께 기록한다
  @Override
  protected QuizRecord generateCurrentQuizRecord() {
    // The correct and student fields hold the 1-based positions, not the answer texts, so they can
    // be compared without the choice list.
    QuizRecord rc = new QuizRecord();
    rc.setQuizId(bagQz.get(crQzSeq).getQuizId());
    rc.setOX(crCorChk);
    rc.setAnswerCount(crAnwrCnt);
    rc.setCorrect(String.valueOf(crCorAnwrIdx));
    rc.setStudentAnswer(String.valueOf(crUsrAnwrIdx));
    return rc;
  }

  @Override
  protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
    // The JSON is built by concatenation with every value quoted as a string. study_end_yn is "Y"
    // only when the step is finished, it is not a retest and the next step is "E".
    return "{\t\"study_id\": \""+StudyId +"\", \t\"student_history_id\": \""+StudentHistoryId+"\","+
        " \t\"study_type_code\": \""+StudyTypeCode+"\"," +
        " \t\"step\": \""+step+"\"," +
        " \t\"quiz_id\": \""+quizId+"\"," +
        " \t\"quiz_no\": \""+ String.valueOf(quizNo) +"\"," +
        " \t\"current_quiz_no\": \""+String.valueOf(crQzSeq+1) +"\"," +
        " \t\"ox\": \""+ String.valueOf(ox) +"\"," +
        " \t\"temp_text\": \"\"," +
        " \t\"penalty_word\": \"\"," +
        " \t\"correct\": \""+String.valueOf(crCorAnwrIdx)+"\"," +
        " \t\"student_answer\": \""+String.valueOf(crUsrAnwrIdx)+"\"," +
        " \t\"answer_count\": \""+crAnwrCnt+"\"," +
        " \t\"score\": \""+crScore+"\"," +
        " \t\"save_type\": \"\"," +
        " \t\"last_quiz_yn\": \""+ (isStepFinished ? "Y":"N") +"\"," +
        " \t\"study_end_yn\": \""+ (isStepFinished && !isReTest && (studyInfo.getNextStep(crStep).equals("E")) ? "Y":"N") +"\"," +
        " \t\"delete_penalty_yn\":\"N\"," +
        " \t\"revision_yn\":\"N\" }";
  }


  @Override
  protected void setScoreConfirm() {
    if (view != null) {
      // Refreshes the remaining-attempts display before deciding.
      this.view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
    }

    // Both a correct answer and an exhausted attempt count advance. With crAnwrMax at 1, the else
    // branch is reached only if a grade arrives without crAnwrCnt having been incremented.
    if (crCorChk) {
      goNext();
    } else if (crAnwrCnt >= crAnwrMax) {
      goNext();
    } else {
      // 오답이지만 기회가 남아 있으면 다시 선택할 수 있도록 활성화한다
      setPageWorking(false);
    }

  }

  @Override
  public void setResult() {
    super.setResult();

    StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

    passMarkPoint = -1;                                 // 통과 기준점을 사용하지 않음
    // Because passMarkPoint is set to -1 just above, a retest is flagged only when crScore is
    // below -1.
    if(passMarkPoint > crScore) {
      isReTest = true;
      studyInfoData.setReTestYn(true);
    } else {
      isReTest = false;
      studyInfoData.setReTestYn(false);
    }

  }

  @Override
  public void setTimer() {
    // One is added because ingTimer decrements before showing. A setting of 30 sets 31, the first
    // tick shows 30, and zero is reached on the 31st tick.
    crQzTime = step1TimeControl + 1;

    startTimer(1000);
  }

  @Override
  public void ingTimer() {
    this.crQzTime--;
    // Clamped so repeated ticks after expiry keep showing 0.
    if (this.crQzTime < 0)
      this.crQzTime = 0;

    if (view != null) {
      this.view.updateTimeout(crQzTime);
    }

    if (this.crQzTime == 0) {
        // If the page is busy, the method returns without clearing the timer, so the next tick
        // lands here again and retries the timeout.
        if (isPageWorking()) return;

        setPageWorking(true);

      // A timeout counts as a used attempt with an empty answer and index 0, and is then graded
      // wrong.
      crAnwrCnt++;
      this.crUsrAnwr = "";
      this.crUsrAnwrIdx = 0;              // 선생님용
      setCorrectQuiz(false);

      // Stops further ticks once the timeout has been graded.
      clearTimer();
    }
  }

  @Override
  protected void showTestResultPopup() {

    if (view != null) {
      this.view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore, passMarkPoint);
    }
  }

  @Override
  public void onNextClick(int index) {           // 답 선택 버튼

    // Ignores taps while a question is loading, sound is playing or an answer is being graded.
    if (isPageWorking()) return;

    setPageWorking(true);

    crAnwrCnt++;

    this.crUsrAnwrIdx = index + 1;                    // 선생님 피드백용(index 는 base zero)
    // index is 0-based into bagAnwr, which holds the choices in the order setQuiz shuffled them.
    this.crUsrAnwr = this.bagAnwr.get(index).getExample();

    // 선택한 버튼 index 를 기록하고 채점처리 수행한다
    setCorrectQuiz(crCorAnwrIdx == (index + 1));
  }

  @Override
  public void onSoundPlayClick() {
    // Replays only when nothing is playing, so repeated taps do not stack sounds.
    if(!soundPlayer.isPlaying()) {
      QuizSoundPlayer.QuizSound qzSound = makeQuizSound(crAud, false);
      soundPlayer.playSound(qzSound);
    }
  }


  @Override
  public void onStartPopupClick() {
    onStepStartAction(getCrStartAud(), crGuideAud2);
  }

  @Override
  public void onTestResultPopupClick() {
    // A school user with a negative score gets the low-score popup, and neither the retest nor the
    // finish path runs.
    if(studyInfo.isGvSchoolUserYn()&& crScore<0) {
      studyInfo.showLowScorePopup(crScore);

    }else {

      if (isReTest) {  			 // 결과 판단 후 재시험 여부

        // Resets the step parameter that onInitializeQuiz set to "R", clears the view, and fetches
        // the quiz list again.
        setStepParam("1");
            if(view != null) {
                view.updateClearQuiz();
            }
        requestGetQuiz();
      } else {
          onStepFinishAction();
      }
    }
  }

  public int getStep() {
    return STEP_NUMBER;
  }
  public String getStepGuide() {
    return STEP_GUIDE;
  }
  public String getStepTitle() {
    return STEP_TITLE;
  }
  
}
