/*
 * Builds the quiz result overlay. set() and setUnitImage() only store data; show() turns it into
 * views. show() rebuilds one row per QuizRecord, each with a number and up to three answer icons.
 * It also fills the step navigation bar and the title, then sets up a back-key handler that hides
 * the overlay. Step clicks from the navigation bar are forwarded to an OnStudyStepClickListener
 * only when step movement is not locked.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.study.bookreading.model.QuizRecord;
import com.dalravex.readinggate.legacy.widget.StudyStepNavigationView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 퀴즈 결과 화면
 */

public class StudyQuizRecordView extends StudyHandleOverlayView {
    /***********************************************
     * Interface
     ***********************************************/

    public interface OnStudyStepClickListener {
        /**
         * Receives the step index reported by the navigation view. It is called only when show()
         * saw isStepMoveLock as false.
         */
        void onStepClick(int stepIndex);
    }

    /***********************************************
     * 멤버 변수
     ***********************************************/

    // 화면
    private ImageView imgCharacter;
    private StudyStepNavigationView stepNavView;
    private TextView txtBookTitle;
    private ViewGroup layoutRecord;

    // 인자 정보
    private ArrayList<QuizRecord> arrRecord;
    private int answerMax;
    private int quizMax;
    private String levelName;
    private String bookTitle;
    private int currentStep;
    private String stepName;
    private String unitImage;
    private String stepTitle;

    // 스텝 인자 정보
    private ArrayList<String> arrStepUri;
    /**
     * When true, show() passes the lock to the navigation view and attaches no click listener, so
     * step clicks are not forwarded from this overlay.
     */
    private boolean isStepMoveLock;

    // 스텝 클릭 리스너
    private OnStudyStepClickListener listener;

    public StudyQuizRecordView(Context context) {
        super(context);
    }

