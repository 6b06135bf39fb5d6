/*
 * Runs a four-step cloze quiz in which each question shows shuffled choices, plays audio and
 * counts down a per-quiz time limit. Quizzes are parsed from JSON into bagQz, and the saved
 * records in bagRc decide where study resumes. A pick or a timeout uses up an attempt and goes
 * through setCorrectQuiz, which may build a penalty word before passing the result to the base
 * class. A non-empty penalty word stops the step from being reported as last or ended, and on
 * reload it brings the quiz back in penalty mode instead of showing a start popup.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK4;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class PBK4 extends PBBase implements PBK4Contracts.Presenter {
	public static final String crSkin = "PBK";
	public static final String crStep = "4";
	
	public static final String STEP_TITLE = "Cloze Test";
	public static final String STEP_GUIDE = "";

	private static final int STEP_NUMBER = 4;
	
	private ArrayList<String> userAnswer;
	/**
	 * Shuffled choices for the current quiz; onNextClick reads it by the selected position, and
	 * setCorrectQuiz reads its unchecked entries.
	 */
	private ArrayList<QuizAnswer> bagAnwr;
	/**
	 * The question sentence with each blank filled from example 1, shown once the quiz is settled.
	 */
	private String crCorWrd = "";
	private String crAud = "";
	private String crPenaltyWrd = "";

	private boolean isStep4Penalty = false;
	/**
	 * Seconds per quiz; it starts from the inherited logout time and is replaced from study info
	 * on every quiz load.
	 */
	private int step4TimeControl = gvLogoutTime;
	
	private PBK4Contracts.View view;
	
	public PBK4(IStudy study) {
		super(study, crSkin, crStep);
		// Only one attempt per quiz, so a single wrong pick or a timeout settles it.
		crAnwrMax = 1;
	}

	public void setView(PBK4Contracts.View view) {
		this.setBaseView(view);
		this.view = view;
	}

	@Override
	protected void onInitializeQuiz(JsonNode jQzs) {
		bagQz = new ArrayList<>();
		bagRc = new ArrayList<>();
		userAnswer = new ArrayList<>();

		QuizPBK4 data;
		for (int i=0; i<jQzs.size(); i++){
			data = new QuizPBK4();
			data.parseJson(jQzs.get(i));
			bagQz.add(data);
		}

		isStep4Penalty = false;
		// Resetting here keeps a penalty state from an earlier load from carrying over.
		step4TimeControl = studyInfo.getStudyInfoData().getStep4TimeControl();
	}

	@Override
	protected void onInitializeGetRecord() {
		sortQuizToRecord();

		// 이전에 학습했던 기록을 복원함
		crQzSeq = bagRc.size() - 1;
		// bagRc must hold at least one record here, because an empty list gives index -1.
		QuizRecord data = bagRc.get(crQzSeq);
		boolean isOX = data.isOX();
		crAnwrCnt = data.getAnswerCount();
		crPenaltyWrd = data.getPenaltyWord().trim();

		// 학습의 끝이면 다 타고나서 마지막에 finished를 true
		// 다 하지 않았다면 풀지않은 퀴즈로 이동
		if(isOX || crAnwrCnt >= crAnwrMax){
			// A settled last quiz finishes the step even when a penalty word is still pending.
			if(crQzSeq == bagQz.size() - 1) {
				isStepFinished = true;
			} else {
				// 페널티 클리어 대기 상태가 아니면 다음단계로..
				if(crPenaltyWrd.equals("")==true){
					// Example: with three quizzes and two settled records, crQzSeq moves from 1 to
					// 2 and the attempt count restarts at 0.
					crQzSeq++;
					crAnwrCnt = 0;
				}
			}
		}
	}

	@Override
	protected void onResponseGetRecord() {
		if(studyInfo.isModeStudy() == true){
			if(isStepFinished) {
				// The result is set before deciding between the result popup and a penalty replay.
				setResult();
			}

			if(crPenaltyWrd.equals("")==true){
				if(isStepFinished){
					showTestResultPopup();
				} else {
					showStartPopup();
				}
			} else {
				// Penalty replay rebuilds the quiz here without starting audio or the timer, and
				// the sentence pieces are joined as they are.
				QuizPBK4 quiz = (QuizPBK4) bagQz.get(crQzSeq);

				crAud = quiz.getSoundPath();

				String question = quiz.getQuestion();
				String sExample1 = quiz.getExample1();
				crCorAnwr = removeTagString(sExample1);

				String[] arrQuestion = question.replaceAll("\u2512", "\u2512#BLANKS#\u2512").split("\u2512");
				String[] arrExample = sExample1.split("\u2512");
				int exnum=0;
				crCorWrd = "";
				for(int i=0; i<arrQuestion.length; i++){
					if(arrQuestion[i].equals("#BLANKS#")){
						crCorWrd += arrExample[exnum];
						exnum++;
					}else{
						crCorWrd += arrQuestion[i];
					}
				}

				crCorAnwr = crCorAnwr.replaceAll("\u2512", " - ");

				bagAnwr = new ArrayList<QuizAnswer>();
				// The number of choices follows the quiz. An empty example still adds a blank
				// QuizAnswer.
				int exampleCnt = quiz.getExampleCount();
				for (int i = 1; i <= exampleCnt; i++) {
					QuizAnswer answer = new QuizAnswer();
					if(!Util.isEmpty(quiz.getExample(i))) {
						answer.setExample(quiz.getExample(i).replaceAll("\u2512", " - "));
					}
					bagAnwr.add(answer);
				}
				shuffleQuizAnswer(bagAnwr);

				if(view != null) {
					view.updateSetQuiz(crQzSeq + 1, question, sExample1, bagAnwr);
				}

				setPenalty();
			}
		} else if(studyInfo.isModeComplete() == true) {
			// Complete mode resets progress so the step can be taken again.
			setComplete();
		} else {
			showStartPopup();
		}
	}

	/**
	 * Fills crAud, crCorAnwr, crCorWrd and bagAnwr for the quiz at crQzSeq, then updates the view,
	 * plays the audio and starts the countdown last.
	 */
	public void setQuiz(){
		setPageWorking(true);

		QuizPBK4 quiz = (QuizPBK4) bagQz.get(crQzSeq);

		crAud = quiz.getSoundPath();

		String question = quiz.getQuestion();
		String sExample1 = quiz.getExample1();
		crCorAnwr = removeTagString(sExample1);

		String[] arrQuestion = question.replaceAll("\u2512", "\u2512#BLANKS#\u2512").split("\u2512");
		String[] arrExample = sExample1.split("\u2512");
		int exnum=0;
		crCorWrd = "";
		for(int i=0; i<arrQuestion.length; i++){
			if(arrQuestion[i].equals("#BLANKS#")){
				crCorWrd += arrExample[exnum];
				exnum++;
			}else{
				crCorWrd += arrQuestion[i];
			}
		}

		// Example: "big┒dog" becomes "big - dog", the same form the choices are shown in, so the
		// equality test in onNextClick can match.
		crCorAnwr = crCorAnwr.replaceAll("\u2512", " - ");

		bagAnwr = new ArrayList<QuizAnswer>();
		int exampleCnt = quiz.getExampleCount();
		for (int i = 1; i <= exampleCnt; i++) {
			QuizAnswer answer = new QuizAnswer();
			if(!Util.isEmpty(quiz.getExample(i))) {
				answer.setExample(quiz.getExample(i).replaceAll("\u2512", " - "));
			}
			bagAnwr.add(answer);
		}
		shuffleQuizAnswer(bagAnwr);

		if(view != null) {
			view.updateSetQuiz(crQzSeq + 1, question, sExample1, bagAnwr);
			// Attempts left, e.g. 1 - 0 = 1 for a fresh quiz.
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}

		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
		soundPlayer.playSound(quizSound);

		setTimer();
	}

	/**
	 * Clears any pending penalty word. It rebuilds one only for a wrong answer with the penalty
	 * flag on and all attempts used. Example: unchecked "cat" and "dog" give "cat┒dog".
	 */
	public void setCorrectQuiz(boolean isCorrect){
		crPenaltyWrd = "";
		if(isStep4Penalty==true && isCorrect==false) {
			if (crAnwrCnt >= crAnwrMax) {
				for (int i = 0; i < bagAnwr.size(); i++) {
					if (bagAnwr.get(i).isCheck() == false) {
						crPenaltyWrd += bagAnwr.get(i).getExample();
						crPenaltyWrd += "\u2512";
					}
				}
				// Drops the trailing separator; the guard keeps an empty word from being cut.
				if (crPenaltyWrd.length() > 0) {
					crPenaltyWrd = crPenaltyWrd.substring(0, crPenaltyWrd.length() - 1);
				}
			}
		}
		super.setCorrectQuiz(isCorrect);
	}

	/**
	 * Builds the save payload by concatenation. Text fields are URL-encoded, while ids and step go
	 * in as they are. last_quiz_yn is Y only when the step is finished and no penalty is pending,
	 * and study_end_yn also needs the step after 4 to be "E".
	 */
	@Override
	protected String getSavRecordJson(String quizId, int quizNo, String step, int ox) {
		return "{"
				+ "	\"study_id\": \""+ StudyId +"\","
				+ " "
				+ "	\"student_history_id\": \""+ StudentHistoryId +"\","
				+ " "
				+ "	\"study_type_code\": \""+ StudyTypeCode +"\","
				+ " "
				+ "	\"step\": \""+ step +"\","
				+ " "
				+ "	\"quiz_id\": \""+ quizId +"\","
				+ " "
				+ "	\"quiz_no\": \""+ String.valueOf(quizNo) +"\","
				+ " "
				+ "	\"current_quiz_no\": \""+ (crQzSeq + 1) +"\","
				+ " "
				+ "	\"ox\": \""+ String.valueOf(ox) +"\","
				+ " "
				+ "	\"temp_text\": \"\","
				+ " "
				+ "	\"penalty_word\": \""+ convertURLEncode(crPenaltyWrd) +"\","
				+ " "
				+ "	\"correct\": \""+ convertURLEncode(crCorAnwr) +"\","
				+ " "
				+ "	\"student_answer\": \""+ convertURLEncode(crUsrAnwr) +"\","
				+ " "
				+ "	\"answer_count\": \""+ crAnwrCnt +"\","
				+ " "
				+ "	\"score\": \""+ crScore +"\","
				+ " "
				+ "	\"save_type\": \"\","
				+ " "
				+ "	\"last_quiz_yn\": \""+ ((isStepFinished && crPenaltyWrd.equals("")==true) ? "Y" : "N") +"\","
				+ " "
				+ "	\"study_end_yn\": \""+ ((isStepFinished && crPenaltyWrd.equals("")==true && studyInfo.getNextStep("4").equals("E")) ? "Y" : "N") +"\","
				+ " "
				+ "	\"delete_penalty_yn\":\"N\","
				+ " "
				+ "	\"revision_yn\":\"N\" }";
	}



	/**
	 * The timer restarts only for a wrong answer with attempts left. Otherwise the timer stops,
	 * the audio replays and the filled sentence is shown.
	 */
	@Override
	protected void setScoreConfirm() {
		if(view != null) {
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}
		if(crCorChk == false && crAnwrCnt < crAnwrMax) {
			setTimer();
			setPageWorking(false);
		}else{
			clearTimer();

			onSoundPlayClick();

			if(view != null) {
				view.updateCorrectAnswer(crCorWrd);
			}

			setPageWorking(false);
		}
	}

	@Override
	protected void setComplete() {
		// Position, attempts, finish flag and records are cleared before the start popup so the
		// step can run again from the first quiz.
		crQzSeq = 0;
		crAnwrCnt = 0;
		isStepFinished = false;
		bagRc.clear();
		showStartPopup();
	}

	/**
	 * Builds the request that deletes a penalty: only ids, step 4, the quiz id, the score and the
	 * finish flags are filled, and delete_penalty_yn is Y.
	 */
	@Override
	protected String getDelPenaltyJson(String quizId) {
		return "{"
				+ "	\"study_id\": \""+ StudyId +"\","
				+ " "
				+ "	\"student_history_id\": \""+ StudentHistoryId +"\","
				+ " "
				+ "	\"study_type_code\": \"\","
				+ " "
				+ "	\"step\": \""+ STEP_NUMBER +"\","
				+ " "
				+ "	\"quiz_id\": \""+ quizId +"\","
				+ " "
				+ "	\"quiz_no\": \"\","
				+ " "
				+ "	\"current_quiz_no\": \"\","
				+ " "
				+ "	\"ox\": \"\","
				+ " "
				+ "	\"temp_text\": \"\","
				+ " "
				+ "	\"penalty_word\": \"\","
				+ " "
				+ "	\"correct\": \"\","
				+ " "
				+ "	\"student_answer\": \"\","
				+ " "
				+ "	\"answer_count\": \"\","
				+ " "
				+ "	\"score\": \""+ crScore +"\","
				+ " "
				+ "	\"last_quiz_yn\": \""+ (isStepFinished ? "Y" : "N") +"\","
				+ " "
				+ "	\"study_end_yn\": \""+ ((isStepFinished && studyInfo.getNextStep("4").equals("E")) ? "Y" : "N") +"\","
				+ " "
				+ "	\"delete_penalty_yn\":\"Y\" }";
	}

	public void setTimer() {
		// One extra second because ingTimer decrements before updating the view, so a limit of 30
		// first shows 30.
		crQzTime = step4TimeControl + 1;
		startTimer(1000);
	}

	@Override
	public void ingTimer() {
		crQzTime--;

		// The count is clamped so it never shows a negative number.
		if(crQzTime < 0) {
			crQzTime = 0;
		}

		if(view != null) {
			view.updateTimeout(crQzTime);
		}

		if (crQzTime == 0) {
			// While the page is busy, the timeout waits; crQzTime stays 0, so a later tick tries
			// again.
			if(true == isPageWorking()){
				return;
			}

			setPageWorking(true);

			// A timeout counts as an attempt with an empty answer and a wrong result.
			crUsrAnwr = "";
			crAnwrCnt++;

			setCorrectQuiz(false);
		}
	}

	protected void showTestResultPopup() {
		if(view != null) {
			// Also passes whether the step after 4 is "E", the end.
			view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep("4").equals("E"), crScore);
		}
	}

	@Override
	public void onNextQuestion() {
		goNext();
	}

	@Override
	public void onNextClick(int select) {
		setPageWorking(true);

		// The attempt is counted first. Example: with a max of 1, a second pick makes the count 2,
		// which is pinned back to 1 and ignored.
		crAnwrCnt++;
		if(crAnwrCnt > crAnwrMax) {
			crAnwrCnt = crAnwrMax;

			setPageWorking(false);
			return;
		}

		// select is a position in the shuffled bagAnwr, not in the quiz's example order.
		crUsrAnwr = bagAnwr.get(select).getExample();

		setCorrectQuiz(crUsrAnwr.equals(crCorAnwr));
	}

	@Override
	public void onSoundPlayClick() {
		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
		soundPlayer.playSound(quizSound);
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
