/*
 * Runs one vocabulary quiz step. It shows a word's part-of-speech descriptions in several
 * languages, each according to its own flag, and lists the answer choices as numbered rows, with
 * two per row when the layout is not the default portrait. The presenter arrives through setQuiz
 * and drives the screen through the update* callbacks, while the fragment passes user actions back
 * to it: the Go button, a double tap on a choice, and the start and result popups. Selection lives
 * in currentExampleIndex, where -1 means nothing is chosen, and ExampleController reports choices
 * back through the listener methods. onCreateView must run before updateSetQuiz, because it
 * creates the views and the controller that updateSetQuiz uses.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest4Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;

import java.util.ArrayList;

public class VocaburaryTest4Fragment extends StudyQuizFragment implements VocaburaryTest4Constracts.View, ExampleController.OnExampleSelectedListener {
    /**
     * Set only when the step passed to setQuiz implements this Presenter interface, and otherwise
     * left null.
     */
    private VocaburaryTest4Constracts.Presenter presenter;
    private TextView txtKorDesc;
    private TextView txtEngDesc;
    private TextView txtChnDesc;
    private TextView txtJpnDesc;
    private TextView txtVnmDesc;
    private TextView txtIdnDesc;
    private TextView txtBritannicaDesc;
    private LinearLayout layoutExample;
    private Button btnGo;
    private ExampleController exampleController;

    private boolean isClickLock = false;
    /**
     * Holds -1 while no choice is selected. updateSetQuiz and updateClearCheckExample set it to
     * -1, and the listener callbacks set it to the chosen index.
     */
    private int currentExampleIndex;

    /**
     * Rebuilt by updateSetQuiz with one entry per answer, in answer order, so updateCorrectWord
     * can recolour a choice by its index.
     */
    private TextView[] txtExamples;

    @Override
    public void setQuiz(IStepBase step){
        // The base class gets the step first, and then this step keeps its own typed reference.
        super.setQuiz(step);
        if(step instanceof VocaburaryTest4Constracts.Presenter){
            this.presenter = (VocaburaryTest4Constracts.Presenter)step;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_voca_test_4);

        // UI Init. - Description
        txtKorDesc = (TextView)view.findViewById(R.id.txtKorDesc);
        txtEngDesc = (TextView)view.findViewById(R.id.txtEngDesc);
        txtChnDesc = (TextView)view.findViewById(R.id.txtChnDesc);
        txtJpnDesc = (TextView)view.findViewById(R.id.txtJpnDesc);
        txtVnmDesc = (TextView)view.findViewById(R.id.txtVnmDesc);
        txtIdnDesc = (TextView)view.findViewById(R.id.txtIdnDesc);
        txtBritannicaDesc = (TextView)view.findViewById(R.id.txtBritannicaDesc);

        // All description rows start hidden, and updateSetQuiz decides which ones to show.
        txtKorDesc.setVisibility(View.GONE);
        txtEngDesc.setVisibility(View.GONE);
        txtChnDesc.setVisibility(View.GONE);
        txtJpnDesc.setVisibility(View.GONE);
        txtVnmDesc.setVisibility(View.GONE);
        txtIdnDesc.setVisibility(View.GONE);
        txtBritannicaDesc.setVisibility(View.GONE);

        // UI Init. - Example
        layoutExample = (LinearLayout)view.findViewById(R.id.layoutExample);

        // UI Init. - Go Button
        btnGo = (Button)view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateQuizClickLock sets this flag while the presenter is busy, so taps are
                // ignored until the matching unlock.
                if(isClickLock) return;

                // With nothing selected, a tap does nothing; the button is also hidden in that
                // state.
                if(currentExampleIndex != -1){
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        exampleController = new ExampleController();
        // Selection events from the controller come back to onSelectedExample and
        // onDoubleTabSelectedExample below.
        exampleController.setOnExampleSelectedListener(this);

        return view;
    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        // The Go button appears only when the state moves from no choice to a choice. For example,
        // -1 to 2 shows it, while 2 to 0 only updates the index.
        if(currentExampleIndex == -1 && exampleIndex != -1){
            showGoButton();
        }
        currentExampleIndex = exampleIndex;
    }


    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        // A double tap submits the choice at once, without going through the Go button.
        if(presenter != null){
            currentExampleIndex = exampleIndex;
            presenter.onNextClick(exampleIndex);
        }
    }

    @Override
    public void updateSetQuiz(int totalStep, int currentStep, String imageUrl, boolean isReviewComplete, QuizVocaburary quizVocaburary, ArrayList<QuizAnswer> answerList) {
        // Progress
        quizInfo.setQuizNumber(totalStep);
        quizMenu.setQuizNumber(totalStep);

        // clear state
        updateClearCheckExample();
        // Clears the old selection before the choices are rebuilt, so an index from the previous
        // question cannot be submitted.
        currentExampleIndex = -1;

        // views..
        layoutExample.removeAllViews();
        // The controller's items are dropped together with the views, so it holds only the items
        // that the loop below adds.
        exampleController.removeAllViewItems();

        // Description
        if(quizVocaburary.isKoreanShow()){
            // The same views are reused for every question, so each else branch must hide a row
            // that an earlier question may have shown.
            TextViewItalicUtil.setItalicFont(txtKorDesc, quizVocaburary.getSpeechPartKorean());
            txtKorDesc.setVisibility(View.VISIBLE);
        } else {
            txtKorDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isEnglishShow()){
            TextViewItalicUtil.setItalicFont(txtEngDesc, quizVocaburary.getSpeechPartEnglish());
            txtEngDesc.setVisibility(View.VISIBLE);
        } else {
            txtEngDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isChineseShow()){
            TextViewItalicUtil.setItalicFont(txtChnDesc, quizVocaburary.getSpeechPartChinese());
            txtChnDesc.setVisibility(View.VISIBLE);
        } else {
            txtChnDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isJapaneseShow()){
            TextViewItalicUtil.setItalicFont(txtJpnDesc, quizVocaburary.getSpeechPartJapanese());
            txtJpnDesc.setVisibility(View.VISIBLE);
        } else {
            txtJpnDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isVietnameseShow()){
            TextViewItalicUtil.setItalicFont(txtVnmDesc, quizVocaburary.getSpeechPartVietnamese());
            txtVnmDesc.setVisibility(View.VISIBLE);
        } else {
            txtVnmDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isIndonesianShow()){
            TextViewItalicUtil.setItalicFont(txtIdnDesc, quizVocaburary.getSpeechPartIndonesian());
            txtIdnDesc.setVisibility(View.VISIBLE);
        } else {
            txtIdnDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isBritannicaShow()){
            TextViewItalicUtil.setItalicFont(txtBritannicaDesc, quizVocaburary.getSpeechPartBritannica());
            txtBritannicaDesc.setVisibility(View.VISIBLE);
        } else {
            txtBritannicaDesc.setVisibility(View.GONE);
        }

        // Example
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // views.
        TextView txtNumber, txtExample;
        View viewCheck;

        // Sized to the answer count, so that index i matches answerList index i.
        txtExamples = new TextView[answerList.size()];

        LinearLayout wrapContainer = null;
        LinearLayout.LayoutParams wrapParam;
        for(int i = 0; i < answerList.size(); i++){
            // In the default portrait layout, each choice goes straight into layoutExample as its
            // own row. Otherwise, choices are paired into horizontal rows.
            if(isDefaultPortrait()){
                wrapContainer = layoutExample;
                wrapParam = null;
            } else {
                // An even index starts a new row. For example, 5 answers give the rows (0,1),
                // (2,3) and (4).
                if(i % 2 == 0){
                    wrapContainer = new LinearLayout(layoutExample.getContext());
                    wrapContainer.setOrientation(LinearLayout.HORIZONTAL);
                    wrapContainer.setBaselineAligned(false);
                    layoutExample.addView(wrapContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // A width of 0 with weight 1 gives both items in a row an equal share of its
                // width.
                wrapParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                wrapParam.weight = 1.0f;
            }

            // child layout..
            View root = inflater.inflate(R.layout.item_example_common, wrapContainer, false);

            // checkbox
            viewCheck = root.findViewById(R.id.viewCheck);

            // number
            txtNumber = (TextView)root.findViewById(R.id.txtNumber);
            // Labels are 1-based, while the index used elsewhere is 0-based.
            txtNumber.setText(String.valueOf(i+1));

            // text
            txtExample = (TextView)root.findViewById(R.id.txtExample);
            txtExamples[i] = txtExample;
            TextViewItalicUtil.setItalicFont(txtExample, answerList.get(i).getExampleUi());
            TextViewItalicUtil.setItalicFont((TextView)root.findViewById(R.id.txtExampleInvisible), answerList.get(i).getExampleUi());


            if(wrapParam != null){
                wrapContainer.addView(root, wrapParam);
            } else {
                wrapContainer.addView(root);
            }

            // A fixed gap goes after the left item of each pair.
            if(!isDefaultPortrait() && i % 2 == 0){
                Space divideSpace = new Space(layoutExample.getContext());
                divideSpace.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap), 0));
                wrapContainer.addView(divideSpace);
            }

            // portrait가 아니고, 2개 구조인경우, 마지막 'Right View'에 빈 View를 넣어 오른쪽으로 붙지 않게 한다.
            if(!isDefaultPortrait() && i == answerList.size() - 1 && i % 2 == 0){
                // With 5 answers, index 4 is both last and even, so its row holds the item, the
                // gap and this weight-1 Space, and the item keeps half the width.
                Space divideSpace = new Space(layoutExample.getContext());
                LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(0, 0);
                divideParam.weight = 1.0f;
                wrapContainer.addView(divideSpace, divideParam);
            }

            // Items are added in answer order, so they line up with txtExamples.
            ExampleController.ViewItem item = new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, txtExample);
            exampleController.addViewItem(item);
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();
        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    @Override
    public void updateCorrectWord(int exampleIndex) {
        // An index beyond the built choices is ignored.
        if(exampleIndex < txtExamples.length){
            txtExamples[exampleIndex].setTextColor(Color.RED);
        }
    }

    @Override
    public void updateOpportunityCount(int opportunityCount) {
        quizInfo.setLifeCount(opportunityCount);
        // When no opportunities are left, the progress menu advances, as it does for a correct
        // answer.
        if(opportunityCount <= 0){
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateClosePenalty() {
        // not used
    }

    @Override
    public void updatePenalty(String penaltyString) {
        // not used
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the progress, while an incorrect one only restyles the
        // progress bar.
        quizMenu.setNextProgress();
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign(){
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int totalStep) {
        // Does nothing while the fragment is not attached, so the quiz max is not set either.
        if (!isAdded()) return;
        quizMenu.setQuizMax(totalStep);
        showStartPopup("Step " + this.presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isReTestResult) {
        // Passes the retest flag from the base class's start popup on to the presenter.
        presenter.onStartPopupClick(isReTestResult);
    }

    @Override
    public void updateShowTestRecordPopup(int reviewType, int reviewLeftCount, ArrayList<QuizRecord> dayList) {
        showTestRecordPopup(reviewType, reviewLeftCount, dayList);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int correctNumber, boolean isReTestResult, int mSec) {
        showTestResultPopup(recordList, correctNumber, isReTestResult, mSec, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the result popup hands control back to the presenter.
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int second) {
        quizInfo.setTime(second);
    }

    @Override
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        // Two locks work together: the flag guards the Go button, and the controller lock guards
        // selection and double taps.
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


    // Go button
    @Override
    protected void showGoButton() {
        super.showGoButton();
        // Keeps the base class's Go state and this layout's own button in step.
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
