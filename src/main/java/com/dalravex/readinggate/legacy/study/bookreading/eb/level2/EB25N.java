/*
 * Runs a writing step in which each quiz gives a topic and the learner types an answer.
 * onInitializeQuiz builds the quizzes and one blank draft per quiz and decides write mode.
 * onInitializeGetRecord swaps in the drafts saved in the records. onResponseGetRecord sets up the
 * view and picks a start popup from the study mode, the revision settings and any rewrite reason.
 * User actions fill arrTempText, set crSaveType and call requestSavRecord. getSavRecordJson and
 * onSavedRecord then read that same save type to build the JSON and to decide how the step ends.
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

public class EB25N extends EBBase implements EB25NContracts.Presenter {

    public static final String SKIN = "EB2";
    /**
     * Passed to the base constructor, written as the JSON "step" field and used as the key for
     * getNextStep.
     */
    public static final String STEP = "5";
    public static final String STEP_GUIDE = "Answer the questions.";
    public static final String STEP_TITLE = "Writing Activity";
    /**
     * Returned by getStep as the numeric form of STEP.
     */
    private static final int STEP_NUMBER = 5;

    private EB25NContracts.View view;

    /**
     * Stays empty until a user action sets it. "R", "S" and "E" mark a save as final, sending
     * last_quiz_yn and study_end_yn as "Y" and running the end handling in onSavedRecord. Any
     * other value is sent as the interim type "X".
     */
    private String crSaveType = "";
    // 작문 평가
    private ArrayList<String> arrTempText;

    // 잔여 리비전 횟수
    private int crHavRevisionCount = 0;
    /**
     * Set when revisions run out. onSavedRecord then, in study mode, shows the revision-over popup
     * instead of finishing the study.
     */
    private boolean isRevisionOver = false;
    /**
     * Controls whether drafts go into temp_text and what onPreSavRecord returns.
     */
    private boolean isWriteMode = false;
    // 졸업 페이퍼 rewrite 사유
    private String crRewriteWhy = "";

    public EB25N(IStudy iStudy) {
        super(iStudy, SKIN, STEP);
    }

    @Override
    protected void onInitializeQuiz(JsonNode jsonQzs) {
        bagQz = new ArrayList<>();
        bagRc = new ArrayList<QuizRecord>();

        for (int i = 0; i < jsonQzs.size(); i++) {
            QuizEB25 quizData = new QuizEB25();
            quizData.parseJson(jsonQzs.get(i));
            bagQz.add(quizData);
        }
        crQzMax = bagQz.size();

        // 작문 평가
        arrTempText = new ArrayList<String>();
        // Seeds one empty draft per quiz so that draft i lines up with quiz i even when no record
        // holds text.
        for( int i = 0 ; i < crQzMax ; i++ ){
            arrTempText.add("");
        }

        // 졸업 페이퍼
        crRewriteWhy = getRewriteReasonByCode(studyInfo.getStudyInfoData().getRewriteReason());
        // 공부 또는 졸업테스트 재학습인 경우 작문 화면 바로 출력
        if ( studyInfo.isModeStudy() || ( studyInfo.isModeComplete() && !crRewriteWhy.equals("") ) ){
            // True in study mode, or in complete mode with a non-empty rewrite reason; for
            // example, a complete-mode review with no reason keeps it false.
            isWriteMode = true;
        }
    }

    /****************************************************
     *
     * Override Abstract function
     *
     ****************************************************/

    @Override
    protected void onInitializeGetRecord() {
        // temp_text 값 저장
        arrTempText.clear();
        // The draft count now follows bagRc.size() rather than crQzMax.
        for( int i = 0; i < bagRc.size() ; i++ ){
            arrTempText.add( bagRc.get(i).getTempText() );
        }
    }

    @Override
    protected void onResponseGetRecord() {
        // Sets up the view first so the quiz content is in place before any popup appears.
        setQuiz();      // 퀴즈문제 셋업

        //댄디쌤 팝업
        String crStartType = "Start";

        // 졸업 페이퍼 실행 케이스: 재학습 및 Feedback 버튼 눌러서 진입 한경우
        if ( !crRewriteWhy.equals("") ){     // 공부 or 졸업테스트 상관 없이 rewrite면 팝업이 동일함.
            // A rewrite reason takes precedence over every mode check below.
            crStartType = "Return";
        }

        // 공부인 경우
        else if ( studyInfo.isModeStudy() ){

            // 작문 모드 여부값을 받아옴
            String crRevisionInfo = studyInfo.getStudyInfoData().getStep5RevisionType();

            // The revision code "022003" selects NoRevision whatever the revision type is.
            if ( studyInfo.getStudyInfoData().getStep5Revision().equals("022003") ){
                crStartType = "NoRevision";                 // 작문 모드 아님
            }
            else {
                // Type "L" or "A" gives LimitWriting and "F" gives FreeWriting; any other type
                // leaves "Start".
                if ( crRevisionInfo.equals("L") || crRevisionInfo.equals("A") ){
                    crStartType = "LimitWriting";           // 작문 모드 유료
                }
                else if( crRevisionInfo.equals("F") ){
                    crStartType = "FreeWriting";            // 작문 모드 무료
                }
            }
        }
        // 복습인 경우- Revise and Resubmit
        else if ( studyInfo.isModeComplete() ) {
            // Reached only with an empty rewrite reason, since a non-empty one was handled first,
            // so this yields ReviewStart.
            if ( crRewriteWhy.equals("") )
                crStartType = "ReviewStart";
            else
                crStartType = "Return";
        }

        // 팝업 타입에 따라 유료/무료 팝업 처리
        if( crStartType.equals("LimitWriting") )
            showWritingPopup( true, false );
        else if ( crStartType.equals("NoRevision") ){
            // NoRevision reuses the free popup with isNotRev set.
            showWritingPopup( false, true );
        }
        else if( crStartType.equals("FreeWriting") )
            showWritingPopup(false, false);
        else if ( crStartType.equals("Return") ){
            showReturnPopup();
        }
        // 졸업테스트 절차
        else if( crStartType.equals("ReviewStart") ){
            showReviewStartPopup();
        }
        else{
            // Covers "Start", for example study mode with a revision type other than L, A or F.
            showStartPopup();
        }
    }

    // 문제 재셋업
    @Override
    public void setQuiz(){
        // Marks the page busy; the start or retry popup actions, or a finished save, clear it
        // again.
        setPageWorking(true);

        StudyInfoData studyInfoData = studyInfo.getStudyInfoData();

        // 잔여 횟수값 별도 처리
        if( studyInfo.isModeStudy() ){
            // Remaining revisions are the allowed count minus the submitted count, e.g. 3 allowed
            // and 1 submitted gives 2. Outside study mode the previous value is kept, which is 0
            // at first.
            crHavRevisionCount = studyInfoData.getStep5RevisionCount() - studyInfoData.getRevisionSubmitCount();
        }

        // UI 업데이트
        if ( view != null ) {
            // True only when write mode is off and a non-empty revision image path exists.
            boolean isFreeRev = !isWriteMode && studyInfoData.getRevisionImagePath() != null && !studyInfoData.getRevisionImagePath().equals("");
            // Topic 값 목록 생성
            ArrayList<String> arrStrTopic = new ArrayList<>();
            for ( int i = 0 ; i < bagQz.size() ; i++ ){
                arrStrTopic.add( ((QuizEB25)bagQz.get(i)).getTopic() );
            }
            int minCharCount = studyInfoData.getStep5WordMin();
            int maxCharCount = studyInfoData.getStep5WordMax();
            // Hands the view arrTempText itself, the same list that later submit actions clear and
            // refill.
            view.updateSetQuiz( crQzMax, arrStrTopic, isWriteMode, isFreeRev, minCharCount, maxCharCount, arrTempText );
        }
    }

    // 퀴즈 기록값을 위한 DTO 생성 함수
    @Override
    protected QuizRecord generateCurrentQuizRecord(){
        // This step stores nothing per quiz, so a blank record is enough.
        return new QuizRecord();
    }

    // 저장용 JSON 포맷을 만들기 위한 함수
    @Override
    protected String getSavRecordJson( String crQuizId, int crQuizNo, String crCurrentQuizNo, int crScoreGet ){
        // The parameters are not used: every quiz field is sent empty, and only the drafts and the
        // save type vary.
        String crFnlJson = "";

        String crTempText = "";
        if( isWriteMode ) {
            // Drafts are URL-encoded and joined with "┒"; with three drafts a, b and c, the result
            // is enc(a)┒enc(b)┒enc(c). Outside write mode temp_text is sent empty.
            for( int i = 0 ; i < arrTempText.size() ; i++ ){
                if( i != 0 )
                    crTempText += "┒";
                crTempText += convertURLEncode(arrTempText.get(i));
            }
        }

        crFnlJson = "{";
        crFnlJson += "\t\"study_id\": \"" + StudyId + "\", ";
        crFnlJson += "\t\"student_history_id\": \"" + StudentHistoryId + "\", ";
        crFnlJson += "\t\"study_type_code\": \"" + StudyTypeCode + "\", ";
        crFnlJson += "\t\"step\": \"" + STEP + "\", ";
        crFnlJson += "\t\"quiz_id\": \"\", ";
        crFnlJson += "\t\"quiz_no\": \"\", ";
        crFnlJson += "\t\"current_quiz_no\": \"\", ";
        crFnlJson += "\t\"ox\": \"\", ";
        crFnlJson += "\t\"temp_text\": \"" + crTempText + "\", ";
        crFnlJson += "\t\"penalty_word\": \"\", ";
        crFnlJson += "\t\"correct\": \"\", ";
        crFnlJson += "\t\"student_answer\": \"\", ";
        crFnlJson += "\t\"answer_count\": \"\", ";
        crFnlJson += "\t\"score\": \"\", ";

        // Final save types end the study on the server side of the record; every other value falls
        // through as an interim "X".
        if( crSaveType.equals("R") || crSaveType.equals("S") || crSaveType.equals("E") ){
            crFnlJson += "\t\"save_type\": \"" + crSaveType + "\", ";
            crFnlJson += "\t\"last_quiz_yn\": \"Y\", ";
            crFnlJson += "\t\"study_end_yn\": \"Y\", ";
        }
        else{
            crFnlJson += "\t\"save_type\": \"X\", ";
            crFnlJson += "\t\"last_quiz_yn\": \"N\", ";
            crFnlJson += "\t\"study_end_yn\": \"N\", ";
        }

        crFnlJson += "\t\"delete_penalty_yn\":\"N\", ";
        // revision_yn is always "Y"; this last field carries no trailing comma so the object stays
        // valid JSON.
        crFnlJson += "\t\"revision_yn\":\"Y\"";
        crFnlJson += " }";

        return crFnlJson ;
    }

    // 저장 전 최종 수정 pre-process
    @Override
    protected boolean onPreSavRecord(){
        // Returns true only when write mode is on.
        if ( isWriteMode ){
            return true;
        }
        return false;
    }

    @Override
    protected void onSavedRecord(){
        // Rewrite
        if( crSaveType.equals("S") || crSaveType.equals("R") || crSaveType.equals("E") ){
            // Stays empty and is passed as is to doFinishStudy.
            String crEndAction = "";
            // 졸업 페이퍼
            if ( !crRewriteWhy.equals("") ) {            // 공부 또는 졸업테스트 상관 없이 rewrite면 팝업이 동일함.
                // A rewrite of either kind goes back to the root screen instead of the next step.
                studyInfo.goRoot();
            }
            else{
                // 다음 스텝 조회 (결과는 사용하지 않음)
                if( !studyInfo.getNextStep(STEP).equals("E") ){
                    studyInfo.getNextStep(STEP);
                }
                // In study mode with revisions exhausted, the study stays open behind the
                // revision-over popup; otherwise it finishes.
                if( isRevisionOver && studyInfo.isModeStudy() ){ // 공부인 경우 revision over 처리
                    if ( view != null ){
                        view.updateShowRevisionOverPopup();
                    }
                }
                else if ( studyInfo != null ){
                    studyInfo.doFinishStudy(crEndAction);
                }
            }
        }
        // 페이지 작업 상태 해제
        setPageWorking(false);
    }

    // Score 관련 팝업
    @Override
    protected void showTestResultPopup(){
    }

    @Override
    protected void setScoreConfirm(){
    }

    // 졸업페이퍼 팝업
    private void showReturnPopup(){
        if (view != null) {
            // The view gets the reason text resolved from the rewrite code.
            view.updateShowReturnPopup(crRewriteWhy);
        }
    }

    // Free/Limit Writing
    private void showWritingPopup( boolean isLimitTp, boolean isNotRev ) {
        // Both counts are read fresh from the study info, next to the cached crHavRevisionCount.
        int revisionCnt = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int revisionSubmitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if ( view != null ) {
            if ( isLimitTp ) {      // 유료 유저
                view.updateShowLimitWritingStartPopup(revisionCnt, revisionSubmitCount, crHavRevisionCount);
            } else {                // 무료 유저
                if( isNotRev ) // 작문 모드 비활성유저일 경우 -999 던져서 UI에서 작문모드 비활성화함
                    view.updateShowFreeWritingStartPopup(-999, -999, 0);
                else
                    view.updateShowFreeWritingStartPopup(revisionCnt, revisionSubmitCount, crHavRevisionCount);
            }
        }
    }

    // Revision Count Down 시작
    private void showRevisionPopup(){
        // Called from onSubmitClick when an F- or A-type learner still has revisions left.
        int revisionCnt = studyInfo.getStudyInfoData().getStep5RevisionCount();
        int revisionSubmitCount = studyInfo.getStudyInfoData().getRevisionSubmitCount();

        if ( view != null ) {
            view.updateShowRevisionPopup(revisionCnt, revisionSubmitCount, crHavRevisionCount);
        }
    }

    // 졸업테스트 시작시 Review+Resubmit
    private void showReviewStartPopup(){
        if ( view != null ){
            view.updateShowReviewStartPopup();
        }
    }

    /****************************************************
     *
     *
     * Interface for User Action
     *
     *
     ****************************************************/

    // Free/Limit Writing 에 대한 팝업에서 Retry/Skip 사용자 액션에 대입되어 있는 함수
    @Override
    public void onWritingPopupClick( boolean isRetry ){
        // Retry unlocks the page and starts the timer; skip makes a final "R" save.
        if ( isRetry ){     // retry 인경우 작문 시작
            setPageWorking( false );
            setTimer();                 // 오디오 플레이와 동시에 타이머 시작됨.
        }
        else {              // skip 하는 경우 그냥 신규 화면 오픈이므로
            crSaveType = "R";

            requestSavRecord();
        }
    }

    // Rev & resubmit 버튼 클릭되었을때 반응 처리부

    // Resubmit 버튼
    @Override
    public void onRevisionPopupClick( boolean isResubmit ){
        // Resubmit saves as "S" and Next Step as "E"; both are final saves.
        if( isResubmit ){    // Resubmit
            crSaveType = "S";
        }
        else{   // Next Step
            crSaveType = "E";
        }

        requestSavRecord();
    }

    @Override
    public void onTemporarySaveClick(String[] answers) {
        // Ignores clicks while the page is busy, so two saves cannot overlap.
        if(!isPageWorking() ){
            setPageWorking(true);

            // An "X" save keeps the study open, and onSavedRecord only unlocks the page.
            crSaveType = "X";
            arrTempText.clear();

            // The drafts are replaced in the order the view sent them.
            for( int i = 0 ; i < answers.length ; i++ ){
                arrTempText.add( answers[i] );
            }

            requestSavRecord();
        }
    }

    /**
     * Submit 버튼 눌려졌을때 로직처리
     *
     * @param wordCountSum
     * @param answers
     */
    @Override
    public void onSubmitClick(int wordCountSum, String[] answers) {
        // Unlike a temporary save, a submit does not check the busy flag first.
        setPageWorking(true);

        arrTempText.clear();

        for( int i = 0 ; i < answers.length ; i++ ){
            arrTempText.add( answers[i] );
        }

        // 공부 또는 졸업테스트 상관 없이 졸업 페이퍼 처리 했으면 revision 카운트 변경없이 제출
        if ( studyInfo.isModeStudy() ){
            // A non-empty rewrite reason skips the revision checks and saves as "S".
            if ( crRewriteWhy.equals("") ){
                String crRevisionInfo = studyInfo.getStudyInfoData().getStep5RevisionType();
                // 작문 모드 체크해서 처리를 일단 아예 나눔.
                if ( studyInfo.getStudyInfoData().getStep5Revision().equals("022003") ){
                    // 바로 다음 스텝
                    crSaveType = "E";
                    // "E" moves straight to the next step without using a revision.
                    requestSavRecord();
                }
                else {
                    // 횟수 제한있는 부분----------------------------------------------------------
                    if (crRevisionInfo.equals("L")) {
                        // For "L": with revisions left it saves "S". With none left it only sets
                        // "R" and shows the over popup, and the page stays busy until a popup
                        // choice triggers a save.
                        if (crHavRevisionCount > 0) {
                            // 리비전 카운트 있음
                            crSaveType = "S";
                            requestSavRecord();
                        } else {
                            // 리비전 횟수 없음- Retry or Next 선택
                            crSaveType = "R";
                            if( view != null ){
                                view.updateShowRevisionOverPopup();
                            }
                        }
                    }
                    // 횟수 제한없는 부분-----------------------------------------------------------
                    else if (crRevisionInfo.equals("F") || crRevisionInfo.equals("A")) {
                        // For "F" or "A": with revisions left it shows the revision popup and
                        // unlocks the page. With none left it flags the overrun and saves "E".
                        if (crHavRevisionCount > 0) {
                            // 리비전 카운트 있음 - 팝업 명령
                            showRevisionPopup();
                            setPageWorking(false);
                        } else {
                            // 리비전 횟수 없음 - 다음 스텝으로 저장
                            isRevisionOver = true;
                            crSaveType = "E";
                            requestSavRecord();
                        }
                    }
                    else {
                        // Any other revision type falls back to a plain resubmit save.
                        crSaveType = "S";
                        requestSavRecord();
                    }
                }
            }
            else {
                crSaveType = "S";
                requestSavRecord();
            }
        }
        else{
            // Outside study mode every submit saves as "S".
            crSaveType = "S";
            requestSavRecord();
        }
    }

    @Override
    public void onRevisionClick() {
        studyInfo.doStepChanged("EB25RV");
    }

    // 졸업페이퍼 rewrite 선택됨
    @Override
    public void onRewriteClick() {
        studyInfo.doStepChanged("EB25RW");
    }

    @Override
    public void onFinishClick(){
        // An "E" next step maps to "GO_ROOT"; any other step s maps to "GO_NEXT#s", e.g. "6" gives
        // "GO_NEXT#6".
        String nextStep = studyInfo.getNextStep(STEP);

        String action;
        if ( nextStep.equals("E") ) {
            action = "GO_ROOT";
        }
        else{
            action = "GO_NEXT#" + studyInfo.getNextStep(STEP);
        }

        if ( studyInfo != null ){
            studyInfo.doFinishStudy(action);
        }
    }

    @Override
    public void onStartPopupClick() {
        // 시작 사운드 정의
        QuizSoundPlayer.QuizSound startAudio =  makeQuizSound( getCrStartAud(),false);
        QuizSoundPlayer.QuizSound guideAud2Audio = null;
        if ( !Util.isEmpty(crGuideAud2) ) {
            guideAud2Audio =  makeQuizSound(crGuideAud2,false);
        }
        soundPlayer.playSound(startAudio);

        // Add a sound into playlist
        if ( guideAud2Audio != null ){
            soundPlayer.addSound(guideAud2Audio);
        }

        // In study mode with type "L" and no revisions left, a final "R" save runs instead of the
        // timer.
        boolean canStart = true;

        // 유료유저 && 잔여 횟수 없음
        if ( studyInfo.isModeStudy() && studyInfo.getStudyInfoData().getStep5RevisionType().equals("L")&& crHavRevisionCount <= 0 ){
            // 리비전 횟수 없음--> Return 상태
            isRevisionOver = true;
            crSaveType = "R";
            requestSavRecord();

            canStart = false;
        }

        // 모든 케이스가 다 아닐경우
        if ( canStart ){
            // Unlocks the page and starts the timer.
            setPageWorking(false);
            setTimer();
        }
    }

    // View 연결
    @Override
    public void setView(EB25NContracts.View view) {
        // Registers the view with the base class and keeps a typed reference for the step-specific
        // updates.
        this.setBaseView(view);
        this.view = view;
    }

    @Override
    public void onTestResultPopupClick(){
        // Delegates to the base class's finish handling.
        onStepFinishAction();
    }

    @Override
    public void onReturnPopupClick(){
    }

    // Step 번호 정의 함수
    @Override
    public int getStep(){
        // Returns STEP_NUMBER, which is 5.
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
