/*
 * Shows a level K set-1 kind-2 question: a question number, a question text drawn in red, a
 * replayable sound and three text choices, each with a number button and a check mark. init
 * inflates the layout, fills the view arrays and binds any quiz data the base class already holds.
 * bindQuizData fills the question and choices, then requests the sound. Clicks on a number or
 * choice report its index through onAnswerSelected.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;

public class LevelTestKSet1Kind2Layout extends LevelTestLayoutBase implements View.OnClickListener{

    private Button btnSoundPlay;
    private Button[] btnExamNumber;
    private TextView txtQuizNumber, txtQuizQuestion;
    private Button[] btnExam;
    private ImageView[] imgExamCheck;


    public LevelTestKSet1Kind2Layout(Context context) {
        super(context);
    }

    public LevelTestKSet1Kind2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        View root = inflate(context, R.layout.layout_leveltest_k_set1_kind2, this);
        txtQuizQuestion = (TextView)root.findViewById(R.id.txtQuizQuestion);
        // The red colour is set in code, overriding whatever colour the layout gives the question
        // text.
        txtQuizQuestion.setTextColor(Color.RED);
        txtQuizNumber = (TextView)root.findViewById(R.id.txtQuizNumber);
        btnSoundPlay = (Button)root.findViewById(R.id.btnSoundPlay);

        btnSoundPlay.setOnClickListener(this);

        // Parallel arrays: index i holds the number button, choice button and check mark of the
        // same choice.
        btnExamNumber = new Button[3];
        btnExam = new Button[3];
        imgExamCheck = new ImageView[3];
        btnExamNumber[0] = (Button)root.findViewById(R.id.btnExamNumber1);
        btnExamNumber[1] = (Button)root.findViewById(R.id.btnExamNumber2);
        btnExamNumber[2] = (Button)root.findViewById(R.id.btnExamNumber3);
        imgExamCheck[0] = (ImageView)root.findViewById(R.id.imgExamCheck1);
        imgExamCheck[1] = (ImageView)root.findViewById(R.id.imgExamCheck2);
        imgExamCheck[2] = (ImageView)root.findViewById(R.id.imgExamCheck3);
        btnExam[0] = (Button)root.findViewById(R.id.btnExample1);
        btnExam[1] = (Button)root.findViewById(R.id.btnExample2);
        btnExam[2] = (Button)root.findViewById(R.id.btnExample3);

        for(int i=0; i<btnExamNumber.length; i++){
            btnExamNumber[i].setOnClickListener(this);
            btnExam[i].setOnClickListener(this);
        }

        // Inherited quizData and quizNumber are bound here if they were set before init ran.
        if(quizData != null){
            bindQuizData(quizData, quizNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks, the sound button included, are dropped while the click lock is on.
        if(isClickLock()){
            return;
        }

        if(v == btnSoundPlay){
            onPlaySound();
        }else{
            // A tap on either control of choice i reports i; tapping btnExamNumber3, for example,
            // disables it, shows the third check and reports 2.
            for(int i=0; i<btnExamNumber.length; i++){
                if(v == btnExamNumber[i] || v == btnExam[i]){
                    btnExamNumber[i].setEnabled(false);
                    imgExamCheck[i].setVisibility(VISIBLE);
                    onAnswerSelected(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void bindQuizData(LevelTestQuizData quizData, int questionNumber) {
        if(txtQuizNumber == null)
            return;

        txtQuizNumber.setText(String.valueOf(questionNumber));
        txtQuizQuestion.setText(quizData.getQuestion());

        for(int i=0; i<btnExam.length; i++){
            btnExamNumber[i].setEnabled(true);
            btnExam[i].setText(quizData.getExample(i));
            imgExamCheck[i].setVisibility(View.INVISIBLE);
        }
        onPlaySound();
    }

    @Override
    public void resetView() {
        // Clears quizData even when the views are missing, so a later init cannot show the old
        // question.
        quizData = null;

        if(txtQuizNumber == null)
            return;

        txtQuizNumber.setText("");
        txtQuizQuestion.setText("");
        for(int i=0; i<btnExamNumber.length; i++){
            btnExam[i].setText("");
        }
    }

    @Override
    public int getTitleImageResource() {
        return R.drawable.leveltest_k_title_aphabet;
    }

    @Override
    public boolean isPreK() {
        return true;
    }

    @Override
    public String getTestDescription() {
        return "Listen and click the correct alpahbet.";
    }

    @Override
    public String getQuizKindCode() {
        return "2";
    }

    @Override
    public int getQuizSet() {
        return 1;
    }



}
