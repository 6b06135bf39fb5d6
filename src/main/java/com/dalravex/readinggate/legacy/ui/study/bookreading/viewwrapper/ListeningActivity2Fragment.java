/*
 * Runs the listening step where the learner sees a picture, plays each lettered answer's sound and
 * picks one. The presenter arrives through setQuiz, and the views are built in onCreateView, so
 * both must happen before the presenter's update calls or any tap can be served. After that the
 * presenter drives the screen through the update methods, and taps flow back to it through
 * ExampleController selection, the per-answer speaker buttons and the Go button. Two fields are
 * shared by every handler: isClickLock turns away all input while set, and currentExampleIndex
 * holds the chosen answer, with -1 meaning none and the Go button hidden.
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
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.StudyQuizSoundView;
import com.dalravex.readinggate.legacy.util.EventSkipDelayTimer;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 설명 : Quiz별 리스트 화면 담당 프래그먼트 을 생성하는 Listening - Activity 2 스텝 구현한 화면 담당 클래스
 */

public class ListeningActivity2Fragment extends StudyQuizFragment implements ListeningActivity2Constracts.View, ExampleController.OnExampleSelectedListener
{
    // Interface
    private ListeningActivity2Constracts.Presenter presenter;


    // Control
    private ExampleController   exampleController;
    private ImageView           imgQuiz;
    private LinearLayout        layoutExample;
    /**
     * One speaker button per answer, in the same order as the answers and the controller items.
     * The array stays null until the first updateSetQuiz and is replaced on each later call.
     */
    private Button[]            btnSpeaks;
    private Button              btnGo;

    private StudyQuizSoundView  studySoundView;

    /**
     * Gates the overlay's close button, which only acts while this timer reports active.
     */
    private EventSkipDelayTimer skipTimer;

    // Status
    private boolean             isClickLock;
    /**
     * Holds -1 when nothing is selected. updateClearCheckExample sets it to -1 at the start of
     * each quiz.
     */
    private int                 currentExampleIndex;


    @Override
    public void setQuiz(IStepBase quiz)
    {
        super.setQuiz(quiz);

        // If the step does not implement this presenter contract, the field keeps its previous
        // value, which may be null.
        if (quiz instanceof ListeningActivity2Constracts.Presenter)
            this.presenter = (ListeningActivity2Constracts.Presenter) quiz;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView    = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_listening_activity_2);

        imgQuiz         = (ImageView) rootView.findViewById(R.id.imgQuiz);
        layoutExample   = (LinearLayout) rootView.findViewById(R.id.layoutExample);

        btnGo           = (Button) rootView.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Go is ignored while input is locked, and also when no answer has been chosen
                // yet.
                if (isClickLock)
                    return;

