/*
 * Shows one sentence-ordering quiz step: the user picks example sentences in order, and the chosen
 * ones pile up in a scrolling answer list. The presenter is set in setQuiz. It drives the screen
 * through the update* callbacks, and user actions on Go, speak, hint, the penalty overlay and the
 * answer-sheet overlay are passed back to it. The flags isClickLock, isSpeakLock and
 * currentExampleIndex (-1 meaning nothing selected) decide which clicks reach the presenter.
 * onCreateView must run before updateSetQuiz, because updateSetQuiz fills the layouts found there
 * and builds the item views only on its first call per view.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.HintView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.PenaltyInputView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.Summary1AnswerSheetView;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

/**
 * Acts as the view side of the Summary1 contract and also receives tap and double-tap selections
 * from ExampleController.
 */
public class Summary1Fragment extends StudyQuizFragment implements Summary1Constracts.View, ExampleController.OnExampleSelectedListener {

    private Summary1Constracts.Presenter presenter;
    /**
     * Reset to false in onCreateView, so a recreated view hierarchy gets its item views built
     * again on the next updateSetQuiz.
     */
    private boolean isQuizInit; // view를 한번만 초기화하기 위한...
    private Handler handler;
    /**
     * Set by updateQuizClickLock and cleared by updateQuizClickUnlock; the Go, speak, hint and
     * penalty listeners return early while it is true.
     */
    private boolean isClickLock; // 사용자 클릭할수 없게 처리
    /**
     * Set true by updateSetQuiz when speak is enabled but there are no answers yet;
     * updateQuizClickUnlock leaves the speak button disabled while this is true.
     */
    private boolean isSpeakLock = false; // 답안이 없을 때 speak 클릭 불가
    /**
     * Holds -1 after updateClearCheckExample; the Go button forwards a selection only when this is
     * not -1.
     */
    private int currentExampleIndex; // 선택한 예시의 index
    /**
     * Sized on the first updateSetQuiz to examples plus answers, so later calls can show up to
     * that many example slots.
     */
    private View[] viewExamples; // 예시 뷰 어레이
    private ArrayList<View> arrItemViews; // 답안 뷰들
    /**
     * Copied from each updateSetQuiz and used by updateCurrentSoundViewStyle to limit which answer
     * rows can be highlighted.
     */
    private int quizNumber; // 퀴즈번호
    private ScrollView scvAnswer; // answer 스크롤 뷰
    private LinearLayout layoutTop; // 예시들이 들어가있는레이아웃
    private ViewGroup layoutResult; // 정답들이 들어가있는 레이아웃
    private ViewGroup layoutAnswer; // view answer 레이아웃
    private ExampleController exampleController;
    private Button btnGo; // 클릭하면 다음 버튼으로 넘어가 버튼
    private ViewGroup layoutBtnGo; // 버튼이 포함된 레이아웃
    private Summary1AnswerSheetView answerSheetView; // 문제 전체 답안지
    private PenaltyInputView penaltyView;
    private Button btnSpeak; // speak button
    private Button btnHint; // hint button
    private HintView hintView;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // The presenter is assigned only when the quiz object implements the Presenter contract;
        // otherwise the field keeps its previous value, which is null at first.
        if (quiz instanceof Summary1Constracts.Presenter) {
            this.presenter = (Summary1Constracts.Presenter) quiz;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared so the fresh layout inflated below gets its example and answer rows built again;
        // the handler made here is emptied in onDestroyView.
        isQuizInit = false;
        handler = new Handler();

        View view = attachBaseView(inflater, container, R.layout.fragment_quiz_summary_1);
        layoutTop = view.findViewById(R.id.layoutTop);

        layoutBtnGo = view.findViewById(R.id.layoutBtnGo);
        btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClickLock)
                    return;

                // Without a selected example, Go does nothing.
                if (currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        btnSpeak = view.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickLock)
                    return;

                // Speaking is blocked while there are no answers to play.
                if (isSpeakLock)
                    return;

