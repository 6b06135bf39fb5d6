/*
 * Shows a swipeable card pager of word images and words for a vocabulary practice step, with an
 * indicator row that mirrors the current card, and passes user actions to the step's presenter.
 * The presenter arrives through setQuiz and drives the screen through the update callbacks:
 * updateSetQuiz loads the lists, and updateQuizClickLock and updateQuizClickUnlock gate the speak
 * and Go buttons through a shared flag. Selecting a card plays its word and, on the last card,
 * reveals the Go button that leads to onNextClick.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice1Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.widget.LoopViewPager;
import com.dalravex.readinggate.legacy.widget.ViewPagerIndicatorView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VocaburaryPractice1Fragment extends StudyQuizFragment
        implements VocaburaryPractice1Constracts.View {

    /**
     * The indicator and the pager are synced both ways: selecting a page moves the indicator, and
     * tapping an indicator moves the pager.
     */
    private ViewPagerIndicatorView vpiWord;
    private LoopViewPager vpgWord;
    private Button btnSpeak;
    private Button btnGo;
    private Button btnDebugSkipPractice;

    private VocaburaryPractice1Constracts.Presenter presenter;
    /**
     * Created in onCreateView with null lists, so the pager shows no pages until updateSetQuiz
     * fills it.
     */
    private WordAdapter adapter;

    // Click 방지
    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // The presenter is only assigned when the step implements this screen's presenter
        // contract, and every click handler below calls through it.
        if (quiz instanceof VocaburaryPractice1Constracts.Presenter) {
            presenter = (VocaburaryPractice1Constracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseScrollView(inflater, container, R.layout.fragment_quiz_voca_practice_1);
        btnSpeak = (Button) view.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                // Until updateSetQuiz runs, the word list is null, so a tap on the speak button
                // does nothing.
                if (adapter != null && adapter.words != null) {
                    // The pager's current item is used directly as an index into the word list.
                    int index = vpgWord.getCurrentItem();
                    String currentWord = adapter.words.get(index);
                    presenter.onSoundPlayClick(currentWord);
                }
            }
        });
        btnGo = (Button) view.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                presenter.onNextClick();
            }
        });

        vpgWord = (LoopViewPager) view.findViewById(R.id.vpgWord);
        adapter = new WordAdapter();
        vpgWord.setAdapter(adapter);
        vpgWord.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Logs the page index and scroll fraction only; this has no effect on the screen.
                Logg.i("wii page scroll", "POS: " + position + " ,Offset: " + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change replays that page's word, so swiping acts like pressing speak.
                presenter.onSoundPlayClick(adapter.words.get(position));
                // The Go button appears only once the last card is reached: with 5 words,
                // selecting position 4 gives 4 + 1 == 5. It is not hidden again when the user
                // swipes back.
                if (position + 1 == adapter.words.size()) {
                    showGoButton();
                }
                vpiWord.setCurrentPosition(position);
            }
        });

        vpiWord = (ViewPagerIndicatorView) view.findViewById(R.id.vpiWord);
        vpiWord.setOnIndicatorSelectedListener(new ViewPagerIndicatorView.OnIndicatorSelectedListener() {
            @Override
            public void onSelected(int index) {
                vpgWord.setCurrentItem(index);
            }
        });

        // 사용하지 않는 기능 숨기기
        quizMenu.hideFunctionButtonAndProgressBar();

        /**
         * 테스트 과정을 건너뛰는 테스트 메뉴
         */
        btnDebugSkipPractice = (Button) view.findViewById(R.id.btnDebugSkipPractice);
        // Hidden by default and only shown and wired when the debug study menu flag is on; its
        // click makes the same presenter call that updateShowTestResultPopup makes.
        btnDebugSkipPractice.setVisibility(View.GONE);
        if (AppConfig.isDebugStudyTestMenu()) {
            btnDebugSkipPractice.setVisibility(View.VISIBLE);
            btnDebugSkipPractice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null){
                        presenter.onTestResultPopupClick(false);
                    }
                }
            });
        }

        return view;
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_listen_and_click_the_correct_word);
    }

    @Override
    public void updateSetQuiz(ArrayList<String> images,
                              ArrayList<String> words) {
        quizInfo.setPractice();

        // The words list must hold at least as many entries as images, because the adapter sizes
        // pages by images and reads words by the same index. The list must also be non-empty,
        // since its first word is played right away.
        adapter.words = words;
        adapter.images = images;
        adapter.notifyDataSetChanged();

        // The indicator gets one dot per word.
        vpiWord.setSize(words.size());

        presenter.onSoundPlayClick(words.get(0));
    }

    @Override
    public void updateSetQuiz(int type, String word, String answer, boolean withSpeech) {
        // 사용하지 않음
    }

    @Override
    public void updateOpportunityCount(int opportunityCount) {
        // 사용하지 않음
    }

    @Override
    public void updateShowStartPopup(int step) {
        // Showing a popup needs an attached fragment, so a call that arrives after detach is
        // dropped.
        if (!isAdded()) {
            return;
        }

        // The label is built from the presenter's step and not from the argument, so getStep()
        // returning 2 gives "Step 2".
        String stage = "Step " + presenter.getStep();
        showStartPopup(stage);
    }

    @Override
    protected void onStartButtonClick(boolean isDemo) {
        presenter.onStartPopupClick();
    }

    @Override
    public void updateShowTestRecordPopup(int correctNumber, int totalNumber, ArrayList<QuizRecord> incorrectQuizRecords) {
        showTestRecordPopup(correctNumber, totalNumber, incorrectQuizRecords);
    }

    @Override
    public void updateShowCorrectSign() {
        // 사용하지 않음
    }

    @Override
    public void updateShowIncorrectSign() {
        // 사용하지 않음
    }

    @Override
    public void updateHideCorrectIncorrectSign() {
        // 사용하지 않음
    }

    @Override
    public void updateShowTestResultPopup() {
        // No result popup is shown here; the call goes straight back to the presenter as if the
        // popup had been dismissed.
        presenter.onTestResultPopupClick(false);
    }

    @Override
    public void updateTimeout(int time) {
        quizInfo.setTime(time);
    }

    @Override
    public void updateQuizClickLock() {
        // Only the speak and Go handlers check this flag; swiping and indicator taps stay active
        // while the quiz is locked.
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

    @Override
    protected void showGoButton() {
        super.showGoButton();
        btnGo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideGoButton() {
        super.hideGoButton();
        btnGo.setVisibility(View.GONE);
    }

    /**
     * Builds one page per image, pairing images.get(position) with words.get(position).
     */
    private class WordAdapter extends LoopViewPager.LoopPagerAdapter {

        private ArrayList<String> images;
        private ArrayList<String> words;

        @Override
        public View loopInstantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_quiz_voca_practice_1, container, false);

            ImageView imgWord = (ImageView) view.findViewById(R.id.imgWord);
            TextView txtWord = (TextView) view.findViewById(R.id.txtWord);

            Glide.with(container.getContext())
                    .load(images.get(position))
                    .into(imgWord);
            txtWord.setText(words.get(position));

            // The page is added to the container and returned as its own key, which
            // isViewFromObject matches by identity.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void loopDestroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getSize() {
            // With no images loaded the pager has zero pages.
            return images != null ? images.size() : 0;
        }
    }
}
