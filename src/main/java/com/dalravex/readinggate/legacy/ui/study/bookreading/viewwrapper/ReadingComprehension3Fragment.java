/*
 * Shows one text multiple-choice question of a reading step, with optional question text and a
 * sound button, and reports the chosen answer to a presenter. The presenter arrives through
 * setQuiz and drives the screen through the update methods. User actions go back to it as
 * onSoundPlayClick, onNextClick, onStartPopupClick and onTestResultPopupClick. The selection lives
 * in currentExampleIndex, which ExampleController callbacks feed and where -1 means nothing is
 * picked; Go appears on the first pick and hides when the selection is cleared. onCreateView must
 * run before any update method, since those methods use the views it looks up.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension3Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;

import java.util.ArrayList;

/**
 * ReadingComprehension/Step3 view
 */
public class ReadingComprehension3Fragment extends StudyQuizFragment implements ReadingComprehension3Contracts.View, ExampleController.OnExampleSelectedListener {

    private Button btnSpeak = null;
    private TextView txtQuestion = null;
    private LinearLayout layoutExample = null;
    private Button btnGo = null;

    /**
     * Index of the selected example as reported by ExampleController, or -1 after
     * updateClearCheckExample; the Go handler forwards it only when it isn't -1.
     */
    private int currentExampleIndex;
    private ExampleController exampleController = null;
    private ReadingComprehension3Contracts.Presenter presenter;
    /**
     * Set and cleared only by updateQuizClickLock and updateQuizClickUnlock; while it is true, the
     * speak and Go handlers return without calling the presenter.
     */
    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        // The base class gets the step first; presenter is assigned only when the step also
        // implements this screen's Presenter contract, otherwise it stays as it was.
        super.setQuiz(quiz);

        if (quiz instanceof ReadingComprehension3Contracts.Presenter) {
            this.presenter = (ReadingComprehension3Contracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root around this step's layout, and every view below is looked
        // up from that root.
        View root = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_reading_comp_3);

        btnSpeak = (Button) root.findViewById(R.id.btnSpeak);
        // 발음듣기 버튼 이벤트
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) {
                    return;
                }

