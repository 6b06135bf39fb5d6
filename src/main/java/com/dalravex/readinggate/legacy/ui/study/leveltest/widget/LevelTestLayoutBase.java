/*
 * Base for the level-test question views. Each subclass builds its views in init, fills them in
 * bindQuizData, and reports the chosen answer and sound requests through one optional listener.
 * Data arrives through setQuizData, which defers binding to the view's message queue. A click lock
 * swallows touches and lets subclasses ignore clicks.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;

public abstract class LevelTestLayoutBase extends RelativeLayout
{
    private OnTestLayoutListener mListener = null;
    private boolean isClickLocked = false;

    protected LevelTestQuizData quizData;
    protected int quizNumber;

    public interface OnTestLayoutListener
    {
        void onPlaySound();
        void onAnswerSelected(int selIdx);
    }

    protected abstract void init(Context context);
    protected abstract void bindQuizData(LevelTestQuizData quizData, int quizNumber);
    public abstract int getQuizSet();
    public abstract String getQuizKindCode();

    public int getTitleImageResource() { return 0; }
    public String getTestDescription() { return ""; }

    public abstract void resetView();
    public abstract boolean isPreK();

    public LevelTestLayoutBase(Context context)
    {
        this(context, null);
    }

    public LevelTestLayoutBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // init runs inside this constructor, before subclass field initializers. A subclass field
        // given an initializer is reset after init, as happens with selectedIdx in
        // LevelTestQ1Layout.
        init(context);
    }

    public void setQuizData(final LevelTestQuizData quizData, final int quizNumber)
    {
        this.quizData = quizData;
        this.quizNumber = quizNumber;

        // The posted task reads the fields when it runs, so two calls made before it runs both
        // bind the latest quiz.
        post(new Runnable()
        {
            public void run()
            {
                bindQuizData(LevelTestLayoutBase.this.quizData, LevelTestLayoutBase.this.quizNumber);
                requestLayout();
            }
        });
    }

    public void setOnTestLayoutListener(OnTestLayoutListener listener)
    {
        mListener = listener;
    }

    protected void onPlaySound()
    {
        if (mListener != null)
            mListener.onPlaySound();
    }

    protected void onAnswerSelected(int selIdx)
    {
        if (mListener != null)
            mListener.onAnswerSelected(selIdx);
    }

    public void setClickLockState(boolean isLocked)
    {
        isClickLocked = isLocked;
    }

    public boolean isClickLock()
    {
        return isClickLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true while locked keeps touches from reaching the child buttons.
        return (isClickLocked || super.onInterceptTouchEvent(ev));
    }
}
