/*
 * Runs one cloze quiz step. A web view shows the question, and the examples are inflated as
 * numbered items; the user picks one and confirms it with btnGo or with a double tap. The fragment
 * is the passive view of ClozeTest2Constracts, and setQuiz must hand it the presenter before any
 * click arrives, because most handlers call presenter without a null check. ExampleController
 * tracks selection and reports back through onSelectedExample and onDoubleTabSelectedExample,
 * while currentExampleIndex keeps the pick for btnGo. The presenter drives everything else through
 * the update* calls, including updateQuizClickLock and updateQuizClickUnlock, which gate the click
 * handlers through isClickLock.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ClozeTest2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.StudyQuizSoundView;
import com.dalravex.readinggate.legacy.util.EventSkipDelayTimer;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.StudyWebView;

import java.util.ArrayList;

public class ClozeTest2Fragment extends StudyQuizFragment implements ClozeTest2Constracts.View, ExampleController.OnExampleSelectedListener {

    /**
     * Set only by setQuiz when the step implements the Presenter contract; only the double-tap
     * handler checks it for null.
     */
    private ClozeTest2Constracts.Presenter presenter;
    private ExampleController exampleController;
    private LinearLayout layoutExample;
    private StudyWebView webView;
    private Button btnSpeak;
    private Button btnGo;

    /**
     * Index of the selected example, or -1 when none is selected; updateClearCheckExample resets
     * it to -1 for each new quiz.
     */
    private int currentExampleIndex;
    /**
     * Set by updateQuizClickLock and cleared by updateQuizClickUnlock; the speak, Go and overlay
     * handlers return early while it is true.
     */
    private boolean isClickLock = false;

    /**
     * Created lazily on the first correct answer and reused afterwards, so its listeners are
     * attached only once.
     */
    private StudyQuizSoundView studySoundView;
    private EventSkipDelayTimer skipTimer;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // The presenter is the step itself, so a step without the contract leaves presenter
        // unchanged.
        if (quiz instanceof ClozeTest2Constracts.Presenter)
            this.presenter = (ClozeTest2Constracts.Presenter) quiz;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout sits inside the base scroll view, which is why the web view below must claim
        // its own touches.
        View view = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_cloze_2);

        btnSpeak = view.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickLock)
                    return;

                presenter.onSoundPlayClick();
            }
        });

        webView = view.findViewById(R.id.webView);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**
                 * parent ScrollView 와의 동작 충돌을 해결하기 위함.
                 */
                webView.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the web view still handle the touch after the parent has
                // been told not to intercept it.
                return false;
            }
        });

        layoutExample = view.findViewById(R.id.layoutExample);

        btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickLock)
                    return;

                // With no selection (-1) the Go button does nothing, so the presenter receives
                // only a real index.
                if(currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        exampleController = new ExampleController();
        // Selection callbacks come back to this fragment; the controller's items are added per
        // quiz in updateSetQuiz.
        exampleController.setOnExampleSelectedListener(this);

        skipTimer = new EventSkipDelayTimer();

        return view;
    }

    // if you choose first example, show next button
    @Override
    public void onSelectedExample(int index) {
        // The Go button appears only on the change from no selection to a selection; later changes
        // just replace the index, and a -1 does not hide the button.
        if(currentExampleIndex == -1 && index != -1) {
            showGoButton();
        }

        currentExampleIndex = index;
    }

    @Override
    public void onDoubleTabSelectedExample(int index) {
        if (presenter != null) {
            // A double tap submits at once without the Go button, and it stores the index first so
            // the field matches what was sent.
            currentExampleIndex = index;
            presenter.onNextClick(index);
        }
    }

    @Override
    public void updateSetQuiz(int number, String topicUi, String topicImage, ArrayList<QuizAnswer> examples) {

        // Skipped when the fragment is detached, since the inflater below comes from the activity.
        if (getActivity() == null)
            return;

        quizInfo.setQuizNumber(number);
        quizMenu.setQuizNumber(number);

        webView.setQuiz("PBK4", topicUi, topicImage, false, "A");

        // Clearing first hides the Go button and resets the index before the old example views are
        // removed.
        updateClearCheckExample();

        layoutExample.removeAllViews();
        exampleController.removeAllViewItems();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        LinearLayout parentLayout = null;
        for (int i = 0; i < examples.size(); i++) {

            LinearLayout.LayoutParams exampleLayoutParams = null;

            // make all child vertical
            if (isDefaultPortrait()) {
                parentLayout = layoutExample;
            }
            // weight layout
            else {
                // In landscape the examples are paired two per row: each even index starts a new
                // horizontal row, and each cell gets zero width with weight 1 so the two share the
                // row equally.
                if (i % 2 == 0) {
                    parentLayout = new LinearLayout(layoutExample.getContext());
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    parentLayout.setBaselineAligned(false);
                    layoutExample.addView(parentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                exampleLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                exampleLayoutParams.weight = 1.0f;
            }

            // The row is passed only to resolve layout params; the view is attached below, with
            // either the weighted params or the defaults.
            View exampleView = layoutInflater.inflate(R.layout.item_example_common, parentLayout, false);

            View exampleCheckView = exampleView.findViewById(R.id.viewCheck);

            TextView exampleNumberTxtView = exampleView.findViewById(R.id.txtNumber);
            exampleNumberTxtView.setText(String.valueOf(i + 1));

            TextView exampleTxtView = exampleView.findViewById(R.id.txtExample);
            TextViewItalicUtil.setItalicFont(exampleTxtView, examples.get(i).getExampleUi());

            TextView exampleInvisibleTxtView = exampleView.findViewById(R.id.txtExampleInvisible);
            TextViewItalicUtil.setItalicFont(exampleInvisibleTxtView, examples.get(i).getExampleUi());

            // add now.
            if (exampleLayoutParams != null)
                parentLayout.addView(exampleView, exampleLayoutParams);

            // 세로 배치.
            else
                parentLayout.addView(exampleView);

            // add space between example
            if (!isDefaultPortrait() && i % 2 == 0) {
                // The gap follows only the first item of a row, so it sits between the two
                // examples.
                parentLayout.addView(new Space(layoutExample.getContext()),
                        new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap), 0));
            }

            // add space for align
            if (!isDefaultPortrait() && (i == examples.size() - 1) && i % 2 == 0) {
                // For an odd total, such as three examples, index 2 starts a third row holding
                // that example and a gap; this weighted filler takes the empty second cell, so the
                // lone example keeps half the width instead of stretching.
                Space space = new Space(layoutExample.getContext());

                LinearLayout.LayoutParams exampleSpaceLayoutParams = new LinearLayout.LayoutParams(0, 0);
                exampleSpaceLayoutParams.weight=1.0f;

                parentLayout.addView(space, exampleSpaceLayoutParams);
            }

            // add view item
            ExampleController.ViewItem viewItem = new ExampleController.ViewItem(exampleController, exampleCheckView, exampleNumberTxtView, exampleTxtView);

            // Items are registered one per example, in list order.
            exampleController.addViewItem(viewItem);
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();

        currentExampleIndex = -1;

        exampleController.clearSelected();
    }

    @Override
    public void updateCorrectAnswer(String answerSentence) {

        if (getActivity() == null)
            return;

        // The overlay is built once; later correct answers only refresh its text.
        if (studySoundView == null) {
            studySoundView = new StudyQuizSoundView(getActivity());
            studySoundView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickLock)
                        return;

                    // Closing advances only while skipTimer.isActive() is true; it then restarts
                    // the timer, asks the presenter for the next question and hides the overlay.
                    if(skipTimer.isActive()) {
                        skipTimer.start();
                        presenter.onNextQuestion();
                        studySoundView.hide();
                    }
                }
            });
            studySoundView.setOnSpeakClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isClickLock)
                        return;

                    presenter.onSoundPlayClick();
                }
            });
        }

        studySoundView.set(getString(R.string.study_quiz_popup_title_correct_sentence), answerSentence, getString(R.string.study_quiz_btn_next));
        showOverlayView(studySoundView);

        // The function buttons stay hidden while the answer overlay is up.
        quizMenu.hideFunctionButton();
    }

    @Override
    public void updateOpportunityCount(int count) {
        //chance 업데이트 해주고
        quizInfo.setLifeCount(count);
        // When no chances remain, the progress bar moves on just as it does for a correct answer.
        if (count <= 0) {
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
        // An incorrect answer changes the progress bar style instead of advancing it.
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int maxCount) {
        if (!isAdded())
            return;

        quizMenu.setQuizMax(maxCount);

        // Needs presenter to be set, since the step label comes from it; the start button then
        // reports back through onStartButtonClick.
        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isRetry) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int quizNumber, int maxQuizNumber, ArrayList<QuizRecord> quizRecords) {
        showTestRecordPopup(quizNumber, maxQuizNumber, quizRecords);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> quizRecords, int averageTime, boolean showResetLevelTestButton, int level) {
        showTestResultPopup(quizRecords, averageTime, showResetLevelTestButton, level,
                -1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onTestResultPopupClick();
                    }
                });
    }

    @Override

    public void updateTimeout(int time) {
        quizInfo.setTime(time);
    }

    @Override
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);

        // Example selection is locked through the controller, separately from the isClickLock flag
        // read by the button handlers.
        exampleController.setSelectLock(true);
        isClickLock = true;

        // while going to next quiz, set lock
        if (studySoundView != null && studySoundView.isShowing()) {
            // Only an overlay that is currently showing is switched to the working state.
            studySoundView.setPageWorking(true);
        }

        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);

        quizMenu.setPageWorking(false);

        isClickLock = false;

        exampleController.setSelectLock(false);

        // release the lock once the next quiz is ready
        if (studySoundView != null && studySoundView.isShowing()) {
            // Mirrors the lock above, so only a showing overlay is released.
            studySoundView.setPageWorking(false);
        }

        btnSpeak.setEnabled(true);
    }

    @Override
    protected void showGoButton() {
        super.showGoButton();
        // The base class does its own part first; here only the local btnGo visibility changes.
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        btnGo.setVisibility(View.GONE);
    }
}
