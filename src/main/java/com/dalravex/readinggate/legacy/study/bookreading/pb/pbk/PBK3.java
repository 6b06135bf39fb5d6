/*
 * Runs a timed summary test in which the learner rebuilds a story by picking each sentence, in
 * order, from a shuffled list of the sentences still left. The quiz data is parsed twice. One copy
 * is an ordered list (bagQz) that fixes the expected sentence for crQzSeq. The other is a shuffled
 * choice list (setQz) that loses each sentence once it is resolved, and resolved sentences build
 * up in bagAnwr for the answer sheet. A pick or a timeout uses one attempt, and setScoreConfirm
 * then either retries, plays the sentence audio and moves on, or starts a penalty.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizHint;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK3;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * Step 3 presenter; the view must be attached through setView before any view updates are shown.
 */
public class PBK3 extends PBBase implements PBK3Contracts.Presenter {

	public static final String 	crSkin = "PBK";
	public static final String 	crStep = "3";
	private static final int	STEP_NUMBER = 3;
	public static final String STEP_TITLE	= "Summary Test";
	public static final String STEP_GUIDE	= "";
	
	/**
	 * Audio path of the current quiz sentence, played by soundPlayAndGoNext once the question is
	 * resolved.
	 */
	private	String	crAud	= "";	
	
	/**
	 * Sentence the learner must retype as a penalty; an empty string means no penalty is pending.
	 */
	String crPenaltyWrd = "";

	// 정답문장 보기
	private ArrayList<QuizAnswer> bagAnwr;	
	/**
	 * Only when true does a question whose attempts are used up get a penalty word; otherwise
	 * setPenalty asks for deletion straight away.
	 */
	private boolean isStep3Penalty = false;
	
	// 음성해석 버튼 해제
	private boolean isShowSpeakButton = false;

	/**
	 * Seconds per question; replaced from study info in onInitializeQuiz.
	 */
	private int step3TimeControl = gvLogoutTime;
	
	private PBK3Contracts.View view;

	public PBK3(IStudy study) {
		super(study, crSkin, crStep);
		// Each question allows three attempts before it counts as resolved-wrong.
		crAnwrMax = 3;
	}

	@Override public void setView(PBK3Contracts.View view) {
		super.setBaseView(view);
		this.view = view;
	}

	@Override public int getStep() {
		return STEP_NUMBER;
	}

	@Override public String getStepGuide() {
		return STEP_GUIDE;
	}

	@Override public String getStepTitle() {
		return STEP_TITLE;
	}

	// 보기 태깅용
	private ArrayList<QuizPBK3> 	setQz;

	/**
	 * Position of the sentence currently highlighted while the result sounds play.
	 */
	private	int	resultSoundPlayedIndex;

	@Override protected void onInitializeQuiz(JsonNode res) {
		bagQz	= new ArrayList<QuizData>();
		bagRc	= new ArrayList<QuizRecord>();

		setQz = new ArrayList<>();

		bagAnwr = new ArrayList<>();
		
		QuizData QData;

		// Each item is parsed into two separate objects, so shuffling and removing choices never
		// changes the ordered bagQz.
		for(int i = 0; i < res.size(); i++)
		{
			QData = new QuizPBK3();
			QData.parseJson(res.get(i));
			bagQz.add(QData);

			QData = new QuizPBK3();
			QData.parseJson(res.get(i));
			setQz.add((QuizPBK3)QData);
		}
		shuffleQuizAnswer(setQz);

		isStep3Penalty	= false;
		step3TimeControl = studyInfo.getStudyInfoData().getStep3TimeControl();
		
		if(studyInfo.getStudyInfoData().isViewStep3Hint()) {
			hintRequestStep 		=	3;
			// 5문제당 힌트 1개 (나머지가 있으면 1개 추가)
			int hintMax = crQzMax / 5;

			if((crQzMax % 5) > 0) {
				hintMax++;
			}

			hint = new QuizHint(hintMax);
		}
	}

