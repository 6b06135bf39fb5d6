/*
 * Shows a four-choice text question in a scroll view with a next button. init wires the number
 * button and example text of each row, plus btnNext, to onClick. bindQuizData clears the
 * selection, scrolls to the top, fills the rows and asks the listener to play the question sound.
 * An answer is reported through the base class listener either by clicking the marked row again or
 * by pressing next, with selectedIdx holding the current choice between clicks. Quiz set and kind
 * codes come from the bound quiz data.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;

public class LevelTestQ1Layout extends LevelTestLayoutBase implements View.OnClickListener
{
    private TextView txtQuizQuestion;
    private TextView txtQuizNumber;

    private ScrollView scvRoot;
    private Button[] btnExamNumber;
    private TextView[] txtExample;
    private ImageView[] imgExamCheck;
    private Button btnNext;

    /**
     * Index of the marked row, or -1 when no row is marked; pressing next in that state reports
     * -1.
     */
    private int selectedIdx = -1;

    @Override
    protected void init(Context context)
    {
        inflate(context, R.layout.layout_leveltest_1, this);

        scvRoot = (ScrollView)findViewById(R.id.scvRoot);

        txtQuizNumber = (TextView)findViewById(R.id.txtQuizNumber);
        txtQuizQuestion = (TextView)findViewById(R.id.txtQuizQuestion);

        btnExamNumber = new Button[4];
        txtExample = new TextView[4];
        imgExamCheck = new ImageView[4];

        btnExamNumber[0] = (Button)findViewById(R.id.btnExamNumber1);
        btnExamNumber[1] = (Button)findViewById(R.id.btnExamNumber2);
        btnExamNumber[2] = (Button)findViewById(R.id.btnExamNumber3);
        btnExamNumber[3] = (Button)findViewById(R.id.btnExamNumber4);
        imgExamCheck[0] = (ImageView)findViewById(R.id.imgExamCheck1);
        imgExamCheck[1] = (ImageView)findViewById(R.id.imgExamCheck2);
        imgExamCheck[2] = (ImageView)findViewById(R.id.imgExamCheck3);
        imgExamCheck[3] = (ImageView)findViewById(R.id.imgExamCheck4);
        txtExample[0] = (TextView)findViewById(R.id.txtExample1);
        txtExample[1] = (TextView)findViewById(R.id.txtExample2);
        txtExample[2] = (TextView)findViewById(R.id.txtExample3);
        txtExample[3] = (TextView)findViewById(R.id.txtExample4);

        for (int i=0; i < btnExamNumber.length; i++)
        {
            btnExamNumber[i].setOnClickListener(this);
            txtExample[i].setOnClickListener(this);
        }

        btnNext = (Button)findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        if (quizData != null)
            bindQuizData(quizData, quizNumber);
    }

    @Override
    public boolean isPreK()
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (isClickLock())
            return;

        if (v == btnNext)
        {
            onAnswerSelected(selectedIdx);
            return;
        }

        // First click selects an example, a second click on the same one submits it
        for (int i=0; i < btnExamNumber.length; i++)
        {
            if (v == btnExamNumber[i] || v == txtExample[i])
            {
                // The marked row's button is disabled, so the repeat click arrives from its
                // example text. The loop does not stop after reporting, and every non-matching row
                // is still reset.
                if (selectedIdx == i)
                    onAnswerSelected(selectedIdx);
                else
                {
                    btnExamNumber[i].setEnabled(false);
                    imgExamCheck[i].setVisibility(View.VISIBLE);
                    selectedIdx = i;
                }
            }
            else
            {
                // Every other row is unmarked, so marking row 2 after row 0 re-enables button 0
                // and hides its check.
                btnExamNumber[i].setEnabled(true);
                imgExamCheck[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public LevelTestQ1Layout(Context context)
    {
        super(context);
    }

    public LevelTestQ1Layout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void bindQuizData(LevelTestQuizData quizData, int quizNumber)
    {
        if (txtQuizNumber == null)
            return;

        // Forgets the previous choice so that next cannot report an index from the last question.
        selectedIdx = -1;

        scvRoot.scrollTo(0, 0);
        txtQuizNumber.setText(String.valueOf(quizNumber));
        txtQuizQuestion.setText(quizData.getQuestion());
        for (int i=0; i < txtExample.length; i++)
        {
            btnExamNumber[i].setEnabled(true);
            txtExample[i].setText(quizData.getExample(i));
            imgExamCheck[i].setVisibility(View.INVISIBLE);
        }
        // Called after the views are filled, so the listener hears the request once the new
        // question's text is in place.
        onPlaySound();
    }

    @Override
    public void resetView()
    {
        quizData = null;

        if (txtQuizNumber == null)
            return;

        txtQuizNumber.setText("");
        txtQuizQuestion.setText("");
        // Only the texts are cleared; enabled states and check marks are reset by the next
        // bindQuizData.
        for (int i=0; i < btnExamNumber.length; i++)
        {
            txtExample[i].setText("");
        }
    }

    @Override
    public int getQuizSet()
    {
        // 0 and "" stand for no bound quiz, as after resetView.
        return quizData != null ? quizData.getQuizSet() : 0;
    }

    @Override
    public String getQuizKindCode()
    {
        return quizData != null ? quizData.getQuizKindCode() : "";
    }

    @Override
    public String getTestDescription()
    {
        return "";
    }
}
