/*
 * Shows a swipeable card pager for a vocabulary practice step, where each card holds an image, a
 * word and an example sentence with the target word highlighted, and sends sound and navigation
 * requests to the presenter. Four parallel lists (images, words, examples, correctWords) come in
 * through updateSetQuiz and are read by page index. Lock and unlock callbacks gate the word speak
 * and Go buttons through a flag. They also reach each live page's sentence button through the
 * adapter's setPageWorking, which updates a shared isPageWork state and notifies per-page
 * listeners held in a SparseArray by page key. The keyed instantiate and destroy overloads
 * register and drop those listeners, so only pages that still exist are toggled.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice2Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.LoopViewPager;
import com.dalravex.readinggate.legacy.widget.ViewPagerIndicatorView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VocaburaryPractice2Fragment extends StudyQuizFragment
        implements VocaburaryPractice2Constracts.View {

    private ViewPagerIndicatorView vpiWord;
    private LoopViewPager vpgWord;
    private Button btnSpeakWord;
    private Button btnGo;
    private Button btnDebugSkipPractice;

    private ImageView imgQuiz;

    /**
     * Set in setQuiz, and only when the step implements this screen's presenter contract.
     */
    private VocaburaryPractice2Constracts.Presenter presenter;
    private WordAdapter adapter;

    // Click 방지
    private boolean isClickLock = false;

    @Override
    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);
        // Without a matching presenter this field is not assigned, yet the click and page handlers
        // below call it directly.
        if (quiz instanceof VocaburaryPractice2Constracts.Presenter) {
            presenter = (VocaburaryPractice2Constracts.Presenter) quiz;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseView(inflater, container, R.layout.fragment_quiz_voca_practice_2);
        imgQuiz = (ImageView) view.findViewById(R.id.imgQuiz);

        btnSpeakWord = (Button) view.findViewById(R.id.btnSpeakWord);
        btnSpeakWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickLock) {
                    return;
                }
                // Word playback sends correctWords at the current pager index, not the displayed
                // word from words.
                int index = vpgWord.getCurrentItem();
                presenter.onSoundWordPlayClick(adapter.correctWords.get(index));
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
        vpgWord.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly selected page plays its correct word, and reaching the last index
                // shows Go: with 4 words, position 3 satisfies 3 + 1 == 4.
                presenter.onSoundPlay(adapter.correctWords.get(position));
                if (position + 1 == adapter.words.size()) {
                    showGoButton();
                }
                vpiWord.setCurrentPosition(position);
            }
        });

        // The page listener is attached before the adapter here, and it reads the adapter lists
        // only when a page is selected.
        adapter = new WordAdapter();
        vpgWord.setAdapter(adapter);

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
        // Stays hidden unless the debug study menu flag is on; its click sends the same
        // result-popup call with false that updateShowTestResultPopup makes.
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

        // 카드 높이가 최대 높이를 넘으면 최대 높이로 제한한다.
        final View layoutCard = view.findViewById(R.id.layoutCard);
        // Posting defers the check until after layout, so getHeight returns the measured height
        // and not zero.
        layoutCard.post(new Runnable() {
            @Override
            public void run() {
                Context context = layoutCard.getContext();
                int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.study_quiz_voca_practice_2_card_max_height);
                // The card can only shrink: a measured 900px against a 700px maximum sets the
                // height to 700. A card already below the maximum keeps its size.
                if (layoutCard.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams layoutParams = layoutCard.getLayoutParams();
                    // With no layout params there is nothing to change, so the card is left as
                    // measured.
                    if (layoutParams != null) {
                        layoutParams.height = maxHeight;
                        layoutCard.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        return view;
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_look_read_and_listen_to_the_words_and_sentences);
    }

    @Override
    public void updateSetQuiz(ArrayList<String> images,
                              ArrayList<String> words,
                              ArrayList<String> examples,
                              ArrayList<String> correctWords) {

        quizInfo.setPractice();

        // All four lists must match in length and order, because the adapter sizes pages by images
        // but reads the other three lists by the same index.
        adapter.images = images;
        adapter.words = words;
        adapter.examples = examples;
        adapter.correctWords = correctWords;
        adapter.notifyDataSetChanged();
        // The indicator gets one dot per word.
        vpiWord.setSize(words.size());
        // After the data change, the word for whichever page is current is played; the
        // correctWords list must have an entry at that index.
        presenter.onSoundPlay(adapter.correctWords.get(vpgWord.getCurrentItem()));
    }

    public void updateSetQuiz(int type, String word, String answer, boolean withSpeech) {
        // 사용하지 않음
    }

    @Override
    public void updateTimeout(int time) {
        quizInfo.setTime(time);
    }

    @Override
    public void updateOpportunityCount(int opportunityCount) {
        // 사용하지 않음
    }

    @Override
    public void updateShowStartPopup(int step) {
        // A detached fragment cannot show the popup, so a late call is ignored.
        if (!isAdded()) {
            return;
        }

        // The label uses presenter.getStep() and ignores the step argument.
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
        // No popup is shown; the presenter is told straight away that the result popup was closed.
        presenter.onTestResultPopupClick(false);
    }

    @Override
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        isClickLock = true;
        btnSpeakWord.setEnabled(false);
        // Besides setting the flag checked by the word speak and Go buttons, this pushes the lock
        // to every registered page so their sentence buttons are disabled too.
        adapter.setPageWorking(true);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;
        btnSpeakWord.setEnabled(true);
        adapter.setPageWorking(false);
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
     * @category adapter
     */
    private class WordAdapter extends LoopViewPager.LoopPagerAdapter {

        /**
         * Read when a page is inflated and by each page listener, so pages created during a lock
         * start disabled.
         */
        private boolean isPageWork = false;
        private ArrayList<String> images;
        private ArrayList<String> words;
        private ArrayList<String> examples;
        private ArrayList<String> correctWords;

        /**
         * Holds one listener per live page key; registering a key that already exists replaces the
         * older listener.
         */
        private SparseArray<OnPageWorkingChangeListener> pageWorkListeners = new SparseArray<>();

        public void setPageWorking(boolean isWork) {
            // The flag is set before the listeners run because they read isPageWork from the
            // adapter rather than the passed value.
            isPageWork = isWork;
            for (int k = 0; k < pageWorkListeners.size(); k++) {
                int key = pageWorkListeners.keyAt(k);
                pageWorkListeners.get(key).onPageWorkingChanged(isWork);
            }

        }

        @Override
        public View loopInstantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_quiz_voca_practice_2, container, false);

            ImageView imgWord = (ImageView) view.findViewById(R.id.imgWord);
            TextView txtWord = (TextView) view.findViewById(R.id.txtWord);
            TextView txtSentence = (TextView) view.findViewById(R.id.txtSentence);
            Button btnSpeakSentence = (Button) view.findViewById(R.id.btnSpeakSentence);

            if (isPageWork) {
                btnSpeakSentence.setEnabled(false);
            } else {
                btnSpeakSentence.setEnabled(true);
            }
            // The correct word is stored on the button so its click handler does not depend on
            // position.
            btnSpeakSentence.setTag(correctWords.get(position));

            btnSpeakSentence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String correctWord = (String) v.getTag();
                    // This handler does not check isClickLock; it is blocked only by the button
                    // being disabled through the page-working state.
                    presenter.onSoundSentencePlayClick(correctWord);
                }
            });

            Glide.with(container.getContext())
                    .load(images.get(position))
                    .into(imgWord);

            // The word text goes through the italic helper before it is shown.
            TextViewItalicUtil.setItalicFont(txtWord, words.get(position));

            final String exampleString = examples.get(position);
            final String correctWord = correctWords.get(position);
            // Every match of the correct word in the sentence is colored red. The search runs over
            // the text the italic helper produced, so span offsets match that builder's
            // characters. For "a cat and a cat" with "cat", spans cover 2 to 5 and 12 to 15.
            if (exampleString.contains(correctWord)) {
                SpannableStringBuilder italicFontSpanBuilder = TextViewItalicUtil.getItalicFontSpanBuilder(exampleString);
                final String spannableString = italicFontSpanBuilder.toString();
                int index = spannableString.indexOf(correctWord);
                while (index >= 0) {
                    italicFontSpanBuilder.setSpan(new ForegroundColorSpan(Color.RED), index, index + correctWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next search starts just past the current match, so matches never
                    // overlap.
                    index = spannableString.indexOf(correctWord, index + correctWord.length());
                }
                txtSentence.setText(italicFontSpanBuilder, TextView.BufferType.SPANNABLE);
            } else {
                // When the correct word does not appear, the sentence is shown with only the
                // italic formatting and no highlight.
                txtSentence.setText(exampleString);
                TextViewItalicUtil.setItalicFont(txtSentence, exampleString);
            }

            // The page view is also the page key, which isViewFromObject compares by identity.
            container.addView(view, 0);

            return view;
        }

        @Override
        public View loopInstantiateItem(ViewGroup container, int position, int key) {
            // Builds the page with the plain overload and then registers a listener under the
            // given key. That listener lets setPageWorking reach this page's sentence button.
            View view = loopInstantiateItem(container, position);
            Button btnSpeakSentence = (Button) view.findViewById(R.id.btnSpeakSentence);

            OnPageWorkingChangeListener listener = new OnPageWorkingChangeListener() {
                // The listener keeps its own reference to the button, and destroying the page
                // clears it to null.
                private View btnSpeakSentence = null;

                @Override
                public void onPageWorkingChanged(boolean isPageWorking) {
                    // A cleared listener ignores lock changes, so a destroyed page's button is
                    // never toggled.
                    if (btnSpeakSentence != null) {
                        if (WordAdapter.this.isPageWork) {
                            btnSpeakSentence.setEnabled(false);
                        } else {
                            btnSpeakSentence.setEnabled(true);
                        }
                    }
                }

                @Override
                public void setBtnSpeakSentence(View view) {
                    btnSpeakSentence = view;
                }
            };
            listener.setBtnSpeakSentence(btnSpeakSentence);
            pageWorkListeners.put(key, listener);

            return view;
        }

        @Override
        public void loopDestroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void loopDestroyItem(ViewGroup container, int position, int key, Object object) {
            // Removes the view first, then detaches and drops the key's listener; an unknown key
            // only removes the view.
            loopDestroyItem(container, position, object);
            OnPageWorkingChangeListener listener = pageWorkListeners.get(key);
            if (listener != null) {
                listener.setBtnSpeakSentence(null);
                pageWorkListeners.remove(key);
            }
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

    /**
     * Ties one page's sentence button to the adapter's lock state. The button reference can be
     * swapped or cleared as pages are created and destroyed.
     */
    private interface OnPageWorkingChangeListener {
        void onPageWorkingChanged(boolean isPageWork);

        void setBtnSpeakSentence(View view);
    }
}
