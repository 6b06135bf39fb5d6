/*
 * Runs one fill-in-the-blanks quiz step: a presenter, taken from the quiz object in setQuiz,
 * drives the screen through the View interface methods, and user input returns to it as arrays of
 * answers. Answers can come from two paths, the web view or a native overlay input view; both
 * split the text on "^" and check it the same way before calling the presenter. Three fields
 * shared by every handler gate input: isClickLock, isPenaltyInput and wordCount. A global-layout
 * listener watches the keyboard-show button's position to switch the keyboard-hide button; it is
 * registered in onCreateView and removed in onDestroyView, along with the activity's keyboard
 * tracking.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.model.LevelCode;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.ClozeTest1InputView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.PenaltyInputView;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.dalravex.readinggate.legacy.widget.StudyWebView;

import java.util.ArrayList;

public class ClozeTest1Fragment extends StudyQuizFragment implements ClozeTest1Constracts.View {
	
	/**
	 * Stays null until setQuiz receives a quiz that implements Presenter; several handlers below
	 * call it without a null check, so setQuiz must come before user interaction.
	 */
	private ClozeTest1Constracts.Presenter presenter;

	private StudyWebView webView;
	private Button btnSpeak;
	private ClozeTest1InputView inputView;
	private PenaltyInputView penaltyView;
	private ImageButton btnShowKeyboard; 
	private ImageButton ibtnEnter;
	
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;
	/**
	 * Starting at -1 means the first layout pass always counts as "keyboard down", because any top
	 * value is at least -1, so that pass records the baseline.
	 */
	private int webViewSizeTracking = -1; // 우선 -1로 초기화

	/**
	 * Set only by updateQuizClickLock and cleared by updateQuizClickUnlock; every click and enter
	 * handler returns early while it is true.
	 */
	private boolean isClickLock = false;
	/**
	 * Set in updateSetQuiz; an entry is accepted only when it splits into exactly this many
	 * non-empty parts.
	 */
	private int wordCount; // 빈칸 개수
	/**
	 * True from updatePenalty until a penalty success or updateClosePenalty; while true, normal
	 * enter is ignored.
	 */
	private boolean isPenaltyInput = false; // 패널티 진행 중인지 여부

	private Handler handler;
	
	@Override
	public void setQuiz(IStepBase quiz) {
		super.setQuiz(quiz);
		
		// A quiz that is not a Presenter leaves the previous presenter in place.
		if (quiz instanceof ClozeTest1Constracts.Presenter) {
			presenter = (ClozeTest1Constracts.Presenter) quiz;
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// inflater resource and bind
		View view = attachBaseView(inflater, container, R.layout.fragment_quiz_cloze_1);
		
		// handler
		handler = new Handler();
		
		// button - speak
		btnSpeak = (Button)view.findViewById(R.id.btnSpeak);
		btnSpeak.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// click lock
				if (isClickLock) return;
				
				// logic
				presenter.onSoundPlayClick();
			}
		});
			
		// webview 
		webView = (StudyWebView) view.findViewById(R.id.webView);
		webView.setOnStudyEnterListener(new StudyWebView.OnSimpleStudyEnterListener() {
			@Override
			public void onEnter(String result) {
				// click locked
				if (isClickLock) return;
				
				// if penalty, no enter
				if(isPenaltyInput) return;
				
				// correct 여부 (빈칸을 모두 채워야 한다)
				String[] arrInputAnswer = result.split("\\^");
				// Example with wordCount 3: "a^^c" gives three parts but the second is empty, so
				// it is rejected. "a^b^" gives only two parts, because split drops trailing empty
				// strings, so it is rejected too.
				boolean isCorrect = false;

				if (arrInputAnswer.length == wordCount) {
					isCorrect = true;
					for (int i = 0; i < wordCount; i++) {
						String strInputTestAnswer = arrInputAnswer[i];
						if (Util.isEmpty(strInputTestAnswer)) {
							isCorrect = false;
							break;
						}
					}
				}
				
				if (isCorrect) {
					if (presenter != null) presenter.onEnterClick(arrInputAnswer);	
				} else {
					DialogBuilder.simpleMessageDialog(getActivity(), getString(R.string.study_quiz_listen_and_fill_in_the_blanks)).show();
				}
			}
		});
		
		// 키보드 보일 때 버튼 올라오도록 설정
		// webview 키보드 올라올때 감지
		keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 이전과 비교해서 사이즈가 작다면 키보드가 올라온 것
				int prevHeight = webViewSizeTracking;
				// The button's top edge stands in for the available height: when the soft keyboard
				// shrinks the layout, the button moves up.
				int currentHeight = btnShowKeyboard.getTop();
				// Example: baseline 900, keyboard opens and the top becomes 500, so the hide
				// button shows. The baseline is not updated in the else branch, so returning to
				// 900 counts as down again.
				if (currentHeight >= prevHeight) { // 동일하거나 크다면 키보드 내려감
					hideKeyboardHideButton();					
					webViewSizeTracking = currentHeight;
					btnShowKeyboard.setVisibility(View.VISIBLE);
				} else { // keyboard up
					showKeyboardHideButton();					
					btnShowKeyboard.setVisibility(View.INVISIBLE);
				}
				
				Logg.i("quiz msg", "ViewSize: " + currentHeight);
			}
		};
		webView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);
		
		setOnKeyboardHideButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(webView);
			}
		});


		// 직접 입력을 위한 네이티브 inputview
		inputView = new ClozeTest1InputView(getActivity());
		inputView.setOnClozeTestEnterListener(new ClozeTest1InputView.OnClozeTestEnterListener() {			
			@Override
			public void onEnter(OverlayView inputOverlayView, String result) {
				// click locked
				if (isClickLock) return;
				
				// if penalty, no enter
				if(isPenaltyInput) return;

				// correct 여부
				String[] arrInputAnswer = result.split("\\^");
				boolean isCorrect = false;

				if (arrInputAnswer.length == wordCount) {
					isCorrect = true;
					for (int i = 0; i < wordCount; i++) {
						String strInputTestAnswer = arrInputAnswer[i];
						if (Util.isEmpty(strInputTestAnswer)) {
							isCorrect = false;
							break;
						}
					}
				}
												
				// 여기서 콜백으로 직접처리 (역할분리)
				if (isCorrect) {
					if (presenter != null) presenter.onEnterClick(arrInputAnswer);
				} else {
					DialogBuilder.simpleMessageDialog(getActivity(), getString(R.string.study_quiz_listen_and_fill_in_the_blanks)).show();
				}
			}			
		});

		// overlayview
		penaltyView = new PenaltyInputView(getActivity());
		penaltyView.setOnPenaltySuccessListener(new PenaltyInputView.OnPenaltySuccessListener() {
			@Override
			public void onPenaltySuccess(OverlayView penaltyOverlayView, String selectedOption) {
				// click locked
				if (isClickLock) return;
				// The flag is cleared right after the first success, so a repeated callback is
				// ignored.
				if(!isPenaltyInput) return; // 패널티 중 두번 콜 방지
				
				if (presenter != null) presenter.onPenaltySuccess(selectedOption);
				isPenaltyInput = false;
			}			
		});

		btnShowKeyboard = (ImageButton) view.findViewById(R.id.btnShowKeyboard);
		btnShowKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (getActivity() == null) return;
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				if (imm == null) return;
				
				// The keyboard is requested only if the web view actually took focus; setMoveFirst
				// runs either way.
				if (webView.requestFocus()) {
					imm.showSoftInput(webView, 0);		
				}
				
				webView.setMoveFirst();
			}
		});
		
		// 키보드 이벤트 트래킹 시작
		if (getActivity() != null && getActivity() instanceof StudyQuizActivity)
			((StudyQuizActivity)getActivity()).startKeyboardEventTracking();
		
		return view;
	}   

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Drops the pending delayed penalty display so it cannot run after the view is gone.
    	if (handler != null) handler.removeCallbacksAndMessages(null);
    	// 레이아웃 변경 감지 제거
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		webView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
    	} else {
    		webView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
    	}
    	
    	removeOnKeyboardHideButtonClickListener();
    	
    	if (getActivity() != null && getActivity() instanceof StudyQuizActivity)
			((StudyQuizActivity)getActivity()).stopKeyboardEventTracking();
	}
    
	@Override
	protected String getCurrentStepDescription() {
		return getString(R.string.study_listen_to_the_sentence_and_fill_in_the_blanks);
	}

	//========================================================================================
	// business method (View interface method / implements)
	//========================================================================================	
	@Override
	public void updateSetQuiz(int quizNumber, String hint,
			ArrayList<QuizAnswer> quizAnswers, boolean isQuizShuffle) {
		
		quizInfo.setQuizNumber(quizNumber);
		quizMenu.setQuizNumber(quizNumber);
		
		// 빈칸개수
		wordCount = quizAnswers.size();
		
		String strExamples = "";
		for ( int i = 0; i < quizAnswers.size(); i++) {
			if ( i != 0 ) strExamples += "┒";
			strExamples += quizAnswers.get(i).getExampleUi();
		}
		
    	// When the debug flag is set, isQuizShuffle is forced to true for both views.
    	if (AppConfig.isDebugQuizDontShuffle()) isQuizShuffle = true;
    	
    	// getStudyViewType returns "EB24" here, so the other branch, which also passes quizNumber,
    	// runs only if a subclass overrides it.
    	if (getStudyViewType().equals("EB24")) {
    		webView.setQuiz("EB24", hint, strExamples, isQuizShuffle);	
    	} else {
    		webView.setQuiz("PBH4", quizNumber, hint, strExamples, isQuizShuffle);	
    	}
    	
    	// native method 추가 저장
    	inputView.setQuiz(getStudyViewType(), 0, hint, strExamples, isQuizShuffle);
    	
    	// 입력 뷰가 떠 있으면 닫는다
    	if (inputView.isShowing()) {
    		inputView.hide();
    	}
	}

	@Override
	public void updateUserAnswer(int groupIndex, boolean isCorrect, String userAnswer) {
		// 빈칸 체크표 색깔 처리
		webView.setInputResult(groupIndex, isCorrect);
		// inputView is created in onCreateView, so the null check matters only if this runs before
		// that.
		if (inputView != null) inputView.setInputResult(groupIndex, isCorrect);
	}

	@Override
	protected void showCorrectIncorrectSign(boolean isCorrect) {
		//===============================================================
		// 기본 정답/오답 사인 이미지  
		//===============================================================
		super.showCorrectIncorrectSign(isCorrect);
		
		//===============================================================
		// Native 빈칸 테스트 처리 
		//===============================================================
		int sign;
		// The sign image depends on the level name; the native overlay shows the same result as
		// the base sign.
		if (isCorrect) sign = LevelCode.getCorrectSignImage(getLevelName());
		else sign = LevelCode.getIncorrectSignImage(getLevelName());
		
		inputView.showCorrectIncorrectSign(sign);
	}

	@Override
	public void updatePenalty(String hint, ArrayList<QuizAnswer> penaltyAnswers) {
		// Set first so that both enter handlers reject input right away, including during the 500
		// ms delay below.
		isPenaltyInput = true;
	
		hideStartPopup();
		
		String strPenaltyExamples = "";
		for ( int i = 0; i < penaltyAnswers.size(); i++) {
			if ( i != 0 ) strPenaltyExamples += "┒";
			// Uses getExample, while updateSetQuiz uses getExampleUi.
			strPenaltyExamples += penaltyAnswers.get(i).getExample();
		}

		if (inputView.isShowing()) {
    		inputView.hide();
    	}
		
		// If the penalty view is already up, the flag stays set and nothing is re-shown.
		if (penaltyView.isShowing()) return;

		// 텀을 줘서 보인다
		updateQuizClickLock();
		penaltyView.setPenaltyData(2, strPenaltyExamples, hint);
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				updateQuizClickUnlock();
				showOverlayView(penaltyView);			
			}
		}, 500);
		
 	}

	@Override
	public void updateClosePenalty() {
		// 패널티 뷰를 닫는다 
		if (penaltyView.isShowing()) penaltyView.hide();
		// Cleared even if the penalty view was not showing.
		isPenaltyInput = false;
	}
	
	@Override
	public void updateOpportunityCount(int count) {
		quizInfo.setLifeCount(count);
		// At zero or fewer remaining chances the progress advances as if the question ended.
		if (count <= 0) {
			quizMenu.setNextProgress();
		}
	}
	
	@Override
	public void updateShowCorrectSign() {
		// A correct answer advances the progress before the sign is shown; an incorrect one only
		// restyles the bar.
		quizMenu.setNextProgress();
		showCorrectIncorrectSign(true);
	}

	@Override
	public void updateShowIncorrectSign() {
		quizMenu.setProgressBarStyle(false);
		showCorrectIncorrectSign(false);
	}

	@Override
	public void updateHideCorrectIncorrectSign() {
		hideCorrectIncorrectSign();
		// The overlay's sign is cleared only while the overlay is on screen.
		if (inputView != null && inputView.isShowing()) inputView.hideCorrectIncorrectSign();
	}

	@Override
	public void updateShowStartPopup(int maxCount) {
		//========= Start 버튼 활성화 시키기 =================
		if (!isAdded()) return; // 프래그먼트가 붙어있지 않으면 무시
		
		quizMenu.setQuizMax(maxCount);
		
		// The popup label uses the presenter's current step number.
		showStartPopup("Step " + presenter.getStep());
	}

	@Override
	protected void onStartButtonClick(boolean isPopupClose) {
		//==========================================================
		// Start 버튼 클릭시 
		//==========================================================
		presenter.onStartPopupClick();
	}

	@Override
	public void updateShowTestRecordPopup(int step, int score, ArrayList<QuizRecord> answerRecordList) {
		showTestRecordPopup(step, score, answerRecordList);
	}

	@Override
	public void updateShowTestResultPopup(
			ArrayList<QuizRecord> answerRecordList, int score,
			boolean isNextTest, int step) {
		
		showTestResultPopup(answerRecordList, score, isNextTest, step, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the result popup hands control back to the presenter.
				presenter.onTestResultPopupClick();				
			}
		});
	}

	@Override
	public void updateTimeout(int time) {
		// 타이머 기능
		quizInfo.setTime(time); 
	}

	@Override
	public void updateQuizClickLock() {
		// 인터렉션 방지
		quizInfo.setPageWorking(true);
		quizMenu.setPageWorking(true);
		// The lock also reaches the native overlay, which does not read isClickLock itself.
		inputView.setPageWorking(true);
		
		isClickLock = true;
		btnSpeak.setEnabled(false);
	}

	@Override
	public void updateQuizClickUnlock() {
		// 인터렉션 방지 해제
		quizInfo.setPageWorking(false);
		quizMenu.setPageWorking(false);
		inputView.setPageWorking(false);
		
		isClickLock = false;
		btnSpeak.setEnabled(true);
	}	
	
	/**
	 * Chooses the web view's setQuiz form in updateSetQuiz; subclasses can override it to change
	 * the view type.
	 */
	protected String getStudyViewType() { return "EB24"; }	
}
