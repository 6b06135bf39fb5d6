/*
 * Runs a sentence-ordering quiz step: a web view shows the answer text and the sentences placed so
 * far, and a list of inflated example rows lets the learner pick the next sentence. A presenter of
 * the matching contract type, received through setQuiz, calls the update methods to drive the
 * screen, and the fragment reports picks, sound playback and finish clicks back to it. The example
 * rows and the web quiz are built once per created view, guarded by isQuizInit; later questions
 * only relabel the rows and show or hide them. Every click path checks isClickLock, which the
 * presenter sets and clears through the lock and unlock calls. When the quiz ends,
 * updateShowFinishQuiz switches the layout to a result view with a speak button and a seek bar.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.Summary2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.StudyWebView;

import java.util.ArrayList;

public class Summary2Fragment extends StudyQuizFragment
        implements Summary2Constracts.View, ExampleController.OnExampleSelectedListener {

    /**
     * Assigned only when setQuiz receives a step that implements the contract; every click handler
     * except the double-tap one calls it directly, so it must be set before the view can be
     * clicked.
     */
    private Summary2Constracts.Presenter presenter;

    private ViewGroup layoutSummary2Root;

    private ViewGroup layoutQuizInfo;

    private StudyWebView webViewQuiz;

    private Button btnGo;

    private Button btnSpeak;

    private ViewGroup layoutExample;

    private TextView txtResultTitle;

    private ViewGroup layoutQuiz;

    private ViewGroup layoutSpeak;

    private Button btnFinish;

    protected SeekBar seekBar;

    /**
     * Copy of the already-answered entries; the page-loaded listener writes their check state into
     * the web view each time a page finishes loading.
     */
    private ArrayList<QuizAnswer> arrResultAnswer;

    /**
     * One inflated row for each answer option plus each result answer, in creation order; row i is
     * the one labelled i + 1 in updateSetQuiz.
     */
    private ArrayList<View> viewExamples;
    private ExampleController exampleController;
    /**
     * Index of the picked row, or -1 when nothing is picked; the Go button forwards a click only
     * when it is not -1.
     */
    private int currentExampleIndex = -1;
    /**
     * Reset in onCreateView so that a recreated view builds its rows and web quiz again instead of
     * reusing state from the old view.
     */
    private boolean isQuizInit;

    /**
     * Set by updateQuizClickLock and cleared by updateQuizClickUnlock; while it is set, the Go,
     * speak and finish buttons and the double-tap path do nothing.
     */
    private boolean isClickLock;

    @Override
    public void setQuiz(IStepBase iSetQuiz) {
        super.setQuiz(iSetQuiz);
        if (iSetQuiz instanceof Summary2Constracts.Presenter) {
            presenter = (Summary2Constracts.Presenter)iSetQuiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isQuizInit = false;
        View view = attachBaseView(inflater, container, R.layout.fragment_quiz_summary_2);

        layoutSummary2Root = view.findViewById(R.id.layoutSummary2Root);
        layoutQuizInfo = view.findViewById(R.id.layoutQuizInfo);

        webViewQuiz = view.findViewById(R.id.webViewQuiz);
        webViewQuiz.setOnPageLoadedListener(new StudyWebView.OnPageLoadedListener() {
            @Override
            public void onPageLoaded() {
                // On each page load after result answers are known, each answer's check flag is
                // written at its position, the click index moves to size + 1 and the view returns
                // to the start; with two results, positions 0 and 1 are marked and the index
                // becomes "3".
                if (!Util.isEmpty(arrResultAnswer)) {
                    for (int i = 0; i < arrResultAnswer.size(); i++) {
                        webViewQuiz.setInputResult(i, arrResultAnswer.get(i).isCheck(), true);
                    }
                    webViewQuiz.setClickIndex(String.valueOf(arrResultAnswer.size() + 1));
                    webViewQuiz.setMoveFirst();
                }
            }
        });

        btnGo = view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                if (currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        btnSpeak = view.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                presenter.onResultSoundPlay();
            }
        });

        layoutExample = view.findViewById(R.id.layoutExample);
        txtResultTitle = view.findViewById(R.id.txtResultTitle);
        layoutQuiz = view.findViewById(R.id.layoutQuiz);
        layoutSpeak = view.findViewById(R.id.layoutSpeak);

        btnFinish = view.findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                presenter.onFinishNextClick();
            }
        });

        seekBar = view.findViewById(R.id.seekBar);

        viewExamples = new ArrayList<>();

        // The controller receives the rows added in updateSetQuiz and reports single and double
        // taps back to this fragment through the listener methods below.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        return view;
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_click_the_sentences_in_the_correct_order);
    }

    @Override
    public void updateSetQuiz(int nQuizMax, ArrayList<String> words, ArrayList<QuizAnswer> arrInputOption, ArrayList<QuizAnswer> arrAnswerOption, ArrayList<QuizAnswer> arrResultAnsweres) {

        quizInfo.setQuizNumber(nQuizMax);
        quizMenu.setQuizNumber(nQuizMax);
        seekBar.setMax(1);
        seekBar.setProgress(0);

        // Rows are sized from the first call's option and result counts together, so 3 options and
        // 2 results give 5 rows; later calls reuse them and show the first arrAnswerOption.size()
        // rows, so that count must not exceed the rows built here.
        if (!isQuizInit) {
            int totalSize = arrAnswerOption.size() + arrResultAnsweres.size();
            View child;
            ViewGroup vGroup;
            TextView txtNumber;
            TextView txtExample;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            ExampleController.ViewItem viewItem;
            for (int i = 0; i < totalSize; i++) {
                // Inflated without attaching so that the row itself is returned and kept in
                // viewExamples; it is then added to layoutExample by hand.
                child = inflater.inflate(R.layout.item_example_common, layoutExample, false);
                viewExamples.add(child);

                vGroup = (ViewGroup) child.findViewById(R.id.viewCheck);
                txtNumber = (TextView) child.findViewById(R.id.txtNumber);
                txtExample = (TextView) child.findViewById(R.id.txtExample);
                layoutExample.addView(child);

                viewItem = new ExampleController.ViewItem(exampleController, vGroup, txtNumber, txtExample);
                exampleController.addViewItem(viewItem);
            }

            // Every word is followed by a space, so ["a", "b"] becomes "a b " with a trailing
            // space.
            String strAnswer = "";
            for (int i = 0; i < words.size(); i++) {
                strAnswer += (words.get(i) + " ");
            }

            // The separator goes between options only, so three options give A┒B┒C with nothing
            // before or after.
            String strInputExample = "";
            for (int i = 0; i < arrInputOption.size(); i++) {
                if (i != 0) {
                    strInputExample += ("┒");
                }

                strInputExample += arrInputOption.get(i).getExampleUi();
            }

            arrResultAnswer = new ArrayList<>();
            arrResultAnswer.addAll(arrResultAnsweres);

            webViewQuiz.setQuiz(
                    "PBH3",
                    1,
                    strAnswer,
                    strInputExample,
                    false, String.valueOf(nQuizMax - 1));

            isQuizInit = true;
        }

        // Clearing first drops any pick left over from the previous question and hides Go before
        // the rows are relabelled.
        updateClearCheckExample();
        // Every row is hidden, then only the first rows matching the current options are shown
        // again, so surplus rows from the first build stay hidden.
        for (View child : viewExamples) {
            child.setVisibility(View.GONE);
        }
        // Each visible row gets its 1-based number and the option text in both the visible and the
        // invisible text view.
        for (int i = 0; i < arrAnswerOption.size(); i++) {
            ((TextView)viewExamples.get(i).findViewById(R.id.txtNumber)).setText(String.valueOf(i + 1));
            TextViewItalicUtil.setItalicFont(
                    ((TextView) viewExamples.get(i).findViewById(R.id.txtExample)),
                    arrAnswerOption.get(i).getExampleUi());
            TextViewItalicUtil.setItalicFont(
                    ((TextView) viewExamples.get(i).findViewById(R.id.txtExampleInvisible)),
                    arrAnswerOption.get(i).getExampleUi());

            viewExamples.get(i).setVisibility(View.VISIBLE);
        }

        // Here the click index comes from nQuizMax rather than from the result count used by the
        // page-loaded listener.
        for (int i = 0; i < arrResultAnsweres.size(); i++) {
            webViewQuiz.setInputResult(i, arrResultAnsweres.get(i).isCheck(), true);
        }
        webViewQuiz.setClickIndex(String.valueOf(nQuizMax));
        webViewQuiz.setMoveFirst();

    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        // Go is shown only on the change from no pick to a pick; a later -1 leaves it visible
        // until updateClearCheckExample hides it.
        if (currentExampleIndex == -1 && exampleIndex != -1) {
            showGoButton();
        }
        currentExampleIndex = exampleIndex;
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        if (isClickLock) {
            return;
        }
        if (null != presenter) {
            currentExampleIndex = exampleIndex;
            presenter.onNextClick(exampleIndex);
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();
        currentExampleIndex = -1;
        exampleController.clearSelected();
    }

    private void showFinishNextButton() {
        // The quiz area takes the root's current width, which reads as 0 until the root has been
        // laid out, and full height, with a bottom margin that keeps room for the correct or
        // incorrect sign.
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) layoutQuiz.getLayoutParams();
        marginLp.width = layoutSummary2Root.getWidth();
        marginLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        marginLp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.layout_study_correct_incorrect_height);

        layoutQuizInfo.setVisibility(View.GONE);

        quizMenu.setVisibility(View.GONE);

        txtResultTitle.setVisibility(View.VISIBLE);

        layoutQuiz.setVisibility(View.VISIBLE);
        layoutSpeak.setVisibility(View.VISIBLE);

        btnFinish.setVisibility(View.VISIBLE);

        layoutSummary2Root.setBackgroundResource(R.drawable.dot_grid_pattern);
        ViewGroup.LayoutParams finalLP = layoutSummary2Root.getLayoutParams();
        finalLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void updateShowFinishQuiz(ArrayList<String> arrQuiz, ArrayList<QuizAnswer> arrAnwer) {
        // Quiz parts are joined with no separator, while answers use the same separator and rules
        // as updateSetQuiz.
        String strQuiz = "";
        String strAnswer = "";
        for (int i = 0; i < arrQuiz.size(); i++) {
            strQuiz += (arrQuiz.get(i));
        }

        for (int i = 0; i < arrAnwer.size(); i++) {
            if (i != 0) {
                strAnswer += ("┒");
            }

            strAnswer += arrAnwer.get(i).getExampleUi();
        }

        // Stored so that the page-loaded listener marks these answers once the new page finishes
        // loading.
        arrResultAnswer = new ArrayList<>();
        arrResultAnswer.addAll(arrAnwer);

        webViewQuiz.setQuiz("PBH3", strQuiz, strAnswer, false);

        showFinishNextButton();
    }

    @Override
    public void updateCurrentSoundPosition(int totalTime, int currentTime) {
        seekBar.setMax(totalTime);
        seekBar.setProgress(currentTime);

        // With total 3000 and current 2600, 3000 > 3100 is false, so the play icon shows; current
        // 0 also shows play.
        boolean isActive = currentTime > 0;
        // Show the pause icon only while playing with more than 500 ms left
        isActive = isActive && totalTime > currentTime + 500;

        if (!isActive) {
            btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_play_nor);
        } else {
            btnSpeak.setBackgroundResource(R.drawable.study_quiz_btn_speak_pause_nor);
        }
    }

    @Override
    protected void showCorrectIncorrectSign(boolean isCorrect) {
        super.showCorrectIncorrectSign(isCorrect);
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
    public void updateShowStartPopup(final int totalScore) {
        // The presenter may call this while the fragment is detached, when getString and the popup
        // would have no host.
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
    public void updateShowTestRecordPopup(int correctCount, int correctRate, ArrayList<QuizRecord> records) {
        showTestRecordPopup(correctCount, correctRate, records);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> records, final int myScore, boolean isFullPoint, int passScore) {
        // Closing the result popup hands control back to the presenter.
        showTestResultPopup(records, myScore, isFullPoint, passScore, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Only the speak button is disabled; Go and finish stay enabled and rely on the
        // isClickLock check.
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;

        btnSpeak.setEnabled(true);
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
