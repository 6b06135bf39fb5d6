/*
 * Hosts the level "K" test screen on a yellow background. It inflates a fixed container with a
 * title, a type badge, a timer and start and result popups, then scales itself once after layout
 * so a 349 by 267 dp design fits the space it gets. setLayout picks one of nine quiz views by set
 * and kind, swaps it only when either changes, and updates the title image, its width and the
 * description text to match. setQuizData loads a question and restarts the timer at 0 with a new
 * maximum, and setTime advances it. Button taps go through the base class to the container
 * listener.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget2;

import android.content.Context;
import android.graphics.Color;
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
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet1Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet2Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind1Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind2Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestKSet3Kind3Layout;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestLayoutBase;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestTimerView;
import com.dalravex.readinggate.legacy.widget.TagLayout;

import java.util.ArrayList;

public class LevelTestKContainerLayout extends LevelTestContainerBase implements OnClickListener {

    /**
     * Design size of the container in dp; it is converted to pixels with the screen density before
     * the fit scale is worked out.
     */
    private static final int CONTAINER_WINDOW_WIDTH = 349;
    private static final int CONTAINER_WINDOW_HEIGHT = 267;


    private Button btnClose;
    private TextView txtDescMessage;
    private ImageView imgTitle;
    private ImageView imgType;
    private LevelTestTimerView txtTime;
    private RelativeLayout quizContainer;

    private RelativeLayout layoutStartPopup;
    private Button btnStart;
    private ImageView imgStartPopTitle;

    private ViewGroup layoutResultPopup;
    private TextView txtScoreResult;
    private Button btnResultClose;

    private ViewGroup layoutScoreA;
    private ViewGroup layoutScoreB;


    @Override
    protected void inflateLevelTestLayout() {
        View rootView = View.inflate(getContext(), R.layout.layout_leveltest_container_k, null);
        setBackgroundColor(Color.parseColor("#ffe45f"));
        // Drops any existing children, so the inflated root ends up as the only child, centred by
        // the rule below.
        removeAllViews();
        LayoutParams rootParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(CENTER_IN_PARENT);
        addView(rootView, rootParams);

        // The close button is registered here, so the btnClose branch in onClick reports onClose.
        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        txtDescMessage = (TextView) findViewById(R.id.txtDescMessage);
        imgTitle = (ImageView) findViewById(R.id.imgTitle);
        imgType = (ImageView) findViewById(R.id.imgType);
        txtTime = (LevelTestTimerView) findViewById(R.id.txtTime);

        quizContainer = (RelativeLayout) findViewById(R.id.quizContainer);
        layoutStartPopup = (RelativeLayout) findViewById(R.id.layoutStartPopup);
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

        // getLevel returns a constant, so it can be used here even though construction has not
        // finished.
        if (txtTime != null) {
            txtTime.setLevel(getLevel());
        }

        // 측정이 된 이후에 실행해야 합니다.
        post(new Runnable() {
            @Override
            public void run() {
                // The fit scale is the smaller of the width and height ratios against the design
                // size in pixels. At density 2 the design is 698 by 534 px; a 1396 by 801 px view
                // gives 2.0 and 1.5, so 1.5 is used. The whole view, background included, is
                // scaled about its centre. This runs once per inflation, so later size changes are
                // not rescaled.
                float w = CONTAINER_WINDOW_WIDTH * getResources().getDisplayMetrics().density;
                float h = CONTAINER_WINDOW_HEIGHT * getResources().getDisplayMetrics().density;

                float scaleW = getWidth() / w;
                float scaleH = getHeight() / h;

                float scale = scaleW;
                if (scaleW > scaleH) {
                    scale = scaleH;
                }

                setPivotX(getWidth()/2);
                setPivotY(getHeight()/2);

                setScaleX(scale);
                setScaleY(scale);
            }
        });
    }

    @Override
    public void setLayout(String title, int set, String type, String kindCode) {
        if (layoutQuiz != null) {
            // The current quiz view is kept only while both the set and the kind code match.
            // Otherwise it is unhooked from this listener and removed, so a new one is built
            // below. A null kindCode never equals the stored code, so it always forces a rebuild.
            if (layoutQuiz.getQuizSet() != set || !layoutQuiz.getQuizKindCode().equals(kindCode)) {
                layoutQuiz.setOnTestLayoutListener(null);
                layoutQuiz = null;
                quizContainer.removeAllViews();
            }
        }

        if (layoutQuiz == null) {
            // A kind code that does not parse stays 0. makeLeveltestView only returns a view when
            // set and kind are each 1 to 3, and the calls that follow do not check for null, so
            // callers must pass values in that range.
            int code = 0;
            try {
                code = Integer.parseInt(kindCode);
            } catch (NumberFormatException e) {
            }
            layoutQuiz = makeLeveltestView(set, code);
            layoutQuiz.setOnTestLayoutListener(this);
            layoutQuiz.setClickLockState(true);
            quizContainer.addView(layoutQuiz, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The title width follows the drawable the quiz view reports; any other drawable keeps
            // the width already in the layout params.
            ViewGroup.LayoutParams params = imgTitle.getLayoutParams();
            int id = layoutQuiz.getTitleImageResource();
            if (id == R.drawable.leveltest_k_title_aphabet) {
                params.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_alphabet_width);
            } else if (id == R.drawable.leveltest_k_title_phonics) {
                params.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_phonics_width);
            } else if (id == R.drawable.leveltest_k_title_word) {
                params.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_word_width);
            }
            imgTitle.setLayoutParams(params);
            imgTitle.setImageResource(layoutQuiz.getTitleImageResource());
            txtDescMessage.setText(layoutQuiz.getTestDescription());
            // setType runs only when a new quiz view is built, so a type change with the same set
            // and kind leaves the badge as it was.
            setType(type);
        }
    }

    @Override
    public String getLevel() {
        return "K";
    }

    @Override
    public void setType(String type) {
        // Any type other than "A", including lowercase "a", shows the B badge; a null type throws.
        if (type.equals("A")) {
            imgType.setImageResource(R.drawable.leveltest_k_type_a);
        } else {
            imgType.setImageResource(R.drawable.leveltest_k_type_b);
        }
    }

    @Override
    public void setQuizData(LevelTestQuizData data, int index, int max) {
        // index goes to the quiz view as its level index. max becomes the timer's upper bound, and
        // the timer restarts at 0 for every question, whether or not a quiz view exists.
        if (layoutQuiz != null) {
            layoutQuiz.setQuizData(data, index);
        }
        if (txtTime != null) {
            txtTime.setLevel(getLevel());
            txtTime.setMax(max);
            txtTime.setTime(0);
        }
    }

    @Override
    public void setTime(int time) {
        if (txtTime != null) {
            txtTime.setTime(time);
        }
    }

    @Override
    public void showStartPopup() {
        if (layoutQuiz != null) {
            // The popup reuses the quiz view's title image; nothing is shown until setLayout has
            // built a quiz view.
            imgStartPopTitle.setImageResource(layoutQuiz.getTitleImageResource());
            layoutQuiz.resetView();
            layoutStartPopup.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showResultPopup(ArrayList<LevelTestRecord> records) {
        if (layoutQuiz != null) {
            // Same badge layout as level 1 but with K backgrounds: the first record's obtained
            // level name on top, then one numbered badge per record. Type "A" goes in row A and
            // all other types in row B, each row numbered separately. Badges are added after
            // whatever the rows already hold.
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
                        txtScore.setBackgroundResource(R.drawable.leveltest_k_score_o_bg);
                    } else {
                        txtScore.setBackgroundResource(R.drawable.leveltest_k_score_x_bg);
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
        // Start reports onTestStart first and then hides the popup; close reports onClose and
        // result-close reports onFinish.
        if (id == R.id.btnStart) {
            onTestStart();
            layoutStartPopup.setVisibility(GONE);
        } else if (id == R.id.btnClose) {
            onClose();
        } else if (id == R.id.btnResultClose) {
            onFinish();
        }
    }

    /**
     * Maps set and kind, each 1 to 3, to one of nine quiz views; set 2 with kind 3, for example,
     * gives LevelTestKSet2Kind3Layout. Any other pair falls through both switches and returns
     * null.
     */
    private LevelTestLayoutBase makeLeveltestView(int setValue, int kindValue) {
        LevelTestLayoutBase layout = null;

        switch (setValue) {
            case 1:
                switch (kindValue) {
                    case 1:
                        layout = new LevelTestKSet1Kind1Layout(getContext());
                        break;
                    case 2:
                        layout = new LevelTestKSet1Kind2Layout(getContext());
                        break;
                    case 3:
                        layout = new LevelTestKSet1Kind3Layout(getContext());
                        break;
                }
                break;
            case 2:
                switch (kindValue) {
                    case 1:
                        layout = new LevelTestKSet2Kind1Layout(getContext());
                        break;
                    case 2:
                        layout = new LevelTestKSet2Kind2Layout(getContext());
                        break;
                    case 3:
                        layout = new LevelTestKSet2Kind3Layout(getContext());
                        break;
                }
                break;
            case 3:
                switch (kindValue) {
                    case 1:
                        layout = new LevelTestKSet3Kind1Layout(getContext());
                        break;
                    case 2:
                        layout = new LevelTestKSet3Kind2Layout(getContext());
                        break;
                    case 3:
                        layout = new LevelTestKSet3Kind3Layout(getContext());
                        break;
                }
                break;
        }

        return layout;
    }

    public LevelTestKContainerLayout(Context context) {
        super(context);
    }

    public LevelTestKContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
