/*
 * Edits a text answer in an overlay and returns it together with the caller's position.
 * setWiringInputData stores the question, text and position and shows them. Both the confirm
 * button and the close button send the untrimmed text and callPosition to the
 * OnInputConfirmListener and then hide the overlay. show focuses the field and raises the keyboard
 * after 200 ms with the caret at the end, and hide lowers it.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.widget.OverlayView;

public class WritingActivity2InputView extends OverlayView {
    public interface OnInputConfirmListener{
        void onConfirm(OverlayView overlayView, int callPosition, String confirmText);
    }

    private String question;
    private String inputText;
    /**
     * Passed back unchanged in onConfirm so the caller can tell which entry was edited.
     */
    private int callPosition;

    private TextView txtQuestion;
    private EditText edtInput;

    private OnInputConfirmListener listener;

    @Override
    protected void initView(Context context) {
        super.initView(context);

        inflate(context, R.layout.layout_overlay_wiriting_activity_2,this);
        setShowDirection(4);

        txtQuestion = (TextView)findViewById(R.id.txtQuestion);
        edtInput = (EditText)findViewById(R.id.edtInput);

        Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The text is sent as typed, without trimming, and the overlay hides even when
                    // no listener is set.
                    listener.onConfirm(WritingActivity2InputView.this, callPosition, edtInput.getText().toString());
                }
                hide();
            }
        });

        ImageButton ibtClose = (ImageButton)findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports exactly as the confirm button does, so closing also delivers the
                // current text.
                if(listener != null){
                    listener.onConfirm(WritingActivity2InputView.this, callPosition, edtInput.getText().toString());
                }
                hide();
            }
        });

        // The stored question and text are applied only when non-empty; setWiringInputData is what
        // sets them.
        if(!Util.isEmpty(question)) {
            txtQuestion.setText(question);
        }

        if(!Util.isEmpty(inputText)) {
            edtInput.setText(inputText);
            // The caret goes to the end of the text; for example, "hello" leaves it at 5.
            edtInput.setSelection(inputText.length());
        }

    }

    public void setWiringInputData(String question, int callPosition, String inputText){
        this.question = question;
        this.inputText = inputText;
        this.callPosition = callPosition;

        txtQuestion.setText(question);
        // The caret is not moved here; show's delayed task places it at the end.
        edtInput.setText(inputText);
    }

    public void setOnInputConfirmListener(OnInputConfirmListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                edtInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtInput, 0);

                String editTextStr = edtInput.getText().toString();
                if (editTextStr.length() > 0)
                    edtInput.setSelection(editTextStr.length());
            }
        },200);

    }

    @Override
    public void hide(){
        super.hide();

        // The null check lets hide run before edtInput has been assigned.
        if(edtInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
        }
    }

    public WritingActivity2InputView(Context context) {
        super(context);
    }

    public WritingActivity2InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String toString() {
        // For example "[WritingActivity2InputView]" followed by OverlayView's string.
        return "[" + WritingActivity2InputView.class.getSimpleName() + "]" + super.toString();
    }
}
