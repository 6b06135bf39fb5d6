/*
 * Runs a vocabulary typing-practice step: it shows a word, its meaning lines for each enabled
 * language, a text box and a typed-count label, and passes the user's actions (speaker, Enter,
 * skip, start popup) to the presenter taken in setQuiz. The presenter drives the screen back
 * through the update* methods, and the shared isClickLock flag blocks the speaker and Enter while
 * it is busy. A global-layout listener on the scroll root works out whether the soft keyboard is
 * open by tracking btnShowKeyboard's top edge, and it switches helper views to match. setQuiz must
 * supply the presenter before those handlers fire, and updateShowStartPopup must set wordMax
 * before updateSetQuiz builds its "n/max" label.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.IStepBase;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizVocaburary;
import com.dalravex.readinggate.legacy.study.bookreading.viewwrapper.VocaburaryPractice3Constracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizActivity;
import com.dalravex.readinggate.legacy.ui.study.bookreading.StudyQuizFragment;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;

import java.util.ArrayList;

/**
 * 단어 연습 화면
 */
public class VocaburaryPractice3Fragment extends StudyQuizFragment implements VocaburaryPractice3Constracts.View {
    private Button btnSpeak;
    private TextView txtQuizNumber;
    private TextView txtWord;
    private TextView txtKorDesc;
    private TextView txtEngDesc;
    private TextView txtChnDesc;
    private TextView txtJpnDesc;
    private TextView txtVnmDesc;
    private TextView txtIdnDesc;
    private TextView txtBritannicaDesc;
    private EditText edtWord;
    private TextView txtInputCount;

    /**
     * Total word count used in the "n/max" label. It stays 0 until updateShowStartPopup stores it,
     * so an earlier updateSetQuiz would show "3/0".
     */
    private int wordMax;
    private VocaburaryPractice3Constracts.Presenter presenter;

    /**
     * Set by updateQuizClickLock and cleared by updateQuizClickUnlock. Only the speaker button and
     * the Enter key check it; the skip buttons ignore it.
     */
    private boolean isClickLock = false;

    private Button btnDebugSkipPractice;
    private Button btnSkip;

    private ViewGroup scvRoot;

    /**
     * 키보드 열리고 닫히는것을 추적하기 위한 리스너
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;

    /**
     * 키보드 열고 닫을때 추적하기 위해 기록하는 위치값
     */
    private int webViewSizeTracking = -1;
    /**
     * 입력된 단어갯수 입력된 layout
     */
    View layoutInputCount;
    private View spaceBottom;
    /**
     * 키보드 강제로 보일때 사용하는 버튼
     */
    private View btnShowKeyboard;

