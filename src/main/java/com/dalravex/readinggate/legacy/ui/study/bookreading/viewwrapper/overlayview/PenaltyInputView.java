/*
 * Runs a penalty exercise in an overlay and reports success once the learner completes it.
 * setPenaltyData picks one of three modes: typing a word three times into native EditTexts, or a
 * summary or cloze exercise hosted in a StudyWebView. Each mode wires its own success check, and
 * each check ends in runListener, which calls OnPenaltySuccessListener with the penalty word.
 * show() registers a global layout listener that infers whether the soft keyboard is open from a
 * watcher view's position and swaps the show and hide keyboard buttons; hide() unregisters it.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.dalravex.readinggate.legacy.widget.StudyWebView;

public class PenaltyInputView extends OverlayView {
    /* Constants */
    public static final int PENALTY_WORD = 0;
    public static final int PENALTY_SUMMARY = 1;
    /**
     * These are the mode values setPenaltyData handles. Any other value sets up no panel and
     * leaves show and hide with no view to focus.
     */
    public static final int PENALTY_CLOZE = 2;

    /* Views */
    private ViewGroup layoutRoot;
    private TextView txtSubTitle;
    // penalty word
    private View layoutPenaltyWord;
    private TextView txtHint1;
    private EditText edtWord1;
    private TextView txtHint2;
    private EditText edtWord2;
    private TextView txtHint3;
    private EditText edtWord3;
    // penalty webview
    private View layoutPenaltyWebView;
    private StudyWebView studyPenaltyView;
    private View viewKeyboardWatcher;
    private ImageButton ibtnShowKeyboard, ibtnHideKeyboard;

    /* Data */
    private int penaltyType;
    private String penaltyQuestion;
    private String penaltyWord;

    private OnPenaltySuccessListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;
    /**
     * Holds the largest top of viewKeyboardWatcher seen so far. The value -1 means nothing has
     * been measured yet, so the first layout is treated as keyboard hidden.
     */
    private int webViewSizeTracking = -1;
    /**
     * Keeps repeated show() calls from registering the same layout listener twice; hide() resets
     * it.
     */
    private boolean isAddedListener = false;
    /**
     * Holds the time in milliseconds when the delayed keyboard request was last scheduled. show()
     * calls within 1000 ms of it schedule nothing.
     */
    private long keyboardShowTime = 0;

    public PenaltyInputView(Context context) {
        super(context);
    }

    public PenaltyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.layout_overlay_penalty, this);
        setShowDirection(4);
        setCancelable(false);

        layoutRoot = (ViewGroup) findViewById(R.id.layoutRoot);
        txtSubTitle = (TextView) findViewById(R.id.txtSubTitle);
        // for penalty word
        layoutPenaltyWord = findViewById(R.id.layoutPenaltyWord);
        txtHint1 = (TextView) findViewById(R.id.txtHint1);
        txtHint2 = (TextView) findViewById(R.id.txtHint2);
        txtHint3 = (TextView) findViewById(R.id.txtHint3);
        edtWord1 = (EditText) findViewById(R.id.edtWord1);
        edtWord2 = (EditText) findViewById(R.id.edtWord2);
        edtWord3 = (EditText) findViewById(R.id.edtWord3);
        // for penalty web view
        layoutPenaltyWebView = findViewById(R.id.layoutPenaltyWebView);
        studyPenaltyView = (StudyWebView) findViewById(R.id.studyPenaltyView);
        viewKeyboardWatcher = findViewById(R.id.viewKeyboardWatcher);
        ibtnShowKeyboard = (ImageButton) findViewById(R.id.ibtnShowKeyboard);
        ibtnShowKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyboard();
            }
        });
        ibtnHideKeyboard = (ImageButton) findViewById(R.id.ibtnHideKeyboard);
        ibtnHideKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the overlay's own window token, so it does not depend on which child holds
                // focus.
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });

        keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A top at or below the baseline position (value at or above it) means keyboard
                // hidden and becomes the new baseline; a smaller top means keyboard shown.
                // Example: the first layout has top 1500, which is stored and shows the open
                // button. The keyboard opens and the top drops to 900, below 1500, so the close
                // button appears. When the top returns to 1500, the open button is back.
                int lastSize = webViewSizeTracking;
                int size = viewKeyboardWatcher.getTop();

                if (size >= lastSize) {
                    ibtnHideKeyboard.setVisibility(GONE);
                    ibtnShowKeyboard.setVisibility(VISIBLE);
                    webViewSizeTracking = size;
                } else {
                    ibtnHideKeyboard.setVisibility(VISIBLE);
                    ibtnShowKeyboard.setVisibility(GONE);
                }
                Logg.i("wii msg", "pViewSize: " + size);
            }
        };
    }

    public void setPenaltyData(int penaltyType, String penaltyWord) {
        // Passes an empty question, which only the cloze mode reads.
        setPenaltyData(penaltyType, penaltyWord, "");
    }

    /**
     * Fields are stored before the mode init runs, because each init reads penaltyWord or
     * penaltyQuestion.
     */
    public void setPenaltyData(int penaltyType, String penaltyWord, String penaltyQuestion) {
        this.penaltyType = penaltyType;
        this.penaltyWord = penaltyWord;
        this.penaltyQuestion = penaltyQuestion;

        // init view
        if (penaltyType == PENALTY_WORD) {
            txtSubTitle.setText(R.string.study_type_the_word_3_times);
            layoutPenaltyWord.setVisibility(VISIBLE);
            layoutPenaltyWebView.setVisibility(GONE);
            initPenaltyTypeWord();
        } else if (penaltyType == PENALTY_SUMMARY) {
            txtSubTitle.setText(R.string.study_complete_the_sentence);
            layoutPenaltyWord.setVisibility(GONE);
            layoutPenaltyWebView.setVisibility(VISIBLE);
            initPenaltyTypeSummary();
        } else if (penaltyType == PENALTY_CLOZE) {
            txtSubTitle.setText(R.string.study_type_the_word);
            layoutPenaltyWord.setVisibility(GONE);
            layoutPenaltyWebView.setVisibility(VISIBLE);
            initPenaltyTypeCloze();
        }
    }

    private void initPenaltyTypeWord() {
        // Returning false from onCreateActionMode stops the text selection action mode, so the
        // copy and paste menu never opens in these fields.
        ActionMode.Callback mCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };

        // Focus chains from the first field to the third so the keyboard's next action moves
        // through them in order.
        edtWord1.setNextFocusDownId(R.id.edtWord2);
        edtWord1.setCustomSelectionActionModeCallback(mCallback);
        edtWord2.setNextFocusDownId(R.id.edtWord3);
        edtWord2.setCustomSelectionActionModeCallback(mCallback);
        edtWord3.setCustomSelectionActionModeCallback(mCallback);

        edtWord3.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Success is checked only on key up of Enter in the third field. It needs the
                // three trimmed entries to be non-empty and equal: " cat", "cat" and "cat " pass,
                // but "cat", "cat", "Cat" do not.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String text1 = edtWord1.getText().toString().trim();
                        String text2 = edtWord2.getText().toString().trim();
                        String text3 = edtWord3.getText().toString().trim();

                        if (!text1.equals("") && text1.equals(text2) && text1.equals(text3)) {
                            runListener();
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so default handling still runs.
                return false;
            }
        });

        txtHint1.setText(penaltyWord);
        txtHint2.setText(penaltyWord);
        txtHint3.setText(penaltyWord);

        // A debug flag prefills all three fields with the word. Otherwise they are cleared, so
        // text from an earlier penalty does not remain.
        if (AppConfig.isDebugQuizDontShuffle()) {
            edtWord1.setText(penaltyWord);
            edtWord2.setText(penaltyWord);
            edtWord3.setText(penaltyWord);
        } else {
            edtWord1.setText("");
            edtWord2.setText("");
            edtWord3.setText("");
        }
    }

    private void initPenaltyTypeSummary() {
        // In summary mode, success comes only from onCheck reporting true; text delivered to
        // onEnter is ignored.
        studyPenaltyView.setOnStudyEnterListener(new StudyWebView.OnSimpleStudyEnterListener() {
            @Override
            public void onEnter(String result) {

            }

            @Override
            public void onCheck(boolean isSuccess) {
                if (isSuccess) {
                    runListener();
                }
            }
        });
        studyPenaltyView.setPenalty("EB23", penaltyWord, null);
    }

    private void initPenaltyTypeCloze() {
        studyPenaltyView.setOnStudyEnterListener(new StudyWebView.OnSimpleStudyEnterListener() {
            @Override
            public void onEnter(String result) {
                result = result.replaceAll("\\^", "\u2512");

                if (result.equals(penaltyWord)) {
                    runListener();
                }
            }
        });

        // Cloze mode passes the question and the expected word, unlike summary mode, which passes
        // null as the last argument.
        studyPenaltyView.setPenalty("EB24", penaltyQuestion, penaltyWord);
    }

    private void runListener() {
        if (listener != null) {
            // Reports the stored penaltyWord, not the text the learner typed.
            listener.onPenaltySuccess(this, this.penaltyWord);
        }
    }

    @Override
    public void show() {
        super.show();
        if (!isAddedListener) {
            layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);
            isAddedListener = true;
        }

        // show soft keyboard safely
        long now = System.currentTimeMillis();
        // Within one second of the last scheduled request, show() schedules nothing. Otherwise the
        // keyboard request runs 400 ms later.
        if (now - keyboardShowTime >= 1000) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard();
                }
            }, 400);

            keyboardShowTime = now;
        }
    }

    @Override
    public void hide() {
        // The focus view is chosen from the current mode, the same way as in showSoftKeyboard.
        View focusView = null;

        if (penaltyType == PENALTY_WORD) {
            focusView = edtWord1;
        } else if (penaltyType == PENALTY_SUMMARY) {
            focusView = studyPenaltyView;
        } else if (penaltyType == PENALTY_CLOZE) {
            focusView = studyPenaltyView;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        // remove keyboard listener
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
        } else {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
        }
        isAddedListener = false;

        // super.hide() runs last, after the keyboard is closed and the layout listener removed.
        super.hide();
    }

    /* Listeners */
    public void setOnPenaltySuccessListener(OnPenaltySuccessListener listener) {
        this.listener = listener;
    }

    /* Interfaces */
    public interface OnPenaltySuccessListener {
        void onPenaltySuccess(OverlayView overlayView, String penaltyWord);
    }

    /* etc */
    private void showSoftKeyboard() {
        View focusView = null;

        if (penaltyType == PENALTY_WORD) {
            focusView = edtWord1;
        } else if (penaltyType == PENALTY_SUMMARY) {
            focusView = studyPenaltyView;
        } else if (penaltyType == PENALTY_CLOZE) {
            focusView = studyPenaltyView;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is requested only when focus was actually granted. In web view modes,
            // setMoveFirst is called on the web view even if focus was refused.
            if (focusView != null && focusView.requestFocus()) {
                inputMethodManager.showSoftInput(focusView, 0);
            }

            if (focusView == studyPenaltyView) {
                studyPenaltyView.setMoveFirst();
            }
        }
    }

    @Override
    public String toString() {
        return "[" + PenaltyInputView.class.getSimpleName() + "]" + super.toString();
    }
}
