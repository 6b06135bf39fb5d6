/*
 * Runs a rewriting step: a proofread revision is shown in two web views, one inline and one
 * fullscreen, and the learner can type a rewritten text. The screen switches between the
 * fullscreen revision and the writing panel. The quiz menu's function button swaps between
 * "Re-Writing" and "Submit" to match. A global layout listener on layoutRoot compares its height
 * against the tallest height recorded so far to tell when the soft keyboard is open, and hides the
 * inline revision while it is. That listener and the activity's keyboard tracking start in
 * onCreateView and stop in onDestroyView, so the two must stay paired.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReWritingContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.widget.RevisionWebView;

import java.util.ArrayList;

public class ReWritingFragment extends StudyQuizFragment implements ReWritingContracts.View {

    private View layoutRoot;
    private Button btnTempSave;
    private Button btnSubmit;
    private Button btnWrite;
    private Button btnRevision;
    private ViewGroup layoutRevisionMode;
    private ViewGroup layoutWrtingMode;

    private TextView txtRwInput;
    private EditText edtRwInput;

    private ViewGroup layoutRevision;
    private ViewGroup layoutWriting;

    private RevisionWebView webRevision;

    private ViewGroup layoutWritingView;
    private ViewGroup layoutFullscreenRevision;

    private RevisionWebView webFullscreenRevision;

    /**
     * These two listeners refer to each other through the fields. Both are assigned in
     * onCreateView before either can be clicked.
     */
    private View.OnClickListener functionShowRewriting; // Re-Writing Button
    private View.OnClickListener functionSubmit;// Submit Button

    private ReWritingContracts.Presenter presenter;

    /**
     * Starts at -1, so the first layout pass always counts as keyboard hidden. It is raised only
     * when a height is at least the recorded one, so it keeps the full, keyboard-free height.
     */
    private int webViewSizeTracking = -1;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;

    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        if (quiz instanceof ReWritingContracts.Presenter) {
            presenter = (ReWritingContracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.attachBaseView(inflater, container, R.layout.fragment_quiz_rewriting);

        // The info bar is hidden for this step but still receives time and working-state updates.
        quizInfo.setVisibility(View.GONE);

        layoutRoot = root.findViewById(R.id.layoutRoot);
        btnTempSave = root.findViewById(R.id.btnTempSave);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        btnWrite = root.findViewById(R.id.btnWrite);
        btnRevision = root.findViewById(R.id.btnRevision);

        layoutRevisionMode = root.findViewById(R.id.layoutRevisionMode);
        layoutWrtingMode = root.findViewById(R.id.layoutWrtingMode);

        txtRwInput = root.findViewById(R.id.txtRwInput);
        edtRwInput = root.findViewById(R.id.edtRwInput);

        layoutRevision = root.findViewById(R.id.layoutRevision);

        layoutWriting = root.findViewById(R.id.layoutWriting);

        webRevision = root.findViewById(R.id.webRevision);
        // Both web views load their page here. updateSetQuiz later sends the same images and
        // comment to each of them.
        webRevision.loadPage();

        layoutWritingView = root.findViewById(R.id.layoutWritingView);
        layoutFullscreenRevision = root.findViewById(R.id.layoutFullscreenRevision);

        webFullscreenRevision = root.findViewById(R.id.webFullscreenRevision);
        webFullscreenRevision.loadPage();


        functionShowRewriting = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutWritingView.setVisibility(View.VISIBLE);
                layoutFullscreenRevision.setVisibility(View.GONE);
                // Once the writing panel is open, the function button becomes Submit.
                quizMenu.setFunctionButton("Submit", functionSubmit);
            }
        };

        functionSubmit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = edtRwInput.getText().toString();
                // Empty input is ignored, and the keyboard stays open.
                if (Util.isEmpty(inputText)) {
                    return;
                }
                hideSoftKeyboard(edtRwInput);
                if (presenter != null) {
                    presenter.onSubmitClick(inputText);
                }
            }
        };

        // Hiding the writing panel returns to the fullscreen revision and restores the Re-Writing
        // button.
        Button btnHideWritingView = root.findViewById(R.id.btnHideWritingView);
        btnHideWritingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(edtRwInput);
                layoutWritingView.setVisibility(View.GONE);
                layoutFullscreenRevision.setVisibility(View.VISIBLE);
                quizMenu.setFunctionButton("Re-Writing", functionShowRewriting);
            }
        });

        keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A root shorter than the tracked height means the soft keyboard is showing
                int prevHeight = webViewSizeTracking;
                int newHeight = layoutRoot.getHeight();
                // Trace: the first pass gives a height of 1800 against -1, so the state is hidden
                // and 1800 is recorded. The keyboard opening gives 1100, which is less than 1800,
                // so the hide-keyboard button shows and the inline revision is removed. Closing
                // the keyboard gives 1800 again, which restores them.
                if (newHeight >= prevHeight) {
                    hideKeyboardHideButton();
                    layoutRevision.setVisibility(View.VISIBLE);
                    webViewSizeTracking = newHeight;
                } else {
                    showKeyboardHideButton();
                    layoutRevision.setVisibility(View.GONE);
                }
                Logg.i("wii msg", "ViewSize: " + newHeight);
            }
        };
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);

        setOnKeyboardHideButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(edtRwInput);
            }
        });

        // The activity's keyboard event tracking is started here and stopped in onDestroyView.
        if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            StudyQuizActivity act = (StudyQuizActivity) getActivity();
            act.startKeyboardEventTracking();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // removeOnGlobalLayoutListener exists from API 16. Older releases only offer the
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
        } else {
            layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
        }
        removeOnKeyboardHideButtonClickListener();

        if (getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            StudyQuizActivity act = (StudyQuizActivity) getActivity();
            act.stopKeyboardEventTracking();
        }
    }

    @Override
    public void updateSetQuiz(boolean secondAttempt, String firstImage, String secondImage, String comment, String existingInput) {
        quizMenu.showFunctionButton();

        // Empty values are skipped, so a web view keeps any image or comment it already shows for
        // that slot.
        if (!Util.isEmpty(firstImage)) {
            webRevision.setImage(1, firstImage);
            webFullscreenRevision.setImage(1, firstImage);
        }
        if (!Util.isEmpty(secondImage)) {
            webRevision.setImage(2, secondImage);
            webFullscreenRevision.setImage(2, secondImage);
        }
        if (!Util.isEmpty(comment)) {
            webRevision.setComment(comment);
            webFullscreenRevision.setComment(comment);
        }

        // Both fields get the saved input, so whichever one is visible shows it.
        edtRwInput.setText(existingInput);
        txtRwInput.setText(existingInput);

        // Every new quiz starts on the fullscreen revision with the Re-Writing button.
        layoutWritingView.setVisibility(View.GONE);
        layoutFullscreenRevision.setVisibility(View.VISIBLE);
        quizMenu.setFunctionButton("Re-Writing", functionShowRewriting);

        // Only a second attempt shows the editable field. A first attempt shows the text
        // read-only, while submit still reads from the EditText.
        if (secondAttempt) {
            edtRwInput.setVisibility(View.VISIBLE);
            txtRwInput.setVisibility(View.GONE);
        } else {
            txtRwInput.setVisibility(View.VISIBLE);
            edtRwInput.setVisibility(View.GONE);
        }


    }

    @Override
    public void updateShowCorrectSign() {
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        // An incorrect answer also restyles the progress bar. A correct one leaves the menu as it
        // is.
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int maxQuizCount) {
        if (!isAdded()) {
            return;
        }
        String subject = getString(R.string.study_my_proofread_read);
        // This listener sends the activity back to its root, and does so only when the host is a
        // StudyQuizActivity.
        showStartWritingReviewPopup("Step " + presenter.getStep(), subject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof StudyQuizActivity) {
                    ((StudyQuizActivity)getActivity()).onGoRoot();
                }
            }
        });
    }

    @Override
    protected void onStartButtonClick(boolean couponGetFlag) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int maxNumber, int correctNumber, ArrayList<QuizRecord> showData) {

    }

    @Override
    public void updateOpportunityCount(int count) {
    }

    @Override
    public void updateTimeout(int time) {
        quizInfo.setTime(time);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking here only marks the info bar as working. No buttons are disabled.
        quizInfo.setPageWorking(true);
        isClickLock = true;
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        isClickLock = false;
    }
}
