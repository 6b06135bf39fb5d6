/*
 * Runs a listening quiz step in which the learner plays a sound and taps one of five picture
 * tiles. setQuiz keeps the quiz object as the presenter when it implements the contract, and the
 * presenter then drives this view through the update callbacks. Presses on the speak button and on
 * the tile images go back to the presenter unless isClickLock is set. The tile layout depends on
 * the theme and is inflated once both a theme and the container exist, whichever of onCreateView
 * or updateQuizTheme comes second. updateSetQuiz indexes the tile arrays, so it needs that
 * inflation to have happened first.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ListeningActivity4Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

public class ListeningActivity4Fragment extends StudyQuizFragment implements ListeningActivity4Constracts.View {

    /**
     * Number of answer tiles. The view arrays are sized to it, and updateSetQuiz reads exactly
     * this many entries from both the answers list and the image URL list.
     */
    private static final int MAX_ITEM_COUNT = 5;

    private ViewGroup layoutExampleContainer;
    private ViewGroup[] layoutExamples;
    private Button btnSpeak;
    private TextView[] txtExamples;
    private ImageView[] imgExamples;
    private TextView txtCorrectAnswer;

    private ListeningActivity4Constracts.Presenter presenter;

    /**
     * Set and cleared only by updateQuizClickLock and updateQuizClickUnlock. Both click handlers
     * return early while it is true.
     */
    private boolean isClickLock = false;
    /**
     * -1 means no theme has arrived yet, so inflating the tile layout waits for updateQuizTheme.
     */
    private int theme = -1;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // Any other step type leaves presenter unchanged, so later click and popup callbacks rely
        // on a matching quiz having been set.
        if (quiz instanceof ListeningActivity4Constracts.Presenter) {
            presenter = (ListeningActivity4Constracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.attachBaseScrollView(inflater, container, R.layout.fragment_quiz_listening_activity_4_base);

        btnSpeak = root.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                presenter.onSoundPlayClick();
            }
        });

        txtCorrectAnswer = root.findViewById(R.id.txtCorrectAnswer);

        layoutExampleContainer = root.findViewById(R.id.layoutExampleContainer);

        // The theme can arrive before the view exists. In that case it is stored and the tiles are
        // built here instead.
        if (theme != -1) {
            inflateLayout();
        }

        return root;
    }

    private void inflateLayout() {
        ViewGroup root = layoutExampleContainer;

        // Any theme other than 1 or 2, including 0, uses the theme_0 layout.
        int layoutRID = R.layout.fragment_quiz_listening_activity_4_theme_0;
        if (theme == 1) {
            layoutRID = R.layout.fragment_quiz_listening_activity_4_theme_1;
        } else if (theme == 2) {
            layoutRID = R.layout.fragment_quiz_listening_activity_4_theme_2;
        }

        // Clearing the container first makes a theme change replace the old tiles instead of
        // stacking a second set below them.
        root.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View inflated = inflater.inflate(layoutRID, root, false);
        root.addView(inflated, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutExamples = new ViewGroup[MAX_ITEM_COUNT];
        layoutExamples[0] = root.findViewById(R.id.layoutExample1);
        layoutExamples[1] = root.findViewById(R.id.layoutExample2);
        layoutExamples[2] = root.findViewById(R.id.layoutExample3);
        layoutExamples[3] = root.findViewById(R.id.layoutExample4);
        layoutExamples[4] = root.findViewById(R.id.layoutExample5);

        // Every tile starts hidden. updateSetQuiz reveals only the tiles that have example text.
        for (ViewGroup vg : layoutExamples) {
            vg.setVisibility(View.INVISIBLE);
        }

        txtExamples = new TextView[MAX_ITEM_COUNT];
        txtExamples[0] = root.findViewById(R.id.txtExample1);
        txtExamples[1] = root.findViewById(R.id.txtExample2);
        txtExamples[2] = root.findViewById(R.id.txtExample3);
        txtExamples[3] = root.findViewById(R.id.txtExample4);
        txtExamples[4] = root.findViewById(R.id.txtExample5);

        imgExamples = new ImageView[MAX_ITEM_COUNT];
        imgExamples[0] = root.findViewById(R.id.imgExample1);
        imgExamples[1] = root.findViewById(R.id.imgExample2);
        imgExamples[2] = root.findViewById(R.id.imgExample3);
        imgExamples[3] = root.findViewById(R.id.imgExample4);
        imgExamples[4] = root.findViewById(R.id.imgExample5);

        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                // The tag holds the tile position 0 to 4, set in the loop below. It matches the
                // index into the answers list given to updateSetQuiz.
                int itemIndex = (int) v.getTag();
                presenter.onExampleClick(itemIndex);
            }
        };
        // Only the images get the listener, so a tile showing its text instead of its picture does
        // not respond to taps.
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            imgExamples[i].setTag(i);
            imgExamples[i].setOnClickListener(itemClick);
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_listen_and_click_the_correct_word);
    }

    @Override
    public void updateQuizTheme(int theme) {
        // Repeating the same theme is ignored, because re-inflating would wipe the tiles already
        // filled by updateSetQuiz.
        if (this.theme == theme) {
            return;
        }
        this.theme = theme;

        if (layoutExampleContainer != null) {
            inflateLayout();
        }
    }

    @Override
    public void updateSetQuiz(int maxCount, String correctAnswer, ArrayList<QuizAnswer> answers, ArrayList<String> answerImgUrls) {

        // Each tile follows one rule. Empty example text hides the tile. A checked answer shows
        // its text with the images hidden, and uses a post-it background in theme 1. Otherwise the
        // image is loaded and the text is hidden. For example, index 2 with isCheck true and text
        // "cat" shows only "cat".
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {

            QuizAnswer answer = answers.get(i);
            boolean hideExample = answer.isCheck();
            String imgUrl = answerImgUrls.get(i);
            String exampleText = answer.getExampleUi();

            txtExamples[i].setText(exampleText);

            if (hideExample || Util.isEmpty(exampleText)) {
                if (Util.isEmpty(exampleText)) {
                    layoutExamples[i].setVisibility(View.INVISIBLE);
                } else {
                    layoutExamples[i].setVisibility(View.VISIBLE);
                    if (theme == 1) {
                        layoutExamples[i].setBackgroundResource(R.drawable.ebka_postit);
                    }
                    imgExamples[i].setVisibility(View.INVISIBLE);
                    txtExamples[i].setVisibility(View.VISIBLE);
                }

            } else {
                layoutExamples[i].setVisibility(View.VISIBLE);
                if (theme == 1) {
                    layoutExamples[i].setBackgroundResource(R.drawable.ebka_frame);
                }
                if (theme == 2) {
                    // At a density of 2.0 this gives a corner radius of 20 px.
                    int radius = (int) (10 * getResources().getDisplayMetrics().density); // 10dp -> px

                    Glide.with(getAppContext())
                            .load(imgUrl)
                            .transform(new CenterCrop(), new RoundedCorners(radius))
                            .into(imgExamples[i]);
                } else {
                    Glide.with(getAppContext())
                            .load(imgUrl)
                            .centerCrop()
                            .into(imgExamples[i]);
                }

                txtExamples[i].setVisibility(View.INVISIBLE);
            }
        }

        quizInfo.setQuizNumber(maxCount);
        quizMenu.setQuizNumber(maxCount);

        txtCorrectAnswer.setText(correctAnswer);
    }

    @Override
    public void updateOpportunityCount(int count) {
        quizInfo.setLifeCount(count);
        // When the lives run out, the progress bar advances to the next question.
        if (count <= 0) {
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the progress bar, while an incorrect one only restyles it.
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
    public void updateShowStartPopup(int maxQuizCount) {
        // Skipped while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        quizMenu.setQuizMax(maxQuizCount);

        showStartPopup("Step " + presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean couponGetFlag) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateCatchCount(int count) {
    }

    @Override
    public void updateShowTestRecordPopup(int maxNumber, int correctNumber, ArrayList<QuizRecord> showData) {
        super.showTestRecordPopup(maxNumber, correctNumber, showData);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> showData, int correctNumber, boolean passed, int passScore) {
        // Closing the result popup hands control back to the presenter.
        showTestResultPopup(showData, correctNumber, passed, passScore, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int time) {
        quizInfo.setTime(time);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking also marks the info bar and menu as working and disables the speak button.
        // Unlocking reverses all four.
        isClickLock = true;
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        isClickLock = false;
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        btnSpeak.setEnabled(true);
    }
}
