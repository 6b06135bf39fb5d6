/*
 * Shows one true-or-false question at a time: tapping True or False marks that choice and shows
 * Go, and tapping the marked choice again or pressing Go submits it to the presenter. After the
 * presenter supplies the correct sentence, an overlay sound view shows it, with a speak button and
 * a next button that asks the presenter for the next question. A submission or overlay close goes
 * ahead only when its EventSkipDelayTimer reports isActive, and then restarts that timer.
 * isClickLock is set by the presenter's lock calls and for 500 ms after the overlay hides, and
 * makes the click handlers ignore input. The remaining update methods pass counts, time, signs and
 * popups to the base class widgets.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.TrueOrFalseConstracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.StudyQuizSoundView;
import com.dalravex.readinggate.legacy.util.EventSkipDelayTimer;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

public class TrueOrFalseFragment extends StudyQuizFragment implements TrueOrFalseConstracts.View, View.OnClickListener {

    /**
     * Assigned only when setQuiz receives a step that implements the contract; the click handlers
     * call it directly.
     */
    private TrueOrFalseConstracts.Presenter presenter;

    private TextView txtQuestion;
    private View layoutTrueCheck;
    private View layoutFalseCheck;

    private Button btnGo;

    private TextView txtHelp;

    /**
     * Gates the overlay's close button so that presenter.onNextQuestion runs only when the timer
     * reports active.
     */
    private EventSkipDelayTimer skipTimer;

    private boolean isClickLock;
    /**
     * Mirrors only the presenter's lock, so the delayed reset after the overlay hides restores the
     * presenter's state instead of always unlocking.
     */
    private boolean isPresenterLock;

    private StudyQuizSoundView studySoundView;
    /**
     * Shared by Go and both choices, so every submission passes the same isActive check and
     * restarts the same timer.
     */
    private EventSkipDelayTimer doubleClickTimer;
    /**
     * Holds the last tapped choice, so Go submits whichever of True or False was tapped most
     * recently.
     */
    private boolean currentAnswer = false;

    @Override
    public void setQuiz(IStepBase iSetQuiz) {
        super.setQuiz(iSetQuiz);
        if (iSetQuiz instanceof TrueOrFalseConstracts.Presenter) {
            presenter = (TrueOrFalseConstracts.Presenter)iSetQuiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_true_or_false);

        txtQuestion = view.findViewById(R.id.txtQuestion);

        TextView txtTrue = view.findViewById(R.id.txtTrue);
        txtTrue.setOnClickListener(this);
        TextView txtFalse = view.findViewById(R.id.txtFalse);
        txtFalse.setOnClickListener(this);

        layoutTrueCheck = view.findViewById(R.id.layoutTrueCheck);
        // INVISIBLE rather than GONE keeps the space of the check marks in the layout while
        // neither is shown.
        layoutTrueCheck.setVisibility(View.INVISIBLE);
        layoutFalseCheck = view.findViewById(R.id.layoutFalseCheck);
        layoutFalseCheck.setVisibility(View.INVISIBLE);

        btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                // Go submits only when one of the choices is marked.
                if ((layoutTrueCheck.getVisibility() == View.VISIBLE
                        || layoutFalseCheck.getVisibility() == View.VISIBLE)
                        && doubleClickTimer.isActive()) {
                    doubleClickTimer.start();
                    presenter.onNextClick(currentAnswer);
                }
            }
        });

        txtHelp = view.findViewById(R.id.txtHelp);
        txtHelp.setVisibility(View.INVISIBLE);

        skipTimer = new EventSkipDelayTimer();
        doubleClickTimer = new EventSkipDelayTimer();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (isClickLock) {
            return;
        }
        switch (v.getId()) {
            case R.id.txtTrue:
                // currentAnswer is set before the branch, so even a tap that only marks the choice
                // updates what Go will submit.
                currentAnswer = true;
                // The first tap marks this choice, clears the other and shows Go; a tap on the
                // choice already marked submits it.
                if (layoutTrueCheck.getVisibility() == View.VISIBLE) {
                    if (doubleClickTimer.isActive()) {
                        doubleClickTimer.start();
                        presenter.onNextClick(currentAnswer);
                    }
                } else {
                    layoutTrueCheck.setVisibility(View.VISIBLE);
                    layoutFalseCheck.setVisibility(View.INVISIBLE);
                    showGoButton();
                }
                break;
            case R.id.txtFalse:
                currentAnswer = false;
                if (layoutFalseCheck.getVisibility() == View.VISIBLE) {
                    if (doubleClickTimer.isActive()) {
                        doubleClickTimer.start();
                        presenter.onNextClick(currentAnswer);
                    }
                } else {
                    layoutTrueCheck.setVisibility(View.INVISIBLE);
                    layoutFalseCheck.setVisibility(View.VISIBLE);
                    showGoButton();
                }
                break;
            case R.id.btnNext:

                break;
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_click_true_if_the_sentence_is_correct_if_not_click_false);
    }

    @Override
    public void updateCorrectAnswer(String correctAnswer) {
        // Returns when the fragment is detached, since building the overlay and reading strings
        // both need the activity.
        if (null == getActivity()) {
            return;
        }
        // The overlay is created once and reused for later questions, so its listeners are
        // attached only here.
        if (null == studySoundView) {

            studySoundView = new StudyQuizSoundView(getActivity());
            studySoundView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickLock) {
                        return;
                    }
                    // A close goes ahead only when the timer reports active; the timer is
                    // restarted before moving on, and the overlay is hidden afterwards.
                    if (skipTimer.isActive()) {
                        skipTimer.start();
                        presenter.onNextQuestion();

                        studySoundView.hide();
                    }
                }
            });
            studySoundView.setOnSpeakClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickLock) {
                        return;
                    }
                    presenter.onSoundPlayCorrectAnswer();
                }
            });
            studySoundView.addOnViewHideListener(new OverlayView.OnViewHideListener() {
                @Override
                public void onHide(OverlayView view) {
                    // After the overlay hides, every click handler ignores input for 500 ms. The
                    // delayed reset keeps the flag set if the presenter has locked the page.
                    isClickLock = true;
                    studySoundView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickLock = isPresenterLock;
                        }
                    }, 500);
                }
            });
        }

        studySoundView.set(
                getString(R.string.study_quiz_popup_title_true_sentence),
                correctAnswer,
                getString(R.string.study_quiz_btn_next));

        showOverlayView(studySoundView);

        // The answer has already been submitted, so Go is hidden while the correct sentence is
        // shown.
        hideGoButton();
    }

    @Override
    public void updateSetQuiz(int nQuizMax, String strQuiz) {
        // Each new question clears both marks, the help label and Go, so no choice carries over
        // from the previous question.
        quizInfo.setQuizNumber(nQuizMax);
        quizMenu.setQuizNumber(nQuizMax);
        txtQuestion.setText(strQuiz);
        TextViewItalicUtil.setItalicFont(txtQuestion, strQuiz);
        layoutTrueCheck.setVisibility(View.INVISIBLE);
        layoutFalseCheck.setVisibility(View.INVISIBLE);

        txtHelp.setVisibility(View.INVISIBLE);

        hideGoButton();
    }

    @Override
    public void updateShowCorrect(boolean show) {
        // Reveals the correct choice as the label "True" or "False".
        txtHelp.setVisibility(View.VISIBLE);
        txtHelp.setText(show ? "True" : "False");
    }

    @Override
    public void updateOpportunityCount(int nCount) {
        quizInfo.setLifeCount(nCount);

        // When no chances remain, the menu advances its progress the same way
        // updateShowCorrectSign does.
        if (nCount <= 0) {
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
        // A wrong answer changes the progress bar style instead of advancing it.
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int totalScore) {
        // The presenter may call this while the fragment is detached, when the popup would have no
        // host.
        if (!isAdded())
            return;

        quizMenu.setQuizMax(totalScore);

        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isRetest) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int correctCount, int totalCount, ArrayList<QuizRecord> records) {
        showTestRecordPopup(correctCount, totalCount, records);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> records, int correctCount, boolean pass, int totalCount) {
        // Closing the result popup hands control back to the presenter.
        showTestResultPopup(records, correctCount, pass, totalCount, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int nTimerMills) {
        quizInfo.setTime(nTimerMills);
    }

    @Override
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        isClickLock = true;
        // Both flags are set, so the delayed reset after the overlay hides keeps the page locked.
        isPresenterLock = true;

        // The overlay's working state is updated only while it is showing.
        if (null != studySoundView && studySoundView.isShowing()) {
            studySoundView.setPageWorking(true);
        }
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;
        // Both flags are cleared together, so a pending delayed reset after the overlay hides also
        // leaves the page unlocked.
        isPresenterLock = false;

        if (null != studySoundView && studySoundView.isShowing()) {
            studySoundView.setPageWorking(false);
        }
    }

    @Override
    protected void showGoButton() {
        super.showGoButton();
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