	@Override protected void onInitializeGetRecord() {
		
		// Drops the already resolved sentences from the choices before the screen is rebuilt.
		sortQuizToRecord();
		
		// Resumes at the last saved record, so bagRc must hold at least one entry here.
		crQzSeq = bagRc.size()-1;
		
		QuizRecord rec = bagRc.get(crQzSeq);
		boolean ox = rec.isOX();
		crAnwrCnt = rec.getAnswerCount();
		crPenaltyWrd = rec.getPenaltyWord().replace("\u2019","'");
		
		if(ox || crAnwrCnt >= crAnwrMax){										// 정답이거나 최대 횟수만큼 틀린 문제는 넘김

			// A resolved last question ends the step; otherwise the learner moves to the next
			// question unless a penalty for this one is still pending.
			if(crQzSeq == bagQz.size()-1) {
				isStepFinished = true;		
			} else if(crPenaltyWrd.equals("")){
				crQzSeq++;
				crAnwrCnt	= 0;
			}
		}
		
		// Rebuilds the answer sheet in record order, pairing record i with bagQz question i.
		for(int i = 0; i < bagRc.size(); i++) {
			QuizData quizData = bagQz.get(i);
			String quiz = ((QuizPBK3) quizData).getQuestion();
			
			QuizRecord record = bagRc.get(i);	
			
			boolean oxA = record.isOX();
			int answerCountA = record.getAnswerCount();
			
			if(oxA || answerCountA >= crAnwrMax){		//정답이거나 최대 횟수만큼 틀렸다면 정답 목록에 추가
				QuizAnswer qA = new QuizAnswer();
				qA.setExample(quiz);
				qA.setCheck(oxA);
				bagAnwr.add(qA);
			}
		}
	}

	@Override protected void onResponseGetRecord() {
		if(studyInfo.isModeStudy()) {
			if(isStepFinished) {									// 완료 스텝
				// A finished step with a pending penalty shows the last question again so the
				// penalty can be completed.
				if(!Util.isEmpty(crPenaltyWrd)) {
					setQuiz();							// 문제 설정
					clearTimer();						// 타이머 정지
					setResult();						// 결과 설정
					setPenalty();						// 패널티 설정
				} else {
					setResult();	// 결과 설정

					showTestResultPopup();				// 테스트 완료 알림
				}
			} else {								// Quiz 진행 단계
				if(crPenaltyWrd.equals("")) {
					// 시작 팝업 클릭시 setQuiz() 을 호출 해줌
					showStartPopup();
				} else {
					setQuiz();							// 문제 설정
					setPenalty();						// 패널티 설정
				}
			}
		} else if(studyInfo.isModeComplete()) {				// 완료 모드
			setComplete();
		} else {											// 스태프 모드
			// 시작 팝업 클릭시 setQuiz() 을 호출 해줌
			showStartPopup();
		}
	}

	@Override public void setQuiz() {
		setPageWorking(true);	
		
		crAud = ((QuizPBK3) bagQz.get(crQzSeq)).getSoundPath();
		
		ArrayList<String> arrQuiz = new ArrayList<>(setQz.size());
		for(int i = 0; i < setQz.size(); i++) {
			arrQuiz.add(setQz.get(i).getQuestion());
		}
		
		// -1 tells the view that hints are off for this study.
		int hintCnt = -1;
		int hintMax = -1;

		if(hint != null) {
			hintMax = hint.getMaxHintCount();
			hintCnt = hint.getHintCount();
		}

		if (view != null) {
			// The question number is 1-based for display.
			view.updateSetQuiz(crQzSeq + 1, arrQuiz, bagAnwr, hintCnt, hintMax, isShowSpeakButton);
			// Remaining attempts, e.g. 3 max minus 1 used shows 2.
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}

		setTimer();
		
		setPageWorking(false);
	
	}

	@Override protected void onResponseGetQuizHint(QuizHint qh) {
		int tryHint	= qh.getHintCount();
		int maxHint	= qh.getMaxHintCount();

		int hintType	= qh.getType();

		ArrayList<String> hintList = new ArrayList<>();

		// Only hint type 1 carries text; it is sent to the view as type 31, and any other type is
		// sent with an empty list.
		if(hintType == 1){
			hintType = 31;
			hintList.add(qh.getHint());
		}

		if(this.view != null) {
			view.updateQuizHint(hintType, hintList, tryHint, maxHint);
		}
	}

	@Override public void setCorrectQuiz(boolean crCorChk) {

		// Cleared on every answer, so a penalty word only survives for the answer that used up the
		// last attempt with the penalty on.
		crPenaltyWrd = "";
		
		if(isStep3Penalty && crCorChk == false && crAnwrCnt >= crAnwrMax) {		//틀렸을때 Penalty 설정
			crPenaltyWrd = removeTagString(crCorAnwr);
		}
		
		// Runs after the penalty word is set, so the base handling already sees the new value.
		super.setCorrectQuiz(crCorChk);
		
	}

