/*
 * Runs the vocabulary practice step, where the learner pages through words in a looping pager,
 * hears each word and sees its meanings, then presses Go to continue. The presenter arrives
 * through setQuiz and drives the view: updateShowStartPopup stores the word count, updateSetQuiz
 * fills the adapter and plays the first word, and the lock/unlock calls bracket busy periods. Each
 * page change updates the "n/total" counter and asks the presenter to play that word. Go stays
 * hidden until the last word's page is selected.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice4Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.LoopViewPager;

import java.util.ArrayList;

public class VocaburaryPractice4Fragment extends StudyQuizFragment implements VocaburaryPractice4Constracts.View {
    /**
     * Set only by setQuiz, and only when the quiz implements the practice Presenter. The click
     * handlers and the page listener call it without a null check, so setQuiz must run before the
     * user can interact.
     */
    private VocaburaryPractice4Constracts.Presenter presenter;

    private Button btnSpeak;
    private Button btnGo;
    private LoopViewPager vpgWord;
    private TextView txtPage;
    private View btnPrev;
    private View btnNext;
    private Button btnDebugSkipPractice;
    private WordAdapter adapter;

    /**
     * True between updateQuizClickLock and updateQuizClickUnlock. It blocks the speak and Go
     * buttons but not the prev/next arrows or swiping.
     */
    private boolean isClickLock = false;

    /**
     * Total word count from updateShowStartPopup, used as the counter's denominator. It stays 0
     * until then, so calling updateSetQuiz first would show "1/0".
     */
    private int wordMax = 0;

    public void setQuiz(IStepBase quiz) {
        super.setQuiz(quiz);

        if (quiz instanceof VocaburaryPractice4Constracts.Presenter) {
            presenter = (VocaburaryPractice4Constracts.Presenter) quiz;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = attachBaseView(inflater, container, R.layout.fragment_quiz_voca_practice_4);

        btnSpeak = convertView.findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) return;

                // Plays the word on the page now shown, using the pager's current item as the
                // index into the adapter list.
                presenter.onSoundWordPlayClick(adapter.arrVoca.get(vpgWord.getCurrentItem()).getWord());
            }
        });

        btnGo = convertView.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickLock) return;

                presenter.onNextClick();
            }
        });

        quizMenu.hideFunctionButtonAndProgressBar();

        vpgWord = convertView.findViewById(R.id.vpgWord);
        adapter = new WordAdapter();
        vpgWord.setAdapter(adapter);
        vpgWord.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so position 2 with wordMax 5 shows "3/5". The word's
                // sound plays again on every page change. txtPage is looked up later in this
                // method, but before any page change can fire.
                txtPage.setText((position + 1) + "/" + wordMax);
                presenter.onSoundWordPlayClick(adapter.arrVoca.get(position).getWord());

                // Go appears once the last index is selected, and nothing in this class hides it
                // again, so the learner has to reach the end before continuing.
                if (position == adapter.arrVoca.size() - 1) {
                    showGoButton();
                }
            }
        });

        btnPrev = convertView.findViewById(R.id.btnPrevWord);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpgWord.setPreviousItem();
            }
        });

        btnNext = convertView.findViewById(R.id.btnNextWord);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpgWord.setNextItem();
            }
        });

        txtPage = convertView.findViewById(R.id.txtPage);


        btnDebugSkipPractice = convertView.findViewById(R.id.btnDebugSkipPractice);
        // Hidden by default. It is shown and wired only when the debug study menu is enabled, and
        // then it reports the step finished through onTestResultPopupClick(false).
        btnDebugSkipPractice.setVisibility(View.GONE);
        if (AppConfig.isDebugStudyTestMenu()) {
            btnDebugSkipPractice.setVisibility(View.VISIBLE);
            btnDebugSkipPractice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        presenter.onTestResultPopupClick(false);
                    }
                }
            });
        }

        return convertView;
    }

    protected String getCurrentStepDescription() {
        return getString(R.string.study_listen_read_and_type_the_word);
    }

    /**
     * Replaces the adapter's list and plays the sound of the current page. Resetting the counter
     * to "1" assumes the pager sits on its first page. isMasterWord is not read here.
     */
    public void updateSetQuiz(ArrayList<QuizVocaburary> arr, boolean isMasterWord) {
        quizInfo.setPractice();

        txtPage.setText("1" + "/" + wordMax);

        adapter.arrVoca = arr;
        adapter.notifyDataSetChanged();

        presenter.onSoundWordPlayClick(arr.get(vpgWord.getCurrentItem()).getWord());
    }

    private class WordAdapter extends LoopViewPager.LoopPagerAdapter {
        /**
         * Null until updateSetQuiz runs. getSize then returns 0, so the pager shows no pages and
         * no item is built.
         */
        ArrayList<QuizVocaburary> arrVoca;

        @Override
        public View loopInstantiateItem(ViewGroup container, int position) {
            // Position is used directly as the index into arrVoca.
            QuizVocaburary voca = arrVoca.get(position);

            View view = getLayoutInflater().inflate(R.layout.item_quiz_voca_practice_4, container, false);

            TextView txtWord = view.findViewById(R.id.txtWord);

            TextView txtDescKor = view.findViewById(R.id.txtKorDesc);
            TextView txtDescEng = view.findViewById(R.id.txtEngDesc);
            TextView txtDescChn = view.findViewById(R.id.txtChnDesc);
            TextView txtDescJpn = view.findViewById(R.id.txtJpnDesc);
            TextView txtDescVnm = view.findViewById(R.id.txtVnmDesc);
            TextView txtDescIdn = view.findViewById(R.id.txtIdnDesc);
            TextView txtDescBrit = view.findViewById(R.id.txtBritannicaDesc);

            // Every description starts hidden, and each language line is shown only when the
            // word's matching flag is set. A word with no flags shows only the word itself.
            txtDescKor.setVisibility(View.GONE);
            txtDescEng.setVisibility(View.GONE);
            txtDescChn.setVisibility(View.GONE);
            txtDescJpn.setVisibility(View.GONE);
            txtDescVnm.setVisibility(View.GONE);
            txtDescIdn.setVisibility(View.GONE);
            txtDescBrit.setVisibility(View.GONE);

            txtDescBrit.setVisibility(View.GONE);

            TextViewItalicUtil.setItalicFont(txtWord, voca.getWord());

            if (voca.isKoreanShow()) {
                TextViewItalicUtil.setItalicFont(txtDescKor, voca.getSpeechPartKorean());
                txtDescKor.setVisibility(View.VISIBLE);
            } else {
                txtDescKor.setVisibility(View.GONE);
            }

            if (voca.isEnglishShow()) {
                TextViewItalicUtil.setItalicFont(txtDescEng, voca.getSpeechPartEnglish());
                txtDescEng.setVisibility(View.VISIBLE);
            } else {
                txtDescEng.setVisibility(View.GONE);
            }

            if (voca.isChineseShow()) {
                TextViewItalicUtil.setItalicFont(txtDescChn, voca.getSpeechPartChinese());
                txtDescChn.setVisibility(View.VISIBLE);
            } else {
                txtDescChn.setVisibility(View.GONE);
            }

            if (voca.isJapaneseShow()) {
                TextViewItalicUtil.setItalicFont(txtDescJpn, voca.getSpeechPartJapanese());
                txtDescJpn.setVisibility(View.VISIBLE);
            } else {
                txtDescJpn.setVisibility(View.GONE);
            }

            if (voca.isVietnameseShow()) {
                TextViewItalicUtil.setItalicFont(txtDescVnm, voca.getSpeechPartVietnamese());
                txtDescVnm.setVisibility(View.VISIBLE);
            } else {
                txtDescVnm.setVisibility(View.GONE);
            }

            if (voca.isIndonesianShow()) {
                TextViewItalicUtil.setItalicFont(txtDescIdn, voca.getSpeechPartIndonesian());
                txtDescIdn.setVisibility(View.VISIBLE);
            } else {
                txtDescIdn.setVisibility(View.GONE);
            }

            if (voca.isBritannicaShow()) {
                TextViewItalicUtil.setItalicFont(txtDescBrit, voca.getSpeechPartBritannica());
                txtDescBrit.setVisibility(View.VISIBLE);
            } else {
                txtDescBrit.setVisibility(View.GONE);
            }

            // The inflated view is both added to the container and returned as the page key, so
            // isViewFromObject matches by identity and loopDestroyItem removes that same view.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void loopDestroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getSize() {
            return arrVoca != null ? arrVoca.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    @Override
    protected void onStartButtonClick(boolean isBlockMonitoring) {
        // Forwards the start popup's block-monitoring choice to the presenter.
        presenter.onStartPopupClick(isBlockMonitoring);
    }

    public void updateShowStartPopup(int wordCount) {
        // Returns early when the fragment is not attached. In that case the word count is not
        // stored and no popup appears.
        if (!isAdded()) return;

        quizMenu.setQuizMax(wordCount);
        wordMax = wordCount;

        showStartPopup("Step " + presenter.getStep());
    }

    public void updateShowTestRecordPopup(int quizProgressMax, int quizCorrectMax, ArrayList<QuizRecord> arrRecord) {
        showTestRecordPopup(quizProgressMax, quizCorrectMax, arrRecord);
    }

    /**
     * No result popup is shown for this step; the result click is reported straight away with
     * false.
     */
    public void updateShowTestResultPopup() {
        presenter.onTestResultPopupClick(false);
    }

    public void updateTimeout(int actualSec) {
        quizInfo.setTime(actualSec);
    }

    /**
     * Marks the page busy on both the info bar and the menu, and disables the speak button along
     * with the isClickLock flag.
     */
    public void updateQuizClickLock() {
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);

        isClickLock = true;
        btnSpeak.setEnabled(false);
    }

    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);

        isClickLock = false;
        btnSpeak.setEnabled(true);
    }

    protected void showGoButton() {
        super.showGoButton();

        btnGo.setVisibility(View.VISIBLE);
    }

    /**
     * This step shows no correct or incorrect marks, chance count or typing count, so these view
     * callbacks do nothing.
     */
    public void updateShowCorrectSign() {
    }

    public void updateShowIncorrectSign() {
    }

    public void updateHideCorrectIncorrectSign() {
    }

    public void updateOpportunityCount(int count) {
    }

    public void updateTypingCount(int count, int max) {
    }
}
