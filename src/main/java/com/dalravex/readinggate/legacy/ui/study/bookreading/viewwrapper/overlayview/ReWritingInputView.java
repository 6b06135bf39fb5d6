/*
 * Shows an overlay where the user writes or revises a text beside two images and a comment, and
 * passes typed text and button presses to an OnReWritingListener. initView inflates the layout and
 * wires every control. setReWritingData or setRevisionData then fill the views and choose whether
 * the writing layout or the revision layout is visible. show attaches a layout listener to
 * layoutBg and hide detaches it; while attached, it compares layoutBg's height with the largest
 * height seen to judge whether the soft keyboard is open, and shows or hides a hide-keyboard
 * button to match. The labels txtRwImg1, txtRwImg2 and txtRwCmt3 switch which one of image one,
 * image two and the comment is visible.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.viewwrapper.overlayview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.widget.OverlayView;
import com.bumptech.glide.Glide;

public class ReWritingInputView extends OverlayView {
    private ImageView imgRw1, imgRw2;
    private TextView txtRwImg1, txtRwImg2, txtRwCmt3, txtRwComment, txtRwInput;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutChangedListener;
    private View ibtnHideKeyboard;
    private EditText edtRwInput;
    private View layoutRevisionMode, layoutWrtingMode;
    private ViewGroup layoutBg;
    private String writingText;
    private String imagePath1;
    /**
     * Largest layoutBg height the layout listener has recorded; -1 means none yet, so the first
     * layout pass always records a baseline.
     */
    private int viewSizeTracking = -1;
    private String imagePath2;
    private OnReWritingListener listener;
    public ReWritingInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReWritingInputView(Context context) {
        super(context);
    }

    /**
     * Stores the paths and text, loads each image path that Util.isEmpty does not report empty
     * with Glide, and puts the same text in both the editable field and the read-only view so
     * either mode shows it. isDefault true gives writing mode with the EditText; false gives
     * revision mode with the plain TextView. A skipped image path leaves that ImageView showing
     * whatever it had before.
     */
    public  void setReWritingData(String img1, String img2, String comment, String text, boolean isDefault){
        this.imagePath1 = img1;
        this.imagePath2 = img2;
        this.writingText = text;
        if(!Util.isEmpty(img1))
            Glide.with(getContext()).load(img1).into(imgRw1);
        if(!Util.isEmpty(img2))
            Glide.with(getContext()).load(img2).dontAnimate().into(imgRw2);

        txtRwComment.setText(comment);
        edtRwInput.setText(text);
        txtRwInput.setText(text);

        if(isDefault){
            layoutWrtingMode.setVisibility(View.VISIBLE);
            layoutRevisionMode.setVisibility(View.GONE);
            edtRwInput.setVisibility(View.VISIBLE);
            txtRwInput.setVisibility(View.GONE);
        }else{
            txtRwInput.setVisibility(View.VISIBLE);
            edtRwInput.setVisibility(View.GONE);

            layoutWrtingMode.setVisibility(View.GONE);
            layoutRevisionMode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // The layout listener is attached on each show and detached in hide, so keyboard tracking
        // runs only between the two.
        super.show();
        //키보드가 올라올 때 적용해준다. layoutBg
        layoutBg.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutChangedListener);
    }

    @Override
    public void hide() {
        super.hide();
        // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older releases only offer
        // the deprecated removeGlobalOnLayoutListener, which does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutBg.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutChangedListener);
        } else {
            layoutBg.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutChangedListener);
        }
    }

    /**
     * Switches to revision mode with the read-only text and reloads the images whose paths are not
     * empty. Unlike setReWritingData, it leaves the comment and both text views as they were. It
     * also relabels btnRevision with the rewriting string, while that button's click still calls
     * showRevision.
     */
    public void setRevisionData(String img1, String img2, String comment){
        this.imagePath1 = img1;
        this.imagePath2 = img2;

        if(!Util.isEmpty(img1))
            Glide.with(getContext()).load(img1).into(imgRw1);
        if(!Util.isEmpty(img2))
            Glide.with(getContext()).load(img2).dontAnimate().into(imgRw2);

        txtRwInput.setVisibility(View.VISIBLE);
        edtRwInput.setVisibility(View.GONE);

        layoutWrtingMode.setVisibility(View.GONE);
        layoutRevisionMode.setVisibility(View.VISIBLE);
        //모드가 변경되었을경우 리비젼으로 변경
        Button btnRw = layoutRevisionMode.findViewById(R.id.btnRevision);
        btnRw.setText(R.string.study_quiz_label_rewriting);
    }

    public void setOnReWritingListener(OnReWritingListener listener){
        this.listener = listener;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.layout_overlay_re_writing, this);

        setShowDirection(4);

        ImageButton ibtClose = findViewById(R.id.ibtClose);
        ibtClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        txtRwImg1 = findViewById(R.id.txtRwImg1);
        // The three label listeners read imgRw1, imgRw2 and txtRwComment when clicked, not now, so
        // assigning those fields further down is fine.
        txtRwImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRw1.setVisibility(View.VISIBLE);
                imgRw2.setVisibility(View.INVISIBLE);
                txtRwComment.setVisibility(View.INVISIBLE);

            }
        });
        txtRwImg2 = findViewById(R.id.txtRwImg2);
        txtRwImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRw1.setVisibility(View.INVISIBLE);
                imgRw2.setVisibility(View.VISIBLE);
                txtRwComment.setVisibility(View.INVISIBLE);

            }
        });
        txtRwCmt3 = findViewById(R.id.txtRwCmt3);
        txtRwCmt3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRw1.setVisibility(View.INVISIBLE);
                imgRw2.setVisibility(View.INVISIBLE);
                txtRwComment.setVisibility(View.VISIBLE);

            }
        });

        imgRw1 = findViewById(R.id.imgRw1);
        imgRw2 = findViewById(R.id.imgRw2);
        txtRwComment = findViewById(R.id.txtRwComment);

        // Image one is the view shown first; image two and the comment start hidden.
        imgRw2.setVisibility(View.INVISIBLE);
        txtRwComment.setVisibility(View.INVISIBLE);

        edtRwInput = findViewById(R.id.edtRwInput);
        txtRwInput = findViewById(R.id.txtRwInput);
        Button btnTempSave = findViewById(R.id.btnTempSave);
        // Save and submit both read edtRwInput even in revision mode, where it is hidden, so they
        // pass the text last set or typed there.
        btnTempSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTemprarySave(ReWritingInputView.this, edtRwInput.getText().toString()); // 임시저장 클릭시
                }
            }
        });
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSubmit(ReWritingInputView.this, edtRwInput.getText().toString()); // 제출 클릭시
                }
            }
        });

        Button btnWriting = findViewById(R.id.btnWrite);
        btnWriting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.showWriting(ReWritingInputView.this);
                }
            }
        });
        Button btnRevision = findViewById(R.id.btnRevision);
        btnRevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.showRevision(ReWritingInputView.this);
                }
            }
        });
        // 다시 쓰기 가림
        layoutRevisionMode = findViewById(R.id.layoutRevisionMode);
        // 초기 쓰기 가림
        layoutWrtingMode = findViewById(R.id.layoutWrtingMode);
        // 키보드 추가 삭제후 사이즈 변경을 위한 layout
        layoutBg = findViewById(R.id.layoutBg);
        // 키보드 가림
        ibtnHideKeyboard = findViewById(R.id.ibtnHideKeyboard);
        ibtnHideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Passes no flags and uses the EditText's window token to name the window whose
                // keyboard should close.
                imm.hideSoftInputFromWindow(edtRwInput.getWindowToken(), 0);
            }
        });

        keyboardLayoutChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int oldSize = viewSizeTracking;
                int curSize = layoutBg.getHeight();
                // viewSizeTracking only ever grows, so it holds the tallest height seen, taken as
                // keyboard closed; a smaller height means the keyboard took space. Example: the
                // baseline is 1200 and opening the keyboard drops the height to 700; since 700 <
                // 1200, the button appears. On close the height returns to 1200, and since 1200 >=
                // 1200 the button hides again.
                if (curSize >= oldSize) {
                    /**
                     * 키보드가 열려있지 않은상태
                     */
                    ibtnHideKeyboard.setVisibility(View.GONE);
                    viewSizeTracking = curSize;
                } else {
                    /**
                     * 현재 키보드가 열려 있는 상태
                     */
                    ibtnHideKeyboard.setVisibility(View.VISIBLE);
                }
                Logg.i("wii msg", "ViewSize: " + curSize);
            }
        };

    }

    /**
     * Callbacks for the four buttons; each receives this overlay, so one listener can serve
     * several overlays. The text arguments carry edtRwInput's content at click time.
     */
    public interface OnReWritingListener {
        void onTemprarySave(OverlayView view, String text);
        void onSubmit(OverlayView view,String text);
        void showWriting(OverlayView view);
        void showRevision(OverlayView view);
    }

}
