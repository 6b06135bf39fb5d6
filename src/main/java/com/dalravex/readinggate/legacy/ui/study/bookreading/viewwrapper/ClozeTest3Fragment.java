/*
 * Runs a listen-and-fill-in-the-blanks quiz screen. The step passed to setQuiz acts as the
 * presenter when it implements the contract: it drives this view through the update callbacks, and
 * answers flow back to it through onEnterClick. Answers can come from the embedded web view or
 * from the overlay input view, each as a "^"-separated string, and both are held to the same
 * completeness check against wordCount. Two flags gate input: isClickLock, toggled by the lock and
 * unlock callbacks, blocks every handler, and isPenaltyInput switches the screen from answer entry
 * to penalty entry. A global-layout listener infers whether the soft keyboard is shown, and
 * onDestroyView takes it off again.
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
import android.widget.SeekBar;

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

public class ClozeTest3Fragment extends StudyQuizFragment implements ClozeTest1Constracts.View {
	/**
	 * Stays null when setQuiz receives a step that does not implement the contract; only the enter
	 * and penalty handlers check for that before calling it.
	 */
	private ClozeTest1Constracts.Presenter presenter;
	protected Button btnSpeak;
	protected SeekBar seekBar;
	/**
	 * Number of blanks, taken from the answer list size in updateSetQuiz; a submission is accepted
	 * only when it splits into exactly this many non-empty parts.
	 */
	private int wordCount;
	private StudyWebView webView;
	private ClozeTest1InputView inputView;
	private PenaltyInputView penaltyView;
	/**
	 * Carries the delayed penalty display posted by updatePenalty; onDestroyView clears its queue.
	 */
	private Handler handler;

	private ImageButton ibtnEnter;
	private ImageButton btnShowKeyboard;

	/**
	 * Top of the show-keyboard button while the keyboard is taken to be hidden; starting at -1
	 * makes the first layout pass, with any top of 0 or more, set the baseline.
	 */
	private int webViewSizeTracking = -1;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;
	private View.OnClickListener keyboardHideClickListener;

	/**
	 * True between updateQuizClickLock and updateQuizClickUnlock; every input handler returns
	 * early while it is set.
	 */
	private boolean isClickLock = false;
	/**
	 * True from updatePenalty until the penalty succeeds or updateClosePenalty runs; it blocks
	 * answer submission and is required for penalty success to be forwarded.
	 */
	private boolean isPenaltyInput = false;

	@Override
	public void setQuiz(IStepBase step) {
		super.setQuiz(step);
		if (step instanceof ClozeTest1Constracts.Presenter) {
			presenter = (ClozeTest1Constracts.Presenter) step;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View baseView = attachBaseView(inflater, container, R.layout.fragment_quiz_cloze_3);
		View view = baseView;

		handler = new Handler();

		btnSpeak = (Button) view.findViewById(R.id.btnSpeak);
		btnSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isClickLock) {
					return;
				}
				presenter.onSoundPlayClick();
			}
		});
		webView = (StudyWebView) view.findViewById(R.id.webView);
		webView.setOnStudyEnterListener(new StudyWebView.OnSimpleStudyEnterListener() {
			@Override
			public void onEnter(String result) {
				if (isClickLock) {
					return;
				}
				if (isPenaltyInput) {
					return;
				}
				// Example with wordCount 3: "cat^ran^home" gives three non-empty parts and is
				// submitted, while "cat^^home" has an empty middle part and "cat^ran^" loses its
				// trailing empty part to split, leaving two, so both show the reminder dialog.
				String[] splits = result.split("\\^");
				// 정답 입력한 경우에만 제출 동작
				boolean isReady = false;
				if (splits.length == wordCount) {
					isReady = true;
					for (int i=0; i< wordCount; i++) {
						if (Util.isEmpty(splits[i])) {
							isReady = false;
							break;
						}
					}
				}
				if (isReady) {
					// 입력 완료
					if(presenter != null){
						presenter.onEnterClick(splits);
					}
				} else {
					// 입력 안함 안내
					DialogBuilder.simpleMessageDialog(getActivity(), getString(R.string.study_quiz_listen_and_fill_in_the_blanks)).show();
				}
			}
		});
		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setEnabled(false);

		// 레이아웃 변화로 소프트 키보드 표시 여부를 추적함
		keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int oldSize = webViewSizeTracking;
				int newSize = btnShowKeyboard.getTop();
				// A top that has not moved up means the layout did not shrink, read as keyboard
				// hidden, and the baseline follows it; a smaller top reads as keyboard shown and
				// leaves the baseline alone, so returning to it reads as hidden again.
				if (newSize >= oldSize) {
					// 키보드가 내려간 상태
					// 키보드 숨김 버튼을 보이지 않게 함
					hideKeyboardHideButton();
					webViewSizeTracking = newSize;
					btnShowKeyboard.setVisibility(View.VISIBLE);
				} else {
					// 키보드 표시
					// 키보드 숨김 버튼을 표시해야 함
					showKeyboardHideButton();
					btnShowKeyboard.setVisibility(View.INVISIBLE);
				}

				Logg.i("wii msg", "ViewSize: " + newSize);
			}
		};
		// The same listener instance must be passed to the removal in onDestroyView, so it is kept
		// in a field.
		webView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);

		keyboardHideClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSoftKeyboard(webView);
			}
		};
		setOnKeyboardHideButtonClickListener(keyboardHideClickListener);

		inputView = new ClozeTest1InputView(getActivity());
		inputView.setOnClozeTestEnterListener(new ClozeTest1InputView.OnClozeTestEnterListener() {
			@Override
			public void onEnter(OverlayView overlayView, String result) {
				if (isClickLock) {
					return;
				}
				if (isPenaltyInput) {
					return;
				}
				// Same readiness rule as the web view handler, so either input surface hands the
				// presenter an array of exactly wordCount non-empty words.
				String[] splits = result.split("\\^");
				// 정답 입력한 경우에만 제출 동작
				boolean isReady = false;
				if (splits.length == wordCount) {
					isReady = true;
					for (int i=0; i< wordCount; i++) {
						if (Util.isEmpty(splits[i])) {
							isReady = false;
							break;
						}
					}
				}
				if (isReady) {
					// 입력 완료
					if(presenter != null){
						presenter.onEnterClick(splits);
					}
				} else {
					// 입력 안함 안내
					DialogBuilder.simpleMessageDialog(getActivity(), getString(R.string.study_quiz_listen_and_fill_in_the_blanks)).show();
				}
			}
		});
		penaltyView = new PenaltyInputView(getActivity());
		penaltyView.setOnPenaltySuccessListener(new PenaltyInputView.OnPenaltySuccessListener() {
			@Override
			public void onPenaltySuccess(OverlayView penaltyView, String inputText) {
				if (isClickLock) {
					return;
				}
				// Penalty text is forwarded only while a penalty is pending; clearing the flag
				// afterwards makes a repeated success callback a no-op.
				if (!isPenaltyInput) {
					return;
				}
				if(presenter != null){
					presenter.onPenaltySuccess(inputText);
				}
				isPenaltyInput = false;
			}
		});

		//키보드 올리기 버튼
		btnShowKeyboard = (ImageButton) view.findViewById(R.id.btnShowKeyboard);
		btnShowKeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() == null){
					return;
				}

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm == null){
					return;
				}

				// WebView에 포커스를 준 뒤 키보드 표시
				if (webView.requestFocus()) {
					imm.showSoftInput(webView, 0);
				}

				// 문장의 첫째 단어 선택
				webView.setMoveFirst();
			}
		});

		// Paired with stopKeyboardEventTracking in onDestroyView.
		if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
			((StudyQuizActivity)getActivity()).startKeyboardEventTracking();
		}

		return baseView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Passing null removes every pending callback, including the delayed penalty display, so
		// it cannot run after the view is gone.
		handler.removeCallbacksAndMessages(null);

		// removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
		} else {
			webView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
		}
		removeOnKeyboardHideButtonClickListener();

		if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
			((StudyQuizActivity)getActivity()).stopKeyboardEventTracking();
		}
	}

	@Override protected String getCurrentStepDescription() {
		return getString(R.string.study_listen_to_the_sentence_and_fill_in_the_blanks);
	}

	@Override
	public void updateSetQuiz(int quizNumber, String quiz, ArrayList<QuizAnswer> answerList, boolean isAlwaysShow) {
		quizInfo.setQuizNumber(quizNumber);
		quizMenu.setQuizNumber(quizNumber);

		// The display strings are joined with a separator character; three answers "a", "b", "c"
		// give "a", separator, "b", separator, "c", and wordCount becomes 3.
		this.wordCount = answerList.size();
		String answer = "";
		for(int i = 0; i < answerList.size(); i++) {
			if (i != 0) {
				answer += "\u2512";
			}
			answer += answerList.get(i).getExampleUi();
		}

		// With the debug setting on, isAlwaysShow is forced to true whatever the presenter passed.
		if (AppConfig.isDebugQuizDontShuffle()) {
			isAlwaysShow = true;
		}

		// getStudyViewType returns "EB24" here, so this branch runs unless a subclass overrides
		// it; the other form also passes the quiz number.
		if (getStudyViewType().equals("EB24")) {
			webView.setQuiz("EB24", quiz, answer, isAlwaysShow);
		} else {
			webView.setQuiz("PBH4", quizNumber, quiz, answer, isAlwaysShow);
		}
		inputView.setQuiz(getStudyViewType(), quizNumber, quiz, answer, isAlwaysShow);

		// The overlay input is closed whenever a new quiz is set.
		if (inputView.isShowing()) {
			inputView.hide();
		}

	}

	@Override
	public void updateUserAnswer(int viewPosition, boolean isCorrect, String userInputWord) {
		// The web view is always updated; the overlay input view is guarded by its null check.
		webView.setInputResult(viewPosition, isCorrect);
		if(inputView != null){
			inputView.setInputResult(viewPosition, isCorrect);
		}
	}

	@Override
	protected void showCorrectIncorrectSign(boolean isCorrect) {
		super.showCorrectIncorrectSign(isCorrect);
		int imageResourceId = -1;
		if (isCorrect) {
			imageResourceId = LevelCode.getCorrectSignImage(getLevelName());
		} else {
			imageResourceId = LevelCode.getIncorrectSignImage(getLevelName());
		}
		inputView.showCorrectIncorrectSign(imageResourceId);
	}

	/**
	 * Protected and non-final, so a subclass can override it to take the "PBH4" branch in
	 * updateSetQuiz and pass a different type to the overlay input view.
	 */
	protected String getStudyViewType() {
		return "EB24";
	}

	@Override
	public void updatePenalty(String userAnswer, ArrayList<QuizAnswer> alCorrectAnswer) {
		// Set before any early return, so answer submission is blocked even when the penalty view
		// is already open.
		isPenaltyInput = true;

		hideStartPopup();

		// Built from getExample rather than the display string used in updateSetQuiz, joined with
		// the same separator.
		String correctAnswer = "";
		for(int i = 0; i < alCorrectAnswer.size(); i++) {
			if (i != 0) {
				correctAnswer += "\u2512";
			}
			correctAnswer += alCorrectAnswer.get(i).getExample();
		}

		if (inputView.isShowing()) {
			inputView.hide();
		}

		// An already open penalty view returns here, so there is no second lock and no second
		// delayed show.
		if (penaltyView.isShowing()) {
			return;
		}

		// Input stays locked for the 500 ms delay and is unlocked just before the penalty overlay
		// appears.
		updateQuizClickLock();
		penaltyView.setPenaltyData(2, correctAnswer, userAnswer);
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
		if (penaltyView.isShowing()) {
			penaltyView.hide();
		}
		// Cleared even when the penalty view was not showing, so answer entry resumes either way.
		isPenaltyInput = false;
	}

	@Override
	public void updateOpportunityCount(int opportunityCount) {
		quizInfo.setLifeCount(opportunityCount);

		// With no opportunities left, the progress moves on as it does for a correct answer.
		if (opportunityCount <= 0) {
			quizMenu.setNextProgress();
		}

	}

	@Override
	public void updateShowCorrectSign() {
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
		if (inputView != null) {
			if (inputView.isShowing()) {
				inputView.hideCorrectIncorrectSign();
			}
		}
	}

	@Override
	public void updateShowStartPopup(int taskTodayCount) {
		// Returns early when the fragment is not attached to an activity, before the popup or the
		// Step label is built.
		if (!isAdded()) {
			return;
		}

		quizMenu.setQuizMax(taskTodayCount);
		showStartPopup("Step " + presenter.getStep());
	}

	@Override
	protected void onStartButtonClick(boolean isPenalty) {
		presenter.onStartPopupClick();
	}

	@Override
	public void updateShowTestRecordPopup(int heartCount, int testCount, ArrayList<QuizRecord> quizRecordList) {
		showTestRecordPopup(heartCount, testCount, quizRecordList);
	}

	@Override
	public void updateShowTestResultPopup(ArrayList<QuizRecord> result, int score, boolean isHeartLeft, int reviewNeedCount) {
		showTestResultPopup(result, score, isHeartLeft, reviewNeedCount, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onTestResultPopupClick();
			}
		});
	}

	@Override
	public void updateTimeout(int timeout) {
		quizInfo.setTime(timeout);
	}

	@Override
	public void updateQuizClickLock() {
		// Besides the flag, the quiz info, menu and overlay input are marked as working and the
		// sound button is disabled; updateQuizClickUnlock reverses each of these.
		quizInfo.setPageWorking(true);
		quizMenu.setPageWorking(true);
		inputView.setPageWorking(true);
		isClickLock = true;

		btnSpeak.setEnabled(false);
	}

	@Override
	public void updateQuizClickUnlock() {
		quizInfo.setPageWorking(false);
		quizMenu.setPageWorking(false);
		inputView.setPageWorking(false);
		isClickLock = false;

		btnSpeak.setEnabled(true);
	}
}
