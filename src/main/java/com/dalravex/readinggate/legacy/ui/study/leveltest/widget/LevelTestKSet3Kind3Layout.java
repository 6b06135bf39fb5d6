/*
 * Shows a three-choice picture-word question. init wires the number button and example text of
 * each row to onClick. bindQuizData, reached through the base class's setQuizData, puts a blank
 * image over the bracketed part of the question, loads the picture and clears all three rows. A
 * single click on a row marks it and reports its index to the listener at once, with no confirm
 * step. The quiz set and kind codes are fixed, not read from the quiz data.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelTestKSet3Kind3Layout extends LevelTestLayoutBase
    implements View.OnClickListener
{
    private TextView txtQuizQuestion;
    private TextView txtQuizNumber;
    private ImageView imgQuestion;

    private Button[] btnExamNumber;
    private TextView[] txtExample;
    private ImageView[] imgExamCheck;

    @Override
    protected void init(Context context)
    {
        inflate(context, R.layout.layout_leveltest_k_set3_kind3, this);

        txtQuizQuestion = (TextView)findViewById(R.id.txtQuizQuestion);
        txtQuizNumber = (TextView)findViewById(R.id.txtQuizNumber);
        imgQuestion = (ImageView)findViewById(R.id.imgQuestion);

        // Index i of the three arrays belongs to the same answer row, and onClick and bindQuizData
        // both rely on that pairing.
        btnExamNumber = new Button[3];
        txtExample = new TextView[3];
        imgExamCheck = new ImageView[3];

        btnExamNumber[0] = (Button)findViewById(R.id.btnExamNumber1);
        btnExamNumber[1] = (Button)findViewById(R.id.btnExamNumber2);
        btnExamNumber[2] = (Button)findViewById(R.id.btnExamNumber3);
        imgExamCheck[0] = (ImageView)findViewById(R.id.imgExamCheck1);
        imgExamCheck[1] = (ImageView)findViewById(R.id.imgExamCheck2);
        imgExamCheck[2] = (ImageView)findViewById(R.id.imgExamCheck3);
        txtExample[0] = (TextView)findViewById(R.id.txtExample1);
        txtExample[1] = (TextView)findViewById(R.id.txtExample2);
        txtExample[2] = (TextView)findViewById(R.id.txtExample3);

        for (int i=0; i < btnExamNumber.length; i++)
        {
            btnExamNumber[i].setOnClickListener(this);
            txtExample[i].setOnClickListener(this);
        }

        if (quizData != null)
            bindQuizData(quizData, quizNumber);
    }

    @Override
    public int getTitleImageResource()
    {
        return R.drawable.leveltest_k_title_word;
    }

    @Override
    public boolean isPreK()
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        if (isClickLock())
            return;

        for (int i=0; i < btnExamNumber.length; i++)
        {
            // Either part of a row selects it, and the loop stops at the first match.
            if (v == btnExamNumber[i] || v == txtExample[i])
            {
                btnExamNumber[i].setEnabled(false);
                imgExamCheck[i].setVisibility(View.VISIBLE);
                onAnswerSelected(i);
                return;
            }
        }
    }

    public LevelTestKSet3Kind3Layout(Context context)
    {
        super(context);
    }

    public LevelTestKSet3Kind3Layout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void bindQuizData(LevelTestQuizData quizData, int quizNumber)
    {
        if (txtQuizNumber == null)
            return;

        String question = quizData.getQuestion();
        // The match is greedy, from the first '[' to the last ']' on a line, so "I [ ] a cat"
        // gives the span 2 to 5 covering "[ ]"; a question with several bracket pairs on one line
        // gets one span across all of them.
        Pattern p = Pattern.compile("\\[.*\\]");
        Matcher m = p.matcher(question);

        SpannableStringBuilder convertedQuestion = new SpannableStringBuilder(question);

        // Replace the bracketed part of the question with the blank image
        if (m.find())
        {
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.leveltest_k_set3_kind3_blank);
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(originalBitmap, 33, 20, true);

            if(originalBitmap != null && !originalBitmap.isRecycled() && originalBitmap != resizeBitmap)
                originalBitmap.recycle();

            // The span draws the blank drawable in place of the matched characters, which stay in
            // the text; without a match the question is shown unchanged.
            convertedQuestion.setSpan(new ImageSpan(getContext(), R.drawable.leveltest_k_set3_kind3_blank), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        txtQuizQuestion.setText(convertedQuestion);
        txtQuizNumber.setText(String.valueOf(quizNumber));

        // Glide loads the picture asynchronously into imgQuestion, sized to 415 by 280.
        Glide.with(getContext()).load(quizData.getQuestionImagePath()).override(415, 280).into(imgQuestion);
        // Rows are re-enabled and unchecked so that a previous answer does not carry over into the
        // new question.
        for (int i=0; i < txtExample.length; i++)
        {
            btnExamNumber[i].setEnabled(true);
            txtExample[i].setText(quizData.getExample(i));
            imgExamCheck[i].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void resetView()
    {
        // The stored quiz is dropped before the null check, so it is cleared even if no views were
        // looked up yet; button and check states are left to the next bindQuizData.
        quizData = null;

        if (txtQuizNumber == null)
            return;

        txtQuizNumber.setText("");
        txtQuizQuestion.setText("");
        imgQuestion.setImageBitmap(null);
        for (int i=0; i < btnExamNumber.length; i++)
        {
            txtExample[i].setText("");
        }
    }

    @Override
    public int getQuizSet()
    {
        // Fixed codes identify this question type, unlike LevelTestQ1Layout, which reads them from
        // the quiz data.
        return 3;
    }

    @Override
    public String getQuizKindCode()
    {
        return "3";
    }

    @Override
    public String getTestDescription()
    {
        return "Look and click the correct word.";
    }
}
