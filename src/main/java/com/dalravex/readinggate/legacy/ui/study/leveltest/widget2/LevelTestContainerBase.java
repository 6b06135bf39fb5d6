/*
 * Base for level test container views. Each subclass inflates its own view tree from the
 * constructors and keeps the active quiz view in layoutQuiz. Start, close, finish, answer and
 * sound events are routed to one OnLevelTestContainerListener, and each forward is skipped when no
 * listener is set.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestQuizData;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;
import com.dalravex.readinggate.legacy.ui.study.leveltest.widget.LevelTestLayoutBase;

import java.util.ArrayList;

public abstract class LevelTestContainerBase extends RelativeLayout
        implements LevelTestLayoutBase.OnTestLayoutListener {

    public interface OnLevelTestContainerListener {
        void onTestStart();
        void onClose();
        void onFinish();
        void onAnswerSelected(int index);
        void onSoundPlay();
    }

    /**
     * Set by subclasses; the methods here and in the subclasses check it for null before use.
     */
    protected LevelTestLayoutBase layoutQuiz;

    /**
     * Only one listener is kept: setting another replaces it, and null silences all events.
     */
    private OnLevelTestContainerListener mListener;

    protected abstract void inflateLevelTestLayout();

    protected void onTestStart() {
        if (mListener != null) {
            mListener.onTestStart();
        }
    }

    protected void onClose() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    protected void onFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * The quiz view reports onPlaySound, and the listener receives it as onSoundPlay.
     */
    @Override
    public void onPlaySound() {
        if (mListener != null) {
            mListener.onSoundPlay();
        }
    }

    /**
     * Forwards the value unchanged as the listener's index argument.
     */
    @Override
    public void onAnswerSelected(int score) {
        if (mListener != null) {
            mListener.onAnswerSelected(score);
        }
    }

    public void setOnLevelTestContainerListener(OnLevelTestContainerListener listener) {
        mListener = listener;
    }

    public abstract void setLayout(String title, int set, String type, String kindCode);

    public abstract String getLevel();

    /**
     * type 변경
     */
    public abstract void setType(String type);

    public void setClickLockState(boolean locked) {
        if (layoutQuiz != null) {
            layoutQuiz.setClickLockState(locked);
        }
    }
    public abstract void setQuizData(LevelTestQuizData data, int levelIndex, int index);

    public abstract void setTime(int time);

    /**
     * 시작 팝업 출력
     */
    public abstract void showStartPopup();

    public abstract void showResultPopup(ArrayList<LevelTestRecord> records);

    /**
     * Calls inflateLevelTestLayout before any subclass field initializer or constructor body runs,
     * so that method must not rely on them.
     */
    public LevelTestContainerBase(Context context) {
        super(context);
        inflateLevelTestLayout();
    }

    public LevelTestContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLevelTestLayout();
    }
}
