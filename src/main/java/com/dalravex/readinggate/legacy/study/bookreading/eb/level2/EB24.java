/*
 * Runs the cloze step of the EB2 skin. Each quiz's correct text is split on "┒" into blanks, and
 * the learner types one word per blank, with three tries under a per-second countdown. When the
 * last try fails and the study's penalty option is on, the missed words become a penalty string
 * that is saved with the record. The learner must then retype the tag-free answer, and a match
 * sends a delete-penalty request before moving on. On resume, the last saved record decides
 * whether to continue the same quiz, go to the next one, reopen a pending penalty or end the step.
 * bagAnwr, userAnswer and crPenaltyWrd are shared by the answer, timeout, scoring and penalty
 * paths, so they must stay consistent.
 */
package com.dalravex.readinggate.legacy.study.bookreading.eb.level2;

import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.eb.EBBase;
import com.dalravex.readinggate.legacy.study.bookreading.eb.quiz.QuizEB24;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.StudyInfoData;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class EB24 extends EBBase implements EB24Contracts.Presenter {
	public static final String STEP = "4"; //Step
	public static final String SKIN = "EB2"; //Skin
	public static final String STEP_TITLE = "Cloze Test"; //Step 통제메세지
	public static final String STEP_GUIDE = "Listen to the sentence and fill in the blanks."; //Step 통제메세지

	private static final int STEP_NUMBER = 4;
	private EB24Contracts.View view;

	private String crAud = ""; //현재듣기파일
	private String crPenaltyWrd = ""; //현재페널티WS
	private int crWrdMax = 0; //최대워드카운트
	/**
	 * Read from the study info on load; when false, no penalty words are collected and setPenalty
	 * goes straight to the delete-penalty request.
	 */
	private boolean isStep4Penalty = false; //EB2, Step4, PENALTY
	/**
	 * One entry per blank; the check flag records whether the learner's word matched, and
	 * unchecked entries become penalty words.
	 */
	private ArrayList<QuizAnswer> bagAnwr; //현재 답안들
	/**
	 * The last attempt's words by blank index; setScoreConfirm reads them by the same indexes, so
	 * after a wrong attempt it must hold one entry per blank.
	 */
	private ArrayList<String> userAnswer;
	private int step4TimeControl = gvLogoutTime; //EB2, Step4, Time Control

	public EB24(IStudy study) {
		super(study, SKIN, STEP);
		// Three tries per question.
		crAnwrMax = 3;
	}

	public void setView(EB24Contracts.View v) {
		setBaseView(v);
		this.view = v;
	}

	@Override
	protected void onInitializeQuiz(JsonNode node) {
		bagQz = new ArrayList<>();
		bagRc = new ArrayList<>();
		// Created only here, so answering and timeouts rely on quizzes having been loaded first.
		userAnswer = new ArrayList<>();

		for (int i = 0; i < node.size(); i++) {
			QuizEB24 item = new QuizEB24();
			item.parseJson(node.get(i));
			bagQz.add(item);
		}

		//페널티
		StudyInfoData studyInfoData = studyInfo.getStudyInfoData();
		isStep4Penalty = studyInfoData.getStep4Penalty();
		step4TimeControl = studyInfoData.getStep4TimeControl();
	}

	@Override
	protected void onInitializeGetRecord() {
		sortQuizToRecord();

		QuizRecord record;

		// Resumes from the last saved record, restoring its answer count and penalty word. With 10
		// quizzes and a last record at index 4 that was right or used all three tries: no penalty
		// word moves on to index 5 with a fresh count, and a penalty word stays at 4 so the
		// penalty reopens. At index 9 the step is finished. A wrong record with tries left stays
		// at 4 and keeps its count.
		crQzSeq = bagRc.size() - 1;
		record = bagRc.get(crQzSeq);
		boolean ox = record.isOX();
		crAnwrCnt = record.getAnswerCount();
		// Trimmed so that a whitespace-only value counts as no penalty in the equals("") checks.
		crPenaltyWrd = record.getPenaltyWord().trim();
		Logg.i("wii_EB24", "crPenaltyWrd : " + crPenaltyWrd);

		if (ox || crAnwrCnt >= crAnwrMax) {
			// 모든 문제를 푼 경우
			if (crQzSeq == bagQz.size() - 1) {
				isStepFinished = true; //스텝종료
			} else {
				// penalty가 아닌 상태로 나간 경우
				if(crPenaltyWrd.equals("")) {
					crQzSeq++;
					crAnwrCnt = 0; //문제카운트 초기화
				}
			}
		}
	}

	@Override
	protected void onResponseGetRecord() {
		//Test Result popup
		if (studyInfo.isModeStudy()) {
			if (isStepFinished) {
				setResult();
			}

			//페널티가 없는 경우
			if(crPenaltyWrd.equals("")) {
				if (isStepFinished) {
					showTestResultPopup();
				} else {
					showStartPopup();
				}
			} else {
				//문제셋팅
				QuizEB24 quiz = (QuizEB24) bagQz.get(crQzSeq);

				//세부설정
				crAud = quiz.getQuestionSoundPath(); //현재듣기파일

				String question = quiz.getQuestion();
				//워드 들
				String[] words = quiz.getCorrectText().split("┒");

				//워드목록
				bagAnwr = new ArrayList<>();
				for (int i = 0; i < words.length; i++) {
					QuizAnswer as = new QuizAnswer();
					as.setExample(words[i]);
					bagAnwr.add(as);
				}
				crWrdMax = bagAnwr.size(); //최대워드카운트
				if (view != null) {
					view.updateSetQuiz(crQzSeq + 1, question, bagAnwr, true); //정답상태 보여줌
					for (int i = 0; i < bagAnwr.size(); i++) {
						String word = bagAnwr.get(i).getExample();
						view.updateUserAnswer(i, true, word);
					}
				}
				setPenalty();
			}
		} else if (studyInfo.isModeComplete()) {
			//통합스터디 완료
			setComplete();
		} else {
			showStartPopup();
		}
	}

	@Override
	public void setQuiz() { //문제셋팅
		setPageWorking(true);

		//문제셋팅
		QuizEB24 quiz = (QuizEB24) bagQz.get(crQzSeq);

		//세부설정
		crAud = quiz.getQuestionSoundPath(); //현재듣기파일

		String question = quiz.getQuestion();
		//워드 들
		String[] words = quiz.getCorrectText().split("┒");

		//워드목록
		bagAnwr = new ArrayList<>();
		for (int i = 0; i < words.length; i++) {
			QuizAnswer as = new QuizAnswer();
			as.setExample(words[i]);
			bagAnwr.add(as);
		}
		crWrdMax = bagAnwr.size(); //최대워드카운트

		if (view != null) {
			//통제메세지
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);

			// The last flag is the one the resume path passes as true to show the answers, so
			// staff mode sees them here.
			view.updateSetQuiz(crQzSeq + 1, question, bagAnwr, studyInfo.isModeStaff());
		}

		//Sound control
		soundPlayer.playSound(makeQuizSound(crAud, true));

		//Timer
		setTimer();
	}

	@Override
	public void setCorrectQuiz(boolean isCorrect) {
		// Cleared on every grading, so only a failed final try leaves penalty words for the
		// record.
		crPenaltyWrd = "";

		//EB2, Step4, Penalty: 3회 기회 후 틀린 경우에만 오답내용저장
		if (isStep4Penalty && !isCorrect && crAnwrCnt >= crAnwrMax) {
			for (int i = 0; i < bagAnwr.size(); i++) {
				if (!bagAnwr.get(i).isCheck()) {
					crPenaltyWrd += bagAnwr.get(i).getExample();
					crPenaltyWrd += "┒";
				}
			}
			if (crPenaltyWrd.length() > 0) {
				crPenaltyWrd = crPenaltyWrd.substring(0, crPenaltyWrd.length() - 1);
			}
		}
		// crPenaltyWrd is settled before the base call, so any record built during that call
		// carries the penalty words.
		super.setCorrectQuiz(isCorrect);
	}

	@Override
	protected String getSavRecordJson(String studyId, int quizSeq, String step, int ox) {
		// last_quiz_yn and study_end_yn stay N while a penalty word is pending, so the step is not
		// closed until the penalty is cleared.
		return "{" +
				"\t\"study_id\": \"" + StudyId + "\"" +
				", \t\"student_history_id\": \"" + StudentHistoryId + "\"" +
				", \t\"study_type_code\": \"" + StudyTypeCode + "\"" +
				", \t\"step\": \"" + step + "\"" +
				", \t\"quiz_id\": \"" + studyId + "\"" +
				", \t\"quiz_no\": \"" + String.valueOf(quizSeq) + "\"" +
				", \t\"current_quiz_no\": \"" + (crQzSeq + 1) + "\"" +
				", \t\"ox\": \"" + String.valueOf(ox) + "\"" +
				", \t\"temp_text\": \"\"" +
				", \t\"penalty_word\": \"" + convertURLEncode(crPenaltyWrd) + "\"" +
				", \t\"correct\": \"" + convertURLEncode(crCorAnwr) + "\"" +
				", \t\"student_answer\": \"" + convertURLEncode(crUsrAnwr) + "\"" +
				", \t\"answer_count\": \"" + crAnwrCnt + "\"" +
				", \t\"score\": \"" + crScore + "\"" +
				", \t\"save_type\": \"\"" +
				", \t\"last_quiz_yn\": \"" + ((isStepFinished && crPenaltyWrd.equals("")) ? "Y" : "N") + "\"" +
				", \t\"study_end_yn\": \"" + ((isStepFinished && crPenaltyWrd.equals("") && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\"" +
				", \t\"delete_penalty_yn\":\"N\"" +
				", \t\"revision_yn\":\"N\"" +
				" }";
	}

	@Override
	protected void setScoreConfirm() {
		if (view != null) {
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}

		// A right answer fills every blank and moves on. A wrong answer with no tries left marks
		// each blank right or wrong, then moves on or opens the penalty. A wrong answer with tries
		// left restarts the timer, fills only the matched blanks and unlocks the page.
		if (crCorChk) {
			for (int i = 0; i < bagAnwr.size(); i++) {
				String word = bagAnwr.get(i).getExample();
				if (view != null) {
					view.updateUserAnswer(i, true, word);
				}
			}
			userAnswer.clear();

			goNext();
		} else if (crAnwrCnt >= crAnwrMax) {
			for (int i = 0; i < bagAnwr.size(); i++) {
				String word = bagAnwr.get(i).getExample();
				if (view != null) {
					// userAnswer.get(i) needs one entry per blank; onEnterClick and ingTimer both
					// fill it before grading.
					view.updateUserAnswer(i, word.equals(userAnswer.get(i)), word);
				}
			}
			userAnswer.clear();

			if (crPenaltyWrd.equals("")) {
				goNext();
			} else {
				setPenalty();
			}
		} else {
			setTimer();

			for (int i = 0; i < bagAnwr.size(); i++) {
				String word = bagAnwr.get(i).getExample();
				if (word.equals(userAnswer.get(i))) {
					if (view != null) {
						view.updateUserAnswer(i, true, word);
					}
				}
			}
			setPageWorking(false);
		}
	}

	@Override
	protected void setComplete() {
		// Progress is reset to the first quiz with no records, so the step can be taken again from
		// the start popup.
		crQzSeq = 0;
		crAnwrCnt = 0;

		isStepFinished = false;
		bagRc.clear();

		showStartPopup();
	}

	@Override
	protected String getDelPenaltyJson(String studyId) {
		// Quiz fields are sent empty and delete_penalty_yn is Y; unlike the saved record,
		// study_type_code is also empty.
		return "{" +
				"\t\"study_id\": \"" + StudyId + "\"" +
				", \t\"student_history_id\": \"" + StudentHistoryId + "\"" +
				", \t\"study_type_code\": \"" + "" + "\"" +
				", \t\"step\": \"" + STEP + "\"" +
				", \t\"quiz_id\": \"" + studyId + "\"" +
				", \t\"quiz_no\": \"" + "" + "\"" +
				", \t\"current_quiz_no\": \"" + "" + "\"" +
				", \t\"ox\": \"" + "" + "\"" +
				", \t\"temp_text\": \"\"" +
				", \t\"penalty_word\": \"\"" +
				", \t\"correct\": \"\"" +
				", \t\"student_answer\": \"\"" +
				", \t\"answer_count\": \"\"" +
				", \t\"score\": \"" + crScore + "\"" +
				", \t\"last_quiz_yn\": \"" + ((isStepFinished) ? "Y" : "N") + "\"" +
				", \t\"study_end_yn\": \"" + ((isStepFinished && studyInfo.getNextStep(STEP).equals("E")) ? "Y" : "N") + "\"" +
				", \t\"delete_penalty_yn\":\"Y\"" +
				" }";
	}

	@Override
	protected void onResponseDelPenalty() {
		if (view != null) {
			view.updateClosePenalty();
		}
		userAnswer.clear();

		//Next quiz
		QuizSoundPlayer.QuizSound sound = makeQuizSound(crAud, false);
		sound.listener = new QuizSoundPlayer.OnSoundListener() {
			@Override
			public void onSoundStart(QuizSoundPlayer.QuizSound si) {
				setPageWorking(true);
			}

			@Override
			public void onSoundEnd(QuizSoundPlayer.QuizSound si) {
				goNext();
			}
		};
		soundPlayer.playSound(sound);
	}

	@Override
	protected void setPenalty() {
		super.setPenalty();

		// Refreshed so onResponseDelPenalty plays this quiz's sound.
		crAud = ((QuizEB24) bagQz.get(crQzSeq)).getQuestionSoundPath(); //현재듣기파일

		if (isStep4Penalty) {
			//페널티 문제셋팅
			QuizEB24 quiz = (QuizEB24) bagQz.get(crQzSeq);
			String question = quiz.getQuestion();

			// tag 벗겨 냄
			crPenaltyWrd = removeTagString(quiz.getCorrectText());

			// 페널티 문제를 처음 들어온 것이라면 서버에서 새로 받은 대로 세팅
			// 페널티 문제 재등장인 경우는 서버에서 받은 게 없어서 현재 세팅했던 정보 유지
			if (bagAnwr == null) {
				//워드 들
				String[] words = quiz.getCorrectText().split("┒");

				//워드목록
				bagAnwr = new ArrayList<>();
				for (int i = 0; i < words.length; i++) {
					QuizAnswer as = new QuizAnswer();
					as.setExample(words[i]);
					bagAnwr.add(as);
				}
			}

			if (this.view != null) {
				this.view.updatePenalty(question, bagAnwr);
			}
			setPageWorking(false);
		} else {
			// Without the penalty option there is nothing to retype, so the penalty is cleared at
			// once.
			requestDelPenalty();
		}
	}

	@Override
	public void setTimer() {
		// As in ingTimer's decrement-then-show order, a control of 30 starts at 31 and the first
		// tick shows 30.
		crQzTime = step4TimeControl + 1;
		startTimer(1000);
	}

	@Override
	public void ingTimer() {
		crQzTime--;
		if (crQzTime < 0) {
			crQzTime = 0;
		}

		if (view != null) {
			view.updateTimeout(crQzTime);
		}

		if (crQzTime == 0) {
			// While the page is busy the timeout is skipped; the count stays at 0, and a later
			// tick retries.
			if (isPageWorking()) return;

			setPageWorking(true);

			crUsrAnwr = ""; //사용자 답안
			crAnwrCnt++;

			//사용자 답변 초기화
			userAnswer.clear();
			for (int i = 0; i < bagAnwr.size(); i++) {
				userAnswer.add("");
				bagAnwr.get(i).setCheck(false);
			}

			setCorrectQuiz(false);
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
	public void onPenaltySuccess(String answer) { //페널티클리어
		// Only an exact match clears the penalty; any other input is ignored.
		if (answer.equals(crPenaltyWrd)) {
			requestDelPenalty();
		}
	}

	@Override
	public void onEnterClick(String[] answers) {
		// answers is read by blank index, so it needs at least as many entries as there are
		// blanks.
		setPageWorking(true);

		crAnwrCnt++;
		userAnswer.clear();

		boolean corChk = true;

		// Each blank is compared exactly, case and spacing included; every flag is set, and one
		// mismatch makes the whole attempt wrong.
		for (int i = 0; i < bagAnwr.size(); i++) {
			userAnswer.add(answers[i]);
			String word = bagAnwr.get(i).getExample();
			if (!word.equals(answers[i])) {
				bagAnwr.get(i).setCheck(false);
				corChk = false;
			} else {
				bagAnwr.get(i).setCheck(true);
			}
		}
		setCorrectQuiz(corChk);
	}

	@Override
	public void onSoundPlayClick() {
		soundPlayer.playSound(makeQuizSound(crAud, true));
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
