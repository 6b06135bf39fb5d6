/*
 * Draws a countdown timer: the value from setTime is shown as centered text over a pie wedge
 * measured against setMax. onDraw paints a grey disc, the wedge and, except for level "K", a black
 * outline. It then lets TextView draw the number on top.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.common.Logg;

public class LevelTestTimerView extends TextView
{
    private String level = "";

    private Paint circleProgressColor;
    private Paint circleBgColor;
    private Paint circleFgColor;
    private RectF circleArea;

    private int progress;
    private int maxProgress = 20;

    public LevelTestTimerView(Context context)
    {
        super(context);
        init();
    }

    public LevelTestTimerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Sweep angle of the elapsed part of the timer
        float fixedProgress = (maxProgress == 0 || progress == 0) ? 0 : ((float)(maxProgress - progress) / maxProgress * 360);

        float asize;

        // The circle uses the smaller side and sits at the top-left corner, so on a non-square
        // view it is not centred along the longer axis.
        if (getWidth() > getHeight())
        {
            asize = getHeight();
        }
        else
        {
            asize = getWidth();
        }
        Logg.d("wii asize", " : " + asize);
        circleArea.set(0, 0, asize, asize);

        float radius = asize / 2;
        canvas.drawCircle(radius, radius, radius, circleBgColor);
        // The arc starts at 12 o'clock (-90) and sweeps clockwise; useCenter true makes it a
        // filled wedge.
        canvas.drawArc(circleArea, -90, fixedProgress, true, circleProgressColor);

        if (!level.equals("K")) {
            canvas.drawCircle(radius, radius, radius, circleFgColor);
        }

        super.onDraw(canvas);
    }

    public void setTime(int progress)
    {
        this.progress = progress;

        setText(String.valueOf(progress));
    }

    /**
     * The new maximum takes effect at the next draw; nothing here redraws the view.
     */
    public void setMax(int max)
    {
        maxProgress = max;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    private void init()
    {
        setGravity(Gravity.CENTER);

        circleArea = new RectF();

        circleProgressColor = new Paint();
        circleProgressColor.setAntiAlias(true);
        circleProgressColor.setColor(Color.parseColor("#f1a1cf"));

        circleBgColor = new Paint();
        circleBgColor.setAntiAlias(true);
        circleBgColor.setColor(Color.parseColor("#d4d4d4"));

        circleFgColor = new Paint();
        circleFgColor.setAntiAlias(true);
        circleFgColor.setStyle(Paint.Style.STROKE);
        circleFgColor.setColor(Color.BLACK);
    }
}
