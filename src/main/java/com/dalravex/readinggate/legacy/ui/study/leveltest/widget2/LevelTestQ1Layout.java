/*
 * Shows one four-choice level-test question and tracks which choice the user has picked. init
 * inflates the layout and connects an ExampleController that reports selections back to this
 * class. bindQuizData fills in the question and builds one row per choice, and resetView clears
 * them again. A single tap records the index and shows the next button through
 * OnLevelTestQ1Listener the first time any choice is made. A double tap submits the answer at once
 * through onAnswerSelected.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestLayoutBase;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.widget.QuizInfoView;

public class LevelTestQ1Layout extends LevelTestLayoutBase implements ExampleController.OnExampleSelectedListener {
    private ScrollView scvRoot;
    private QuizInfoView quizInfoView;
    private TextView txtQuizQuestion;
    private LinearLayout layoutExample;
    private ExampleController exampleController;
    /**
     * Index of the chosen example, or -1 when none is chosen; the owner reads it through
     * getCurrentExampleIndex.
     */
    private int currentExampleIndex;

    /**
     * Set by the owner through setOnLevelTestQ1Listener and may stay null, so every call on it is
     * null-checked.
     */
    OnLevelTestQ1Listener listener;

    @Override
    public String getTestDescription() {
        return "";
    }

    @Override
    public String getQuizKindCode() {
        return quizData != null ? quizData.getQuizKindCode() : "";
    }

    @Override
    public boolean isPreK() {
        return false;
    }

    @Override
    public int getQuizSet() {
        return quizData != null ? quizData.getQuizSet() : 0;
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.layout_leveltest_1_d, this);
        quizInfoView = (QuizInfoView) findViewById(R.id.quizInfo);
        scvRoot = (ScrollView) findViewById(R.id.scvRoot);

        txtQuizQuestion = (TextView) findViewById(R.id.txtQuizQuestion);
        layoutExample = (LinearLayout) findViewById(R.id.layoutExample);

        // example controller
        exampleController = new ExampleController();
        exampleController.setOnExampleSelectedListener(this);

        // If quizData was assigned before the views were built, bind it now, because bindQuizData
        // returns early while txtQuizQuestion is still null.
        if (quizData != null) bindQuizData(quizData, quizNumber);
    }

    @Override
    protected void bindQuizData(LevelTestQuizData quizData, int quizNumber) {
        // txtQuizQuestion is assigned only in init, so null here means the views do not exist yet
        // and there is nothing to bind into.
        if (txtQuizQuestion == null) return;

        quizInfoView.setQuizNumber(quizNumber);

        txtQuizQuestion.setText(quizData.getQuestion());

        // layout example
        layoutExample.removeAllViews();

        // Drops the previous question's choice and rows before adding new ones, and hides the next
        // button, so the button reappears only after a choice on this question.
        currentExampleIndex = -1;
        exampleController.clearSelected();
        exampleController.removeAllViewItems();

        if (listener != null) listener.onHideNextButton();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childView;
        // Builds exactly four rows from examples 0 to 3 of quizData; row i shows the number i + 1,
        // so example 0 is labelled 1.
        for (int i = 0; i < 4; i++) {

            childView = inflater.inflate(R.layout.item_example_common, layoutExample, false);

            View viewCheck = childView.findViewById(R.id.viewCheck);

            TextView txtNumber = (TextView) childView.findViewById(R.id.txtNumber);
            txtNumber.setText(String.valueOf(i + 1));

            TextView txtExample = (TextView) childView.findViewById(R.id.txtExample);
            txtExample.setText(quizData.getExample(i));

            TextView txtExampleDragAnchor = (TextView) childView.findViewById(R.id.txtExampleInvisible);
            txtExampleDragAnchor.setText(quizData.getExample(i));

            layoutExample.addView(childView);

            // Registering the row's check view, number and text with the controller lets it report
            // taps on this row back through onSelectedExample or onDoubleTabSelectedExample.
            ExampleController.ViewItem item = new ExampleController.ViewItem(
                    exampleController, viewCheck, txtNumber, txtExample);
            exampleController.addViewItem(item);
        }

        onPlaySound();
    }

    @Override
    public void resetView() {
        // quizData is cleared before the early return, so even before init has run, the layout is
        // left with no question to bind later.
        quizData = null;

        if (txtQuizQuestion == null) return;

        currentExampleIndex = -1;

        txtQuizQuestion.setText("");

        // layout example
        layoutExample.removeAllViews();

        exampleController.clearSelected();
        exampleController.removeAllViewItems();

        if (listener != null) listener.onHideNextButton();
    }

    @Override
    public void onSelectedExample(int index) {
        // The next button is shown only when the index moves from no choice to a choice: a move
        // from -1 to 2 shows it, and a later move from 2 to 0 does not call the listener again.
        if (currentExampleIndex == -1 && index != -1) {
            if (listener != null) listener.onShowNextButton();
        }
        currentExampleIndex = index;
    }

    @Override
    public void onDoubleTabSelectedExample(int index) {
        currentExampleIndex = index;
        // A double tap skips the next button and submits the index straight through the base
        // class's onAnswerSelected.
        onAnswerSelected(index);
    }

    void setTime(int seconds) {
        if (quizInfoView != null) quizInfoView.setTime(seconds);
    }

    void setOnLevelTestQ1Listener(OnLevelTestQ1Listener listener) {
        this.listener = listener;
    }

    int getCurrentExampleIndex() {
        return currentExampleIndex;
    }

    public interface OnLevelTestQ1Listener {
        void onShowNextButton();
        void onHideNextButton();
    }

    public LevelTestQ1Layout(Context context) {
        super(context);
    }

    public LevelTestQ1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
