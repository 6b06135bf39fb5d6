/*
 * Runs a sentence-building quiz step. Each word in answerList becomes a tappable card, and tapping
 * a card hides it, appends its word to the answer line and sends the card's index to the
 * presenter. The presenter reacts through callbacks: updateResetQuiz brings the cards back, and
 * updateCurrectAnswer shows the full sentence in a colour that marks it right or wrong, then shows
 * the Go button. Shared fields track the click lock, whether Reset was enabled before a lock, and
 * answerIdx, which decides whether Speak plays sound. onCreateView must run before updateSetQuiz,
 * because it looks up every view the updates use.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.WritingActivity1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.TagLayout;

import java.util.ArrayList;

public class WritingActivity1Fragment extends StudyQuizFragment implements WritingActivity1Constracts.View {
    private Button btnSpeak;
    private Button btnReset;
    private Button btnGo;
    private TextView txtAnswer;
    private TextView txtCorrectAnswer;
    private ViewGroup layoutExample;
    private ImageView imgUpIcon;
    private TextView[] btnExample;
    private WritingActivity1Constracts.Presenter presenter;

    private boolean isClickLock = false;
    /**
     * Saved by updateQuizClickLock, so that unlock re-enables Reset only if it was enabled before
     * the lock.
     */
    private boolean isResetClickable = false;

    private int answerIdx = 0;
    /**
     * The backgrounds cycle through this array in getCardBackground.
     */
    private int[] cardBackgroundId = new int[]{R.drawable.rect_r10_very_light_blue};

    @Override
    public void setQuiz(IStepBase step){
        super.setQuiz(step);
        if(step instanceof WritingActivity1Constracts.Presenter){
            this.presenter = (WritingActivity1Constracts.Presenter)step;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseView(inflater, container, R.layout.fragment_quiz_writing_activity_1);

        // UI Init. - Button Speak
        btnSpeak = (Button)view.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickLock) return;

                // Sound is requested only while answerIdx is 0.
                if(answerIdx == 0){
                    presenter.onSoundPlayClick();
                }
            }
        });

        //UI Init. - Button Reset
        btnReset = (Button)view.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickLock) return;

                presenter.onResetClick();
            }
        });
        // Reset stays hidden until updateSetQuiz builds the cards.
        btnReset.setVisibility(View.INVISIBLE);


        // UI Init. - Example Layout
        layoutExample = (ViewGroup)view.findViewById(R.id.layoutExample);
        // With splitting off, a second finger's touch is not sent to another card, so two cards
        // cannot be tapped at the same moment.
        layoutExample.setMotionEventSplittingEnabled(false);


        // UI Init. - Answer Layout
        txtAnswer = (TextView)view.findViewById(R.id.txtAnswer);

        txtCorrectAnswer = (TextView)view.findViewById(R.id.txtCorrectAnswer);
        // INVISIBLE keeps the row's space, so the layout does not shift when the answer is
        // revealed.
        txtCorrectAnswer.setVisibility(View.INVISIBLE);

        imgUpIcon = (ImageView)view.findViewById(R.id.imgUpIcon);

        // UI Init. - Go Button
        btnGo = (Button)view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickLock) return;

                presenter.onNextClick();
            }
        });

        return view;
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_listen_and_click_the_words_to_make_the_sentence);
    }

    private int getCardBackground(int index){
        // Indexes past the end wrap around. For example, with one entry, index 3 becomes 3 % 1 =
        // 0.
        if(cardBackgroundId.length <= index){
            return cardBackgroundId[index % cardBackgroundId.length];
        }
        return cardBackgroundId[index];
    }

    @Override
    public void updateSetQuiz(int quizStep, ArrayList<String> answerList){
        txtCorrectAnswer.setVisibility(View.INVISIBLE);
        txtCorrectAnswer.setText("");
        btnSpeak.setVisibility(View.VISIBLE);
        btnSpeak.setEnabled(true);
        quizInfo.setQuizNumber(quizStep);
        quizMenu.setQuizNumber(quizStep);

        layoutExample.removeAllViews();
        // Set again after the views are cleared, for the new set of cards.
        layoutExample.setMotionEventSplittingEnabled(false);

        int margin = getResources().getDimensionPixelSize(R.dimen.study_quiz_ebk4_card_margin);
        int padding = getResources().getDimensionPixelSize(R.dimen.study_quiz_ebk4_card_padding);
        // Each card stores its index as a tag, which btnExampleClickListener reads back to report
        // it.
        btnExample = new TextView[answerList.size()];
        for(int i = 0; i < answerList.size(); i++){
            ViewGroup.MarginLayoutParams params = TagLayout.LayoutParams.makeWrapContentLayoutParams();
            params.leftMargin = margin; params.rightMargin = margin; params.topMargin = margin; params.bottomMargin = margin;
            btnExample[i] = new TextView(getActivity());
            btnExample[i].setPadding(padding, padding, padding, padding);
            btnExample[i].setTag(i);
            btnExample[i].setTypeface(btnExample[i].getTypeface(), Typeface.BOLD);
            // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX
            // to avoid scaling it a second time.
            float textFontSize = getResources().getDimensionPixelSize(R.dimen.textLarge_22);
            btnExample[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
            btnExample[i].setGravity(Gravity.CENTER);
            TextViewItalicUtil.setItalicFont(btnExample[i], answerList.get(i));
            btnExample[i].setOnClickListener(btnExampleClickListener);
            btnExample[i].setBackgroundResource(getCardBackground(i));
            layoutExample.addView(btnExample[i], params);
        }

        btnReset.setVisibility(View.VISIBLE);
        // Reset is shown but stays disabled until the first card is tapped.
        btnReset.setEnabled(false);

        answerIdx = 0;
        hideGoButton();
        imgUpIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResetQuiz(){
        // Shows every card again and clears the answer line.
        for(int i = 0; i < btnExample.length; i++)
            btnExample[i].setVisibility(View.VISIBLE);

        btnSpeak.setEnabled(true);

        // Also clears the saved flag, so an unlock right after a reset does not re-enable Reset.
        isResetClickable = false;
        btnReset.setEnabled(false);
        answerIdx = 0;
        txtAnswer.setText("");

        btnSpeak.setVisibility(View.VISIBLE);
        imgUpIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCurrectAnswer(boolean isCorrect, String currectAnswer){
        btnSpeak.setVisibility(View.VISIBLE);
        txtAnswer.setText("");

        btnReset.setVisibility(View.INVISIBLE);
        txtCorrectAnswer.setVisibility(View.VISIBLE);
        txtCorrectAnswer.setText(currectAnswer);
        TextViewItalicUtil.setItalicFont(txtCorrectAnswer, currectAnswer);

        // The colour of the shown sentence marks whether the answer was correct.
        if(isCorrect) txtCorrectAnswer.setTextColor(ContextCompat.getColor(getAppContext(), R.color.colorPoint));
        else txtCorrectAnswer.setTextColor(ContextCompat.getColor(getAppContext(), R.color.scarlet));

        imgUpIcon.setVisibility(View.INVISIBLE);

        quizMenu.setPageWorking(true);
        showGoButton();
    }


    private View.OnClickListener btnExampleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isClickLock) return;

            // The tag is the index set in updateSetQuiz.
            int idx = (int)view.getTag();

            // INVISIBLE rather than GONE keeps the card's slot, so the other cards do not move
            // around.
            view.setVisibility(View.INVISIBLE);

            String cur = txtAnswer.getText().toString() + " " + ((TextView)view).getText().toString();
            txtAnswer.setText(cur.trim());
            Logg.v("wii cur", ":" + cur);
            btnReset.setEnabled(true);
            // Once a card is placed, Reset is offered and Speak is turned off.
            btnSpeak.setEnabled(false);
            presenter.onAddCardClick(idx);
        }
    };

    private View.OnClickListener btnAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public void updateOpportunityCount(int opportunityCount){
        quizInfo.setLifeCount(opportunityCount);
        // When no opportunities are left, the progress menu advances, as it does for a correct
        // answer.
        if(opportunityCount <= 0){
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the progress, while an incorrect one only restyles the
        // progress bar.
        quizMenu.setNextProgress();
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign(){
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int testQuizCnt) {
        // Does nothing while the fragment is not attached, so the quiz max is not set either.
        if(!isAdded()) return;

        quizMenu.setQuizMax(testQuizCnt);
        this.showStartPopup("Step " + this.presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isReTestResult) {
        // This presenter takes no retest flag, so the argument is not used.
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int reviewType, int reviewLeftCount, ArrayList<QuizRecord> dayList) {
        this.showTestRecordPopup(reviewType, reviewLeftCount, dayList);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> recordList, int correctNum, boolean isReTestResult, int reviewDay) {
        this.showTestResultPopup(recordList, correctNum, isReTestResult, reviewDay, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the result popup hands control back to the presenter.
                presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int second){
        quizInfo.setTime(second);
    }

    @Override
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        isClickLock = true;
        // Saves Reset's state before disabling it, so updateQuizClickUnlock can restore it.
        isResetClickable = btnReset.isEnabled();
        btnReset.setEnabled(false);
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;
        if(isResetClickable) btnReset.setEnabled(true);
        // Unlock always enables Speak, but enables Reset only if it was enabled before the lock.
        btnSpeak.setEnabled(true);
    }


    // Go button
    @Override
    protected void showGoButton() {
        // Keeps the base class's Go state and this layout's own button in step.
        super.showGoButton();
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }
}
