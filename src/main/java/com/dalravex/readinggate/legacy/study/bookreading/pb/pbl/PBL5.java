/*
 * Runs a six-question book-writing step: it seeds draft answers with title and author sentences,
 * loads any saved drafts, picks a start popup from the study mode, revision settings and rework
 * reason, and saves drafts or final submissions as one JSON record. doStart leads into
 * onInitializeQuiz, which ends with requestGetRecord, and the record callbacks fill arrTempText,
 * call setQuiz and show the chosen popup. Each user action sets crSaveType just before
 * requestSavRecord, and getSavRecordJson and onSavedRecord read it to decide what is written and
 * where control goes next. Shared state includes arrTempText, crSaveType, isWriteMode,
 * crHavRevisionCount and crRewriteWhy.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbl;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBL5 extends PBBase implements PBL5Contracts.Presenter {
  public static final String crSkin = "PBL";
  public static final String crStep = "5";

  private static final int STEP_NUMBER = 5;
  public static final String STEP_TITLE = "Writing Activity";
  public static final String STEP_GUIDE = "";

  private PBL5Contracts.View view = null;

  /**
   * Set by the action handlers before each save: "R", "S" and "E" mark a final save, while "" or
   * "X" save as a temporary draft.
   */
  private String crSaveType = "";

  /**
   * Remaining revisions, computed only in study mode by setQuiz as allowed minus submitted, for
   * example 3 allowed and 1 submitted gives 2; it stays 0 in other modes.
   */
  private int crHavRevisionCount = 0;
  private boolean isRevisionOver = false; // step5 revisionMode (limit) - revision 횟수 소진상태
  private boolean isWriteMode = false; // step5 재작성 하거나 완전 초기 작성하는지 play모드에서 재작성하는지 Mode 여부

  /**
   * One draft string per question, passed to the view by setQuiz and joined into temp_text when
   * saving.
   */
  private ArrayList<String> arrTempText;

  /**
   * An empty string means there is no rework request; a non-empty value turns on write mode in
   * complete mode, forces the Return popup and sends the user to the root after a final save.
   */
  private String crRewriteWhy = "";

  public PBL5(IStudy iStudy) {
    super(iStudy, crSkin, crStep);
    // With six questions, onInitializeQuiz seeds two fixed sentences plus crQzMax - 2 = 4 blank
    // entries.
    this.crQzMax = 6;
  }

  public void setView(PBL5Contracts.View view) {
    setBaseView(view);
    this.view = view;
  }

  public void doStart() {
    soundPlayer = new QuizSoundPlayer(soundCacheDir);
    setPageWorking(true);
    onInitializeQuiz(null);
  }

  @Override
  protected void onInitializeQuiz(JsonNode _jsonData) {
    this.bagQz = new ArrayList<>();
    this.bagRc = new ArrayList<>();

    this.arrTempText = new ArrayList<String>();
    this.arrTempText.add("The title is " + studyInfo.getStudyInfoData().Title + ".");
    this.arrTempText.add("The author is " + studyInfo.getStudyInfoData().Author + ".");

    // Pads the list to crQzMax entries so each question has a slot.
    for (int i = 0; i < this.crQzMax - 2; i++) {
      this.arrTempText.add("");
    }

    // Resolved before the write-mode check, because a non-empty reason enables writing even in
    // complete mode.
    this.crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason()); //재작업 사유

    if (studyInfo.isModeStudy()
        || (studyInfo.isModeComplete() && !crRewriteWhy.equals(""))) {/* 재작업 버튼을 누른 상태일 경우(완작 상태지만 재작업요청) */
      this.isWriteMode = true;
    }

    // The seeded list is only a default; onInitializeGetRecord replaces it with the saved texts.
    requestGetRecord();
  }

  @Override
  protected void onInitializeGetRecord() {
    // Rebuilt from the records alone, so if no records come back the list ends up empty and loses
    // the seeded title and author lines.
    this.arrTempText.clear();
    for (int i = 0; i < this.bagRc.size(); i++) {
      this.arrTempText.add(this.bagRc.get(i).getTempText());
    }
  }

  @Override
  protected void onResponseGetRecord() {
    setQuiz();
    // Kept when no branch picks another popup, for example study mode with revision type "" and a
    // revision value other than "022003".
    String crStartPopup = "Start";

    /*재작성사유 여부 먼저*/
    if (crRewriteWhy.equals("")) {
      if (studyInfo.isModeStudy()) {
        String crRevisionType = studyInfo.getStudyInfoData()
            .getStep5RevisionType(); // value:( freestyle: F, Limit: L, 없을때: "" )

        // Checked before the revision type, so a match here shows NoRevision whatever L, A or F
        // says.
        if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
          crStartPopup = "NoRevision";
        } else if (crRevisionType.equals("L") || crRevisionType
            .equals("A")) {
          crStartPopup = "LimitWriting";
        } else if (crRevisionType.equals("F")) {
          crStartPopup = "FreeWriting";
        }
      } else if (studyInfo.isModeComplete()) {/* 재작업 버튼을 누른 상태일 경우(완작 상태지만 재작업요청) */
        if (crRewriteWhy.equals("")) {
          crStartPopup = "ReviewStart";
        } else {
          crStartPopup = "Return"; //재작업 팝업
        }
      }
    } else {
      crStartPopup = "Return"; //재작업 팝업
    }

    // start
    if (crStartPopup.equals("LimitWriting")) {
      showWritingPopup(true, false);
    } else if (crStartPopup.equals("NoRevision")) {
      showWritingPopup(false, true);
    } else if (crStartPopup.equals("FreeWriting")) {
      showWritingPopup(false, false);
    }
    // review - return
    else if (crStartPopup.equals("Return")) {
      showReturnPopup();
    }
    //review - start
    else if (crStartPopup.equals("ReviewStart")) {
      this.showReviewStartPopup();
    } else {
      showStartPopup();
    }
  }

  public void setQuiz() {
    setPageWorking(true);

    StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
    //Study mode (Play mode)
    if (studyInfo.isModeStudy()) {
      crHavRevisionCount = studyInfoData.getStep5RevisionCount() - studyInfoData
          .getRevisionSubmitCount();
    }

    if (view != null) {
      // 등록한 이미지가 있을경우
      boolean hasImage = (isWriteMode ? false
          : (studyInfoData.getRevisionImagePath() == null
              || studyInfoData.getRevisionImagePath().equals("") ? false : true));

      ArrayList<String> arrQzText = new ArrayList<String>();
      arrQzText.add("Write the title of the book.");
      arrQzText.add("Write the author of the book.");
      arrQzText.add("Write the characters of the book.");
      arrQzText.add("Write the settings.");
      arrQzText.add("Write the summary.");
      arrQzText.add("Write your opinion about the story.");

      view.updateSetQuiz(crQzMax, arrQzText,
          this.isWriteMode, hasImage,
          studyInfoData.getStep5WordMin(), studyInfoData.getStep5WordMax(),
          this.arrTempText);
    }
  }

  @Override
  protected QuizRecord generateCurrentQuizRecord() {
    // Returns an empty record, since this step grades no single answers.
    return new QuizRecord();
  }

  @Override
  protected String getSavRecordJson(String _gnBookName, int _gnContentSeq, String _gnQuizNo,
      int _gnUserChoice) {
    String _gnTempText = "";
    // Draft text is built only in write mode and never for save type "R"; entries are converted
    // with convertURLEncode and joined with the separator, for example three entries a, b, c
    // become a, sep, b, sep, c.
    if (isWriteMode) {
      if (!crSaveType.equals("R")) {
        for (int i = 0; i < this.arrTempText.size(); i++) {
          if (i != 0) {
            _gnTempText += "\u2512";
          }
          _gnTempText += convertURLEncode(this.arrTempText.get(i));
        }
      }
    }

    // Built by string concatenation, with every quiz-scoring field left empty.
    String strJson = "";
    strJson += "{";
    strJson += "\t\"study_id\": \"" + StudyId + "\",";
    strJson += " \t\"student_history_id\": \"" + StudentHistoryId + "\",";
    strJson += " \t\"study_type_code\": \"" + StudyTypeCode + "\",";
    strJson += " \t\"step\": \"" + crStep + "\",";
    strJson += " \t\"quiz_id\": \"" + "" + "\",";
    strJson += " \t\"quiz_no\": \"" + "" + "\",";
    strJson += " \t\"current_quiz_no\": \"" + "" + "\",";
    strJson += " \t\"ox\": \"" + "" + "\",";
    strJson += " \t\"temp_text\": \"" + _gnTempText + "\",";
    strJson += " \t\"penalty_word\": \"" + "" + "\",";
    strJson += " \t\"correct\": \"" + "" + "\",";
    strJson += " \t\"student_answer\": \"" + "" + "\",";
    strJson += " \t\"answer_count\": \"" + "" + "\",";
    strJson += " \t\"score\": \"" + "" + "\", ";

    // A final save sends its own save type with last_quiz_yn and study_end_yn set to "Y"; any
    // other type is sent as "X" with both set to "N".
    if (crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E")) {
      strJson += "\t\"save_type\": \"" + crSaveType + "\", ";
      strJson += "\t\"last_quiz_yn\": \"" + "Y" + "\", ";
      strJson += "\t\"study_end_yn\": \"" + "Y" + "\", ";
    } else {
      strJson += "\t\"save_type\": \"" + "X" + "\", ";
      strJson += "\t\"last_quiz_yn\": \"" + "N" + "\", ";
      strJson += "\t\"study_end_yn\": \"" + "N" + "\", ";
    }

    strJson += "\t\"delete_penalty_yn\":\"N\", ";
    strJson += "\t\"revision_yn\":\"Y\"";
    strJson += " }";

    return strJson;
  }

  @Override
  protected boolean onPreSavRecord() {
    // Hands isWriteMode to the base save flow, so the outcome depends on the mode chosen in
    // onInitializeQuiz.
    return this.isWriteMode;
  }

  @Override
  protected void onSavedRecord() {
    // Only final saves navigate away; a draft save only clears the working flag below.
    if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {
      if (!crRewriteWhy.equals("")) {
        studyInfo.goRoot();
      } else {
        if (!studyInfo.getNextStep(crStep).equals("E")) {
          studyInfo.getNextStep(crStep);
        }
        // In study mode, once revisions are used up, the revision-over popup is shown instead of
        // finishing the study.
        if (this.isRevisionOver && studyInfo.isModeStudy()) {
          if (this.view != null) {
            view.updateShowRevisionOverPopup();
          }
        } else {
          studyInfo.doFinishStudy("");
        }
      }
    }

    // Cleared after every save so the page accepts input again.
    setPageWorking(false);
  }
  //End

  //Show simple popup
  private void showReturnPopup() {
    if (this.view != null) {
      view.updateShowReturnPopup(this.crRewriteWhy);
    }
  }

  private void showWritingPopup(boolean isLimit, boolean isNoRevision) {
    // Allowed and submitted counts are read fresh from the study data, while the remaining count
    // comes from setQuiz.
    int revisionAllowCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
    int revisionSubmitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

    if (this.view != null) {
      if (isLimit) {
        view.updateShowLimitWritingStartPopup(revisionAllowCount, revisionSubmitCount,
            crHavRevisionCount);

      } else {
        if (isNoRevision) {
          //수정 불가 세트는 횟수 대신 -999 를 넘긴다.
          view.updateShowFreeWritingStartPopup(-999, -999, 0);
        } else {
          view.updateShowFreeWritingStartPopup(revisionAllowCount, revisionSubmitCount,
              crHavRevisionCount);
        }
      }
    }
  }

  private void showRevisionPopup() {
    int revisionAllowCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
    int revisionSubmitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

    if (this.view != null) {
      view.updateShowRevisionPopup(revisionAllowCount, revisionSubmitCount, crHavRevisionCount);
    }
  }

  private void showReviewStartPopup() {
    if (this.view != null) {
      view.updateShowReviewStartPopup();
    }
  }
  //End

  //Actions
  public void onReturnPopupClick() {

  }

  /**
   * Limit writing unlocks the page and starts the timer; any other choice saves straight away with
   * save type "R".
   */
  public void onWritingPopupClick(boolean isLimitWrite) {
    if (isLimitWrite) {
      setPageWorking(false);
      setTimer();
    } else {
      crSaveType = "R";
      requestSavRecord();
    }
  }

  /**
   * Restart saves with "S"; otherwise the step ends with "E".
   */
  public void onRevisionPopupClick(boolean isRevisionRestart) {
    if (isRevisionRestart) {
      crSaveType = "S";
    } else {
      crSaveType = "E";
    }
    requestSavRecord();
  }

  public void onTestResultPopupClick() {
    this.onStepFinishAction();
  }

  public void onTemporarySaveClick(String[] _TemporaryText) {
    // Ignored while the page is marked working, so repeated clicks do not start another save.
    if (!isPageWorking()) {
      setPageWorking(true);
      crSaveType = "X";
      this.arrTempText.clear();

      for (int i = 0; i < _TemporaryText.length; i++) {
        this.arrTempText.add(_TemporaryText[i]);
      }

      requestSavRecord();
    }
  }

  /**
   * Unlike a temporary save, there is no working-flag check; the texts are replaced first and then
   * the save type is picked. For example, L with 2 left saves as "S", while L with 0 left sets "R"
   * and shows the popup without saving.
   */
  public void onSubmitClick(int _gnCntCheck, String[] _TemporaryText) {
    setPageWorking(true);
    this.arrTempText.clear();
    for (int i = 0; i < _TemporaryText.length; i++) {
      this.arrTempText.add(_TemporaryText[i]);
    }

    if (studyInfo.isModeStudy()) {
      if (crRewriteWhy.equals("")) {
        String crRevisionType = studyInfo.getStudyInfoData()
            .getStep5RevisionType(); // value:( freestyle: F, Limit: L, 없을때: "" )

        if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
          crSaveType = "E";
          requestSavRecord();
        } else if (crRevisionType.equals("L")) {
          if (crHavRevisionCount > 0) {
            crSaveType = "S";
            requestSavRecord();
          } else {
            crSaveType = "R";
            if (this.view != null) {
              view.updateShowRevisionOverPopup();
            }
          }
        } else if (crRevisionType.equals("F") || crRevisionType
            .equals("A")) {
          // For F or A with revisions left, the revision popup lets the user choose between
          // restart and end; with none left the step ends as "E" and isRevisionOver is set.
          if (crHavRevisionCount > 0) {
            showRevisionPopup();
            setPageWorking(false);
          } else {
            isRevisionOver = true;
            crSaveType = "E";
            requestSavRecord();
          }
        } else {
          crSaveType = "S";
          requestSavRecord();
        }
      } else {/* 재작업 버튼을 누른 상태일 경우(완작 상태지만 재작업요청) */
        crSaveType = "S";
        requestSavRecord();
      }
    } else {
      crSaveType = "S";
      requestSavRecord();
    }
  }

  public void onRevisionClick() {
    // The target id joins skin, step and a suffix, for example "PBL5RV".
    studyInfo.doStepChanged(crSkin + crStep + "RV");
  }

  public void onRewriteClick() {
    studyInfo.doStepChanged(crSkin + crStep + "RW");
  }

  public void onFinishClick() {
    String nextStep = studyInfo.getNextStep(crStep);
    String crStepAction = "";
    // A next step of "E" sends the user to the root; otherwise the action becomes "GO_NEXT#" plus
    // the next step.
    if (nextStep.equals("E")) {
      crStepAction = "GO_ROOT";
    } else {
      crStepAction = "GO_NEXT#" + studyInfo.getNextStep(crStep);
    }
    studyInfo.doFinishStudy(crStepAction);
  }

  public void onStartPopupClick() {
    QuizSoundPlayer.QuizSound soundStart = makeQuizSound(getCrStartAud(), false);
    QuizSoundPlayer.QuizSound soundGuide2 = null;

    if (!Util.isEmpty(crGuideAud2)) {
      soundGuide2 = makeQuizSound(crGuideAud2, false);
    }

    // The start sound plays first, and the optional second guide sound is queued after it.
    soundPlayer.playSound(soundStart);
    if (soundGuide2 != null) {
      soundPlayer.addSound(soundGuide2);
    }

    boolean isLimitOver = false;

    // limit 모드에서 남은 수정 횟수가 없으면 바로 저장한다.
    if (studyInfo.isModeStudy()) {
      String crRevisionType = studyInfo.getStudyInfoData()
          .getStep5RevisionType(); // value:( freestyle: F, Limit: L, 없을때: "" )
      // For example, limit mode with 0 revisions left saves as "R" at once, and the timer is never
      // started.
      if (crRevisionType.equals("L") && crHavRevisionCount <= 0) {
        this.isRevisionOver = true;
        this.crSaveType = "R";

        requestSavRecord();

        isLimitOver = true;
      }
    }

    // The page is unlocked and timed only when no automatic save was started.
    if (!isLimitOver) {
      setPageWorking(false);
      setTimer();
    }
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

  @Override
  protected void showTestResultPopup() {

  }

  @Override
  protected void setScoreConfirm() {
    // none
  }
} //End class