	@Override protected String getSavRecordJson(String quizId, int quizNo, String step, int ox)	{
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\t\"study_id\": \"").append(StudyId).append("\",");
		json.append(" \t\"student_history_id\": \"").append(StudentHistoryId).append("\",");
		json.append(" \t\"study_type_code\": \"").append(StudyTypeCode).append("\",");
		json.append(" \t\"step\": \"").append(step).append("\",");
		json.append(" \t\"quiz_id\": \"").append(quizId).append("\",");
		json.append(" \t\"quiz_no\": \"").append(quizNo).append("\",");
		json.append(" \t\"current_quiz_no\": \"").append(crQzSeq + 1).append("\",");
		json.append(" \t\"ox\": \"").append((String.valueOf(ox))).append("\",");
		json.append(" \t\"temp_text\": \"\",");
		// Free-text fields are URL-encoded; the ids and counts are added as they are.
		json.append(" \t\"penalty_word\": \"").append(convertURLEncode(crPenaltyWrd)).append("\",");
		json.append(" \t\"correct\": \"").append(convertURLEncode("" + crCorAnwr)).append("\",");
		json.append(" \t\"student_answer\": \"").append(convertURLEncode(crUsrAnwr)).append("\",");
		json.append(" \t\"answer_count\": \"").append(crAnwrCnt).append("\",");
		json.append(" \t\"score\": \"").append(crScore).append("\",");
		json.append(" \t\"save_type\": \"\",");
		// "Y" only when the step is finished and no penalty is pending.
		json.append(" \t\"last_quiz_yn\": \"").append(crPenaltyWrd.equals("") && isStepFinished ? "Y" : "N").append("\",");
		// "Y" only when the step is finished, no penalty is pending, and the next step is "E"; any
		// other case gives "N".
		json.append(" \t\"study_end_yn\": \"").append((!crPenaltyWrd.equals("") || !isStepFinished) || !studyInfo.getNextStep(crStep).equals("E") ? "N" : "Y").append("\",");
		json.append(" \t\"delete_penalty_yn\":\"").append("N").append("\"");
		json.append(" }");

