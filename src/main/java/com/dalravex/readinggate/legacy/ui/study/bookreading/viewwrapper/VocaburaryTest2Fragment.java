/*
 * Shows one vocabulary quiz question at a time (an image, a question sentence and numbered answer
 * choices) and passes the learner's choice to a presenter. The presenter arrives through setQuiz
 * and then drives the screen through the update callbacks: updateSetQuiz rebuilds the choices, the
 * lock and unlock calls gate input, and popups report the start, the records and the result. The
 * selected choice is kept in currentExampleIndex, which both the ExampleController callbacks and
 * the Go button use. A value of -1 means nothing is chosen and keeps the Go button hidden. In
 * landscape the choices are laid out two to a row with equal widths.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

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
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Test step 2 (Quiz style : image + text + example 2 columns)
 * 테스트단계 2단계(퀴즈 구현[이미지+문장+2단예시])
 */
public class VocaburaryTest2Fragment extends StudyQuizFragment implements VocaburaryTest2Constracts.View, ExampleController.OnExampleSelectedListener {

    private ImageView imgQuiz;
    private TextView txtQuestion;
    private LinearLayout layoutExample;
    private Button btnGo;

    /**
     * Assigned only in setQuiz, and only when the given presenter implements
     * VocaburaryTest2Constracts.Presenter.
     */
    private VocaburaryTest2Constracts.Presenter presenter;
    /**
     * Zero-based index of the chosen example, or -1 when none is chosen; updateClearCheckExample
     * resets it for each new question.
     */
    private int currentExampleIndex;
    private ExampleController exampleController;

    private String quizImagePath;

