/*
 * Shows one vocabulary word with up to three definitions and an input field, and passes the typed
 * answer to an OnInputEnterListener. setWordData fills in the word and definitions and resets the
 * field; setWordInputCount shows a correct/total counter and resets the field again. The answer is
 * sent by the next button or the Enter key. show focuses the field and raises the keyboard after a
 * delay, and hide lowers it. setPageWorking disables the close and next buttons while a page
 * change runs.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizData;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

public class VocaburaryPractice3InputView extends OverlayView {
    /**
     * userInputAnswer is the field text with leading and trailing spaces trimmed.
     */
    public interface OnInputEnterListener{
        void onEnter(OverlayView overlayView, String userInputAnswer);
    }

    private TextView txtWord;
    private TextView txtKorDesc;
    private TextView txtChnDesc;
    private TextView txtEngDesc;

    private ImageButton ibtClose;

    private EditText edtWord;
    private TextView txtInputCount;

    private Button btnWordNext;

    /**
     * Tag-stripped form of the last word given to setWordData; setWordInputCount reuses it for the
     * prefill.
     */
    private String word;

    private OnInputEnterListener listener;

    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflate(context, R.layout.layout_overlay_voca_practice_3,this);
        setShowDirection(4);

        ibtClose = (ImageButton)findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        txtWord = (TextView)findViewById(R.id.txtWord);

        txtKorDesc = (TextView)findViewById(R.id.txtKorDesc);
        txtChnDesc = (TextView)findViewById(R.id.txtChnDesc);
        txtEngDesc = (TextView)findViewById(R.id.txtEngDesc);
        // 先將3種語言的定義隱藏, 若有對應到內容才顯示
        txtKorDesc.setVisibility(View.INVISIBLE);
        txtChnDesc.setVisibility(View.INVISIBLE);
        txtEngDesc.setVisibility(View.INVISIBLE);

        btnWordNext = (Button)findViewById(R.id.btnWordNext);
        btnWordNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The button sends the trimmed text even when it is empty, unlike the Enter
                    // key path below.
                    listener.onEnter(VocaburaryPractice3InputView.this, edtWord.getText().toString().trim());
                }
            }
        });

        edtWord = (EditText)findViewById(R.id.edtWord);
        edtWord.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter counts, so one press sends one answer; for example, "
                // cat " is sent as "cat".
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String myValue = edtWord.getText().toString().trim();

                    if(!Util.isEmpty(myValue)){
                        if(listener != null){
                            listener.onEnter(VocaburaryPractice3InputView.this, myValue);
                        }
                        // Returning true consumes the Enter key; an empty field or any other key
                        // returns false, so the EditText handles the event as usual.
                        return true;
                    }

                }

                return false;
            }
        });

        txtInputCount = (TextView)findViewById(R.id.txtInputCount);
    }

    /**
     * 設定單字內容
     * @param word 單字
     * @param kor 韓文定義
     * @param eng 英文定義
     * @param chn 中文定義
     */
    public void setWordData(String word, String kor, String eng, String chn){
        // 過濾word中的標籤
        this.word = QuizData.removeTagString(word);

        // The field keeps the tag-stripped word for the prefills. This line uses the raw
        // parameter.
        TextViewItalicUtil.setItalicFont(txtWord, word);

        // 若有對應到語言的內容才顯示
        if(!Util.isEmpty(kor)){
            TextViewItalicUtil.setItalicFont(txtKorDesc, kor);
            txtKorDesc.setVisibility(View.VISIBLE);
        }else{
            // Empty definitions are set to GONE, not back to INVISIBLE, so they give up their
            // space once data has been set.
            txtKorDesc.setVisibility(View.GONE);
        }

        if(!Util.isEmpty(eng)) {
            TextViewItalicUtil.setItalicFont(txtEngDesc, eng);
            txtEngDesc.setVisibility(View.VISIBLE);
        }else{
            txtEngDesc.setVisibility(View.GONE);
        }

        if(!Util.isEmpty(chn)) {
            TextViewItalicUtil.setItalicFont(txtChnDesc, chn);
            txtChnDesc.setVisibility(View.VISIBLE);
        }else{
            txtChnDesc.setVisibility(View.GONE);
        }

        // When AppConfig.isDebugQuizDontShuffle() returns true, the field is prefilled with the
        // stripped word; otherwise it is cleared for a fresh answer.
        if(AppConfig.isDebugQuizDontShuffle()){
            edtWord.setText(this.word);
        }else{
            edtWord.setText("");
        }
    }

    // 當View顯示時, 自動控制輸入或鍵盤的彈出
    @Override
    public void show() {
        super.show();

        // 200 ms after show() the field takes focus and the keyboard is requested. The caret
        // then moves to the end of any existing text.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                edtWord.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtWord, 0);

                String editTextStr = edtWord.getText().toString();
                if (editTextStr.length() > 0)
                    edtWord.setSelection(editTextStr.length());
            }
        },200);

    }

    @Override
    public void hide(){
        super.hide();
        // 當View隱藏時, 自動收起鍵盤
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closing the keyboard through the field's window token keeps it from staying up after the
        // overlay hides.
        imm.hideSoftInputFromWindow(edtWord.getWindowToken(), 0);
    }

    // 設定能否關閉單字拼寫OverlayView
    @Override
    public void setCancelable(boolean cancelable){
        super.setCancelable(cancelable);

        if(cancelable){
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            ibtClose.setVisibility(View.VISIBLE);
        }else{
            ibtClose.setVisibility(View.INVISIBLE);
        }
    }

    // 設定單字拼寫OverlayView翻頁狀態
    public void setPageWorking(boolean pageWorking) {
        // Only the close and next buttons are disabled; the Enter key path stays active.
        if(pageWorking){
            ibtClose.setEnabled(false);
            btnWordNext.setEnabled(false);
        }else{
            ibtClose.setEnabled(true);
            btnWordNext.setEnabled(true);
        }
    }

    public void setOnInputEnterListener(OnInputEnterListener listener){
        this.listener = listener;
    }

    // 設定單字拼寫數量
    public void setWordInputCount(int correctCount, int allCount){
        // For 3 and 10 the label reads "3/10".
        String countText = String.valueOf(correctCount) +"/"+String.valueOf(allCount);
        txtInputCount.setText(countText);

        // The field is reset here too, so updating the counter after each answer also clears or
        // re-prefills the input.
        if(AppConfig.isDebugQuizDontShuffle()){
            edtWord.setText(word);
        }else{
            edtWord.setText("");
        }
    }

    public VocaburaryPractice3InputView(Context context) {
        // Both constructors pass straight through to OverlayView.
        super(context);
    }

    public VocaburaryPractice3InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String toString() {
        // For example "[VocaburaryPractice3InputView]" followed by OverlayView's string.
        return "[" + VocaburaryPractice3InputView.class.getSimpleName() + "]" + super.toString();
    }
}