    @Override
    public void setQuiz(IStepBase iStepBase) {
        // The presenter is assigned only when the step implements the Presenter contract;
        // otherwise the field keeps its previous value, null at first.
        super.setQuiz(iStepBase);

        if(iStepBase instanceof VocaburaryPractice3Constracts.Presenter){
            presenter = (VocaburaryPractice3Constracts.Presenter) iStepBase;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = attachBaseView(inflater, container, R.layout.fragment_quiz_voca_practice_3);

        {// 스피커 클릭
            btnSpeak = view.findViewById(R.id.btnSpeak);
            btnSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the presenter holds the lock, taps are ignored; the button is also
                    // disabled by updateQuizClickLock.
                    if (isClickLock) return;

                    presenter.onSoundWordPlayClick();
                }
            });
        }

        txtQuizNumber = view.findViewById(R.id.txtQuizNumber);
        txtWord = view.findViewById(R.id.txtWord);
        txtKorDesc = view.findViewById(R.id.txtKorDesc);
        txtEngDesc = view.findViewById(R.id.txtEngDesc);
        txtChnDesc = view.findViewById(R.id.txtChnDesc);
        txtJpnDesc = view.findViewById(R.id.txtJpnDesc);
        txtVnmDesc = view.findViewById(R.id.txtVnmDesc);
        txtIdnDesc = view.findViewById(R.id.txtIdnDesc);
        txtBritannicaDesc = view.findViewById(R.id.txtBritannicaDesc);

        // Every meaning line starts hidden. updateSetQuiz later shows only the lines whose
        // language flag is set for the current word.
        txtKorDesc.setVisibility(View.GONE);
        txtEngDesc.setVisibility(View.GONE);
        txtChnDesc.setVisibility(View.GONE);
        txtJpnDesc.setVisibility(View.GONE);
        txtVnmDesc.setVisibility(View.GONE);
        txtIdnDesc.setVisibility(View.GONE);
        txtBritannicaDesc.setVisibility(View.GONE);

        scvRoot = view.findViewById(R.id.scvRoot);

        edtWord = view.findViewById(R.id.edtWord);
        edtWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter submits, so one press sends a single answer instead of
                // one on down and another on up. Returning false lets other keys reach normal
                // handling.
                if(event.getAction() != KeyEvent.ACTION_UP){
                    return false;
                }

                if(keyCode != KeyEvent.KEYCODE_ENTER){
                    return false;
                }

                // Input is trimmed, and empty or whitespace-only text is ignored and not consumed.
                // With text present, a locked screen returns false, while an unlocked one consumes
                // the key even if no presenter is set.
                String myInput = edtWord.getText().toString().trim();
                if(!Util.isEmpty(myInput)){
                    if(isClickLock) return false;

                    if(presenter != null){
                        presenter.onTextEnterClick(myInput);
                    }

                    return true;
                }

                return false;
            }
        });

        txtInputCount = view.findViewById(R.id.txtInputCount);

        // 키보드 열고 닫을때 추적한다.
        keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The tracking value acts as a high-water mark for the button's top. A top at or
                // below it means the keyboard is closed: it becomes the new baseline and the
                // helpers are shown. A smaller top means the keyboard is open. Example: baseline
                // 1500; the keyboard opens and the top drops to 900, so 900 < 1500 takes the open
                // branch; on closing it returns to 1500 and takes the closed branch.
                int oldHeight = webViewSizeTracking;

                // btnShowKeyboard, layoutInputCount and spaceBottom are assigned further down.
                // Layout callbacks come on later layout passes, after onCreateView has filled
                // these fields.
                int newHeight = btnShowKeyboard.getTop();

                if(newHeight >= oldHeight){
                    hideKeyboardHideButton();
                    webViewSizeTracking = newHeight;
                    layoutInputCount.setVisibility(View.VISIBLE);
                    btnShowKeyboard.setVisibility(View.VISIBLE);
                    spaceBottom.setVisibility(View.VISIBLE);
                }
                else {
                    showKeyboardHideButton();
                    layoutInputCount.setVisibility(View.GONE);
                    spaceBottom.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the button in layout, so its top still
                    // moves with the keyboard and can show the keyboard closing.
                    btnShowKeyboard.setVisibility(View.INVISIBLE);
                }

                Logg.i("wii msg", "ViewSize: " + newHeight);
            }
        };

        // This registration is undone in onDestroyView, and also in updateSetQuiz when the text
        // box is hidden.
        scvRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);

        // The base class's keyboard-hide button closes the soft keyboard attached to edtWord. The
        // listener is removed in onDestroyView, and also when updateSetQuiz hides input.
        setOnKeyboardHideButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(edtWord);
            }
        });

        layoutInputCount = view.findViewById(R.id.layoutInputCount);
        spaceBottom = view.findViewById(R.id.spaceBottom);

        btnShowKeyboard = view.findViewById(R.id.btnShowKeyboard);
        btnShowKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested first so the soft keyboard opens for edtWord. The null checks
                // skip this when the fragment is detached or the service is unavailable.
                edtWord.requestFocus();
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm != null) {
                        imm.showSoftInput(edtWord, 0);
                    }
                }
            }
        });

        btnDebugSkipPractice = view.findViewById(R.id.btnDebugSkipPractice);
        // Hidden by default and shown only when updateSetQuiz receives showDebugSkip; no path in
        // this class hides it again. Its click sends the same onTestResultPopupClick(false) that
        // updateShowTestResultPopup sends.
        btnDebugSkipPractice.setVisibility(View.GONE);
        btnDebugSkipPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null){
                    presenter.onTestResultPopupClick(false);
                }
            }
        });

        btnSkip = view.findViewById(R.id.btnSkip);
        // Skipping does not check isClickLock, so it works while the screen is locked.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenter != null){
                    presenter.onSkipClick();
                }
            }
        });

        // Paired with stopKeyboardEventTracking in onDestroyView.
        if(getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            StudyQuizActivity activity = (StudyQuizActivity) getActivity();
            activity.startKeyboardEventTracking();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The keyboard is closed before the layout listener and hide-button listener are removed.
        // The listener-removal method was renamed at API 16, so older devices use the deprecated
        // name.
        hideSoftKeyboard(edtWord);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            scvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
        } else {
            scvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
        }

        removeOnKeyboardHideButtonClickListener();

        if(getActivity() != null && getActivity() instanceof StudyQuizActivity) {
            StudyQuizActivity activity = (StudyQuizActivity) getActivity();
            activity.stopKeyboardEventTracking();
        }
    }

    @Override
    protected String getCurrentStepDescription() {
        // Instruction text shown for this step.
        return getString(R.string.study_listen_read_and_type_the_word);
    }

    @Override
    public void updateSetQuiz(int quizNumber, int quizMax, boolean editTextVisible, boolean isAllCorrect, QuizVocaburary quizVocaburary, boolean showSkip, boolean showDebugSkip) {
        // The count row is forced visible for each new word, even if the keyboard listener had
        // hidden it.
        layoutInputCount.setVisibility(View.VISIBLE);
        quizInfo.setPractice();

        // The label uses the stored wordMax, not quizMax; quizNumber 3 with wordMax 10 gives
        // "3/10".
        String strQuizNumber = quizNumber + "/" + wordMax;
        txtQuizNumber.setText(strQuizNumber);

        quizMenu.setQuizNumber(quizNumber);

        // When input is hidden, keyboard tracking and the hide-button listener are removed. They
        // are added again only in onCreateView, so they stay off for later words in this view.
        if(editTextVisible){
            edtWord.setVisibility(View.VISIBLE);
            btnShowKeyboard.setVisibility(View.VISIBLE);
        }
        else{
            edtWord.setVisibility(View.INVISIBLE);
            btnShowKeyboard.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                scvRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
            } else {
                scvRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
            }

            removeOnKeyboardHideButtonClickListener();
        }

        // Each meaning line is set and shown when its flag is on and hidden otherwise, so no line
        // from the previous word lingers.
        TextViewItalicUtil.setItalicFont(txtWord, quizVocaburary.getWord());
        if(quizVocaburary.isKoreanShow()) {
            TextViewItalicUtil.setItalicFont(txtKorDesc, quizVocaburary.getSpeechPartKorean());
            txtKorDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtKorDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isEnglishShow()) {
            TextViewItalicUtil.setItalicFont(txtEngDesc, quizVocaburary.getSpeechPartEnglish());
            txtEngDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtEngDesc.setVisibility(View.GONE);
        }
        if(quizVocaburary.isChineseShow()) {
            TextViewItalicUtil.setItalicFont(txtChnDesc, quizVocaburary.getSpeechPartChinese());
            txtChnDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtChnDesc.setVisibility(View.GONE);
        }

        if(quizVocaburary.isJapaneseShow()) {
            TextViewItalicUtil.setItalicFont(txtJpnDesc, quizVocaburary.getSpeechPartJapanese());
            txtJpnDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtJpnDesc.setVisibility(View.GONE);
        }

        if(quizVocaburary.isVietnameseShow()) {
            TextViewItalicUtil.setItalicFont(txtVnmDesc, quizVocaburary.getSpeechPartVietnamese());
            txtVnmDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtVnmDesc.setVisibility(View.GONE);
        }

        if(quizVocaburary.isIndonesianShow()) {
            TextViewItalicUtil.setItalicFont(txtIdnDesc, quizVocaburary.getSpeechPartIndonesian());
            txtIdnDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtIdnDesc.setVisibility(View.GONE);
        }

        if(quizVocaburary.isBritannicaShow()) {
            TextViewItalicUtil.setItalicFont(txtBritannicaDesc, quizVocaburary.getSpeechPartBritannica());
            txtBritannicaDesc.setVisibility(View.VISIBLE);
        }
        else {
            txtBritannicaDesc.setVisibility(View.GONE);
        }

        if(showSkip){
            btnSkip.setVisibility(View.VISIBLE);
        }
        else {
            btnSkip.setVisibility(View.GONE);
        }

        // The word may carry markup tags, and removeTagString strips them. In debug no-shuffle
        // mode the box is prefilled with the plain answer; otherwise it is cleared.
        String dirtyWord = quizVocaburary.getWord();
        String cleanWord = QuizData.removeTagString(dirtyWord);

        if(AppConfig.isDebugQuizDontShuffle()){
            edtWord.setText(cleanWord);
        } else{
            edtWord.setText("");
        }

        if(showDebugSkip){
            btnDebugSkipPractice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTypingCount(int count, int completeCount) {
        // For example, count 2 and completeCount 5 give "2 of 5". The box is cleared after each
        // counted entry unless debug no-shuffle mode keeps its text.
        String strInputCount = count + " of " + completeCount;
        txtInputCount.setText(strInputCount);

        if(AppConfig.isDebugQuizDontShuffle()){
            // 디버깅용으로 아무것도 하지 않고 넘어간다.
        } else {
            edtWord.setText("");
        }
    }

    @Override
    public void updateShowStartPopup(int wordMax) {
        // If the fragment is not attached, it returns early, and wordMax and the label stay
        // unchanged.
        if(!isAdded()){
            return;
        }

        // The popup title uses the presenter's step, for example "Step 2". This call and
        // onStartButtonClick use presenter without a null check.
        showStartPopup("Step " + presenter.getStep());

        // wordMax is stored for later updateSetQuiz labels, the label resets to "1/max", and the
        // quiz menu gets the same total.
        this.wordMax = wordMax;
        String strWordCount = "1/" + wordMax;
        txtQuizNumber.setText(strWordCount);

        quizMenu.setQuizMax(wordMax);
    }

    @Override
    protected void onStartButtonClick(boolean useTTSWord) {
        // The start popup's word-sound choice is passed to the presenter.
        presenter.onStartPopupClick(useTTSWord);
    }

    @Override
    public void updateShowTestRecordPopup(int stepCompleteCount, int stepMaxCount, ArrayList<QuizRecord> recordList) {
        showTestRecordPopup(stepCompleteCount, stepMaxCount, recordList);
    }

    @Override
    public void updateShowTestResultPopup() {
        // No result popup is shown here; the presenter is told at once that it was clicked, with
        // false.
        presenter.onTestResultPopupClick(false);
    }

    /**
     * This step shows no correct or incorrect marks and no opportunity count, so these four
     * callbacks are left empty.
     */
    @Override
    public void updateShowCorrectSign() {

    }

    @Override
    public void updateShowIncorrectSign() {

    }

    @Override
    public void updateHideCorrectIncorrectSign() {

    }

    @Override
    public void updateOpportunityCount(int opportunity) {

    }

    @Override
    public void updateTimeout(int passTime) {
        // Elapsed time is passed to the info bar.
        quizInfo.setTime(passTime);
    }

    @Override
    public void updateQuizClickLock() {
        // Locking flags both bars as working and disables the speaker. The text box stays enabled,
        // and Enter is blocked through isClickLock instead.
        quizInfo.setPageWorking(true);
        quizMenu.setPageWorking(true);
        isClickLock = true;
        btnSpeak.setEnabled(false);
    }

    @Override
    public void updateQuizClickUnlock() {
        // Reverses every step of updateQuizClickLock.
        quizInfo.setPageWorking(false);
        quizMenu.setPageWorking(false);
        isClickLock = false;
        btnSpeak.setEnabled(true);
    }
}
