/*
 * Shows five numbered study steps from an inflated layout, each a button paired with an indicator
 * image. setStep fills them from a list of sequence strings: it marks the current step, enables
 * steps that have a sequence outside exam mode, and stores each sequence as that button's tag. A
 * click is reported as a zero-based step index only when the tapped button's tag is non-empty and
 * a listener is set.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;

import java.util.ArrayList;

public class StudyStepNavigationView extends RelativeLayout implements View.OnClickListener {

    /**
     * Index i in both arrays is step i+1; every constructor fills them through init.
     */
    private ImageView[] imgStep;
    private Button[] btnStep;
    private OnStepClickListener listener;

    public StudyStepNavigationView(Context context) {
        super(context);
        init(context);
    }

    public StudyStepNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StudyStepNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StudyStepNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_study_step_navigation, this);

        imgStep = new ImageView[5];
        imgStep[0] = findViewById(R.id.imgStep1);
        imgStep[1] = findViewById(R.id.imgStep2);
        imgStep[2] = findViewById(R.id.imgStep3);
        imgStep[3] = findViewById(R.id.imgStep4);
        imgStep[4] = findViewById(R.id.imgStep5);

        btnStep = new Button[5];
        btnStep[0] = findViewById(R.id.btnStep1);
        btnStep[1] = findViewById(R.id.btnStep2);
        btnStep[2] = findViewById(R.id.btnStep3);
        btnStep[3] = findViewById(R.id.btnStep4);
        btnStep[4] = findViewById(R.id.btnStep5);

        for (Button button : btnStep) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Disabled buttons give no click, and the empty-tag check also drops steps without a sequence,
     * so only steps that setStep filled are reported.
     */
    @Override
    public void onClick(View v) {
        String readingTypeSeq = "";
        int nIndex = -1;
        for (int i = 0; i < btnStep.length; i++) {
            if (btnStep[i] == v) {
                nIndex = i;
                readingTypeSeq = (String) btnStep[i].getTag();
                break;
            }
        }
        if (nIndex != -1) {
            if (!Util.isEmpty(readingTypeSeq) && listener != null) {
                listener.onStepClick(nIndex);
            }
        }
    }

    /**
     * stepCount is the 1-based current step, and a list shorter than stepCount leaves the view
     * unchanged. The list is read at indexes 0 to 4 and its size also bounds the imgStep loop, so
     * it needs exactly five entries. Example: stepCount 3 shows only the third indicator, labels
     * that button Step3 in azure, and labels the others 1, 2, 4 and 5.
     */
    public void setStep(ArrayList<String> readingTypeSeqList, String readingTypeSeq, int stepCount, boolean isExamMode) {
        if (readingTypeSeqList == null) {
            return;
        }
        if (readingTypeSeq == null) {
            return;
        }
        if (readingTypeSeqList.size() < stepCount) {
            return;
        }

        for (int i = 0; i < readingTypeSeqList.size(); i++) {
            if (i == (stepCount - 1)) {
                imgStep[i].setVisibility(View.VISIBLE);
            } else {
                imgStep[i].setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < btnStep.length; i++) {
            String seq = readingTypeSeqList.get(i);
            if (!isExamMode && !Util.isEmpty(seq)) {
                btnStep[i].setTextColor(ContextCompat.getColor(getContext(), R.color.azure));
                btnStep[i].setEnabled(true);
            } else {
                btnStep[i].setTextColor(ContextCompat.getColor(getContext(), R.color.colorFontGrey));
                btnStep[i].setEnabled(false);
            }
            btnStep[i].setTag(seq);

            String step = String.valueOf(i + 1);
            // The current step is azure even if it was disabled above, e.g. in exam mode, where it
            // still receives no clicks.
            if (i == (stepCount - 1)) {
                btnStep[i].setTextColor(ContextCompat.getColor(getContext(), R.color.azure));
                step = "Step" + (i + 1);
            }
            btnStep[i].setText(step);
        }
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        this.listener = listener;
    }

    public interface OnStepClickListener {
        void onStepClick(int stepIndex);
    }
}
