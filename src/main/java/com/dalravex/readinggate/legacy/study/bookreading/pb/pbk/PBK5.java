/*
 * Runs a writing step in which the learner taps shuffled word cards to rebuild a sentence. setQuiz
 * takes up to seven non-empty examples as both the answer key and the card set, shuffles the
 * cards, queues the audio and starts the timer. onAddCardClick collects picks until there are as
 * many as cards, compares them in order to the key and passes the result to setCorrectQuiz. After
 * saving, a score sound plays, and setScoreConfirm either resets the cards for another try or
 * replays the audio once the quiz is settled.
 */
package com.dalravex.readinggate.legacy.study.bookreading.pb.pbk;

import android.text.TextUtils;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStudy;
import com.dalravex.readinggate.legacy.study.bookreading.pb.PBBase;
import com.dalravex.readinggate.legacy.study.bookreading.pb.quiz.QuizPBK5;
import com.dalravex.readinggate.legacy.util.QuizSoundPlayer;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PBK5 extends PBBase implements PBK5Contracts.Presenter {
	public static final String crSkin = "PBK";
	public static final String crStep = "5";
	
	public static final String STEP_TITLE = "Writing Activity";
	public static final String STEP_GUIDE = "";

	private static final int STEP_NUMBER = 5;

	/**
	 * Answer key, in example order.
	 */
	private ArrayList<String> crChkAnwr;
	/**
	 * Cards in the shuffled order shown to the learner; onAddCardClick reads it by position.
	 */
	private ArrayList<String> crSetAnwr;
	private ArrayList<String> userAnwr;
	/**
	 * Number of picks, kept in step with userAnwr by add, remove and reset.
	 */
	private int crUsrAnwrSeq = 0;
	private String crAud = "";

	private PBK5Contracts.View view;

	public PBK5(IStudy study) {
		super(study, crSkin, crStep);
	}

	public void setView(PBK5Contracts.View view) {
		this.setBaseView(view);
		this.view = view;
	}

	@Override
	protected void onInitializeQuiz(JsonNode jQzs) {
		bagQz = new ArrayList<>();
		bagRc = new ArrayList<>();
		crChkAnwr = new ArrayList<>();
		crSetAnwr = new ArrayList<>();
		userAnwr = new ArrayList<>();

		QuizPBK5 data;
		for (int i=0; i<jQzs.size(); i++){
			data = new QuizPBK5();
			data.parseJson(jQzs.get(i));
			bagQz.add(data);
		}
	}

	@Override
	public void setQuiz() {
		setPageWorking(true);

		crUsrAnwrSeq = 0;

		QuizPBK5 quiz = (QuizPBK5) bagQz.get(crQzSeq);

		crCorAnwr = quiz.getCorrectText();
		crAud = quiz.getSoundPath();
		crChkAnwr.clear();
		crSetAnwr.clear();
		userAnwr.clear();

		// Examples 1 to 7 are read and empty ones skipped, so the key holds only non-empty text.
		for(int i=1; i<=7; i++){
			if(!Util.isEmpty(quiz.getExample(i))){
				crChkAnwr.add(quiz.getExample(i));
				crSetAnwr.add(quiz.getExample(i));
			}
		}

		// Staff mode or the debug setting keeps the key order.
		if( (studyInfo.isModeStaff()==true) || (AppConfig.isDebugQuizDontShuffle()==true) ) {
			// DEBUG!
		} else if (new HashSet<>(crSetAnwr).size() > 1) {
			// Reshuffles until the order differs from the key. This runs only when there are at
			// least two distinct cards.
			do{
				Collections.shuffle(crSetAnwr);
			}while(chkSameArray(crSetAnwr, crChkAnwr));
		}

		crUsrAnwrSeq = 0;

		if(view != null) {
			view.updateSetQuiz(crQzSeq + 1, crSetAnwr);
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}

		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
		soundPlayer.addSound(quizSound);

		setTimer();
	}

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
				+ "	\"penalty_word\": \"\","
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
				+ "	\"last_quiz_yn\": \""+ (isStepFinished ? "Y" : "N") +"\","
				+ " "
				+ "	\"study_end_yn\": \""+ ((isStepFinished && studyInfo.getNextStep("5").equals("E")) ? "Y" : "N") +"\","
				+ " "
				+ "	\"delete_penalty_yn\":\"N\" }";
	}

	@Override
	protected void onSavedRecord() {
		QuizSoundPlayer.OnSoundListener listener = new QuizSoundPlayer.OnSoundListener() {
			public void onSoundStart(QuizSoundPlayer.QuizSound sound) {
				// The score is applied when the score sound starts.
				setScore(crCorChk);
			}

			@Override
			public void onSoundEnd(QuizSoundPlayer.QuizSound sound) {

			}
		};
		QuizSoundPlayer.QuizSound quizSound = getScoreSound(crCorChk, crAnwrCnt);
		quizSound.listener = listener;
		soundPlayer.playSound(quizSound);

		// The answer is shown once the quiz is settled: correct, or all attempts used.
		if(crCorChk || crAnwrCnt>=crAnwrMax) {
			if(view != null) {
				view.updateCurrectAnswer(crCorChk, crCorAnwr);
			}
		}
	}

	@Override
	protected void setScoreConfirm() {
		if(view != null) {
			view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
		}
		// A wrong answer with attempts left clears the picks and unlocks input; otherwise the
		// audio replays.
		if(crCorChk == false){
			if(view != null) {
				view.updateOpportunityCount(crAnwrMax - crAnwrCnt);
			}

			if(crAnwrCnt >= crAnwrMax) {
				QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
				soundPlayer.playSound(quizSound);
			} else {
				onResetClick();
				setPageWorking(false);
			}

		}else{
			QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
			soundPlayer.playSound(quizSound);
		}
	}

	protected void showTestResultPopup() {
		if(view != null) {
			view.updateShowTestResultPopup(bagRc, crAnwrMax, studyInfo.getNextStep("5").equals("E"), crScore);
		}
	}

	/**
	 * True only when both lists have the same size and equal text at every position. Example:
	 * ["cat","dog"] against ["dog","cat"] gives false.
	 */
	private boolean chkSameArray(ArrayList<String> a, ArrayList<String> b) {
		if (a.size() == b.size()) {

			for (int cnt = 0, ii = a.size(); cnt < ii; cnt++) {
				if (a.get(cnt).equals(b.get(cnt)) == false) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Taps are ignored while the page is busy. cardId is a position in crSetAnwr. Example: with
	 * three cards, the third tap triggers the check.
	 */
	public void onAddCardClick(int cardId){
		if(isPageWorking() == true){
			return;
		}

		String scard = crSetAnwr.get(cardId);

		crUsrAnwrSeq++;
		userAnwr.add(scard);

		if(crUsrAnwrSeq == crSetAnwr.size()) {
			setPageWorking(true);

			crCorChk = true;

			for(int i=0; i<userAnwr.size(); i++) {
				// Compares text, so equal words from different cards are interchangeable.
				if(!userAnwr.get(i).equals(crChkAnwr.get(i))) {
					crCorChk = false;
					break;
				}
			}

			// Picks are joined with single spaces for the saved student_answer.
			crUsrAnwr = TextUtils.join(" ", userAnwr);
			crAnwrCnt++;

			setCorrectQuiz(crCorChk);
		} else {
			setPageWorking(false);
		}
	}

	public void onRemoveCardClick(int cardId) {
		// Removes by pick position; an out-of-range cardId changes nothing.
		if(cardId < userAnwr.size()) {
			crUsrAnwrSeq--;
			userAnwr.remove(cardId);
		}
	}

	public void onResetClick() {
		userAnwr.clear();
		if(view != null) {
			view.updateResetQuiz();
		}
		crUsrAnwrSeq = 0;
	}

	@Override
	public void onSoundPlayClick() {
		QuizSoundPlayer.QuizSound quizSound = makeQuizSound(crAud, true);
		soundPlayer.addSound(quizSound);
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
	public void onNextClick() {
		goNext();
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
