package com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.ui.study.bookreading.bookstory.StudyBookReadingContracts;
import com.dalravex.readinggate.legacy.ui.study.bookreading.dialog.StudyHandleOverlayView;

/**
 * Overlay with the e-book settings: reading mode, listen mode with its repeat count, speed and
 * skin. Each tap on a choice is reported at once through onSettingResult with all current values;
 * a skin tap is reported with isOnlySkin set. The set* methods only show the reader's state and
 * report nothing.
 */
public class BookReadingSettingView extends StudyHandleOverlayView {

    private static final int[] READING_MODES = {
            StudyBookReadingContracts.READING_MODE_BASIC,
            StudyBookReadingContracts.READING_MODE_NO_HIGHLIGHT,
            StudyBookReadingContracts.READING_MODE_NO_TEXT,
            StudyBookReadingContracts.READING_MODE_NO_AUDIO
    };
    private static final int[] READING_MODE_NAMES = {
            R.string.book_reading_setting_mode_basic,
            R.string.book_reading_setting_mode_no_highlight,
            R.string.book_reading_setting_mode_no_text,
            R.string.book_reading_setting_mode_no_audio
    };
    /**
     * Times the whole book is read in auto mode; manual mode plays once and uses 0.
     */
    private static final int[] REPEAT_COUNTS = {1, 2, 3};
    /**
     * Skin ids 0 to 4; the reader lowers larger ids to 4.
     */
    private static final int SKIN_COUNT = 5;

    // Set in inflateView, which runs inside the super constructor, so they have no initializers.
    private View layoutPlaySetting;
    private View layoutReadingMode;
    private RadioGroup rgReadingMode;
    private RadioButton rbListenAuto;
    private RadioButton rbListenManual;
    private RadioGroup rgRepeat;
    private RadioGroup rgSpeed;
    private RadioGroup rgSkin;

    private OnBookReadingSettingViewListener listener;
    private int readingMode = StudyBookReadingContracts.READING_MODE_BASIC;
    private int listenMode = StudyBookReadingContracts.PLAY_MODE_AUTO;
    private int audioRepeat = 1;
    private float audioSpeed = 1.0f;
    private int bgId = 0;

    public interface OnBookReadingSettingViewListener {
        void onSettingResult(boolean isOnlySkin, int readingMode, int listenMode, int audioRepeat, float audioSpeed, int bgId);
    }

    public BookReadingSettingView(Context context) {
        super(context);
        showAll();
    }