    public StudyQuizRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup rootView) {
        setCancelable(false);

        // Inflated with attachToRoot false, so rootView only supplies layout parameters. The view
        // is returned to the caller rather than added here.
        View view = inflater.inflate(R.layout.layout_overlay_study_quiz_record, rootView, false);

        stepNavView = view.findViewById(R.id.stepNavView);
        txtBookTitle = view.findViewById(R.id.txtBookTitle);
        layoutRecord = view.findViewById(R.id.layoutRecord);
        imgCharacter = view.findViewById(R.id.imgCharacter);

        return view;
    }

    /***********************************************
     * 외부 호출 메소드
     ***********************************************/

    /**
     * @param arrRecord          정답 상황
     * @param quizMax            퀴즈 개수
     * @param answerMax          정답 개수
     * @param levelName          레벨 이름
     * @param bookTitle          북 제목
     * @param currentStep        현재 단계
     * @param stepName           단계 이름
     * @param stepTitle
     * @param arrStepUri         헤더 이미지
     * @param isStepMoveLock     단계 이동 잠금 여부
     */
    public void set(ArrayList<QuizRecord> arrRecord, int quizMax, int answerMax, String levelName, String bookTitle, int currentStep, String stepName, String stepTitle, ArrayList<String> arrStepUri, boolean isStepMoveLock) {
        // Only stores the arguments; nothing is drawn until show(), so call this first. A null
        // arrRecord leaves the result list empty.
        this.arrRecord = arrRecord;
        this.quizMax = quizMax;
        this.answerMax = answerMax;
        this.levelName = levelName;
        this.stepTitle = stepTitle;
        this.bookTitle = bookTitle; // 사용 안함
        this.currentStep = currentStep;
        this.stepName = stepName;
        this.arrStepUri = arrStepUri;
        this.isStepMoveLock = isStepMoveLock;
    }

    /**
     * 이벤트 리스너 연결
     *
     * @param listener
     */
    public void setOnStudyStepClickListener(OnStudyStepClickListener listener) {
        // The listener is read at click time inside the navigation callback, so it can be set
        // before or after show().
        this.listener = listener;
    }

    /**
     * 결과 화면에 캐릭터 이미지 설정
     *
     * @param unitImage
     */
    public void setUnitImage(String unitImage) {
        this.unitImage = unitImage;
    }

    public void show() {
        // 캐릭터 이미지 설정
        Glide.with(imgCharacter.getContext()).load(unitImage).into(imgCharacter);
        
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 정답 설정
        layoutRecord.removeAllViews();
        // Rows are cleared before being rebuilt, so calling show() again does not duplicate them.
        if (arrRecord != null) {
            // This local shadows the quizMax field, so the row count is always arrRecord.size().
            int quizMax = arrRecord.size();

            View itemView;
            TextView txtNumber;
            // One holder array serves every row. All three slots are reassigned from the current
            // row's views before they are used.
            ImageView[] arrScores = new ImageView[3];
            boolean isOX = false;
            int answerCount = 0;

            for (int i = 0; i < quizMax; i++) {
                // Each row is inflated fresh, so a slot hidden with GONE in one row never carries
                // over to the next.
                itemView = inflater.inflate(R.layout.item_study_quiz_record, layoutRecord, false);

                txtNumber = itemView.findViewById(R.id.txtNumber);
                txtNumber.setText((i + 1) + ".");

                arrScores[0] = itemView.findViewById(R.id.imgFirstScore);
                arrScores[1] = itemView.findViewById(R.id.imgSecondScore);
                arrScores[2] = itemView.findViewById(R.id.imgThirdScore);

                // 이미지 설정
                isOX = arrRecord.get(i).isOX();
                answerCount = arrRecord.get(i).getAnswerCount();
                // There are only three icon slots, so counts above 3 are clamped. For example, an
                // answerCount of 5 is drawn as 3.
                if (answerCount > 3) {
                    answerCount = 3;
                }

                // For a count n, the first n - 1 icons show incorrect. Icon n shows correct when
                // isOX() is true, otherwise incorrect, and the remaining slots are hidden.
                // Example: n = 2 with isOX() true gives incorrect, correct, and the third slot
                // hidden.
                switch (answerCount) {
                    case 1:
                        if (isOX) {
                            arrScores[0].setImageResource(R.drawable.icon_score_correct_s);
                        } else {
                            arrScores[0].setImageResource(R.drawable.icon_score_incorrect_s);
                        }
                        arrScores[1].setVisibility(View.GONE);
                        arrScores[2].setVisibility(View.GONE);
                        break;

                    case 2:
                        arrScores[0].setImageResource(R.drawable.icon_score_incorrect_s);
                        if (isOX) {
                            arrScores[1].setImageResource(R.drawable.icon_score_correct_s);
                        } else {
                            arrScores[1].setImageResource(R.drawable.icon_score_incorrect_s);
                        }
                        arrScores[2].setVisibility(View.GONE);
                        break;

                    case 3:
                        arrScores[0].setImageResource(R.drawable.icon_score_incorrect_s);
                        arrScores[1].setImageResource(R.drawable.icon_score_incorrect_s);
                        if (isOX) {
                            arrScores[2].setImageResource(R.drawable.icon_score_correct_s);
                        } else {
                            arrScores[2].setImageResource(R.drawable.icon_score_incorrect_s);
                        }
                        break;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the top margin, so the spacing sits between rows
                // and not above the list.
                if (i != 0) {
                    params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.study_result_dialog_item_margin);
                }
                layoutRecord.addView(itemView, params);
            }
        }

        // 스텝 설정 / 클릭 리스너 지정
        stepNavView.setStep(arrStepUri, stepName, currentStep, isStepMoveLock);

        // The forwarding listener is attached only when steps are unlocked.
        if (!isStepMoveLock) {
            stepNavView.setOnStepClickListener(new StudyStepNavigationView.OnStepClickListener() {
                @Override
                public void onStepClick(int stepIndex) {
                    // The null check runs on each click, so a click with no listener set is simply
                    // ignored.
                    if (listener != null) {
                        listener.onStepClick(stepIndex);
                    }
                }
            });
        }

        // The header text comes from stepTitle as passed to set().
        txtBookTitle.setText(stepTitle);

        // The view needs focus so the key listener below receives hardware keys such as back.
        requestFocus();
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                }
                // Returning true consumes every key event that reaches this view, not just back.
                // Only back calls hide().
                return true;
            }
        });

        // The base show() runs last, after the rows, steps, title and key handling are all in
        // place.
        super.show();
    }
}
