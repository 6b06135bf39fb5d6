/*
 * Runs the listening step where one speaker button plays the question sound and the learner picks
 * one of several numbered picture answers. setQuiz supplies the presenter and onCreateView builds
 * the views; after that the presenter calls the update methods to load quizzes, lock input and
 * show signs and popups. Selection runs through ExampleController, which reports back through
 * onSelectedExample, and the Go button then submits currentExampleIndex. In portrait each answer
 * takes its own row; otherwise answers are paired two to a row, as in the Activity 2 screen.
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
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity3Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 설명 : Quiz별 리스트 화면 담당 프래그먼트 을 생성하는 Listening - Activity 3 스텝 구현한 화면 담당 클래스
 */

public class ListeningActivity3Fragment extends StudyQuizFragment implements ListeningActivity3Constracts.View, ExampleController.OnExampleSelectedListener
{
    // Interface
    private ListeningActivity3Constracts.Presenter presenter;


    // Control
    private ExampleController   exampleController;
    private LinearLayout        layoutExample;
    private Button              btnSpeak;
    private Button              btnGo;

    // Status
    private boolean             isClickLock = false;
    /**
     * -1 means no answer is selected and the Go button stays hidden.
     */
    private int                 currentExampleIndex = -1;


    @Override
    public void setQuiz(IStepBase quiz)
    {
        super.setQuiz(quiz);

        if (quiz instanceof ListeningActivity3Constracts.Presenter)
            this.presenter = (ListeningActivity3Constracts.Presenter) quiz;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView    = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_listening_activity_3);

