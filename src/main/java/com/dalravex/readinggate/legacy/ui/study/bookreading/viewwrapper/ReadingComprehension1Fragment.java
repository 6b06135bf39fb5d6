/*
 * Shows a picture quiz with a numbered list of example rows, each with a speak button, and passes
 * taps to a presenter that it gets through setQuiz. The presenter drives the screen through the
 * update methods. updateSetQuiz rebuilds the rows for each question, updateSoundPlayState restyles
 * the speak buttons while audio plays, and the lock and unlock calls freeze or release input.
 * Selection is held in currentExampleIndex, which the ExampleController callbacks set and which
 * goes back to -1 on each new question. The Go button and a double tap submit that index through
 * onNextClick. setQuiz must supply a presenter, and onCreateView must run, before any update
 * method that touches views or the presenter.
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
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.ReadingComprehension1Contracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.EventSkipDelayTimer;
import com.dalravex.readinggate.legacy.util.ExampleController;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

public class ReadingComprehension1Fragment extends StudyQuizFragment implements ReadingComprehension1Contracts.View, View.OnClickListener, ExampleController.OnExampleSelectedListener {
    private ReadingComprehension1Contracts.Presenter presenter;
    private ImageView imgQuiz;
    private LinearLayout layoutExample;
    private Button btnGo;
    private String quizImagePath;
    private ExampleController exampleController;
    /**
     * Gates submissions: Go and double tap forward onNextClick only when isActive() returns true,
     * and they call start() first.
     */
    private EventSkipDelayTimer skipTimer;
    private Button[] btnSpeaks;
    /**
     * Set by updateQuizClickLock and cleared by updateQuizClickUnlock; while true, Go and speak
     * taps are ignored and finished playback leaves the speak buttons disabled.
     */
    private boolean isClickLock = false;
    /**
     * Index of the selected example row, or -1 when none is selected; -1 blocks the Go button and
     * is restored by updateClearCheckExample and by each updateSetQuiz.
     */
    private int currentExampleIndex = -1;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // The presenter is taken only when the step also implements this screen's Presenter
        // contract; otherwise the field keeps its previous value, which is null on a new fragment.
        if (quiz instanceof ReadingComprehension1Contracts.Presenter) {
            this.presenter = (ReadingComprehension1Contracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_reading_comp_1);
        this.imgQuiz = v.findViewById(R.id.imgQuiz);
        this.layoutExample = v.findViewById(R.id.layoutExample);
        this.btnGo = v.findViewById(R.id.btnGo);
        this.btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A submit needs an unlocked screen and a chosen row, so a tap with nothing
                // selected is dropped.
                if (ReadingComprehension1Fragment.this.isClickLock || ReadingComprehension1Fragment.this.currentExampleIndex == -1) {
                    return;
                }
                if (ReadingComprehension1Fragment.this.skipTimer.isActive()) {
                    // start() is called before onNextClick, so the timer is restarted by the same
                    // tap it let through.
                    ReadingComprehension1Fragment.this.skipTimer.start();
                    ReadingComprehension1Fragment.this.presenter.onNextClick(ReadingComprehension1Fragment.this.currentExampleIndex);
                }
            }
        });
        // The controller and timer are created per view, so the update methods that use them must
        // not run before onCreateView.
        this.exampleController = new ExampleController();
        this.exampleController.setOnExampleSelectedListener(this);
        this.skipTimer = new EventSkipDelayTimer();
        return v;
    }

    @Override
    public void onClick(View v) {
        if (this.isClickLock) {
            return;
        }
        int id = v.getId();
        // Only speak button taps get past this check; the tag set in updateSetQuiz holds the row
        // index, which the presenter uses to play that row's sound.
        if (id != R.id.btnNext && id == R.id.btnSpeak) {
            int index = ((Integer) v.getTag()).intValue();
            this.presenter.onSoundPlayClick(index);
        }
    }

    @Override
    public void onSelectedExample(int index) {
        // Go appears only on the change from no selection to a selection; moving from one row to
        // another does not call showGoButton again. Example: a first tap on row 2 gives index 1,
        // shows Go and plays sound 1.
        if (this.currentExampleIndex == -1 && index != -1) {
            showGoButton();
        }
        this.currentExampleIndex = index;
        // Selecting a row also plays its sound; the null check lets a selection made before
        // setQuiz update the state without a presenter call.
        if (this.presenter != null) {
            this.presenter.onSoundPlayClick(index);
        }
    }

    @Override
    public void onDoubleTabSelectedExample(int exampleIndex) {
        if (this.presenter == null) {
            return;
        }
        // A double tap selects and submits in one step, without showing Go and without checking
        // isClickLock here; the submit still depends on skipTimer.isActive().
        this.currentExampleIndex = exampleIndex;
        if (this.skipTimer.isActive()) {
            this.skipTimer.start();
            this.presenter.onNextClick(this.currentExampleIndex);
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_listen_and_click_the_correct_word);
    }

    @Override
    public void updateSetQuiz(int quizNumber, String imagePath, ArrayList<QuizAnswer> examples) {
        if (getActivity() == null) {
            return;
        }
        this.quizImagePath = imagePath;
        // The corner radius is 60 density-independent pixels converted to pixels, so on a screen
        // with density 2.0 the image gets 120 px corners.
        int corner = (int) (getResources().getDisplayMetrics().density * 60.0f);
        Glide.with(getAppContext()).load(imagePath).transform(new RoundedCorners(corner)).into(this.imgQuiz);
        this.quizInfo.setQuizNumber(quizNumber);
        this.quizMenu.setQuizNumber(quizNumber);
        // Clearing runs first, so Go is hidden and the old selection is dropped while the old row
        // views are still registered with the controller.
        updateClearCheckExample();
        this.currentExampleIndex = -1;
        this.layoutExample.removeAllViews();
        this.exampleController.removeAllViewItems();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The array is sized to this question's examples and replaced every time, so
        // updateSoundPlayState and the lock methods see only the current rows.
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
            // Rows are added to the layout and to the controller in the same order, so index i is
            // the tag, the controller row and the presenter index for one example; the numbers
            // shown to the user start at 1.
            btnSpeak.setTag(Integer.valueOf(i));
            btnSpeak.setOnClickListener(this);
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
        // When no chances remain, the progress bar advances, as it does for a correct answer.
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
        // Skipped when the fragment is not attached; the popup title adds the presenter's step, so
        // step 3 gives "Step 3".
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
                ReadingComprehension1Fragment.this.presenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateSoundPlayState(int index, boolean isPlaying) {
        // Nothing to restyle before the first updateSetQuiz has built the buttons.
        if (this.btnSpeaks == null) {
            return;
        }
        // While a sound plays, its button gets the example_speak_text_color look and is disabled,
        // and the others get azure with the _nor drawable and are enabled. When playback stops,
        // all buttons get the first look back and are enabled unless input is locked.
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
                    // Example: with three rows and index 1 playing, button 1 is disabled and
                    // buttons 0 and 2 stay usable; after playback, a locked screen keeps all three
                    // disabled.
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
        // Locking covers the flag, both header widgets, the example controller and every speak
        // button, so every input path stops together.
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
                // Every speak button is enabled again, including one that updateSoundPlayState
                // disabled while its sound was playing.
                button.setEnabled(true);
            }
        }
    }

    @Override
    protected void showGoButton() {
        // The base class's Go handling runs first, then this screen's own btnGo is shown; both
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
