/*
 * Runs a writing step of a book-reading study in which the student fills six answer slots, with
 * the first two prefilled as title and author sentences. onInitializeQuiz builds the slots and
 * decides write mode. onInitializeGetRecord then swaps in any saved text, and onResponseGetRecord
 * calls setQuiz and picks the opening popup. Click handlers store the answers in arrTempText and
 * set crSaveType before requestSavRecord. getSavRecordJson and onSavedRecord then read that shared
 * state to build the saved record and decide where to go next.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB25;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * Presenter for this writing step; the base class owns loading, timing and the save request, and
 * this class supplies the step-specific hooks.
 */
public class EB25 extends EBBase implements EB25Contracts.Presenter {

    //상수정의
    private static final int STEP_NUMBER = 5; //단계번호
    public static final String SKIN = "EB2"; //스킨번호
    public static final String STEP = "5"; //단계번호

    public static final String STEP_GUIDE = "Write a book report on this story."; //스텝가이드
    public static final String STEP_TITLE = "Writing Activity"; //스텝타이틀

    //클래스내부전역변수정의
    private EB25Contracts.View view;

    //변수정의
    private String crSaveType = ""; //record 저장타입
    /**
     * Set only in study mode by setQuiz, as the allowed revision count minus the submitted count;
     * it stays 0 in other modes.
     */
    private int crHavRevisionCount = 0; //잔여수정횟수
    /**
     * When true in study mode, onSavedRecord shows the revision-over popup instead of finishing
     * the study.
     */
    private boolean isRevisionOver = false; //리비젼 종료 여부
    /**
     * One string per answer slot, in slot order; replaced by onInitializeGetRecord, onSubmitClick
     * and onTemporarySaveClick, and joined into temp_text when saving.
     */
    private ArrayList<String> arrTempText; //controller에서 관리되는 text값
    /**
     * Gates both onPreSavRecord and whether any text is written into the saved record.
     */
    private boolean isWriteMode = false; //답변을 허용하는냐(쓸수있는냐) 결정짓는 변수
    /**
     * An empty string means no rewrite; any non-empty reason leads to the Return popup and to
     * goRoot after a final save.
     */
    private String crRewriteWhy = ""; //다시쓰기유무와 사유

    //생성자
    public EB25(IStudy _iStudy) {
        super(_iStudy, SKIN, STEP);
    }
    @Override
    public void setView(EB25Contracts.View _view) {
        setBaseView(_view);
        view = _view;
    }


    //스킨별 퀴즈 로드시 필요한 작업들
    @Override
    protected void onInitializeQuiz(JsonNode quiz) {
        // New bags on each load, so reloading does not append to earlier quiz and record lists.
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<QuizRecord>();

        //퀴즈모델 셋팅
        for (int i = 0; i < quiz.size(); i++) {
            QuizEB25 q = new QuizEB25();
            q.parseJson(quiz.get(i));
            bagQz.add(q);
        }

        // Fixed at six whatever quiz.size() is, matching the six prompts built in setQuiz.
        crQzMax = 6; //퀴즈개수설정


        //template 정의
        arrTempText = new ArrayList<String>();
        // For a title of Frog, this gives "The title is Frog.".
        String titleText = "The title is "+studyInfo.getStudyInfoData().Title+".";
        arrTempText.add(titleText);

        String authorText = "The author is "+studyInfo.getStudyInfoData().Author+".";
        arrTempText.add(authorText);

        // Adds crQzMax - 2 = 4 empty slots, so the list holds six entries.
        for(int i=0;i < crQzMax - 2;i++) {
            arrTempText.add("");
        }

        //리비전조건
        crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());

