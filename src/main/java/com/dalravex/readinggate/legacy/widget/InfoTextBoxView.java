/*
 * Shows a boxed pair of texts, a title over a value, inflated from a layout into this
 * LinearLayout. Setters keep the strings in fields and push them to the TextViews, which exist
 * from construction on. init also fixes the value row height at 45dp and applies the box
 * background.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.R;

/**
 * Title과 Value가 있는 사각박스 출력
 */
public class InfoTextBoxView extends LinearLayout {
    private TextView txtTitle; // 제목
    private TextView txtValue; // 내용
    /**
     * Both start empty, so a fresh box shows a blank title and value.
     */
    private String title = "";
    private String value = "";

    private static final int VALUE_HEIGHT_DP = 45;

    public InfoTextBoxView(Context context) {
        super(context);
        init(context);
    }

    public InfoTextBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.view_info_text_box, this);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        txtValue = (TextView) findViewById(R.id.txtValue);
        txtValue.setText(value);
        setBackground(R.drawable.info_box_bg);
    }

    /**
     * step 번호에 따른 Title을 출력한다.
     *
     * @param step 단계
     */
    public void setStep(int step) {
        // Steps 1 to 5 map to "Step n"; any other step keeps the previous title and sets it again.
        switch (step) {
            case 1:
                title = "Step 1";
                break;
            case 2:
                title = "Step 2";
                break;
            case 3:
                title = "Step 3";
                break;
            case 4:
                title = "Step 4";
                break;
            case 5:
                title = "Step 5";
                break;
        }
        setTitle(title);
    }

    /**
     * resId(string.xml)의 Title 출력
     *
     * @param resId 언어팩
     */
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /**
     * resId(string.xml)의 Value 출력
     *
     * @param resId 언어팩
     */
    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    /**
     * resId(string.xml)의 Title, Value 출력
     */
    public void setText(int titleId, int valueId) {
        // Both ids are resolved to strings before either text changes.
        setText(getContext().getString(titleId), getContext().getString(valueId));
    }

    /**
     * Title 출력
     *
     * @param title 출력할 title
     */
    public void setTitle(String title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
        this.title = title;
    }

    /**
     * Value 출력
     *
     * @param value 출력할 value
     */
    public void setText(String value) {
        if (txtValue != null) {
            txtValue.setText(value);
        }
        this.value = value;
    }

    /**
     * Title과 Value 출력
     *
     * @param title 출력할 title
     * @param value 출력할 value
     */
    public void setText(String title, String value) {
        setTitle(title);
        setText(value);
    }

    // Value 높이를 고정하고 배경을 설정한다.
    private void setBackground(int resId) {
        float scale = getResources().getDisplayMetrics().density;
        // The dp-to-px product is truncated: density 2.625 gives 118.125, so 118px.
        int sizePx = (int) (VALUE_HEIGHT_DP * scale);

        ViewGroup.LayoutParams params = txtValue.getLayoutParams();
        // When the inflated value view has no layout params, its height is left as is and only the
        // background is set.
        if (params != null) {
            params.height = sizePx;
            txtValue.setLayoutParams(params);
        }
        // This private overload takes a resource id, so it does not replace
        // View.setBackground(Drawable).
        setBackgroundResource(resId);
    }
}
