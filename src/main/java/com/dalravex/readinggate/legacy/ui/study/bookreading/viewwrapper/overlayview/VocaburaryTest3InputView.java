/*
 * Runs a vocabulary spelling test: the definitions are shown, the word itself is not, and the user
 * types the word into an input field. setWordData loads the definitions and resets the field's
 * text, color and hint. setQuizHint and updateCorrectWord then rewrite the field, the latter
 * coloring it by result, while showCorrectIncorrectSign overlays an image. Answers go to an
 * OnInputEnterListener from the next button or the Enter key. show focuses the field and raises
 * the keyboard after a delay, hide lowers it, and setPageWorking disables the buttons while a page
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.AppConfig;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.util.TextViewItalicUtil;
import com.dalravex.readinggate.legacy.widget.OverlayView;

public class VocaburaryTest3InputView extends OverlayView{
    /**
     * userInputAnswer is the field text with surrounding spaces trimmed.
     */
    public interface OnInputEnterListener{
        void onEnter(OverlayView overlayView, String userInputAnswer);
    }

    private TextView txtKorDesc;
    private TextView txtChnDesc;
    private TextView txtEngDesc;

    private ImageButton ibtClose;

    private EditText edtWord;

    private Button btnWordNext;

    private OnInputEnterListener listener;

    /**
     * Starts GONE and is shown only through showCorrectIncorrectSign.
     */
    private View layoutCorrectSign;

    private ImageView imgCorrectSign;

    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflate(context, R.layout.layout_overlay_voca_test_3,this);

        setShowDirection(4);

        ibtClose = (ImageButton)findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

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
                    // key path.
                    listener.onEnter(VocaburaryTest3InputView.this, edtWord.getText().toString().trim());
                }
            }
        });

        edtWord = (EditText)findViewById(R.id.edtWord);
        edtWord.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an Enter key-up with non-empty trimmed text reaches the listener; for
                // example, " dog " is sent as "dog".
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String myValue = edtWord.getText().toString().trim();

                    if(!Util.isEmpty(myValue)){
                        if(listener != null){
                            listener.onEnter(VocaburaryTest3InputView.this, myValue);
                        }
                        // Returning true consumes the key; otherwise false lets the EditText
                        // handle it.
                        return true;
                    }

                }

                return false;
            }
        });

        layoutCorrectSign = findViewById(R.id.layoutCorrectSign);
        layoutCorrectSign.setVisibility(View.GONE);
        imgCorrectSign = (ImageView)findViewById(R.id.imgCorrectSign);
    }

    /**
     * The word is never displayed; it is used only as the prefill when
     * AppConfig.isDebugQuizDontShuffle() returns true.
     */
    public void setWordData(String word, String kor, String eng, String chn){
        // 若有對應到語言的內容才顯示
        if(!Util.isEmpty(kor)){
            TextViewItalicUtil.setItalicFont(txtKorDesc, kor);
            txtKorDesc.setVisibility(View.VISIBLE);
        }else{
            // Missing definitions go GONE and give up their space, instead of staying INVISIBLE as
            // set in initView.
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

        if(AppConfig.isDebugQuizDontShuffle()){
            edtWord.setText(word);
        }else{
            edtWord.setText("");
        }

        // 復原字體顏色
        edtWord.setTextColor(ContextCompat.getColor(getContext(), R.color.colorFontGrey));
        // Clearing the hint undoes any setQuizHint from the previous word, and the grey color
        // undoes updateCorrectWord.
        edtWord.setHint("");
    }

    /**
     * 設定目標單字的提示
     * @param word 提示
     */
    public void setQuizHint(String word){
        // Hint and text get the same string and the caret goes to its end, so the user continues
        // typing after it; for example, "ap" leaves the caret at position 2.
        edtWord.setHint(word);
        edtWord.setText(word);
        edtWord.setSelection(word.length());
    }

    /**
     * 修正答案時, 更新錯誤的input內容
     * @param word repeat answer
     * @param isRepeat correct
     */
    public void updateCorrectWord(String word, boolean isRepeat){
        edtWord.setText(word);
        // true selects colorFontDark and false selects scarlet; the color stays until setWordData
        // restores grey.
        int fontColor = isRepeat ? ContextCompat.getColor(getContext(), R.color.colorFontDark) :
                ContextCompat.getColor(getContext(), R.color.scarlet);
        edtWord.setTextColor(fontColor);
    }

    public void showCorrectIncorrectSign(int imageRes){
        // The image is set before the layout becomes visible, so the sign shows the new image when
        // it appears.
        imgCorrectSign.setImageResource(imageRes);
        layoutCorrectSign.setVisibility(View.VISIBLE);
    }

    public void hideCorrectIncorrectSign(){
        // GONE also removes the sign's space from the layout.
        layoutCorrectSign.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();

        // 200 ms after show() the field takes focus and the keyboard is requested, then the caret
        // moves to the end.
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

        // Closing the keyboard with the field's window token keeps it from staying up after the
        // overlay hides.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtWord.getWindowToken(), 0);
    }

    @Override
    public void setCancelable(boolean cancelable){
        super.setCancelable(cancelable);

        if(cancelable){
            ibtClose.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            ibtClose.setVisibility(View.INVISIBLE);
        }
    }

    public void setPageWorking(boolean pageWorking) {
        // Only the buttons are disabled; typing and the Enter key path still work.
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

    public VocaburaryTest3InputView(Context context) {
        super(context);
    }

    public VocaburaryTest3InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String toString() {
        // For example "[VocaburaryTest3InputView]" followed by OverlayView's string.
        return "[" + VocaburaryTest3InputView.class.getSimpleName() + "]" + super.toString();
    }
}