    public BookReadingSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAll();
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_book_reading_setting, parent, false);
        layoutPlaySetting = view.findViewById(R.id.layoutBookSettingPlay);
        layoutReadingMode = view.findViewById(R.id.layoutBookSettingReadingMode);
        rgReadingMode = view.findViewById(R.id.rgBookSettingReadingMode);
        rbListenAuto = view.findViewById(R.id.rbBookSettingListenAuto);
        rbListenManual = view.findViewById(R.id.rbBookSettingListenManual);
        rgRepeat = view.findViewById(R.id.rgBookSettingRepeat);
        rgSpeed = view.findViewById(R.id.rgBookSettingSpeed);
        rgSkin = view.findViewById(R.id.rgBookSettingSkin);

        for (int i = 0; i < READING_MODES.length; i++) {
            final int mode = READING_MODES[i];
            addChoice(rgReadingMode, getContext().getString(READING_MODE_NAMES[i]), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    readingMode = mode;
                    report(false);
                }
            });
        }

        rbListenAuto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenMode != StudyBookReadingContracts.PLAY_MODE_AUTO || audioRepeat < 1) {
                    audioRepeat = 1;
                }
                listenMode = StudyBookReadingContracts.PLAY_MODE_AUTO;
                showAudioMode();
                report(false);
            }
        });
        rbListenManual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listenMode = StudyBookReadingContracts.PLAY_MODE_MANUAL;
                audioRepeat = 0;
                showAudioMode();
                report(false);
            }
        });
        for (final int count : REPEAT_COUNTS) {
            addChoice(rgRepeat, String.valueOf(count), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioRepeat = count;
                    report(false);
                }
            });
        }

        for (final float speed : StudyBookReadingContracts.PLAY_SPEED_LIST) {
            addChoice(rgSpeed, speed + "x", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioSpeed = speed;
                    report(false);
                }
            });
        }

        for (int i = 0; i < SKIN_COUNT; i++) {
            final int skin = i;
            addChoice(rgSkin, String.valueOf(i + 1), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bgId = skin;
                    report(true);
                }
            });
        }
        return view;
    }

    private void addChoice(RadioGroup group, String text, OnClickListener clickListener) {
        RadioButton button = new RadioButton(getContext());
        button.setText(text);
        // Only a user's tap reports; checking a button from code does not click it.
        button.setOnClickListener(clickListener);
        group.addView(button);
    }

    private void report(boolean isOnlySkin) {
        if (listener != null) {
            listener.onSettingResult(isOnlySkin, readingMode, listenMode, audioRepeat, audioSpeed, bgId);
        }
    }

    private void showAll() {
        showReadingMode();
        showAudioMode();
        showSpeed();
        showSkin();
    }

    /**
     * Modes the reader does not know are shown as the basic mode, which is how the reader plays them.
     */
    private void showReadingMode() {
        int index = 0;
        for (int i = 0; i < READING_MODES.length; i++) {
            if (READING_MODES[i] == readingMode) index = i;
        }
        ((RadioButton) rgReadingMode.getChildAt(index)).setChecked(true);
    }

    private void showAudioMode() {
        boolean isAuto = listenMode == StudyBookReadingContracts.PLAY_MODE_AUTO;
        rbListenAuto.setChecked(isAuto);
        rbListenManual.setChecked(!isAuto);
        checkIndex(rgRepeat, isAuto ? indexOf(REPEAT_COUNTS, audioRepeat) : -1);
        // The repeat count applies to auto mode only.
        for (int i = 0; i < rgRepeat.getChildCount(); i++) {
            rgRepeat.getChildAt(i).setEnabled(isAuto);
        }
    }

    private void showSpeed() {
        int index = -1;
        for (int i = 0; i < StudyBookReadingContracts.PLAY_SPEED_LIST.length; i++) {
            if (StudyBookReadingContracts.PLAY_SPEED_LIST[i] == audioSpeed) index = i;
        }
        checkIndex(rgSpeed, index);
    }

    private void showSkin() {
        checkIndex(rgSkin, bgId >= 0 && bgId < SKIN_COUNT ? bgId : -1);
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return -1;
    }

    private static void checkIndex(RadioGroup group, int index) {
        if (index < 0) {
            group.clearCheck();
        } else {
            ((RadioButton) group.getChildAt(index)).setChecked(true);
        }
    }

    public void setOnBookReadingSettingViewListener(OnBookReadingSettingViewListener listener) {
        this.listener = listener;
    }

    public void setAudioMode(int listenMode, int audioRepeat) {
        this.listenMode = listenMode;
        this.audioRepeat = audioRepeat;
        showAudioMode();
    }

    /**
     * isReadingMode says whether the book offers the reading modes (the reader passes true for
     * levels above 3C); otherwise the choice is hidden and the current mode is kept.
     */
    public void setReadingMode(boolean isReadingMode, int readingMode) {
        this.readingMode = readingMode;
        layoutReadingMode.setVisibility(isReadingMode ? View.VISIBLE : View.GONE);
        showReadingMode();
    }

    public void setSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
        showSpeed();
    }

    public void setSkin(int bgId) {
        this.bgId = bgId;
        showSkin();
    }

    /**
     * While listen-and-repeat runs the reader ignores reading and play settings, so only the skin
     * is offered.
     */
    public void setListenAndRepeatMode(boolean isListenAndRepeat) {
        layoutPlaySetting.setVisibility(isListenAndRepeat ? View.GONE : View.VISIBLE);
    }
}