        // Writing is allowed in study mode, or in complete mode only when a rewrite reason exists.
        if(studyInfo.isModeStudy() || (studyInfo.isModeComplete() && !crRewriteWhy.equals("")))
        {
            isWriteMode = true;
        }
    }

    //Record를 재조합 할때 필요한부분
    @Override
    protected void onInitializeGetRecord(){
        // Saved temp text replaces the template, so the list length now follows bagRc.size()
        // rather than crQzMax.
        arrTempText.clear();

        for(int i=0;i < bagRc.size();i++)
        {
            arrTempText.add(bagRc.get(i).getTempText());
        }
    }

    //GetRecord후 처리
    @Override
    protected void onResponseGetRecord()
    {
        setQuiz();

        String popupMode = "Start";

        // With no rewrite reason, the popup depends on the mode; with one, the Return popup is
        // always shown.
        if(crRewriteWhy.equals(""))
        {
            //리비젼처리
            if(studyInfo.isModeStudy()) {
                String step5RevisionType = studyInfo.getStudyInfoData().getStep5RevisionType();

                //처음부터 리비젼이 없는 경우
                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003"))
                {
                    popupMode = "NoRevision";
                }
                else if(step5RevisionType.equals("L") || step5RevisionType.equals("A")) {
                    popupMode = "LimitWriting";
                }
                else if (step5RevisionType.equals("F")) {
                    popupMode = "FreeWriting";
                }
            }
            else if(studyInfo.isModeComplete()) {
                if ((crRewriteWhy.equals("")))
                {
                    popupMode = "ReviewStart";
                }
                else
                {
                    popupMode = "Return";
                }
            }
        }
        else
        {
            popupMode = "Return";
        }

        if (popupMode.equals("LimitWriting")) {
            showWritingPopup(true, false);
        }
        else if(popupMode.equals("NoRevision")) {
            showWritingPopup(false, true);
        }
        else if (popupMode.equals("FreeWriting")) {
            showWritingPopup(false, false);
        }
        else if (popupMode.equals("Return")) // 리턴 팝업
        {
            showReturnPopup();
        }
        else if (popupMode.equals("ReviewStart")) {
            showReviewStartPopup();
        }
        else {
            showStartPopup();
        }
    }

    //setQuiz
    @Override
    public void setQuiz()
    {
        setPageWorking(true); //pageworking시작

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

        //remain set
        if (studyInfo.isModeStudy()) {
            // For example, 3 allowed revisions with 1 already submitted leaves 2.
            crHavRevisionCount = studyInfoData.getStep5RevisionCount() - studyInfoData.getRevisionSubmitCount(); //잔여수정횟수
        }

        if(view != null) {
            //이미지 리소스 사용유무
            boolean isUseImage = false;
            // An image is used only in read-only mode, and only when a non-empty revision image
            // path exists.
            if (!isWriteMode && studyInfoData.getRevisionImagePath() != null && !studyInfoData.getRevisionImagePath().equals("")) {
                isUseImage = true;
            }

            ArrayList<String> mainText = new ArrayList<String>();
            //메인문장셋팅
            mainText.add("Write the title of the book.");
            mainText.add("Write the author of the book.");
            mainText.add("Write the characters of the book.");
            mainText.add("Write the settings.");
            mainText.add("Write the summary.");
            mainText.add("Write your opinion about the story.");

            // Passes the arrTempText list itself, along with the word limits for the step.
            view.updateSetQuiz(crQzMax, mainText, isWriteMode, isUseImage, studyInfoData.getStep5WordMin(), studyInfoData.getStep5WordMax(), arrTempText);
        }
    }


    //저장을 위한 rcInfo 반환한다.
    @Override
    protected QuizRecord generateCurrentQuizRecord() {
        // Returns an empty record, because this step's saved content is built entirely in
        // getSavRecordJson.
        return new QuizRecord();
    }


    //상속자식들에게서 각기 설정된 값을 조합하여 특정 json형태꼴로 반환
    @Override
    protected String getSavRecordJson(String timelineId, int currentQuestionNumber, String userAnswer, int crIdx) {
        String strRc = "";
        String tempText = "";

        // Outside write mode, temp_text is saved empty. Otherwise each slot is URL-encoded and the
        // slots are joined with "┒"; slots "a" and "b" give "a┒b".
        if(isWriteMode) {
            for (int i = 0; i < arrTempText.size(); i++) {
                if(i != 0)
                {
                    tempText+="┒";
                }
                tempText += convertURLEncode(arrTempText.get(i));
            }
        }

        strRc += "{";
        // Built by string concatenation; apart from the encoded temp_text, the values are inserted
        // unescaped.
        strRc += "	\"study_id\": \"" + StudyId + "\", ";
        strRc += "	\"student_history_id\": \"" + StudentHistoryId + "\", ";
        strRc += "	\"study_type_code\": \"" + StudyTypeCode + "\", ";
        strRc += "	\"step\": \"" + STEP + "\", ";
        strRc += "	\"quiz_id\": \"\", ";
        strRc += "	\"quiz_no\": \"\", ";
        strRc += "	\"current_quiz_no\": \"\", ";
        strRc += "	\"ox\": \"\", ";
        strRc += "	\"temp_text\": \"" + tempText + "\", ";
        strRc += "	\"penalty_word\": \"\", ";
        strRc += "	\"correct\": \"\", ";
        strRc += "	\"student_answer\": \"\", ";
        strRc += "	\"answer_count\": \"\", ";
        strRc += "	\"score\": \"\", ";

        // Any save type other than R, S or E, including "X" and the initial empty value, is
        // recorded as a temporary X save that neither ends the quiz nor the study.
        if (!crSaveType.equals("R") && !crSaveType.equals("S") && !crSaveType.equals("E")) {
            strRc += "	\"save_type\": \"X\", ";
            strRc += "	\"last_quiz_yn\": \"N\", ";
            strRc += "	\"study_end_yn\": \"N\", ";
        } else {
            strRc += "	\"save_type\": \"" + crSaveType + "\", ";
            strRc += "	\"last_quiz_yn\": \"Y\", ";
            strRc += "	\"study_end_yn\": \"Y\", ";
        }

        strRc += "	\"delete_penalty_yn\":\"N\", ";
        strRc += "	\"revision_yn\":\"Y\" }";

        return strRc;
    }


    //현재 저장이 가능한 상태인지 아닌지 결정
    @Override
    protected boolean onPreSavRecord(){
        // Saving is refused whenever writing is not allowed.
        if(isWriteMode)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onSavedRecord(){
        // Only final saves (S, R, E) navigate; a temporary X save just releases the page.
        if (crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E")) {

            //리턴으로 왔으면 무조건 탈출
            if(!crRewriteWhy.equals(""))
            {
                studyInfo.goRoot();
            }
            else {
                if (!studyInfo.getNextStep(STEP).equals("E")) {
                    studyInfo.getNextStep(STEP);
                }

                //리비젼 종료되었을때
                if (isRevisionOver && studyInfo.isModeStudy()) {
                    //showRevisionOverPopup
                    if(view != null) {
                        view.updateShowRevisionOverPopup();
                    }
                }
                else {
                    //FinishStudy
                    if (studyInfo != null) {
                        studyInfo.doFinishStudy("");
                    }
                }
            }
        }

        //저장완료되었습니다.
        setPageWorking(false);
    }

    @Override
    protected void showTestResultPopup(){


    }
    @Override
    protected void setScoreConfirm(){}

    //리턴 팝업 처리
    private void showReturnPopup(){
        if(view != null) {
            view.updateShowReturnPopup(crRewriteWhy);
        }
    }


    //write start popup
    private void showWritingPopup(boolean isLimitedMode, boolean isEmptyRevision){
        // Both counts are read fresh from the study data, while the remaining count comes from the
        // last setQuiz.
        int stepRevisionCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if(view != null) {
            if (isLimitedMode) {
                //제한 쓰기
                view.updateShowLimitWritingStartPopup(stepRevisionCount, submitCount, crHavRevisionCount);
            } else {
                if (isEmptyRevision) { // NoRevision
                    // The no-revision case passes -999 for both counts and 0 remaining, instead of
                    // the stored counts.
                    view.updateShowFreeWritingStartPopup(-999, -999, 0);
                } else {
                    //일반쓰기
                    view.updateShowFreeWritingStartPopup(stepRevisionCount, submitCount, crHavRevisionCount);
                }
            }
        }
    }
    private void showRevisionPopup() {
        int stepRevisionCount = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int submitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if(view != null) {
            view.updateShowRevisionPopup(stepRevisionCount, submitCount, crHavRevisionCount);
        }
    }
    private void showReviewStartPopup(){
        if(view != null) {
            view.updateShowReviewStartPopup();
        }
    }


    //onWritingPopupClick
    @Override
    public void onWritingPopupClick(boolean _isStart){
        // Starting unlocks the page and starts the timer; declining makes a final R save.
        if(_isStart){
            //writeOn
            setPageWorking(false);
            setTimer();
        }
        else{
            crSaveType = "R";
            requestSavRecord();
        }
    }

    //onRevisionPopupClick
    @Override
    public void onRevisionPopupClick(boolean _isRevise){
        // Both choices make a final save: S to revise, E to exit revision.
        if(_isRevise){
            //reviseOn
            crSaveType = "S";
        }
        else{
            //exitRevisionYes
            crSaveType = "E";
        }
        requestSavRecord();
    }

    //onSubmitClick
    @Override
    public void onSubmitClick(int _quizNum, String[] _quizAnswer)
    {
        // Locks the page and copies the answers in order before choosing a save type.
        setPageWorking(true);

        arrTempText.clear();
        for(int i=0;i < _quizAnswer.length;i++) {
            arrTempText.add(_quizAnswer[i]);
        }

        if(studyInfo.isModeStudy()) {
            if (crRewriteWhy.equals("")) {
                //MODE가 STUDY일 경우 세부동작처리한다.
                String step5RevisionType = studyInfo.getStudyInfoData().getStep5RevisionType();

                //처리부분
                if (studyInfo.getStudyInfoData().getStep5Revision().equals("022003")) {
                    //RevisionType없음(처음부터 수정처리 없음)
                    crSaveType = "E";
                    // The no-revision code always ends with a final E save.
                    requestSavRecord();
                } else if (step5RevisionType.equals("L")) {
                    //제한수정
                    if (crHavRevisionCount > 0) {
                        crSaveType = "S";
                        requestSavRecord();
                    } else {
                        crSaveType = "R";
                        //showRevisionOverPopup
                        if(view != null) {
                            view.updateShowRevisionOverPopup();
                        }
                    }
                } else if (step5RevisionType.equals("F") || step5RevisionType.equals("A")) {
                    //자유수정
                    if (crHavRevisionCount > 0) {
                        //showRevisionPopup
                        showRevisionPopup();
                        setPageWorking(false);
                    } else {
                        // With none left, marking revision over makes onSavedRecord show the
                        // revision-over popup after this E save.
                        isRevisionOver = true;

                        //exitRevisionYes
                        crSaveType = "E";
                        requestSavRecord();
                    }
                } else {
                    // An unrecognised revision type falls back to a plain S save.
                    crSaveType = "S";
                    requestSavRecord();
                }
            } else {
                //REWRITE
                crSaveType = "S";
                // A rewrite is always saved as S, and onSavedRecord then returns to the root.
                requestSavRecord();
            }
        }
        else{
            //REVISION Mode OR COMPLETE Mode
            crSaveType = "S";
            // Outside study mode, every submission is an S save.
            requestSavRecord();
        }
    }

    //onTemporarySaveClick
    @Override
    public void onTemporarySaveClick(String[] _quizAnswer)
    {
        // Ignored while the page is working, so a temporary save cannot overlap another save.
        if(!isPageWorking()) {
            setPageWorking(true);
            // An X save keeps the study open; getSavRecordJson marks it not final, and
            // onSavedRecord skips navigation.
            crSaveType = "X";

            arrTempText.clear();
            for (int i = 0; i < _quizAnswer.length; i++) {
                arrTempText.add(_quizAnswer[i]);
            }

            requestSavRecord();
        }
    }

    //onRevisionClick
    @Override
    public void onRevisionClick()
    {
        //reviseOnWL
        studyInfo.doStepChanged(SKIN+STEP+"RV");
    }

    //onRewriteClick
    @Override
    public void onRewriteClick()
    {
        //goRootWL
        studyInfo.doStepChanged(SKIN+STEP+"RW");
    }

    //onFinishClick
    @Override
    public void onFinishClick()
    {
        // Returns to the root when the next step is "E"; otherwise it requests the next step, so a
        // next step of 6 gives "GO_NEXT#6".
        String stepString = "GO_ROOT";

        //마지막단계면 끝나는것(finish랑은 달리 무조건 나가야한다.)
        if(studyInfo.getNextStep(STEP).equals("E")) {
            stepString = "GO_ROOT";
        }
        else
        {
            stepString = "GO_NEXT#"+studyInfo.getNextStep(STEP);
        }

        //FinishStudy
        if(studyInfo != null) {
            studyInfo.doFinishStudy(stepString);
        }
    }

    //onStartPopupClick
    @Override
    public void onStartPopupClick()
    {
        // Plays the start sound first; the second guide audio, when present, is queued after it.
        QuizSoundPlayer.QuizSound soundStartBgm = makeQuizSound(getCrStartAud(), false);

        QuizSoundPlayer.QuizSound soundGuideNote = null;

        if(!Util.isEmpty(crGuideAud2)) {
            soundGuideNote = makeQuizSound(crGuideAud2, false);
        }

        soundPlayer.playSound(soundStartBgm);

        if(soundGuideNote != null)
        {
            soundPlayer.addSound(soundGuideNote);
        }

        // In limited mode with no revisions left, an R save is made at once instead of unlocking
        // the page and starting the timer, and isRevisionOver makes onSavedRecord show the
        // revision-over popup.
        boolean isActionNext = true;

        //남은리비전이 없을 경우
        if(studyInfo.isModeStudy() && studyInfo.getStudyInfoData().getStep5RevisionType().equals("L") && crHavRevisionCount <= 0)
        {
            isActionNext = false;
            isRevisionOver = true;
            crSaveType = "R";
            requestSavRecord();
        }

        if(isActionNext) {
            //basic setting
            setPageWorking(false);
            setTimer();
        }
    }

    //onReturnPopupClick
    @Override
    public void onReturnPopupClick()
    {

    }

    //onTestResultPopupClick
    @Override
    public void onTestResultPopupClick()
    {
        // Delegates the test-result click to the base step-finish handling.
        onStepFinishAction();
    }

    @Override
    public int getStep() {
        // Numeric counterpart of the string STEP used in records and step codes.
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