                presenter.onSoundPlayClick();
            }
        });
        // The speak button starts hidden; updateSetQuiz shows it only when the question has sound.
        btnSpeak.setVisibility(View.GONE);

        txtQuestion = (TextView) root.findViewById(R.id.txtQuestion);

        btnGo = (Button) root.findViewById(R.id.btnGo);
        // Go 버튼 이벤트
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) {
                    return;
                }

                // A tap on Go before any example is chosen does nothing, so -1 is never sent as an
                // answer.
                if (currentExampleIndex != -1) {
                    presenter.onNextClick(currentExampleIndex);
                }
            }
        });

        layoutExample = (LinearLayout) root.findViewById(R.id.layoutExample);

        // Created anew with each view; it receives the item views added in updateSetQuiz and
        // reports selections back to this fragment as its listener.
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        return root;
    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        // Only the change from no selection to a selection shows Go; for example, with current -1,
        // picking 2 shows Go and stores 2, and then picking 0 only stores 0.
        if (currentExampleIndex == -1 && exampleIndex != -1) {
            showGoButton();
        }

        currentExampleIndex = exampleIndex;
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        // A double tap submits at once without Go, and it also stores the index so the field
        // matches what was sent.
        if (presenter != null) {
            currentExampleIndex = exampleIndex;
            presenter.onNextClick(currentExampleIndex);
        }
    }

    @Override
    public void updateSetQuiz(int quizNum, boolean hideQuestion, boolean hasSound, String question, ArrayList<QuizAnswer> examples) {
        // The same number goes to both the info bar and the menu that the base class provides.
        quizInfo.setQuizNumber(quizNum);
        quizMenu.setQuizNumber(quizNum);

        if (hideQuestion) {
            // When the question is hidden, its old text is not cleared; it is only made invisible.
            txtQuestion.setVisibility(View.GONE);
        } else {
            txtQuestion.setText(question);
            txtQuestion.setVisibility(View.VISIBLE);
            TextViewItalicUtil.setItalicFont(txtQuestion, question);
        }

        if (hasSound) {
            btnSpeak.setVisibility(View.VISIBLE);
        } else {
            btnSpeak.setVisibility(View.GONE);
        }

        // Clearing before rebuilding hides Go and resets the index to -1, so a choice left over
        // from the previous question can't be submitted for the new one.
        updateClearCheckExample();

        // 문제 별 예제 설정
        layoutExample.removeAllViews();
        // The controller's items are emptied together with the layout, so both stay in step with
        // the rows built below.
        exampleController.removeAllViewItems();

        // Each example becomes one inflated row, shown with number i + 1, so the first example
        // reads "1". Its getExampleUi text fills both text views, and the row is registered with
        // the controller in list order.
        for (int i = 0; i < examples.size(); i++) {
            // 예제 아이템 추가
            LayoutInflater layoutInflater = getLayoutInflater();
            View item = layoutInflater.inflate(R.layout.item_example_common, layoutExample, false);

            // 예제 아이템 번호 설정
            TextView txtExampleNumber = (TextView) item.findViewById(R.id.txtNumber);
            txtExampleNumber.setText(String.valueOf(i + 1));

            // 예제 아이템 내용 설정
            TextView txtExample = (TextView) item.findViewById(R.id.txtExample);
            TextViewItalicUtil.setItalicFont(txtExample, examples.get(i).getExampleUi());

            TextView txtExampleInvisible = (TextView) item.findViewById(R.id.txtExampleInvisible);
            TextViewItalicUtil.setItalicFont(txtExampleInvisible, examples.get(i).getExampleUi());

            layoutExample.addView(item);

            // 조작 가능한 문장 뷰 설정
            View viewCheck = item.findViewById(R.id.viewCheck);
            // The check view, the number and the text of the row are handed to the controller,
            // which handles selecting the row.
            exampleController.addViewItem(new ExampleController.ViewItem(exampleController, viewCheck, txtExampleNumber, txtExample));
        }
    }

    @Override
    public void updateClearQuiz() {
        // Empties the question text, the selection and every example row, without touching the
        // sound button or the question's visibility.
        txtQuestion.setText("");

        updateClearCheckExample();
        layoutExample.removeAllViews();
        exampleController.removeAllViewItems();
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();

        currentExampleIndex = -1;

        exampleController.clearSelected();
    }

    @Override
    public void updateOpportunityCount(int life) {
        quizInfo.setLifeCount(life);
        // When lives reach zero, the menu progress advances as it does after a correct answer; for
        // example, life going from 1 to 0 moves the bar on.
        if (life <= 0) {
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the progress before the sign is shown; a wrong answer only
        // changes the bar's style.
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
        // Returns early when the fragment is not attached to an activity, so no popup is built for
        // a detached fragment.
        if (!isAdded()) {
            return;
        }
        quizMenu.setQuizMax(quizMax);
        // The title comes from the presenter's step; for example, step 3 gives "Step 3".
        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean hasBefore) {
        // hasBefore is ignored here; every start click goes to the presenter.
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int line, int step, ArrayList<QuizRecord> recordList) {
        showTestRecordPopup(line, step, recordList);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int correctCount, boolean success, int componentStep, int originStep) {
        // The popup's button reports back through onTestResultPopupClick.
        showTestResultPopup(recordList, correctCount, success, componentStep, originStep, new View.OnClickListener() {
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
        // Locking marks the info bar and the menu as working, blocks selection in the controller
        // and disables the speak button; unlock reverses the same five steps.
        quizInfo.setPageWorking(true);
        isClickLock = true;
        exampleController.setSelectLock(true);
        btnSpeak.setEnabled(false);
        quizMenu.setPageWorking(true);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        isClickLock = false;
        exampleController.setSelectLock(false);
        btnSpeak.setEnabled(true);
        quizMenu.setPageWorking(false);
    }

    @Override
    protected void showGoButton() {
        // Keeps the base class behaviour and also shows this layout's own Go button; hideGoButton
        // mirrors this.
        super.showGoButton();
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
