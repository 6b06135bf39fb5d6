/*
 * Hosts the level "1" test screen: one LevelTestQ1Layout inside the inflated container, a Next
 * button that slides in, a start popup and a result popup. The base constructor runs
 * inflateLevelTestLayout, which binds the views; setLayout then creates the quiz view once, and
 * later calls reuse it. A Next tap reads the quiz view's current example index and passes it up as
 * the answer. The start and result buttons report start and finish through the base class to the
 * container listener. showStartPopup and showResultPopup do nothing until setLayout has created
 * the quiz view.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;
import com.dalravex.readinggate.legacy.widget.TagLayout;

import java.util.ArrayList;

public class LevelTest1ContainerLayout extends LevelTestContainerBase implements OnClickListener, LevelTestQ1Layout.OnLevelTestQ1Listener {

    private ViewGroup quizContainer;
    private View layoutNext;

    private RelativeLayout layoutStartPopup;
    private Button btnStart;
    private ImageView imgStartPopTitle;

    private ViewGroup layoutResultPopup;
    private TextView txtScoreResult;
    private Button btnResultClose;

    private ViewGroup layoutScoreA;
    private ViewGroup layoutScoreB;

    /**
     * Runs from the base constructor, before this class's own constructor body. The view fields
     * therefore carry no initializers: a "= null" would run after this method and wipe what it
     * bound.
     */
    @Override
    protected void inflateLevelTestLayout() {
        View rootView = View.inflate(getContext(), R.layout.layout_leveltest_container_1_d, null);
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(CENTER_IN_PARENT);
        addView(rootView, rootParams);

        quizContainer = (ViewGroup) findViewById(R.id.quizContainer);
        layoutNext = findViewById(R.id.layoutNext);
        ((Button) findViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because setLayout only ever stores a LevelTestQ1Layout in
                // layoutQuiz. A tap before setLayout is ignored.
                if (layoutQuiz != null) {
                    int index = ((LevelTestQ1Layout)layoutQuiz).getCurrentExampleIndex();
                    onAnswerSelected(index);
                }
            }
        });

        layoutStartPopup = (RelativeLayout) findViewById(R.id.layoutStartPopup);
        // Setting even a null listener marks the popup clickable, so it swallows taps meant for
        // the quiz underneath. With sound effects off, those swallowed taps stay silent.
        layoutStartPopup.setOnClickListener(null);
        layoutStartPopup.setSoundEffectsEnabled(false);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        imgStartPopTitle = (ImageView) findViewById(R.id.imgStartPopTitle);

        layoutResultPopup = (ViewGroup) findViewById(R.id.layoutResultPopup);
        layoutResultPopup.setOnClickListener(null);
        layoutResultPopup.setSoundEffectsEnabled(false);
        txtScoreResult = (TextView) findViewById(R.id.txtScoreResult);
        btnResultClose = (Button) findViewById(R.id.btnResultClose);
        btnResultClose.setOnClickListener(this);

        layoutScoreB = (ViewGroup) findViewById(R.id.layoutScoreB);
        layoutScoreA = (ViewGroup) findViewById(R.id.layoutScoreA);
    }

    /**
     * title, set and kindCode are not used here. The quiz view is built on the first call only,
     * and every call passes the type on to setType, which does nothing for this level.
     */
    @Override
    public void setLayout(String title, int set, String type, String kindCode) {
        if (quizContainer != null) {
            if (layoutQuiz == null) {
                LevelTestQ1Layout layout;
                layout = new LevelTestQ1Layout(getContext());
                layout.setOnTestLayoutListener(this);
                layout.setClickLockState(true);
                layout.setOnLevelTestQ1Listener(this);
                quizContainer.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutQuiz = layout;
            }
            setType(type);
        }
    }

    @Override
    public String getLevel() {
        return "1";
    }

    @Override
    public void setType(String type) {
    }

    @Override
    public void onShowNextButton() {
        if (layoutNext != null) {
            layoutNext.setVisibility(View.VISIBLE);
            // Starts shifted down by its own current height and slides back to its laid-out
            // position over 200 ms.
            layoutNext.setTranslationY(layoutNext.getHeight());
            layoutNext.animate().translationY(0).setDuration(200).start();
        }
    }

    @Override
    public void onHideNextButton() {
        if (layoutNext != null) {
            layoutNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void setQuizData(LevelTestQuizData data, int levelIndex, int index) {
        // levelIndex goes to the quiz view's setQuizData, and the third argument is handed to its
        // setTime.
        if (layoutQuiz != null) {
            layoutQuiz.setQuizData(data, levelIndex);
            ((LevelTestQ1Layout)layoutQuiz).setTime(index);
        }
    }

    @Override
    public void setTime(int time) {
        if (layoutQuiz != null) {
            ((LevelTestQ1Layout)layoutQuiz).setTime(time);
        }
    }

    @Override
    public void showStartPopup() {
        // Resets the quiz view before showing the popup; nothing happens until setLayout has
        // created the quiz view.
        if (layoutQuiz != null) {
            layoutQuiz.resetView();
            layoutStartPopup.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showResultPopup(ArrayList<LevelTestRecord> records) {
        if (layoutQuiz != null) {
            // Shows the first record's obtained level name, then adds one numbered badge per
            // record, with an O or X background chosen by isOX. Type "A" records go to row A and
            // every other type to row B, each row numbered from 1 on its own: types A, B, A give A
            // badges 1 and 2 and B badge 1.
            if (records != null && records.size() > 0) {
                layoutResultPopup.setVisibility(VISIBLE);
                txtScoreResult.setText(records.get(0).getObtainLevelName());

                TextView txtScore;

                int countA = 1;
                int countB = 1;
                for (int index = 0; index < records.size(); index++) {
                    LevelTestRecord one = records.get(index);
                    txtScore = new TextView(getContext());
                    txtScore.setGravity(Gravity.CENTER);
                    txtScore.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.leveltest_k_result_score_text_size));
                    if (one.isOX()) {
                        txtScore.setBackgroundResource(R.drawable.leveltest_1_score_o_bg);
                    } else {
                        txtScore.setBackgroundResource(R.drawable.leveltest_1_score_x_bg);
                    }
                    TagLayout.LayoutParams params =
                            new TagLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin =
                            getResources().getDimensionPixelSize(R.dimen.leveltest_k_result_score_marginLR);
                    if (one.getQuizType().equals("A")) {
                        txtScore.setText(String.valueOf(countA));
                        countA++;
                        layoutScoreA.addView(txtScore, params);
                    } else {
                        txtScore.setText(String.valueOf(countB));
                        countB++;
                        layoutScoreB.addView(txtScore, params);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start tells the listener the test started and only then hides the popup.
        if (id == R.id.btnStart) {
            onTestStart();
            layoutStartPopup.setVisibility(GONE);
        } else if (id == R.id.btnClose) {
            onClose();
        } else if (id == R.id.btnResultClose) {
            onFinish();
        }
    }

    public LevelTest1ContainerLayout(Context context) {
        super(context);
    }

    public LevelTest1ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
