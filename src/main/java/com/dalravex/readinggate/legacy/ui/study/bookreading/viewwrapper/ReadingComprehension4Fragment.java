/*
 * Shows one picture multiple-choice question, loading each answer image from its URL with Glide,
 * and reports the chosen picture to a presenter. setQuiz supplies the presenter, which drives the
 * screen through the update methods; user actions go back to it as presenter calls. In default
 * portrait the items stack in one column. Otherwise they are placed two to a row, with a fixed gap
 * and, for an odd last item, a filler. The selection is kept in currentExampleIndex, where -1
 * means none, and Go appears on the first pick.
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
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension4Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReadingComprehension4Fragment extends StudyQuizFragment implements ReadingComprehension4Contracts.View, ExampleController.OnExampleSelectedListener {

    private Button btnSpeak = null;
    private TextView txtQuestion = null;
    private LinearLayout layoutExample = null;
    private Button btnGo = null;

    /**
     * Starts at -1, so Go ignores taps until the first selection arrives from the controller.
     */
    private int currentExampleIndex = -1;
    private ExampleController exampleController = null;
    private ReadingComprehension4Contracts.Presenter presenter;
    /**
     * The speak and Go handlers return early while this is true; only the two lock methods change
     * it.
     */
    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);

        if (quiz instanceof ReadingComprehension4Contracts.Presenter) {
            // presenter is assigned only when the step implements this screen's Presenter
            // contract.
            this.presenter = (ReadingComprehension4Contracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_reading_comp_4);

        txtQuestion = (TextView) root.findViewById(R.id.txtQuestion);

        btnSpeak = (Button) root.findViewById(R.id.btnSpeak);
        // 발음듣기 버튼 이벤트
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) {
                    return;
                }

                // Sends the sound request only when clicks are not locked.
                presenter.onSoundPlayClick();
            }
        });

        layoutExample = (LinearLayout) root.findViewById(R.id.layoutExample);

        btnGo = (Button) root.findViewById(R.id.btnGo);
        // Go 버튼 이벤트
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) {
                    return;
                }

                // Go forwards the index only after an example has been chosen.
                if (currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        // Created with each view; updateSetQuiz registers every picture item with it, and
        // selections come back through this fragment as listener.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        return root;
    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        // Go is shown only on the change from no selection to a selection; later picks just
        // replace the stored index.
        if (currentExampleIndex == -1 && exampleIndex != -1) {
            showGoButton();
        }

        currentExampleIndex = exampleIndex;
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        if (presenter != null) {
            // A double tap stores the index and submits it at once, skipping Go.
            currentExampleIndex = exampleIndex;
            presenter.onNextClick(currentExampleIndex);
        }
    }

    @Override
    public void updateSetQuiz(int quizNum, String question, ArrayList<QuizAnswer> examples) {
        // Returns before touching any view when there is no activity, because the inflater below
        // comes from getActivity().
        if (getActivity() == null) {
            return;
        }
        quizInfo.setQuizNumber(quizNum);
        quizMenu.setQuizNumber(quizNum);

        updateClearCheckExample();
        currentExampleIndex = -1;

        layoutExample.removeAllViews();
        // The layout and the controller's items are emptied together so that both start the new
        // question empty.
        exampleController.removeAllViewItems();

        txtQuestion.setText(question);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Kept across loop turns: in landscape it is created on each even i and reused for the odd
        // i that follows, so each pair shares one row.
        LinearLayout containerLayout = null;

        for (int i = 0; i < examples.size(); i++) {
            // 예제 아이템 추가
            LinearLayout.LayoutParams layoutParams = null;

            // In portrait, items go straight into layoutExample and layoutParams stays null, so
            // each item keeps its inflated parameters.
            if (isDefaultPortrait()) {
                containerLayout = layoutExample;
            } else {
                // For example, 5 examples in landscape give rows (0, 1), (2, 3) and (4, filler).
                if (i % 2 == 0) {
                    // 폭 100%, 높이 유동인 하나의 부모 레이아웃생성.
                    containerLayout = new LinearLayout(layoutExample.getContext());
                    containerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    containerLayout.setBaselineAligned(false);

                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutExample.addView(containerLayout, layoutParams);
                }

                // weight 1.0을 갖는 layoutParams 세팅
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0f;
            }

            // 자식 뷰 생성
            View item = layoutInflater.inflate(R.layout.item_example_image, containerLayout, false);

            // 예제에 따라 '번호-이미지' 세팅.
            TextView txtNumber = (TextView) item.findViewById(R.id.txtNumber);
            txtNumber.setText(String.valueOf(i + 1));

            ImageView imgExample = (ImageView) item.findViewById(R.id.imgExample);
            // The item's getExample value, not getExampleUi, is used here as the image URL.
            String exampleUrl = examples.get(i).getExample();
            // Glide loads the image asynchronously into the view, so rows appear before their
            // pictures.
            Glide.with(imgExample.getContext()).load(exampleUrl).into(imgExample);

            // 컨테이너에 자식뷰 추가
            if (layoutParams != null) {
                containerLayout.addView(item, layoutParams);
            } else {
                containerLayout.addView(item);
            }

            // 가로인 경우 좌, 우 아이템 사이에 간격 추가를 위한 space view 추가
            if (!isDefaultPortrait() && i % 2 == 0) {
                Space space = new Space(layoutExample.getContext());
                LinearLayout.LayoutParams layoutParamsSpace = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap),
                        0);
                containerLayout.addView(space, layoutParamsSpace);
            }

            // 가로인데, 좌우 아이템 중 우측 아이템이 없는 경우, 공백을 대신하기 위해 빈 공간을 생성
            if (!isDefaultPortrait() && i == examples.size() - 1 && i % 2 == 0) {
                Space space = new Space(layoutExample.getContext());
                LinearLayout.LayoutParams layoutParamsSpace = new LinearLayout.LayoutParams(0, 0);
                layoutParamsSpace.weight = 1.0f;
                containerLayout.addView(space, layoutParamsSpace);
            }

            // txtnumber나 txtExample 대신 전체 아이템을 터치 영역으로 사용.
            View viewCheck = item.findViewById(R.id.viewCheck);
            exampleController.addViewItem(new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, item.findViewById(R.id.viewTouchArea)));
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();
        // -1 marks no selection; the Go handler then ignores taps.
        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    @Override
    public void updateOpportunityCount(int life) {
        quizInfo.setLifeCount(life);
        // At zero lives, progress advances as it does on a correct answer.
        if (life <= 0) {
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances progress; a wrong answer below only changes the bar's style.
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
        // Returns early when the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        quizMenu.setQuizMax(quizMax);
        // The title comes from the presenter's step; for example, step 4 gives "Step 4".
        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean hasBefore) {
        // hasBefore is ignored; every start click goes to the presenter.
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int line, int step, ArrayList<QuizRecord> recordList) {
        showTestRecordPopup(line, step, recordList);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int correctCount, boolean success, int componentStep) {
        // This screen's result contract has no origin step, so -1 is passed in its place.
        showTestResultPopup(recordList, correctCount, success, componentStep, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int elapsedTimeSeconds) {
        quizInfo.setTime(elapsedTimeSeconds);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking sets the flag, marks the info bar and menu as working, blocks controller
        // selection and disables speak; unlock reverses each step.
        isClickLock = true;
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        exampleController.setSelectLock(true);
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        isClickLock = false;
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        exampleController.setSelectLock(false);
        btnSpeak.setEnabled(true);
    }

    @Override
    protected void showGoButton() {
        // Keeps the base behaviour and also toggles this layout's own Go button.
        super.showGoButton();
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }

    @Override
    protected String getCurrentStepDescription() {
        // Returns an empty description for this step in place of the base class's.
        return "";
    }
}
