/*
 * Runs a vocabulary typing quiz step: it shows a word's meaning in the languages the quiz enables,
 * and the learner types the word, which goes to a presenter supplied through setQuiz. The
 * presenter drives the screen back through the update callbacks, which cover the quiz number,
 * hints, correct and incorrect signs, the penalty overlay, lives, time and the start and result
 * popups. The mIsClickLock flag is shared by every input path; updateQuizClickLock and
 * updateQuizClickUnlock toggle it together with the header, menu and hint overlay. The open or
 * closed state of the soft keyboard is inferred from a global layout listener. That listener and
 * the activity's keyboard tracking are started in onCreateView and torn down in onDestroyView.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryTest3Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.HintView;
import com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview.PenaltyInputView;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

import java.util.ArrayList;

public class VocaburaryTest3Fragment extends StudyQuizFragment implements VocaburaryTest3Constracts.View, View.OnClickListener {

    /**
     * Assigned only when the object passed to setQuiz implements the contract's Presenter;
     * otherwise it stays null.
     */
    private VocaburaryTest3Constracts.Presenter mPresenter;

    private TextView mTxtKorDesc;
    private TextView mTxtEngDesc;
    private TextView mTxtChnDesc;
    private TextView mTxtJpnDesc;
    private TextView mTxtVnmDesc;
    private TextView mTxtIdnDesc;
    private TextView mTxtBritannicaDesc;
    private EditText mEdtWord;
    private Button mBtnHint;

    private View mSpaceBottom;

    private View mBtnShowKeyboard;

    private ViewGroup mScvRoot;

    private PenaltyInputView mPenaltyView;
    private HintView mHintView;

    private Handler mHandler;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;

    /**
     * Top of the show-keyboard button the last time the keyboard was judged hidden. Starting at -1
     * makes the first layout pass, with a top of 0 or more, count as hidden and record the
     * baseline. Example: baseline 1600, keyboard opens and top becomes 900, and 900 < 1600 means
     * shown; it closes, top is 1600 again, and 1600 >= 1600 means hidden.
     */
    private int mWebViewSizeTracking = -1;

    /**
     * True between updateQuizClickLock and updateQuizClickUnlock; every click, key, hint and
     * penalty callback returns early while it is set.
     */
    private boolean mIsClickLock = false;

    @Override
    public void setQuiz(IStepBase presenter) {
        super.setQuiz(presenter);

        if (presenter instanceof VocaburaryTest3Constracts.Presenter) {
            this.mPresenter = (VocaburaryTest3Constracts.Presenter) presenter;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bound to the thread running onCreateView; it only carries the delayed penalty display,
        // and onDestroyView clears it.
        mHandler = new Handler();

        View rootView = attachBaseView(inflater, container, R.layout.fragment_quiz_voca_test_3);

        mTxtKorDesc = (TextView) rootView.findViewById(R.id.txtKorDesc);
        mTxtEngDesc = (TextView) rootView.findViewById(R.id.txtEngDesc);
        mTxtChnDesc = (TextView) rootView.findViewById(R.id.txtChnDesc);
        mTxtJpnDesc = (TextView) rootView.findViewById(R.id.txtJpnDesc);
        mTxtVnmDesc = (TextView) rootView.findViewById(R.id.txtVnmDesc);
        mTxtIdnDesc = (TextView) rootView.findViewById(R.id.txtIdnDesc);
        mTxtBritannicaDesc = (TextView) rootView.findViewById(R.id.txtBritannicaDesc);
        // All descriptions start hidden; updateSetQuiz shows only the ones the current word
        // enables.
        mTxtKorDesc.setVisibility(View.GONE);
        mTxtEngDesc.setVisibility(View.GONE);
        mTxtChnDesc.setVisibility(View.GONE);
        mTxtJpnDesc.setVisibility(View.GONE);
        mTxtVnmDesc.setVisibility(View.GONE);
        mTxtIdnDesc.setVisibility(View.GONE);
        mTxtBritannicaDesc.setVisibility(View.GONE);

        mScvRoot = (ViewGroup) rootView.findViewById(R.id.scvRoot);

        mEdtWord = (EditText) rootView.findViewById(R.id.edtWord);
        rootView.findViewById(R.id.ibtnEnter).setOnClickListener(this);
        mEdtWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the key-up of Enter acts. The key-down, empty or whitespace-only input, and
                // a locked screen all return false, so the EditText keeps its default Enter
                // handling in those cases.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String inputWord = mEdtWord.getText().toString().trim();

                    if (!Util.isEmpty(inputWord)) {
                        if (!mIsClickLock) {
                            if (mPresenter != null) {
                                mPresenter.onTextEnterClick(inputWord);
                            }
                            // The event is consumed even when no presenter is set.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Fires after every layout pass of the tree, so this keeps running for as long as it stays
        // registered.
        keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int previousSize = mWebViewSizeTracking;
                int currentSize = mBtnShowKeyboard.getTop();
                // An equal top counts as hidden; only a strictly smaller top means the keyboard is
                // up. The baseline is updated only in this branch, so while the keyboard is open
                // each pass is compared against the hidden-state top.
                if (currentSize >= previousSize) {
                    // size increased: keyboard hidden
                    hideKeyboardHideButton();
                    mWebViewSizeTracking = currentSize;
                    mSpaceBottom.setVisibility(View.VISIBLE);
                    mBtnShowKeyboard.setVisibility(View.VISIBLE);
                    // GONE means updateSetQuiz disabled hints, so only a button that is not GONE
                    // is toggled between VISIBLE and INVISIBLE; this keeps a disabled hint button
                    // from reappearing.
                    if (mBtnHint.getVisibility() != View.GONE) {
                        mBtnHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // size decreased: keyboard shown
                    showKeyboardHideButton();
                    mSpaceBottom.setVisibility(View.GONE);
                    mBtnShowKeyboard.setVisibility(View.INVISIBLE);
                    if (mBtnHint.getVisibility() != View.GONE) {
                        mBtnHint.setVisibility(View.INVISIBLE);
                    }
                    // The hint overlay is closed whenever the keyboard comes up.
                    if (mHintView != null && mHintView.isShowing()) {
                        mHintView.hide();
                    }
                }
                Logg.i("wii msg", "ViewSize: "+currentSize);
            }
        };

        // Must be removed with this same instance in onDestroyView.
        mScvRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);
        setOnKeyboardHideButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(mEdtWord);
            }
        });

        // Overlay shown by updatePenalty; its success callback forwards the typed penalty answer
        // to the presenter unless input is locked.
        mPenaltyView = new PenaltyInputView(getActivity());
        mPenaltyView.setOnPenaltySuccessListener(new PenaltyInputView.OnPenaltySuccessListener() {
            @Override
            public void onPenaltySuccess(OverlayView overlayView, String penaltyAnswer) {
                if (mIsClickLock) {
                    return;
                }

                if (mPresenter != null) {
                    mPresenter.onPenaltySuccess(penaltyAnswer);
                }
            }
        });
        mHintView = new HintView(getActivity());
        mHintView.setOnHintViewListener(new HintView.OnHintViewListener() {
            @Override
            public void onSpeakClick() {
                if (mIsClickLock) {
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.onHintSoundPlayClick();
                }
            }
        });

        // Assigned after the layout listener is created. This works because onGlobalLayout runs
        // only after onCreateView returns, and by then mBtnHint, mSpaceBottom and mBtnShowKeyboard
        // are all set.
        mBtnHint = (Button)rootView.findViewById(R.id.btnHint);
        mBtnHint.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (mIsClickLock) return;
                // The keyboard is hidden before asking for a hint, because the keyboard-shown
                // branch of the layout listener closes the hint overlay.
                hideSoftKeyboard(mEdtWord);
                mPresenter.onHintClick();
            }
        });

        mSpaceBottom = rootView.findViewById(R.id.spaceBottom);
        mBtnShowKeyboard = rootView.findViewById(R.id.btnShowKeyboard);
        mBtnShowKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus goes to the input first so that showSoftInput, with flags 0, targets it.
                mEdtWord.requestFocus();
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(mEdtWord, 0);
                    }
                }
            }
        });

        // Paired with stopKeyboardEventTracking in onDestroyView.
        if(getActivity() != null && getActivity() instanceof  StudyQuizActivity)
            ((StudyQuizActivity)getActivity()).startKeyboardEventTracking();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending penalty runnable so it cannot unlock input or show the overlay after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
        hideSoftKeyboard(mEdtWord);

        // view Destroy 시 resource 해제
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // removeOnGlobalLayoutListener exists from API 16 on; older versions only have
            // removeGlobalOnLayoutListener.
            mScvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
        } else {
            mScvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
        }

        removeOnKeyboardHideButtonClickListener();
        if(getActivity() != null && getActivity() instanceof  StudyQuizActivity)
            ((StudyQuizActivity)getActivity()).stopKeyboardEventTracking();
    }

    @Override
    public void onClick(View view) {
        if (mIsClickLock) {
            return;
        }

        // Only ibtnEnter registers this fragment as its click listener.
        switch (view.getId()) {
            case R.id.ibtnEnter:
                String inputWord = mEdtWord.getText().toString().trim();

                if (!Util.isEmpty(inputWord)) {
                    if (!mIsClickLock) {
                        mPresenter.onTextEnterClick(inputWord);
                    }
                }
                break;
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        return getString(R.string.study_look_and_type_the_word);
    }

    @Override
    public void updateSetQuiz(int quizNumber, int wordPosition, String pushWord,
                              boolean isSwipe, QuizVocaburary quizVocaburary, boolean isHintActive, int currenthintCount, int maxHintCount) {

        // Both the header and the menu show the same quiz number.
        quizInfo.setQuizNumber(quizNumber);
        quizMenu.setQuizNumber(quizNumber);

        // Each language line is filled in italics and shown only when its flag is set; the same
        // pattern repeats for the six lines below.
        if (quizVocaburary.isKoreanShow()) {
            TextViewItalicUtil.setItalicFont(mTxtKorDesc, quizVocaburary.getSpeechPartKorean());
            mTxtKorDesc.setVisibility(View.VISIBLE);
        } else{
            mTxtKorDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isEnglishShow()) {
            TextViewItalicUtil.setItalicFont(mTxtEngDesc, quizVocaburary.getSpeechPartEnglish());
            mTxtEngDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtEngDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isChineseShow()) {
            TextViewItalicUtil.setItalicFont(mTxtChnDesc, quizVocaburary.getSpeechPartChinese());
            mTxtChnDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtChnDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isJapaneseShow()) {
            TextViewItalicUtil.setItalicFont(mTxtJpnDesc, quizVocaburary.getSpeechPartJapanese());
            mTxtJpnDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtJpnDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isVietnameseShow()) {
            TextViewItalicUtil.setItalicFont(mTxtVnmDesc, quizVocaburary.getSpeechPartVietnamese());
            mTxtVnmDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtVnmDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isIndonesianShow()) {
            TextViewItalicUtil.setItalicFont(mTxtIdnDesc, quizVocaburary.getSpeechPartIndonesian());
            mTxtIdnDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtIdnDesc.setVisibility(View.GONE);
        }

        if (quizVocaburary.isBritannicaShow()) {
            TextViewItalicUtil.setItalicFont(mTxtBritannicaDesc, quizVocaburary.getSpeechPartBritannica());
            mTxtBritannicaDesc.setVisibility(View.VISIBLE);
        } else {
            mTxtBritannicaDesc.setVisibility(View.GONE);
        }

        // The button shows only when hints are active and at least one is allowed; with
        // currenthintCount 1 and maxHintCount 3 the label reads "hint(1/3)". A GONE button stays
        // GONE through the layout listener.
        if(isHintActive){
            if(maxHintCount>=1){
                mBtnHint.setVisibility(View.VISIBLE);
                String hintLabel = "hint(" + currenthintCount + "/" + maxHintCount +")";
                mBtnHint.setText(hintLabel);
            } else {
                mBtnHint.setVisibility(View.GONE);
            }
        } else {
            mBtnHint.setVisibility(View.GONE);
        }

        // The debug no-shuffle setting pre-fills the answer word; otherwise the input starts
        // empty.
        if (AppConfig.isDebugQuizDontShuffle()) {
            mEdtWord.setText(pushWord);
        } else {
            mEdtWord.setText("");
        }

        // Despite its name, the variable holds a resolved colour, not a resource id. Colour and
        // hint are reset here because updateCorrectWord and updateQuizHint(String) change them for
        // the previous word.
        int textColorResId = ContextCompat.getColor(mEdtWord.getContext(), R.color.colorFontCharcoalGrey);
        mEdtWord.setTextColor(textColorResId);
        mEdtWord.setHint("");

        mEdtWord.requestFocus();

    }

    @Override
    public void updateQuizHint(int hintType, ArrayList<String> arrHint, int currenthintCount, int maxHintCount){
        // The label is refreshed with the new counts before the hint overlay is loaded and shown.
        String hintLabel = "hint(" + currenthintCount + "/" + maxHintCount +")";
        mBtnHint.setText(hintLabel);

        mHintView.setHint(hintType, arrHint);
        showOverlayView(mHintView);

        // Builds a comma-joined list, which keeps a trailing ", ", used only for the log line.
        String strHint = "";
        for(String str: arrHint){
            strHint += str + ", ";
        }
        Logg.i("wii hint", " Hint Type : "+ hintType+" ... arrHint[ "+ strHint + " ] : " + hintLabel);
    }

    @Override
    public void updateQuizHint(String hintString){
        // The hint is set as both the placeholder and the text. The cursor then goes to its end so
        // typing continues after the given letters.
        mEdtWord.setHint(hintString);
        mEdtWord.setText(hintString);
        mEdtWord.setSelection(hintString.length());
    }

    @Override
    public void updateCorrectWord(String correctAnswer, boolean isHint) {
        mEdtWord.setText(correctAnswer);
        // The answer is shown in colorFontDark when it was revealed by hint, and in scarlet
        // otherwise.
        int textColorResId = (isHint)?
                ContextCompat.getColor(mEdtWord.getContext(), R.color.colorFontDark):
                ContextCompat.getColor(mEdtWord.getContext(), R.color.scarlet);

        mEdtWord.setTextColor(textColorResId);

    }

    @Override
    public void updatePenalty(String penaltyWord) {
        hideStartPopup();

        // Returns before locking if the overlay is already up. Otherwise input stays locked for
        // the 1500 ms delay and is unlocked just as the overlay appears.
        if (mPenaltyView.isShowing()) return;

        updateQuizClickLock();
        hideSoftKeyboard(mEdtWord);

        int type = 0;
        // The overlay gets a fixed type of 0 and the penalty word.
        mPenaltyView.setPenaltyData(type, penaltyWord);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateQuizClickUnlock();
                showOverlayView(mPenaltyView);
            }
        }, 1500);
    }

    @Override
    public void updateClosePenalty() {
        // Hides only an overlay that is currently showing.
        if (mPenaltyView.isShowing()) {
            mPenaltyView.hide();
        }
    }

    @Override
    public void updateOpportunityCount(int opportunityCount) {
        quizInfo.setLifeCount(opportunityCount);
        // Any count of zero or less advances the menu progress here.
        if (opportunityCount <= 0) {
            // 오답 후 life count 가 0이 된 경우
            quizMenu.setNextProgress();
        }
    }

    @Override
    public void updateShowCorrectSign() {
        // A correct answer advances the menu progress at once. An incorrect one only restyles the
        // progress bar, and the advance comes from updateOpportunityCount when lives run out.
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
    public void updateShowStartPopup(int quizCount) {
        // Skipped when the fragment is not attached. Otherwise the title is built from the
        // presenter's step, so step 3 gives "Step 3", and the popup's click calls goPractice.
        if(!isAdded()) return;

        quizMenu.setQuizMax(quizCount);
        showStartVocabularyPopup("Step "+mPresenter.getStep(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.goPractice();
            }
        });
    }

    @Override
    protected void onStartButtonClick(boolean isShowPopupNextTime) {
        // Forwards the popup's "show next time" choice to the presenter.
        mPresenter.onStartPopupClick(isShowPopupNextTime);
    }

    @Override
    public void updateShowTestRecordPopup(int acquiredExpCount, int level, ArrayList<QuizRecord> arrRecords) {
        showTestRecordPopup(acquiredExpCount, level, arrRecords);
    }

    @Override
    public void updateShowTestResultPopup(ArrayList<QuizRecord> arrRecords, int acquiredExpCount, boolean isPassPopup, int passScore) {
        // The keyboard is closed before the result popup opens. The popup gets -1 for its extra
        // argument, and its click goes to onTestResultPopupClick.
        hideSoftKeyboard(mEdtWord);

        showTestResultPopup(arrRecords, acquiredExpCount, isPassPopup, passScore, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onTestResultPopupClick();
            }
        });
    }

    @Override
    public void updateTimeout(int lifeCount) {
        // The parameter named lifeCount is passed to the header as its time value.
        quizInfo.setTime(lifeCount);
    }

    @Override
    public void updateQuizClickLock() {
        // Locks the header, menu, click flag and hint overlay together; updateQuizClickUnlock
        // releases the same four.
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        mIsClickLock = true;

        mHintView.setPageWorking(true);
    }

    @Override
    public void updateQuizClickUnlock() {
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        mIsClickLock = false;

        mHintView.setPageWorking(false);
    }
}
