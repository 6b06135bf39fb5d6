/*
 * Shows a picture, a written question and a numbered list of answer rows, each with a speak
 * button, and passes taps to a presenter that it gets through setQuiz. The presenter calls the
 * update methods. updateSetQuiz loads the image and question and rebuilds the rows,
 * updateSoundPlayState restyles the speak buttons during audio, and the lock and unlock calls
 * freeze or release input. The chosen row lives in currentExampleIndex, which the
 * ExampleController callbacks set and which each new question resets to -1. The Go button or a
 * double tap submits that index through onNextClick. setQuiz must supply a presenter, and
 * onCreateView must run, before the update methods use them.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizAnswer;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension2Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.EventSkipDelayTimer;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReadingComprehension2Fragment extends StudyQuizFragment implements ReadingComprehension2Contracts.View, ExampleController.OnExampleSelectedListener {
    private ReadingComprehension2Contracts.Presenter presenter;
    private ImageView imgQuiz;
    private TextView txtQuestion;
    private LinearLayout layoutExample;
    private Button btnGo;
    private String quizImagePath;
    private ExampleController exampleController;
    /**
     * Gates submissions: Go and double tap call onNextClick only while isActive() returns true,
     * and they call start() just before.
     */
    private EventSkipDelayTimer skipTimer;
    private Button[] btnSpeaks;
    /**
     * True between updateQuizClickLock and updateQuizClickUnlock; it drops Go and speak taps and
     * keeps speak buttons disabled after playback ends.
     */
    private boolean isClickLock = false;
    /**
     * Selected row index, or -1 for none; -1 makes the Go button do nothing and is restored on
     * every new question and every clear.
     */
    private int currentExampleIndex = -1;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // The presenter is replaced only when the step implements this screen's Presenter
        // contract; otherwise the field keeps its previous value, null on a new fragment.
        if (quiz instanceof ReadingComprehension2Contracts.Presenter) {
            this.presenter = (ReadingComprehension2Contracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_reading_comp_2);
        this.txtQuestion = v.findViewById(R.id.txtQuestion);
        // The question's gravity changes only when the base class reports that the device is not
        // in its default portrait orientation.
        if (!isDefaultPortrait()) {
            this.txtQuestion.setGravity(1);
        }
        this.imgQuiz = v.findViewById(R.id.imgQuiz);
        this.layoutExample = v.findViewById(R.id.layoutExample);
        this.btnGo = v.findViewById(R.id.btnGo);
        this.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submit needs an unlocked screen and a chosen row, so a tap with no selection
                // is ignored.
                if (ReadingComprehension2Fragment.this.isClickLock || ReadingComprehension2Fragment.this.currentExampleIndex == -1) {
                    return;
                }
                if (ReadingComprehension2Fragment.this.skipTimer.isActive()) {
                    // The timer is restarted before onNextClick by the same tap that passed the
                    // isActive() check.
                    ReadingComprehension2Fragment.this.skipTimer.start();
                    ReadingComprehension2Fragment.this.presenter.onNextClick(ReadingComprehension2Fragment.this.currentExampleIndex);
                }
            }
        });
        // Controller and timer belong to this view instance, so no update method may run before
        // onCreateView has created them.
        this.exampleController = new ExampleController();
        this.exampleController.setOnExampleSelectedListener(this);
        this.skipTimer = new EventSkipDelayTimer();
        return v;
    }

    @Override
    public void onSelectedExample(int exampleIndex) {
        // Go is shown only on the first change from no selection to a row; later moves between
        // rows skip showGoButton. Example: a first tap on row 3 gives index 2, shows Go and plays
        // sound 2.
        if (this.currentExampleIndex == -1 && exampleIndex != -1) {
            showGoButton();
        }
        this.currentExampleIndex = exampleIndex;
        // Each selection also plays the chosen row's sound when a presenter is present; without
        // one, only the index is stored.
        if (this.presenter != null) {
            this.presenter.onSoundPlayClick(exampleIndex);
        }
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        if (this.presenter == null) {
            return;
        }
        // A double tap selects and submits at once, without showing Go or checking isClickLock
        // here; the submit still waits on skipTimer.isActive().
        this.currentExampleIndex = exampleIndex;
        if (this.skipTimer.isActive()) {
            this.skipTimer.start();
            this.presenter.onNextClick(this.currentExampleIndex);
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_look_read_and_click_the_correct_answer);
    }

    @Override
    public void updateSetQuiz(int quizNumber, String imagePath, String question, ArrayList<QuizAnswer> examples) {
        if (getActivity() == null) {
            return;
        }
        this.quizImagePath = imagePath;
        // The image is loaded as is, with no corner transform.
        Glide.with(getAppContext()).load(imagePath).into(this.imgQuiz);
        this.quizInfo.setQuizNumber(quizNumber);
        this.quizMenu.setQuizNumber(quizNumber);
        // Clearing first hides Go and empties the selection while the previous rows are still
        // registered with the controller.
        updateClearCheckExample();
        this.txtQuestion.setText(question);
        // The question is set as plain text, then handed to the italic helper with the same
        // string.
        TextViewItalicUtil.setItalicFont(this.txtQuestion, question);
        this.currentExampleIndex = -1;
        this.layoutExample.removeAllViews();
        this.exampleController.removeAllViewItems();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // One listener is shared by every speak button of the current question; it ignores taps
        // while locked and reads the row index from the button tag before asking the presenter to
        // play that sound.
        View.OnClickListener speakClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReadingComprehension2Fragment.this.isClickLock) {
                    return;
                }
                int index = ((Integer) v.getTag()).intValue();
                ReadingComprehension2Fragment.this.presenter.onSoundPlayClick(index);
            }
        };
        // A new array per question, sized to the examples, so later restyling and locking touch
        // only the current buttons.
        this.btnSpeaks = new Button[examples.size()];
        for (int i = 0; i < examples.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_example_reading_comp_2, this.layoutExample, false);
            View viewCheck = view.findViewById(R.id.viewCheck);
            TextView txtNumber = view.findViewById(R.id.txtNumber);
            txtNumber.setText(String.valueOf(i + 1));
            TextView txtExample = view.findViewById(R.id.txtExample);
            TextViewItalicUtil.setItalicFont(txtExample, examples.get(i).getExampleUi());
            TextViewItalicUtil.setItalicFont((TextView) view.findViewById(R.id.txtExampleInvisible), examples.get(i).getExampleUi());
            Button btnSpeak = view.findViewById(R.id.btnSpeak);
            btnSpeak.setText(String.valueOf(i + 1));
            // Rows go into the layout and the controller in the same order, so index i is the tag,
            // the controller row and the presenter index for one answer; the labels shown start at
            // 1.
            btnSpeak.setTag(Integer.valueOf(i));
            btnSpeak.setOnClickListener(speakClickListener);
            this.btnSpeaks[i] = btnSpeak;
            this.layoutExample.addView(view);
            ExampleController.ViewItem viewItem = new ExampleController.ViewItem(this.exampleController, viewCheck, txtNumber, txtExample);
            this.exampleController.addViewItem(viewItem);
        }
    }

    @Override
    public void updateClearCheckExample() {
        hideGoButton();
        this.currentExampleIndex = -1;
        this.exampleController.clearSelected();
    }

    @Override
    public void updateOpportunityCount(int remainCount) {
        this.quizInfo.setLifeCount(remainCount);
        // With no chances left, the progress bar advances, just as a correct answer does.
        if (remainCount <= 0) {
            this.quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        this.quizMenu.setNextProgress();
        showCorrectIncorrectSign(true);
    }

    @Override
    public void updateShowIncorrectSign() {
        this.quizMenu.setProgressBarStyle(false);
        showCorrectIncorrectSign(false);
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        hideCorrectIncorrectSign();
    }

    @Override
    public void updateShowStartPopup(int quizMax) {
        // Skipped when the fragment is not attached; the popup title joins "Step " and the
        // presenter's step, so step 2 gives "Step 2".
        if (!isAdded()) {
            return;
        }
        this.quizMenu.setQuizMax(quizMax);
        showStartPopup("Step " + this.presenter.getStep());
    }

    @Override
    protected void onStartButtonClick(boolean isTestMode) {
        this.presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int totalQuizCount, int failCount, ArrayList<QuizRecord> quizRecords) {
        showTestRecordPopup(totalQuizCount, failCount, quizRecords);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> quizRecords, int testElapsedTime, boolean isPass, int corCount) {
        showTestResultPopup(quizRecords, testElapsedTime, isPass, corCount, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the result popup is reported to the presenter, which decides what
                // follows.
                ReadingComprehension2Fragment.this.presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateSoundPlayState(int index, boolean isPlaying) {
        // Returns before the first updateSetQuiz, when no speak buttons exist yet.
        if (this.btnSpeaks == null) {
            return;
        }
        // During playback, the playing row's button takes the example_speak_text_color look and is
        // disabled, while the rest take azure with the _nor drawable and are enabled. After
        // playback, every button returns to the first look and is enabled unless input is locked.
        for (int i = 0; i < this.btnSpeaks.length; i++) {
            if (this.btnSpeaks[i] != null) {
                if (isPlaying) {
                    if (i == index) {
                        this.btnSpeaks[i].setTextColor(ContextCompat.getColorStateList(getAppContext(), R.color.example_speak_text_color));
                        this.btnSpeaks[i].setBackgroundResource(R.drawable.example_readingcomp_2_speak);
                        this.btnSpeaks[i].setEnabled(false);
                    } else {
                        this.btnSpeaks[i].setTextColor(ContextCompat.getColor(getAppContext(), R.color.azure));
                        this.btnSpeaks[i].setBackgroundResource(R.drawable.example_readingcomp_2_speak_nor);
                        this.btnSpeaks[i].setEnabled(true);
                    }
                } else {
                    this.btnSpeaks[i].setTextColor(ContextCompat.getColorStateList(getAppContext(), R.color.example_speak_text_color));
                    this.btnSpeaks[i].setBackgroundResource(R.drawable.example_readingcomp_2_speak);
                    // Example: with four rows and index 0 playing, button 0 is disabled and
                    // buttons 1 to 3 stay enabled; once playback ends, all four are enabled again
                    // unless the screen is locked.
                    this.btnSpeaks[i].setEnabled(!this.isClickLock);
                }
            }
        }
    }

    @Override
    public void updateTimeout(int timeoutSecond) {
        this.quizInfo.setTime(timeoutSecond);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking sets the flag, marks both header widgets as working, locks selection in the
        // controller and disables every speak button.
        this.isClickLock = true;
        this.quizInfo.setPageWorking(true);
        this.quizMenu.setPageWorking(true);
        this.exampleController.setSelectLock(true);
        if (this.btnSpeaks != null) {
            Button[] buttonArr = this.btnSpeaks;
            for (Button button : buttonArr) {
                button.setEnabled(false);
            }
        }
    }

    @Override
    public void updateQuizClickUnlock() {
        this.isClickLock = false;
        this.quizInfo.setPageWorking(false);
        this.quizMenu.setPageWorking(false);
        this.exampleController.setSelectLock(false);
        if (this.btnSpeaks != null) {
            Button[] buttonArr = this.btnSpeaks;
            for (Button button : buttonArr) {
                // Every speak button is enabled, including one that updateSoundPlayState disabled
                // while its sound played.
                button.setEnabled(true);
            }
        }
    }

    @Override
    protected void showGoButton() {
        // The base class's Go handling runs before this screen's own btnGo becomes visible; both
        // need onCreateView to have run.
        super.showGoButton();
        this.btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        this.btnGo.setVisibility(View.GONE);
    }
}