        btnSpeak = (Button) rootView.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isClickLock)
                    return;

                // No index is passed here, because the single button plays the question's own
                // sound.
                presenter.onSoundPlayClick();
            }
        });

        layoutExample = (LinearLayout) rootView.findViewById(R.id.layoutExample);

        btnGo         = (Button) rootView.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isClickLock)
                    return;

                // Go submits only after an answer has been selected, and does nothing while input
                // is locked.
                if (currentExampleIndex != -1)
                    presenter.onNextClick(currentExampleIndex);
            }
        });


        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        return rootView;
    }


    @Override
    public void onSelectedExample(int idx)
    {
        // 버튼이 안 보이는 상태에서 처음 선택된 경우 버튼 표시
        if (currentExampleIndex == -1 && idx != -1)
            showGoButton();

        // Selection only records the index; no sound is played for a picture answer.
        currentExampleIndex = idx;
    }

    @Override
    public void onDoubleTabSelectedExample(int idx)
    {
        // A double tap stores the index and submits it straight away, without waiting for Go.
        if (presenter != null)
        {
            currentExampleIndex = idx;
            presenter.onNextClick(idx);
        }
    }


    @Override
    protected String getCurrentStepDescription()
    {
        // This step supplies an empty description string.
        return "";
    }

    /**
     * Quiz 생성 및 정보 설정
     *
     * @param quizNumber    현재 퀴즈 번호
     * @param answers       보기 리스트
     */
    @Override
    public void updateSetQuiz(int quizNumber, ArrayList<QuizAnswer> answers)
    {
        // The activity's inflater is needed below, so nothing is rebuilt while the fragment is
        // detached.
        if (getActivity() == null)
            return;

        quizInfo.setQuizNumber(quizNumber);
        quizMenu.setQuizNumber(quizNumber);

        updateClearCheckExample();

        currentExampleIndex = -1;
        // Old answer views and controller items are dropped together, so the new views and the
        // controller's item list start empty and stay in step.
        layoutExample.removeAllViews();

        exampleController.removeAllViewItems();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // 레이아웃 형태 세팅
        LinearLayout layoutRow = null;
        // In portrait, each item goes straight into layoutExample with its default params.
        // Otherwise a horizontal row starts at each even index, and each item gets zero width with
        // weight 1. For example, 3 answers give rows [0,1] and [2].
        for (int i = 0; i < answers.size(); i++)
        {
            LinearLayout.LayoutParams param = null;
            /** 레이아웃이 portrait에 따라 다른 형태를 가진다. portrait 일때는 row하나에 한개씩 들어가고
             * landscape 일때는 row 하나에 두 개씩 들어간다.
             */
            if(isDefaultPortrait())
            {
                layoutRow = layoutExample;
            }
            else
            {
                if (i % 2 == 0)
                {
                    layoutRow = new LinearLayout(layoutExample.getContext());
                    layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                    // With baseline alignment turned off, the two items in a row are not shifted
                    // to line up their text baselines.
                    layoutRow.setBaselineAligned(false);
                    layoutExample.addView(layoutRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.weight = 1;
            }
            final View viewItem = inflater.inflate(R.layout.item_example_image, layoutRow, false);
            final View viewCheck = viewItem.findViewById(R.id.viewCheck);

            final TextView textView = (TextView) viewItem.findViewById(R.id.txtNumber);
            // Picture answers are numbered from 1, unlike the letters used in Activity 2.
            textView.setText(String.valueOf(i + 1));

            final ImageView imgExample = (ImageView) viewItem.findViewById(R.id.imgExample);
            // The answer's example string is used as the image source for Glide.
            Glide.with(imgExample.getContext()).load(answers.get(i).getExample()).into(imgExample);

            // param is null only in portrait, where the item keeps the params it was inflated
            // with.
            if (param != null)
                layoutRow.addView(viewItem, param);
            else
                layoutRow.addView(viewItem);

            // In paired rows, a fixed gap follows each even-index item so that it sits between the
            // two pictures.
            if (!isDefaultPortrait() && i % 2 == 0)
            {
                final Space space = new Space(layoutExample.getContext());
                final LinearLayout.LayoutParams spparam = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap), 0);
                layoutRow.addView(space, spparam);
            }

            // When the last answer is alone in a paired row, a weighted filler takes the empty
            // half so the picture keeps half width.
            if (!isDefaultPortrait() &&i == answers.size() - 1 && i % 2 == 0)
            {
                final Space space = new Space(layoutExample.getContext());
                final LinearLayout.LayoutParams spparam = new LinearLayout.LayoutParams(0, 0);
                spparam.weight = 1;
                layoutRow.addView(space, spparam);
            }

            // The item's touch area is passed to the controller as its fourth view, where Activity
            // 2 passes the example text.
            final View viewTouchArea = viewItem.findViewById(R.id.viewTouchArea);
            final ExampleController.ViewItem ex = new ExampleController.ViewItem(exampleController, viewCheck, textView, viewTouchArea);
            exampleController.addViewItem(ex);
        }
   }

    @Override
    public void updateClearCheckExample()
    {
        hideGoButton();

        currentExampleIndex = -1;
        exampleController.clearSelected();
    }


    @Override
    public void updateOpportunityCount(int currentOpportunity)
    {
        quizInfo.setLifeCount(currentOpportunity);

        if (currentOpportunity <= 0)
            quizMenu.setNextProgress();
    }


    @Override
    public void updateShowCorrectSign()
    {
        quizMenu.setNextProgress();
        showCorrectIncorrectSign(true);
    }


    @Override
    public void updateShowIncorrectSign()
    {
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }


    @Override
    public void updateHideCorrectIncorrectSign()
    {
        hideCorrectIncorrectSign();
    }


    /**
     * 주어진 값을 기반으로 스타트 팝업을 표시합니다.
     * @param quizCount
     */
    @Override
    public void updateShowStartPopup(int quizCount)
    {
        if (!isAdded())
            return;

        quizMenu.setQuizMax(quizCount);
        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isAutoPagePlay)
    {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int scorePercent, int score, ArrayList<QuizRecord> records)
    {
        showTestRecordPopup(scorePercent, score, records);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> records, int scorePercent, boolean isPass,  int grade)
    {
        showTestResultPopup(records, scorePercent, isPass, grade, -1, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int msec) { quizInfo.setTime(msec); }

    @Override
    public void updateQuizClickLock()
    {
        isClickLock = true;
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        exampleController.setSelectLock(true);
        // Locking also disables the question's speaker button, and unlock enables it again.
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock()
    {
        isClickLock = false;
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        exampleController.setSelectLock(false);
        btnSpeak.setEnabled(true);
    }

    @Override
    protected void showGoButton()
    {
        super.showGoButton();
        // The base class is notified, and this layout's own Go button is made visible.
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton()
    {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