    /**
     * True from updateQuizClickLock until updateQuizClickUnlock; while set, the Go button does
     * nothing.
     */
    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase presenter) {
        // The base class receives the presenter as a generic IStepBase, while this class keeps a
        // narrowed reference for its quiz-specific calls.
        super.setQuiz(presenter);
        if (presenter instanceof VocaburaryTest2Constracts.Presenter) {
            this.presenter = (VocaburaryTest2Constracts.Presenter) presenter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_voca_test_2);

        imgQuiz = (ImageView)view.findViewById(R.id.imgQuiz);
        txtQuestion = (TextView)view.findViewById(R.id.txtQuestion);
        layoutExample = (LinearLayout)view.findViewById(R.id.layoutExample);

        btnGo = (Button) view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the presenter has locked the page.
                if (isClickLock) {
                    return;
                }

                // With no choice selected (-1), nothing is submitted.
                if (currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        // Created once per view; updateSetQuiz empties it and refills it for every question.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        return view;
    }

    @Override
    public void onSelectedExample(int index) {
        // The Go button appears only on the change from no selection to a selection. For example,
        // going from -1 to 2 shows it, while going from 2 to 3 leaves it as it is.
        if ((currentExampleIndex == -1) && (index != -1)) {
            showGoButton();
        }

        currentExampleIndex = index;
    }

    @Override
    public void onDoubleTabSelectedExample(int index) {
        if (presenter != null) {
            // A double tap records the index and submits at once, without waiting for the Go
            // button.
            currentExampleIndex = index;

            presenter.onNextClick(index);
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_look_read_and_fill_in_the_blanks);
    }

    @Override
    public void updateSetQuiz(int quizNumber, String quizImagePath, String question, ArrayList<QuizAnswer> exampleList) {
        this.quizImagePath = quizImagePath;
        Glide.with(getAppContext())
                .load(quizImagePath)
                .dontAnimate()
                .into(imgQuiz);

        // Both the info bar and the menu show the number of the current question.
        quizInfo.setQuizNumber(quizNumber);
        quizMenu.setQuizNumber(quizNumber);
        // The selection goes back to -1 and Go is hidden before the new choices are shown.
        updateClearCheckExample();

        txtQuestion.setText(question);
        TextViewItalicUtil.setItalicFont(txtQuestion, question);

        // The layout and the controller are both emptied, so neither keeps items from the previous
        // question.
        layoutExample.removeAllViews();
        exampleController.removeAllViewItems();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout layoutExampleOrientationHorizontal = null;

        // Landscape trace with three choices: at i=0 row A is created and gets choice 1 plus a
        // gap; at i=1 choice 2 joins row A; at i=2 row B is created and gets choice 3, a gap and a
        // weight-1 filler, so choice 3 keeps half the width.
        for(int i=0;i<exampleList.size();i++) {
            LinearLayout targetLayout;
            LinearLayout.LayoutParams paramsExample = null;
            if(isDefaultPortrait()) {
                // portrait
                targetLayout = layoutExample;
            } else {
                // landscape
                if(i%2==0) { // 수평방향으로 생성시 주의 사항
                    // 짝수 인덱스에서만 layoutExampleOrientationHorizontal 를 새로 생성
                    layoutExampleOrientationHorizontal = new LinearLayout(layoutExample.getContext());
                    layoutExampleOrientationHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutExampleOrientationHorizontal.setBaselineAligned(false);// disable baseline alignment of children
                    layoutExample.addView(layoutExampleOrientationHorizontal, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                targetLayout = layoutExampleOrientationHorizontal;
                // A zero width with weight 1 makes every choice in a row take an equal share of
                // the row's width.
                paramsExample = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsExample.weight = 1;
            }
            // Inflating with attachToRoot false gives layout params from the parent, and the view
            // is added explicitly below with or without the weighted params.
            View itemExampleView = inflater.inflate(R.layout.item_example_common, targetLayout, false);

            View viewCheck = itemExampleView.findViewById(R.id.viewCheck);
            TextView txtNumber = (TextView)itemExampleView.findViewById(R.id.txtNumber);
            // The number shown is one-based, while the index reported to the presenter is
            // zero-based.
            txtNumber.setText(String.valueOf(i + 1));

            TextView txtExample = (TextView)itemExampleView.findViewById(R.id.txtExample);
            TextViewItalicUtil.setItalicFont(txtExample, exampleList.get(i).getExampleUi());
            TextViewItalicUtil.setItalicFont((TextView)itemExampleView.findViewById(R.id.txtExampleInvisible), exampleList.get(i).getExampleUi());

            if(paramsExample!=null) {
                targetLayout.addView(itemExampleView, paramsExample);
            } else {
                targetLayout.addView(itemExampleView);
            }

            if(!isDefaultPortrait()) {
                // The gap follows the left choice of each row (even i), so it sits between the two
                // columns; its height is zero.
                if (i % 2 == 0) {
                    // 가로방향으로 아이템간 간격 추가
                    Space viewHorizontalGap = new Space(layoutExample.getContext());
                    LinearLayout.LayoutParams gapViewLayoutParams =
                            new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap),
                                    0);
                    targetLayout.addView(viewHorizontalGap, gapViewLayoutParams);
                }
            }

            if(!isDefaultPortrait()) {
                if ((i == exampleList.size() - 1) && (i % 2 == 0)) {
                    // 아이템 갯수가 홀수개 일때 항목이 차지하는 길이 유지를 위해 추가
                    // weight 가 항목 길이에 영향을 주므로 공백 항목을 추가하여 같은 길이를 가져 올 수 있도록 함.
                    Space viewHorizontalGap = new Space(layoutExample.getContext());
                    LinearLayout.LayoutParams gapViewLayoutParams =
                            new LinearLayout.LayoutParams(0, 0);
                    gapViewLayoutParams.weight = 1;
                    targetLayout.addView(viewHorizontalGap, gapViewLayoutParams);
                }
            }

            // One item is registered per choice, in loop order, linking its check mark, number and
            // text to the controller.
            ExampleController.ViewItem viewItemExample = new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, txtExample);
            exampleController.addViewItem(viewItemExample);
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();
        // With -1 stored, Go does nothing until another choice is made.
        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    @Override
    public void updateOpportunityCount(int count) {
        quizInfo.setLifeCount(count);

        // Once no chances remain (count 0 or less), the progress bar moves on to the next step.
        if (count <= 0) {
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the progress bar before the sign is shown.
        quizMenu.setNextProgress();
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        // A wrong answer only changes the progress bar style and does not advance it.
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int quizMax) {
        // The popup is skipped while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }

        quizMenu.setQuizMax(quizMax);

        // The popup title is built from the presenter's step; step 2 gives "Step 2".
        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isReview) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int currentStep, int step, ArrayList<QuizRecord> recordList) {
        showTestRecordPopup(currentStep, step, recordList);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int score, boolean isTestPass, int currentStep) {
        showTestResultPopup(recordList, score, isTestPass, currentStep, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the result popup hands control back to the presenter.
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int totalSolvingTime) {
        quizInfo.setTime(totalSolvingTime);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking marks both bars as working and blocks selection in the controller as well as the
        // Go button.
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);

        isClickLock = true;
        exampleController.setSelectLock(true);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);

        isClickLock = false;
        exampleController.setSelectLock(false);
    }

    @Override
    protected void showGoButton() {
        // The base class handles its own part first, and then the local Go button is made visible.
        super.showGoButton();

        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        // Hiding uses GONE, so the button gives up its layout space.
        super.hideGoButton();

        btnGo.setVisibility(View.GONE);
    }
}
