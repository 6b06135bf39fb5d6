/*
 * Shows a level K set-1 kind-3 question: a question number, a replayable sound and three picture
 * choices, each with a number button and a check mark. init inflates the layout, fills the view
 * arrays and binds any quiz data the base class already holds. bindQuizData loads the three
 * pictures with Glide and requests the sound. A click on a number or picture reports that choice's
 * index through onAnswerSelected.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.bumptech.glide.Glide;

public class LevelTestKSet1Kind3Layout extends LevelTestLayoutBase implements View.OnClickListener{

    private Button btnSoundPlay;
    private Button[] btnExamNumber;
    /**
     * Parallel arrays: index i holds the number button, picture and check mark of choice i.
     */
    private ImageView[] imgExample;
    private TextView txtQuizNumber;
    private ImageView[] imgExamCheck;

    public LevelTestKSet1Kind3Layout(Context context) {
        super(context);
    }

    public LevelTestKSet1Kind3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        View root = inflate(context, R.layout.layout_leveltest_k_set1_kind3, this);
        txtQuizNumber = (TextView)root.findViewById(R.id.txtQuizNumber);
        btnSoundPlay = (Button)root.findViewById(R.id.btnSoundPlay);

        btnSoundPlay.setOnClickListener(this);

        btnExamNumber = new Button[3];
        imgExample = new ImageView[3];
        imgExamCheck = new ImageView[3];
        btnExamNumber[0] = (Button)root.findViewById(R.id.btnExamNumber1);
        btnExamNumber[1] = (Button)root.findViewById(R.id.btnExamNumber2);
        btnExamNumber[2] = (Button)root.findViewById(R.id.btnExamNumber3);
        imgExamCheck[0] = (ImageView)root.findViewById(R.id.imgExamCheck1);
        imgExamCheck[1] = (ImageView)root.findViewById(R.id.imgExamCheck2);
        imgExamCheck[2] = (ImageView)root.findViewById(R.id.imgExamCheck3);
        imgExample[0] = (ImageView)root.findViewById(R.id.imgExample1);
        imgExample[1] = (ImageView)root.findViewById(R.id.imgExample2);
        imgExample[2] = (ImageView)root.findViewById(R.id.imgExample3);

        for(int i=0; i<btnExamNumber.length; i++){
            btnExamNumber[i].setOnClickListener(this);
            // The picture views themselves are click targets, in place of the text choice buttons
            // used by the other kinds.
            imgExample[i].setOnClickListener(this);
        }

        // Inherited quizData and quizNumber are bound here if they were set before init ran.
        if(quizData != null){
            bindQuizData(quizData, quizNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the click lock is on.
        if(isClickLock()){
            return;
        }

        if(v == btnSoundPlay){
            onPlaySound();
        }else{
            // Tapping either the number or the picture of choice i reports i; imgExample1, for
            // example, reports 0.
            for(int i=0; i<btnExamNumber.length; i++){
                if(v == btnExamNumber[i] || v == imgExample[i]){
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

        for(int i=0; i<imgExample.length; i++){
            // Glide loads each picture asynchronously, so it can appear after the sound request
            // below; dontAnimate skips the fade-in.
            btnExamNumber[i].setEnabled(true);

            // load the example picture at a fixed size of 415 x 280
            Glide.with(getContext()).load(quizData.getExampleImagePath(i))
                    .override((int)(175*(2.376632996f)), (int)(118*(2.375f))).dontAnimate()
                    .into(imgExample[i]);

            imgExamCheck[i].setVisibility(View.INVISIBLE);
        }
        onPlaySound();
    }

    @Override
    public void resetView() {
        // quizData is cleared first whether or not the views exist; clearing each bitmap then
        // empties the three picture views.
        quizData = null;
        if(txtQuizNumber == null)
            return;
        txtQuizNumber.setText("");

        for(int i=0; i<btnExamNumber.length; i++){
            imgExample[i].setImageBitmap(null);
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
        return "Listen and click the correct picture.";
    }

    @Override
    public String getQuizKindCode() {
        return "3";
    }

    @Override
    public int getQuizSet() {
        return 1;
    }


}