		return json.toString();
	}

	@Override protected void onSavedRecord() {
		// In complete mode, the base follow-up after saving is skipped.
		if(!studyInfo.isModeComplete()) {
			super.onSavedRecord();
		}
	}

	@Override protected void setScoreConfirm() {

		if(view != null) {
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}

		int hintCnt = -1;
		int hintMax = -1;

		if(hint != null) {
			hintMax = hint.getMaxHintCount();
			hintCnt = hint.getHintCount();
		}

		// Correct: record the sentence, remove it from the choices, stop the timer, then play its
		// audio and go on.
		if(crCorChk){											// 정답
			QuizAnswer qA = new QuizAnswer();
			qA.setExample(crCorAnwr);
			qA.setCheck(crCorChk);
			bagAnwr.add(qA);
			
			sortQuizToRecord();
			
			ArrayList<String> arrQuiz = new ArrayList<>(setQz.size());
			for(int i = 0; i< setQz.size(); i++) {
				arrQuiz.add(setQz.get(i).getQuestion());
			}
			
			if(view != null) {
				view.updateSetQuiz(crQzSeq+1, arrQuiz, bagAnwr, hintCnt, hintMax, isShowSpeakButton);
			}

			clearTimer();								// 타이머 멈춤
			soundPlayAndGoNext();						// 사운드 시작후 완료후 다음문제로
		} else if(crAnwrCnt >= crAnwrMax){						// 틀리고 Max까지....
			clearTimer();
			QuizAnswer qA = new QuizAnswer();
			qA.setExample(crCorAnwr);
			qA.setCheck(crCorChk);
			bagAnwr.add(qA);
			sortQuizToRecord();
			
			ArrayList<String> arrQuiz = new ArrayList<>(setQz.size());
			for(int i=0; i< setQz.size(); i++) {
				arrQuiz.add(setQz.get(i).getQuestion());
			}
			
			if(view != null) {
				view.updateSetQuiz(crQzSeq+1, arrQuiz, bagAnwr, hintCnt, hintMax, isShowSpeakButton);
			}
			if(!crPenaltyWrd.equals("")) {
				setPenalty();
			} else {
				soundPlayAndGoNext();
			}
		} else{
			
			setTimer();
			
			if (view != null) {
				view.updateClearCheckExample();
			}

			setPageWorking(false);
		}
	}

	@Override protected void setComplete() {
		// 시작 팝업 클릭시 setQuiz() 을 호출 해줌
		showStartPopup();
	}

	/**
	 * Same shape as the save record, with fields blanked and delete_penalty_yn set to Y; here
	 * last_quiz_yn ignores the penalty word.
	 */
	@Override protected String getDelPenaltyJson(String quizId) {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\t\"study_id\": \"").append(StudyId).append("\",");
		json.append(" \t\"student_history_id\": \"").append(StudentHistoryId).append("\",");
		json.append(" \t\"study_type_code\": \"").append("").append("\",");
		json.append(" \t\"step\": \"").append(crStep).append("\",");
		json.append(" \t\"quiz_id\": \"").append(quizId).append("\",");
		json.append(" \t\"quiz_no\": \"").append("").append("\",");
		json.append(" \t\"current_quiz_no\": \"").append("").append("\",");
		json.append(" \t\"ox\": \"").append("").append("\",");
		json.append(" \t\"temp_text\": \"").append("").append("\",");
		json.append(" \t\"penalty_word\": \"").append("").append("\",");
		json.append(" \t\"correct\": \"").append("").append("\",");
		json.append(" \t\"student_answer\": \"").append("").append("\",");
		json.append(" \t\"answer_count\": \"").append("").append("\",");
		json.append(" \t\"score\": \"").append(crScore).append("\",");
		json.append(" \t\"last_quiz_yn\": \"").append(isStepFinished ? "Y" : "N").append("\",");
		json.append(" \t\"study_end_yn\": \"").append(!isStepFinished || !studyInfo.getNextStep(crStep).equals("E") ? "N" : "Y").append("\",");
		json.append(" \t\"delete_penalty_yn\":\"").append("Y").append("\"");
		json.append(" }");

		return json.toString();
	}

	@Override
	protected void onResponseDelPenalty() {
		// Once the penalty is deleted, the flow continues exactly as for a resolved question.
		soundPlayAndGoNext();
	}

	@Override protected void setPenalty() {

		super.setPenalty();

		// Reloads the current sentence audio so the playback after the penalty matches this
		// question.
		crAud = ((QuizPBK3) bagQz.get(crQzSeq)).getSoundPath();

		if(isStep3Penalty) {
			setPageWorking(false);
			if (view != null) {
				view.updatePenalty(crPenaltyWrd);
			}
		}
		else{
			requestDelPenalty();
		}
	}

	@Override protected void showTestResultPopup() {
		if(view != null) {
			view.updateShowFinishQuiz(bagAnwr);
		}
		setPageWorking(false);
		
	}

	@Override public void setTimer() {
		// One extra second because ingTimer counts down before it shows the time: 30 becomes 31,
		// and the first tick shows 30.
		crQzTime = step3TimeControl + 1;
		startTimer(1000);
	}

	@Override public void ingTimer() {
		crQzTime--;	
		if (crQzTime < 0) {
			crQzTime = 0;
		}

		if(view != null) {
			view.updateTimeout(crQzTime);
		}
		if (crQzTime == 0) {
			// If an answer is already being processed, the timeout does nothing more.
			if (isPageWorking()) {
				return;
			}
			setPageWorking(true);
			// A timeout counts as a wrong answer with an empty response and uses one attempt.
			crCorAnwr = ((QuizPBK3) bagQz.get(crQzSeq)).getQuestion();
			crUsrAnwr = "";
			crAnwrCnt ++;
			setCorrectQuiz(false);
		}
			
	}

	@Override public void sortQuizToRecord() {
		
		String cCorAnwrId;
		boolean cCheck;
		int cAnwrCnt;
		
		for(int i=0; i< bagRc.size(); i++){
			QuizRecord rec = bagRc.get(i);
			
			cCorAnwrId = rec.getQuizId();
			cCheck = rec.isOX();
			cAnwrCnt = rec.getAnswerCount();
			
			// Searches the choices by quiz id and stops at the first match, so removing from the
			// list while looping is harmless; calling it again changes nothing.
			for(int j = 0; j < setQz.size(); j++){
				QuizData quiz = setQz.get(j);
				if(quiz.getQuizId().equals(cCorAnwrId)){		//문제 번호가같음
					if(cCheck || cAnwrCnt >= crAnwrMax) {		//정답이거나 최대 횟수만큼 틀렸다면 보기 화면에서 사라진다
						setQz.remove(j);
					}
					break;									//문제를 찾았으면 나오자
				}
			}
			
		}
	}
	
	@Override public void onFinishNextClick() {
		if(studyInfo.isModeStudy() ||  studyInfo.isModeStaff()) { //Real Study
			if(view != null) {
				view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep(crStep).equals("E"), crScore);
			}
		} else {
			onTestResultPopupClick();
		}
	}
	@Override public void onTestResultPopupClick() {
		onStepFinishAction();
	}
	
	@Override public void onNextClick(int index) {	
		if(isPageWorking()) {
			return;
		}
		setPageWorking(true);
		crCorAnwr = ((QuizPBK3) bagQz.get(crQzSeq)).getQuestion();

		// The index refers to the current, already reduced choice list, and the pick is judged by
		// exact text match with the expected sentence.
		crUsrAnwr = setQz.get(index).getQuestion();
		crAnwrCnt++;
		setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
	}

	@Override public void onPenaltySuccess(String penaltyWord) {
		// The penalty is only lifted when the typed word matches exactly.
		if(penaltyWord.equals(crPenaltyWrd)) {
			requestDelPenalty();
		}
	}

	@Override
	public void onHintClick() {
		if(bagQz != null && hint != null) {
			int val = hint.getTryHint();

			// Requests a hint only while tries are below the maximum.
			if(val < hint.getMaxHintCount()) {
				requestGetQuizHint(bagQz.get(crQzSeq).getQuizNo());
			}
		}
	}

	@Override
	public void onResultSoundPlay() {
		setPageWorking(true);

		resultSoundPlayedIndex = 0;

		if(view != null) {
			view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
		}

		QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
			@Override
			public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {
				setPageWorking(true);
			}

			@Override
			public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
				setPageWorking(false);

				resultSoundPlayedIndex++;

				if(view != null) {
					view.updateCurrentSoundViewStyle(resultSoundPlayedIndex);
				}
			}
		};

		// At or past the last question, all sentences play; otherwise only those before the
		// current one, e.g. 10 quizzes with crQzSeq 4 plays indices 0 to 3.
		int soundCount = crQzSeq + 1 >= bagQz.size() ? bagQz.size() : crQzSeq;

		// With nothing to play, the page is unlocked here, since no sound end will do it.
		if(soundCount <= 0) {
			setPageWorking(false);
		}

		for(int i = 0; i < soundCount; i++) {
			String soundName = ((QuizPBK3)bagQz.get(i)).getSoundPath();
			QuizSoundPlayer.QuizSound quizSound = makeQuizSound(soundName, false);
			quizSound.listener = listener;
			soundPlayer.addSound(quizSound);
		}
	}

	@Override
	public void onStartPopupClick() {
		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(getCrStartAud(), false);
		QuizSoundPlayer.OnSoundListener soundListener = new QuizSoundPlayer.OnSoundListener() {
			@Override
			public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {

			}

			@Override
			public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {
				setQuiz();

				if(studyInfo.isModeComplete()) {
					// Complete Mode일때 테스트 결과 팝업을 띄우고 버튼을 누르면 피니쉬 동작 시킨다.
					showTestResultPopup();
				}
			}
		};

		QuizSoundPlayer.QuizSound quizGuideSound = null;

		// The listener goes on the last sound of the intro, so setQuiz runs only after all intro
		// audio ends.
		if(!Util.isEmpty(crGuideAud2)) {
			quizGuideSound = makeQuizSound(crGuideAud2, false);
			quizGuideSound.listener	= soundListener;
		} else {
			quizSound.listener	= soundListener;
		}

		soundPlayer.playSound(quizSound);

		if(quizGuideSound != null) {
			soundPlayer.addSound(quizGuideSound);
		}
	}

	private void soundPlayAndGoNext() {

		if(view != null) {
			view.updateClosePenalty();
			view.updateShowAnswerSheet(bagAnwr);
		}

		// Plays the resolved sentence while the answer sheet is shown, then hides the sheet and
		// advances.
		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, false);
		quizSound.listener = new QuizSoundPlayer.OnSoundListener() {
			@Override
			public void onSoundStart(QuizSoundPlayer.QuizSound quizSound) {

				setPageWorking(true);

			}

			@Override
			public void onSoundEnd(QuizSoundPlayer.QuizSound quizSound) {

				if(view != null) {
					view.updateHideAnswerSheet();
				}
				goNext();
			}
		};

		soundPlayer.playSound(quizSound);
	}
}
