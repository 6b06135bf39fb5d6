/*
 * Runs a vocabulary test question: shows a word image and a numbered list of answer choices, and
 * submits the chosen index to the presenter. updateSetQuiz rebuilds the choices on each question
 * and registers each with an ExampleController, which reports selections back through the listener
 * methods. A single selection reveals Go, and Go or a double tap sends the index to the presenter.
 * The presenter later drives the sign, chance, timer and result popups, and locks input while it
 * works.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VocaburaryTest1Fragment extends StudyQuizFragment implements VocaburaryTest1Constracts.View, ExampleController.OnExampleSelectedListener {
	private VocaburaryTest1Constracts.Presenter presenter;

	private ImageView imgWord;
	private LinearLayout layoutExample;
	private Button btnGo;

	private boolean isClickLock = false;

	private ExampleController exampleController;
	/**
	 * -1 means nothing is selected. Go ignores clicks while it holds this value.
	 */
	private int currentExampleIndex = -1;

	public void setQuiz(IStepBase quiz) {
		super.setQuiz(quiz);

		if (quiz instanceof VocaburaryTest1Constracts.Presenter) {
			presenter = (VocaburaryTest1Constracts.Presenter) quiz;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_voca_test_1);

		imgWord = convertView.findViewById(R.id.imgWord);
		layoutExample = convertView.findViewById(R.id.layoutExample);

		btnGo = convertView.findViewById(R.id.btnGo);
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isClickLock) return;

				if (currentExampleIndex == -1) {
					return;
				}

				presenter.onNextClick(currentExampleIndex);
			}
		});

		// The controller starts empty; updateSetQuiz adds one ViewItem for each choice.
		exampleController = new ExampleController();
		exampleController.setOnExampleSelectedListener(this);

		return convertView;
	}

	public void onSelectedExample(int index) {
		// Go is shown only when the selection moves from nothing to a choice. Later changes just
		// update the stored index.
		if (currentExampleIndex == -1 && index != -1) {
			showGoButton();
		}

		currentExampleIndex = index;
	}

	/**
	 * A double tap submits at once without needing Go, and also stores the index as the current
	 * selection.
	 */
	public void onDoubleTabSelectedExample(int index) {
		if (presenter != null) {
			currentExampleIndex = index;

			presenter.onNextClick(index);
		}
	}

	protected String getCurrentStepDescription() {
		return getString(R.string.study_listen_and_click_the_correct_word);
	}

	public void updateSetQuiz(int pageIndex, String url, ArrayList<QuizAnswer> arrVoca) {
		Activity activity = getActivity();
		// The activity supplies the inflater. When the fragment is detached, nothing is loaded or
		// rebuilt.
		if (activity == null) {
			return;
		}

		Glide.with(getAppContext())
			.load(url)
			.dontAnimate()
			.into(imgWord);

		quizInfo.setQuizNumber(pageIndex);
		quizMenu.setQuizNumber(pageIndex);

		// Clears the previous selection and hides Go before rebuilding, so the last question's
		// index cannot be submitted for the new one.
		updateClearCheckExample();

		layoutExample.removeAllViews();
		exampleController.removeAllViewItems();

		LayoutInflater inflater = activity.getLayoutInflater();

		LinearLayout parentExampleLayout = null;

		// In portrait, choices stack in layoutExample. Otherwise they pair into horizontal rows of
		// equal weight. With three choices: i=0 opens a row, adds the choice and a gap; i=1 joins
		// that row; i=2 opens a row, adds a gap and a weighted filler.
		for (int i = 0; i < arrVoca.size(); i++) {
			LinearLayout.LayoutParams exampleLayoutParams = null;
			if (isDefaultPortrait()) {
				parentExampleLayout = layoutExample;
			} else {
				if (i % 2 == 0) {
					parentExampleLayout = new LinearLayout(layoutExample.getContext());
					parentExampleLayout.setOrientation(LinearLayout.HORIZONTAL);
					parentExampleLayout.setBaselineAligned(false);

					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutExample.addView(parentExampleLayout, layoutParams);
				}

				exampleLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
				exampleLayoutParams.weight = 1;
			}

			View convertView = inflater.inflate(R.layout.item_example_common, parentExampleLayout, false);

			View viewCheck = convertView.findViewById(R.id.viewCheck);

			TextView txtNumber = convertView.findViewById(R.id.txtNumber);
			txtNumber.setText(String.valueOf(i + 1));

			TextView txtExample = convertView.findViewById(R.id.txtExample);
			TextViewItalicUtil.setItalicFont(txtExample, arrVoca.get(i).getExampleUi());

			TextView txtExampleInvisible = convertView.findViewById(R.id.txtExampleInvisible);
			TextViewItalicUtil.setItalicFont(txtExampleInvisible, arrVoca.get(i).getExampleUi());

			if (exampleLayoutParams != null) {
				parentExampleLayout.addView(convertView, exampleLayoutParams);
			} else {
				parentExampleLayout.addView(convertView);
			}

			// Adds the fixed gap after each even-index choice, between it and its row partner.
			if (!isDefaultPortrait() && i % 2 == 0) {
				Space space = new Space(layoutExample.getContext());

				LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap),
						0);
				parentExampleLayout.addView(space, spaceParams);
			}

			// When the last choice starts a row alone, a weight-1 filler takes the empty slot so
			// the choice keeps half the width.
			if (!isDefaultPortrait() && i == arrVoca.size() - 1 && i % 2 == 0) {
				Space space = new Space(layoutExample.getContext());

				LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
						0,
						0);
				spaceParams.weight = 1;

				parentExampleLayout.addView(space, spaceParams);
			}

			// Items are added in arrVoca order, so the controller's index matches the answer index
			// sent to onNextClick.
			ExampleController.ViewItem viewItem = new ExampleController.ViewItem(
					exampleController,
					viewCheck,
					txtNumber,
					txtExample);

			exampleController.addViewItem(viewItem);
		}
	}

	public void updateClearCheckExample() {
		hideGoButton();

		currentExampleIndex = -1;

		exampleController.clearSelected();
	}

	/**
	 * When no chances are left, the progress bar moves on.
	 */
	public void updateOpportunityCount(int count) {
		quizInfo.setLifeCount(count);
		if (count <= 0) {
			quizMenu.setNextProgress();
		}
	}

	public void updateShowCorrectSign() {
		quizMenu.setNextProgress();
		showCorrectIncorrectSign(true);
	}

	/**
	 * A wrong answer restyles the progress bar without moving it forward.
	 */
	public void updateShowIncorrectSign() {
		quizMenu.setProgressBarStyle(false);
		showCorrectIncorrectSign(false);
	}

	public void updateHideCorrectIncorrectSign() {
		hideCorrectIncorrectSign();
	}

	public void updateShowStartPopup(int quizMax) {
		if (!isAdded()) return;

		quizMenu.setQuizMax(quizMax);

		showStartPopup("Step " + presenter.getStep());
	}

	@Override
	protected void onStartButtonClick(boolean isBlockMonitoring) {
		// The block-monitoring flag is not passed on for this step.
		presenter.onStartPopupClick();
	}

	public void updateShowTestRecordPopup(int quizProgressMax, int quizCorrectMax, ArrayList<QuizRecord> arrRecord) {
		showTestRecordPopup(quizProgressMax, quizCorrectMax, arrRecord);
	}

	public void updateShowTestResultPopup(ArrayList<QuizRecord> arrRecord, int replayCount, boolean isCorrect, int correctCount) {
		// The popup's button sends onTestResultPopupClick to the presenter.
		showTestResultPopup(
				arrRecord,
				replayCount,
				isCorrect,
				correctCount, -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						presenter.onTestResultPopupClick();
					}
				});
	}

	public void updateTimeout(int actualSec) {
		quizInfo.setTime(actualSec);
	}

	public void updateQuizClickLock() {
		quizInfo.setPageWorking(true);
		quizMenu.setPageWorking(true);

		isClickLock = true;
		// The controller's select lock blocks new choices too, not just the Go button.
		exampleController.setSelectLock(true);
	}

	public void updateQuizClickUnlock() {
		quizInfo.setPageWorking(false);
		quizMenu.setPageWorking(false);

		isClickLock = false;
		exampleController.setSelectLock(false);
	}

	protected void showGoButton() {
		super.showGoButton();

		btnGo.setVisibility(View.VISIBLE);
	}

	protected void hideGoButton() {
		super.hideGoButton();

		btnGo.setVisibility(View.GONE);
	}
}