                presenter.onResultSoundPlay();
            }
        });

        layoutResult = view.findViewById(R.id.layoutResult);

        // set up example controller.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        // answer sheet view.
        answerSheetView = new Summary1AnswerSheetView(getActivity());
        // The answer-sheet overlay's speak and next buttons go to the presenter only when one has
        // been set.
        answerSheetView.setOnSpeakClickListener(new Summary1AnswerSheetView.OnSpeakClickListener() {
            @Override
            public void onSpeakClick(OverlayView view) {
                if (presenter != null) {
                    presenter.onResultSoundPlay();
                }
            }
        });
        answerSheetView.setOnNextClicListener(new Summary1AnswerSheetView.OnNextClickListener() {
            @Override
            public void onNextClick(OverlayView view) {
                if (presenter != null) {
                    presenter.onFinishNextClick();
                }
            }
        });

        // item view.
        arrItemViews = new ArrayList<View>();

        // penalty view.
        penaltyView = new PenaltyInputView(getActivity());
        penaltyView.setOnPenaltySuccessListener(new PenaltyInputView.OnPenaltySuccessListener() {
            @Override
            public void onPenaltySuccess(OverlayView penaltyView, String penalty) {
                if(isClickLock)
                    return;

                if (presenter != null) {
                    presenter.onPenaltySuccess(penalty);
                }
            }
        });

        // hint view.
        hintView = new HintView(getActivity());
        // hint button
        btnHint = view.findViewById(R.id.btnHint);
        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickLock)
                    return;

                presenter.onHintClick();
            }
        });

        layoutAnswer = view.findViewById(R.id.layoutAnswer);
        scvAnswer = view.findViewById(R.id.scvAnswer);

        // Keyboard tracking starts here and is stopped in onDestroyView, so the two calls stay
        // paired with the view's lifetime.
        if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            ((StudyQuizActivity)getActivity()).startKeyboardEventTracking();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the delayed penalty runnable from updatePenalty, so it cannot show an overlay
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);

        if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            ((StudyQuizActivity)getActivity()).stopKeyboardEventTracking();
        }
    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        this.currentExampleIndex = exampleIndex;
        // A -1 selection only records the index; the Go button is hidden only through
        // updateClearCheckExample.
        if (this.currentExampleIndex != -1) {
            showGoButton();
        }
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        if (presenter != null) {
            // A double tap submits the example at once, without going through the Go button.
            this.currentExampleIndex = exampleIndex;
            presenter.onNextClick(this.currentExampleIndex);
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_click_the_sentences_in_the_correct_order);
    }

    @Override
    public void updateSetQuiz(int quizNum, ArrayList<String> arrExample, ArrayList<QuizAnswer> arrAnswer, int hintCount, int hintMax, boolean isSpeak) {
        // view 초기화. 한번만 들어온다.
        if (!isQuizInit) {
            // 전체 뷰의 개수(예시 문장 & 답안)
            int allItemSize = arrExample.size() + arrAnswer.size();
            // 예시 문장을 가지로 있는 뷰의 개수
            viewExamples = new View[allItemSize];

            // 예시 뷰 초기화.
            for (int i = 0; i < allItemSize; i++) {
                // The view is inflated unattached so layoutTop's params apply, then added
                // explicitly on the next lines.
                viewExamples[i] = getLayoutInflater().inflate(R.layout.item_example_common, layoutTop, false);
                View viewCheck = viewExamples[i].findViewById(R.id.viewCheck);
                TextView txtNumber = viewExamples[i].findViewById(R.id.txtNumber);
                TextView txtExample = viewExamples[i].findViewById(R.id.txtExample);

                layoutTop.addView(viewExamples[i]);

                ExampleController.ViewItem itemView = new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, txtExample);
                exampleController.addViewItem(itemView);
            }

            // 답안 뷰 초기화.
            for (int i = 0; i < allItemSize; i++) {
                View itemView = getLayoutInflater().inflate(R.layout.item_example_summary_1_answer, layoutResult, false);
                // Answer rows start hidden; they are revealed by position when answers arrive.
                itemView.setVisibility(View.GONE);

                LinearLayout.LayoutParams paramLayoutResult = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                // Inserting at index i keeps the rows in answer order at the front of
                // layoutResult.
                layoutResult.addView(itemView, i, paramLayoutResult);
                arrItemViews.add(itemView);
            }

            // 문제 전체 답안지 초기화.
            if (!answerSheetView.isAddedItemView()) {
                for (int i = 0; i < allItemSize; i++) {
                    answerSheetView.addItemView(getActivity().getLayoutInflater(), i);
                }
            }

            // update answer.
            for (int i = 0; i < arrAnswer.size(); i++) {
                View itemView = arrItemViews.get(i);
                itemView.setVisibility(View.VISIBLE);

                TextView txtAnswer = itemView.findViewById(R.id.txtAnswer);
                txtAnswer.setText(arrAnswer.get(i).getExample());
                TextViewItalicUtil.setItalicFont(txtAnswer, arrAnswer.get(i).getExampleUi());
                if (arrAnswer.get(i).isCheck()) {
                    txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFontDark));
                } else {
                    txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.scarlet));
                }

                answerSheetView.setAnswer(arrAnswer, false);
            }

            // hint button setting
            if (hintMax > 0) {
                btnHint.setVisibility(View.VISIBLE);
                // For example, hintCount 1 and hintMax 3 give "hint(1/3)".
                String hintText = "hint(" + hintCount + "/" + hintMax + ")";
                btnHint.setText(hintText);
            } else {
                btnHint.setVisibility(View.GONE);
            }

            // speak button setting
            if (isSpeak) {
                btnSpeak.setVisibility(View.VISIBLE);
            } else {
                btnSpeak.setVisibility(View.GONE);
            }

            // 초기화가 끝나면 true로 설정
            isQuizInit = true;
        }

        // update quiz number.
        this.quizNumber = quizNum;
        quizInfo.setQuizNumber(quizNum);
        quizMenu.setQuizNumber(quizNum);

        // update examples.
        updateClearCheckExample();
        // 예시영역 안보이게 처리(동적 형태)
        for (int i = 0; i < viewExamples.length; i++) {
            viewExamples[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < arrExample.size(); i++) {
            // 문항 순서
            TextView txtNumber = viewExamples[i].findViewById(R.id.txtNumber);
            txtNumber.setText(String.valueOf(i + 1));

            // 예시 문장.
            TextView txtExample = viewExamples[i].findViewById(R.id.txtExample);
            txtExample.setText(arrExample.get(i));
            TextViewItalicUtil.setItalicFont(txtExample, arrExample.get(i));

            // 예시 문장 비율 맞추기 위한 보이지 않는 텍스트뷰.
            TextView txtExampleInvisible = viewExamples[i].findViewById(R.id.txtExampleInvisible);
            txtExampleInvisible.setText(arrExample.get(i));
            TextViewItalicUtil.setItalicFont(txtExampleInvisible, arrExample.get(i));

            // 예시 문장.
            viewExamples[i].setVisibility(View.VISIBLE);
        }

        // resize answer scroll area (max 250dp).
        int basePadding = 50;
        if ((arrAnswer.size() * 100 + basePadding * 2) > 250) {
            basePadding = 250;
        } else {
            basePadding = (arrAnswer.size() * 100 + basePadding * 2);
        }

        ViewGroup.LayoutParams paramsAnswer = layoutAnswer.getLayoutParams();
        paramsAnswer.height = (int) (basePadding * getResources().getDisplayMetrics().density);
        layoutAnswer.setLayoutParams(paramsAnswer);

        // example이 들어오지 않는 상황.
        if (arrExample.size() <= 0) {
            // hint button invisible.
            btnHint.setVisibility(View.GONE);
        }

        // The speak state changes only when speak is enabled. When unlocking, the button is not
        // enabled while clicks are locked; updateQuizClickUnlock enables it later.
        if (isSpeak) {
            if (arrAnswer.size() <= 0) {
                // speak button locking.
                isSpeakLock = true;
                btnSpeak.setEnabled(false);
                btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_dim);
            } else {
                // speak button unlocking.
                isSpeakLock = false;
                if (!isClickLock) {
                    btnSpeak.setEnabled(true);
                }
                btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak);
            }
        }
    }

    @Override
    public void updateQuizHint(int hintType, ArrayList<String> arrHint, int hintCount, int hintMax) {
        // update hint button text.
        String hintText = "hint(" + hintCount + "/" + hintMax + ")";
        btnHint.setText(hintText);

        // show hint view.
        hintView.setHint(hintType, arrHint);
        showOverlayView(hintView);

        // The comma-joined text is built only for the log line.
        String strHint = "";
        for (String str : arrHint) {
            strHint += str + ", ";
        }

        Logg.i("wii hint", " Hint Type : " + hintType
                + " ... arrHint[ " + strHint + " ] : "
                + hintText);
    }

    @Override
    public void updateShowAnswerSheet(ArrayList<QuizAnswer> arrAnswer) {
        // 답안과 순서에 맞게 보여주는 로직.
        for (int i = 0; i < arrAnswer.size(); i++) {
            View itemView = arrItemViews.get(i);
            itemView.setVisibility(View.VISIBLE);

            TextView txtAnswer = itemView.findViewById(R.id.txtAnswer);
            txtAnswer.setText(arrAnswer.get(i).getExample());
            TextViewItalicUtil.setItalicFont(txtAnswer, arrAnswer.get(i).getExampleUi());
            if (arrAnswer.get(i).isCheck()) {
                txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFontDark));
            } else {
                txtAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.scarlet));
            }
        }

        answerSheetView.setAnswer(arrAnswer, false);

        // A final copy of the size is kept for the runnable. Posting defers the scroll until after
        // layout, when the newest row's getTop is measured.
        final int answerSize = arrAnswer.size();
        layoutAnswer.post(new Runnable() {
            @Override
            public void run() {
                // 제일 밑에 새로 추가된 답안에 포커스.
                View lastView = layoutResult.getChildAt(answerSize - 1);
                scvAnswer.scrollTo(0, lastView.getTop());
            }
        });
    }

    @Override
    public void updateHideAnswerSheet() {
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();

        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    @Override
    public void updateShowFinishQuiz(ArrayList<QuizAnswer> arrAnswer) {
        if (!answerSheetView.isAddedItemView()) {
            // 답안지 아이템 뷰 추가.
            for (int i = 0; i < arrAnswer.size(); i++) {
                answerSheetView.addItemView(getActivity().getLayoutInflater(), i);
            }
        }
        answerSheetView.clearTextStyle();
        answerSheetView.setAnswer(arrAnswer, true);
        answerSheetView.setCancelable(false);
        answerSheetView.setSpeakVisiblity(View.VISIBLE); // speak 보여주게 처리.
        showOverlayView(answerSheetView);
    }

    @Override
    public void updatePenalty(String penaltyWord) {
        // Hides the start popup and ignores repeat calls while the penalty overlay is showing.
        // Otherwise it locks clicks for 500 ms, then unlocks them and shows the penalty input.
        hideStartPopup();

        if (penaltyView.isShowing())
            return;

        updateQuizClickLock();

        // The penalty data and word are set before the delay, so the overlay is ready when it is
        // shown.
        penaltyView.setPenaltyData(1, penaltyWord);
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
    }

    @Override
    public void updateCurrentSoundViewStyle(int selectIndex) {
        // 답안지가 화면에 보여질때의 처리.
        if (answerSheetView != null && answerSheetView.isShowing()) {
            answerSheetView.updateCurrentSoundViewStyle(selectIndex);
            return;
        }

        for (int i = 0; i < arrItemViews.size(); i++) {
            TextView txtAnswer = arrItemViews.get(i).findViewById(R.id.txtAnswer);
            // Bolds only the row at selectIndex when it lies inside the rows and below quizNumber
            // - 1. For example, with quizNumber 3, index 1 is bolded, while index 2 leaves every
            // row normal.
            if (arrItemViews.size() > selectIndex && i == selectIndex && quizNumber - 1 > selectIndex) {
                txtAnswer.setTypeface(null, Typeface.BOLD);
            } else {
                txtAnswer.setTypeface(null, Typeface.NORMAL);
            }
        }

        if (arrItemViews.size() > selectIndex && quizNumber - 1 > selectIndex) {
            final View targetView = arrItemViews.get(selectIndex);
            // The smooth scroll to the highlighted row is posted so it uses the row's position
            // after layout.
            layoutResult.post(new Runnable() {
                @Override
                public void run() {
                    if (arrItemViews != null) {
                        scvAnswer.smoothScrollTo(0, targetView.getTop());
                    }
                }
            });
        }
    }

    @Override
    public void updateOpportunityCount(int count) {
        quizInfo.setLifeCount(count);

        // 기회를 모두 소진했으면 progress를 다음으로 넘김.
        if (count <= 0) {
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances progress, while an incorrect one only restyles the progress
        // bar.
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
    }

    @Override
    public void updateShowStartPopup(int quizMax) {
        // fragment가 붙어있지 않으면 동작방지.
        if(!isAdded()) {
            return;
        }

        quizMenu.setQuizMax(quizMax);

        // The popup title is "Step " followed by the presenter's step value.
        String stepName = "Step " + presenter.getStep();
        showStartPopup(stepName);
    }

    @Override
    protected void onStartButtonClick(boolean isTestMode ) {
        // Both test and normal mode forward the same start click to the presenter.
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int recordCount, int maxSize, ArrayList<QuizRecord> arrRecord) {
        showTestRecordPopup(recordCount, maxSize, arrRecord);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> arrRecord, int plusPoint, boolean isSuccess, int quizScore) {
        showTestResultPopup(arrRecord, plusPoint, isSuccess, quizScore, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int timeOpen) {
        quizInfo.setTime(timeOpen);
    }

    @Override
    public void updateQuizClickLock() {
        // Marks the header, menu and answer sheet as busy, blocks example selection, and disables
        // speak. updateQuizClickUnlock reverses each of these.
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        isClickLock = true;

        exampleController.setSelectLock(true);

        btnSpeak.setEnabled(false);

        if (answerSheetView != null) {
            answerSheetView.setPageWorking(true);
        }
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;

        exampleController.setSelectLock(false);

        // Speak is re-enabled only when answers exist, matching the lock set in updateSetQuiz.
        if (!isSpeakLock) {
            btnSpeak.setEnabled(true);
        }

        if (answerSheetView != null) {
            answerSheetView.setPageWorking(false);
        }
    }

    @Override
    protected void showGoButton() {
        // The base class handles its own part; the button and its container are shown together
        // here so no empty container remains.
        super.showGoButton();

        btnGo.setVisibility(View.VISIBLE);
        layoutBtnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();

        btnGo.setVisibility(View.GONE);
        layoutBtnGo.setVisibility(View.GONE);
    }
}