                if (currentExampleIndex != -1)
                    presenter.onNextClick(currentExampleIndex);
            }
        });

        // The controller is created once per view; updateSetQuiz replaces its items for each quiz.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        skipTimer = new EventSkipDelayTimer();
        return rootView;
    }


    @Override
    public void onSelectedExample(int idx)
    {
        // 버튼이 안 보이는 상태에서 처음 선택된 경우 버튼 표시
        if (currentExampleIndex == -1 && idx != -1)
            showGoButton();

        // The field is assigned only after the check above, so the check compares against the
        // previous selection.
        currentExampleIndex = idx;

        // 보기 스피커 버튼 클릭 효과 적용
        if (idx != -1)
        {
            // performClick runs btnSpeakClickListener, so selecting an answer also plays its
            // sound. That listener's isClickLock check still applies, and idx must be below
            // btnSpeaks.length.
            btnSpeaks[idx].performClick();
        }
    }

    @Override
    public void onDoubleTabSelectedExample(int idx)
    {
        // A double tap skips the Go button and submits the tapped index straight to the presenter.
        if (isClickLock)
            return;

        if (presenter != null)
        {
            currentExampleIndex = idx;
            presenter.onNextClick(idx);
        }
    }


    @Override
    protected String getCurrentStepDescription()
    {
        return getString(R.string.study_look_listen_and_click_the_correct_answer);
    }


    /**
     * Quiz 생성 및 정보 설정
     *
     * @param quizNumber    현재 퀴즈 번호
     * @param quizUrl       현재 퀴즈에서 표시될 이미지의 Url
     * @param answers       보기 리스트
     */
    @Override
    public void updateSetQuiz(int quizNumber, String quizUrl, ArrayList<QuizAnswer> answers)
    {
        quizInfo.setQuizNumber(quizNumber);
        quizMenu.setQuizNumber(quizNumber);

        Glide.with(getAppContext()).load(quizUrl).dontAnimate().into(imgQuiz);

        // Clearing first hides Go and resets the index, so a choice from the previous quiz cannot
        // be submitted.
        updateClearCheckExample();

        layoutExample.setVisibility(View.VISIBLE);
        layoutExample.removeAllViews();

        exampleController.removeAllViewItems();

        // The old buttons leave with removeAllViews above, and this array is rebuilt to match the
        // new answer count.
        btnSpeaks = new Button[answers.size()];

        LinearLayout layoutRow = null;

        // 보기 번호는 'a'부터 차례로 표시
        char label = 'a';
        // label advances together with i, so the answers read 'a', 'b', 'c' and so on.
        for (int i = 0, n = answers.size(); i < n; i++, label ++)
        {
            // Items are laid out two per row, and a new row starts at each even index; for
            // example, 5 answers give rows [0,1], [2,3] and [4].
            if(i % 2 == 0)
            {
                layoutRow = new LinearLayout(layoutExample.getContext());
                layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                layoutExample.addView(layoutRow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            final View viewItem = getLayoutInflater().inflate(R.layout.item_example_listening_activity_2, layoutRow, false);

            final View viewCheck    = viewItem.findViewById(R.id.viewCheck);
            final TextView txtNumber   = (TextView) viewItem.findViewById(R.id.txtNumber);
            final TextView txtExample  = (TextView) viewItem.findViewById(R.id.txtExample);

            txtNumber.setText(String.valueOf(label));

            btnSpeaks[i] = (Button) viewItem.findViewById(R.id.btnSpeak);
            btnSpeaks[i].setOnClickListener(btnSpeakClickListener);

            // Zero width with weight 1 lets both items in a row share its width equally.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            layoutRow.addView(viewItem, params);

            final ExampleController.ViewItem ex = new ExampleController.ViewItem(exampleController, viewCheck, txtNumber, txtExample);
            exampleController.addViewItem(ex);

            // A fixed gap follows each even-index item, so it sits between the two items of a
            // pair.
            if(i%2 == 0)
            {
                final Space space = new Space(layoutExample.getContext());
                final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.study_quiz_listening_activity_2_example_gap), 0);
                layoutRow.addView(space, param);
            }

            // When the last item is alone in its row, a weighted filler takes the second half.
            // With 3 answers, row two holds item 2, the gap and the filler, so item 2 keeps half
            // width.
            if(i == answers.size()-1 && i%2 == 0)
            {
                final Space space = new Space(layoutExample.getContext());
                final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                param.weight = 1;
                layoutRow.addView(space, param);
            }
        }
    }

    /**
     * Finds the tapped button's index by identity and re-enables all the others. It then disables
     * the tapped one so it cannot be pressed again until another button or unlock re-enables it.
     * If v is not in the array, idx stays -1 and is still passed to the presenter.
     */
    private View.OnClickListener btnSpeakClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (isClickLock)
                return;

            int idx = -1;
            for (int i = 0; i < btnSpeaks.length; i++)
            {
                if(v == btnSpeaks[i])
                    idx = i;
                else
                    btnSpeaks[i].setEnabled(true);
            }

            v.setEnabled(false);
            // 사운드 재생
            presenter.onSoundPlayClick(idx);
        }
    };

    @Override
    public void updateClearCheckExample()
    {
        hideGoButton();

        currentExampleIndex = -1;
        exampleController.clearSelected();
    }


    @Override
    public void updateShowExampleHint(int index, String example)
    {
    }

    @Override
    public void updateHideExampleHint()
    {
        // Re-enables every speaker button. It relies on btnSpeaks having been built by
        // updateSetQuiz.
        for(int i = 0; i < btnSpeaks.length; i++)
            btnSpeaks[i].setEnabled(true);
    }

    @Override
    public void updateCorrectAnswer(String answerText)
    {
        if (getActivity() == null)
            return;

        // The overlay and its two listeners are created once and reused; later calls only change
        // its text.
        if (studySoundView == null)
        {
            studySoundView = new StudyQuizSoundView(getActivity());
            studySoundView.setOnCloseListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Taps made while the timer is inactive are dropped. When it is active, the
                    // tap restarts the timer, asks the presenter for the next question and hides
                    // the overlay.
                    if (skipTimer.isActive())
                    {
                        skipTimer.start();
                        presenter.onNextQuestion();
                        studySoundView.hide();
                    }
                }
            });

            studySoundView.setOnSpeakClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.onSoundPlayCorrectAnswer();
                }
            });
        }

        final String studySoundViewTitle = getString(R.string.study_quiz_popup_title_listening_script);
        final String btnNextText         = getString(R.string.study_quiz_btn_next);
        studySoundView.set(studySoundViewTitle, answerText, btnNextText);

        showOverlayView(studySoundView);
        // Keeps the answer grid visible behind the overlay.
        layoutExample.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOpportunityCount(int currentOpportunity)
    {
        quizInfo.setLifeCount(currentOpportunity);

        // Once no chances remain, the progress bar moves on even though the answer was wrong.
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
    protected void showCorrectIncorrectSign(boolean correct)
    {
        // After the sign is shown, every speaker button goes back to its plain background. This
        // clears any playing or selected highlight left by updateSoundPlayState.
        super.showCorrectIncorrectSign(correct);

        if (btnSpeaks != null)
        {
            for(Button btn : btnSpeaks)
                if (btn != null)
                    btn.setBackgroundResource(R.drawable.study_quiz_btn_speak);
        }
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
    public void updateSoundPlayState(int soundIndex, boolean isPlaying)
    {
        // While isPlaying is true, the button at soundIndex gets the selected background and all
        // others the normal one; when it is false, every button returns to the plain background.
        // For example, soundIndex 1 with 3 answers marks button 1 selected and buttons 0 and 2
        // normal. Null slots are skipped.
        if (null != btnSpeaks)
        {
            for (int i = 0; i < btnSpeaks.length; i++)
            {
                if (null == btnSpeaks[i])
                {
                    continue;
                }

                if (true == isPlaying)
                {
                    /* 사운드 play 중일때 사용자에게 해당 입장을 알려 줄 경우 사용 */
                    if (i == soundIndex)
                    {
                        /* 선택된 사운드 */
                        btnSpeaks[i].setBackgroundResource(R.drawable.study_quiz_btn_speak_sel);
                        continue;
                    }
                    btnSpeaks[i].setBackgroundResource(R.drawable.study_quiz_btn_speak_nor);
                }
                else
                {
                    btnSpeaks[i].setBackgroundResource(R.drawable.study_quiz_btn_speak);
                }
            }
        }
    }

    @Override
    public void updateTimeout(int msec) { quizInfo.setTime(msec); }

    @Override
    public void updateQuizClickLock()
    {
        // Locking sets the flag, locks selection in the controller and disables every speaker
        // button. The overlay is switched to its working state only if it is currently showing.
        isClickLock = true;
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        exampleController.setSelectLock(true);

        if(btnSpeaks!=null)
        {
            for(Button btn : btnSpeaks)
                btn.setEnabled(false);
        }

        if (null != studySoundView)
        {
            if(studySoundView.isShowing())
                studySoundView.setPageWorking(true);
        }
    }

    @Override
    public void updateQuizClickUnlock()
    {
        // Unlocking re-enables every speaker button, including one that a tap in
        // btnSpeakClickListener had disabled.
        isClickLock = false;
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        exampleController.setSelectLock(false);

        if(btnSpeaks!=null)
        {
            for(Button btn : btnSpeaks)
                btn.setEnabled(true);
        }

        if (null != studySoundView)
        {
            if(studySoundView.isShowing())
                studySoundView.setPageWorking(false);
        }
    }

    @Override
    protected void showGoButton()
    {
        super.showGoButton();
        // The Go button is shown both through the base class and by making this layout's own
        // button visible.
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton()
    {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
