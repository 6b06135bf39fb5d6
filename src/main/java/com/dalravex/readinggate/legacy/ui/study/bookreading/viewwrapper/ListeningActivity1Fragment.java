/*
 * Runs a listen-and-pick-the-word quiz screen: up to eight example buttons show the choices, and a
 * text view holds the correct answer. The step passed to setQuiz acts as the presenter when it
 * implements the contract. It fills the screen through the update callbacks and receives sound,
 * example and popup clicks. Clicks are ignored while isClickLock is set by updateQuizClickLock. An
 * example click switches the speak button to its plain background, and
 * updateHideCorrectIncorrectSign restores it.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;

import java.util.ArrayList;

public class ListeningActivity1Fragment extends StudyQuizFragment implements ListeningActivity1Constracts.View {
	/**
	 * Stays null when setQuiz receives a step that does not implement the contract; the click
	 * handlers call it without a null check.
	 */
	private ListeningActivity1Constracts.Presenter presenter;
	private Button btnSpeak;
	private View layoutQuizContainer;
	private View layoutQuiz;
	private Button[] btnExample;
	private TextView txtCorrectAnswer;

	private boolean isClickLock = false;

	@Override
	public void setQuiz(IStepBase step) {
		super.setQuiz(step);
		if (step instanceof ListeningActivity1Constracts.Presenter) {
			presenter = (ListeningActivity1Constracts.Presenter) step;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseView = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_listening_activity_1);
		View view = baseView;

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

		layoutQuizContainer = view.findViewById(R.id.layoutQuizContainer);
		layoutQuiz = view.findViewById(R.id.layoutQuiz);

		// Fixed at eight buttons; updateSetQuiz indexes this array by example position, so the
		// example list must hold at most eight entries.
		btnExample = new Button[8];
		btnExample[0] = (Button)view.findViewById(R.id.btnExample1);
		btnExample[1] = (Button)view.findViewById(R.id.btnExample2);
		btnExample[2] = (Button)view.findViewById(R.id.btnExample3);
		btnExample[3] = (Button)view.findViewById(R.id.btnExample4);
		btnExample[4] = (Button)view.findViewById(R.id.btnExample5);
		btnExample[5] = (Button)view.findViewById(R.id.btnExample6);
		btnExample[6] = (Button)view.findViewById(R.id.btnExample7);
		btnExample[7] = (Button)view.findViewById(R.id.btnExample8);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isClickLock) {
					return;
				}
				// The tag is the array index set in the loop below, so one shared listener tells
				// the presenter which of the eight choices was picked.
				int exampleIndex = (int) view.getTag();
				presenter.onExampleClick(exampleIndex);

				// Switches the speak button to its plain background until
				// updateHideCorrectIncorrectSign restores the normal one.
				btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_nor);
			}
		};

		for (int i = 0; i < 8; i++) {
			btnExample[i].setTag(i);
			btnExample[i].setOnClickListener(clickListener);
		}


		txtCorrectAnswer = (TextView) view.findViewById(R.id.txtCorrectAnswer);

		return baseView;
	}

	@Override protected String getCurrentStepDescription() {
		return getString(R.string.study_listen_and_click_the_correct_word);
	}

	@Override
	public void updateSetQuiz(int quizNumber, String correctAnswer, ArrayList<QuizAnswer> alExample) {
		for(int i = 0; i < alExample.size(); i++) {
			QuizAnswer exampleItem = alExample.get(i);
			boolean isCheck = exampleItem.isCheck();
			String exampleString = exampleItem.getExampleUi();

			// An example is shown only when it is not already checked and its display text is
			// non-empty; otherwise the button becomes INVISIBLE, keeping its place in the layout,
			// and buttons past the list's size are left as they were.
			if (!isCheck && !Util.isEmpty(exampleString)) {
				TextViewItalicUtil.setItalicFont(btnExample[i], exampleString);
			} else {
				btnExample[i].setVisibility(View.INVISIBLE);
			}
		}

		quizInfo.setQuizNumber(quizNumber);
		quizMenu.setQuizNumber(quizNumber);

		// The correct answer is set on its text view as each quiz is loaded.
		txtCorrectAnswer.setText(correctAnswer);
	}

	@Override
	public void updateOpportunityCount(int lifeCount) {
		quizInfo.setLifeCount(lifeCount);

		// With zero or fewer lives left, the progress moves on just as it does after a correct
		// answer.
		if (lifeCount <= 0) {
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
		btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak);
		hideCorrectIncorrectSign();
	}

	@Override
	public void updateShowStartPopup(int testUnitSize) {
		// Returns early when the fragment is not attached to an activity, before the popup or the
		// Step label is built.
		if (!isAdded()) {
			return;
		}

		quizMenu.setQuizMax(testUnitSize);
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
		// Besides the flag, the quiz info and menu are marked as working and the speak button is
		// disabled; updateQuizClickUnlock reverses all of these.
		isClickLock = true;

		quizInfo.setPageWorking(true);
		quizMenu.setPageWorking(true);
		btnSpeak.setEnabled(false);
	}

	@Override
	public void updateQuizClickUnlock() {
		isClickLock = false;

		quizInfo.setPageWorking(false);
		quizMenu.setPageWorking(false);
		btnSpeak.setEnabled(true);
	}

	@Override
	public void updateCatchCount(int catchCount) {
		// nothing do
	}
}
