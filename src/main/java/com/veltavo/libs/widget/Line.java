/*
 * Draws one solid or dashed divider line, horizontal or vertical, across the view's content area.
 * Construction reads colour, orientation and dash attributes into linePaint. The path itself is
 * built by computeLine, which onLayout runs when the bounds change and setOrientation runs at
 * once. onDraw only strokes the stored path, so the style and colour setters just update the paint
 * and invalidate.
 */
package com.veltavo.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.veltavo.libs.R;

public class Line extends View {
	public static final int SOLID	= 0;
	public static final int DASH	= 1;
	
	public static final int HORIZONTAL	= 0;
	public static final int VERTICAL	= 1;
	
	private Paint linePaint;
	
	private Path linePath;
	
	/**
	 * A colour of 0 is fully transparent, so a line with no lineColor attribute draws nothing
	 * visible.
	 */
	private int color							= 0;
	private int style							= SOLID;
	private int orientation						= HORIZONTAL;
	private float dashWidth, dashGap, dashWidth2, dashGap2;
	private DashPathEffect lineEffect;
	
	//-----------------------------------------------------
	
	public Line(Context context) {
		this(context, null);
	}

	public Line(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Line(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}
	
	public Line(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(attrs, defStyle);
	}
	
	private void initView(AttributeSet attrs, int defStyle) {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(color);
		
		orientation	= HORIZONTAL;
		
		style = SOLID;
		// A dash pattern of 1 on and 0 off draws a continuous stroke, so solid lines also go
		// through a DashPathEffect.
		lineEffect = new DashPathEffect(new float[]{1, 0}, 0);
		linePaint.setPathEffect(lineEffect);
		
		linePath	= new Path();
		if(attrs != null) {
			TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.Line, defStyle, 0);
			orientation	= t.getInteger(R.styleable.Line_lineOrientation, 0);
			color		= t.getColor(R.styleable.Line_lineColor, 0);
			linePaint.setColor(color);
			
			style		= t.getInteger(R.styleable.Line_lineStyle, 0);
			if(style != SOLID) {
				// Unset dimensions come back as -1 and are filled from earlier values below. With
				// only dashWidth 6 the pattern becomes 6, 6, 6, 6. With dashWidth 6 and dashGap 2
				// it becomes 6, 2, 6, 2. A missing dashWidth becomes 0.
				dashWidth	= t.getDimensionPixelSize(R.styleable.Line_dashWidth, -1);
				dashGap		= t.getDimensionPixelSize(R.styleable.Line_dashGap, -1);
				dashWidth2	= t.getDimensionPixelSize(R.styleable.Line_dashWidth2, -1);
				dashGap2	= t.getDimensionPixelSize(R.styleable.Line_dashGap2, -1);
				
				dashWidth	= dashWidth < 0	? 0 : dashWidth;
				dashGap		= dashGap < 0	? dashWidth : dashGap;
				dashWidth2	= dashWidth2 < 0 ? dashWidth : dashWidth2;
				dashGap2	= dashGap2 < 0	? dashGap : dashGap2;
				
				lineEffect = new DashPathEffect(new float[]{dashWidth, dashGap, dashWidth2, dashGap2}, 0);
				linePaint.setPathEffect(lineEffect);
			}
			
			t.recycle();
		}
	}
	
	/**
	 * 设置分割线的颜色
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
		linePaint.setColor(color);
		invalidate();
	}
	
	/**
	 * 设置实线分割线
	 */
	public void setLineStyleSolid() {
		// Goes back to the 1-on, 0-off pattern used at construction; the stored dash lengths are
		// kept but no longer applied.
		this.style = SOLID;
		lineEffect = new DashPathEffect(new float[]{1, 0}, 0);
		linePaint.setPathEffect(lineEffect);
		invalidate();
	}
	
	/**
	 * 设置线的方向
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation	= orientation;
		// computeLine uses the current size and padding, so on a view that is already laid out the
		// new orientation shows at once.
		computeLine();
	}
	
	/**
	 * 设置虚线分割线
	 * @param dashWidth		虚线的长度
	 */
	public void setLineStyleDash(float dashWidth) {
		setLineStyleDash(dashWidth, dashWidth, dashWidth, dashWidth);
	}
	
	/**
	 * 设置虚线分割线
	 * @param dashWidth		虚线的长度
	 * @param dashGap		虚线间的长度
	 */
	public void setLineStyleDash(float dashWidth, float dashGap) {
		setLineStyleDash(dashWidth, dashGap, dashWidth, dashGap);
	}
	
	/**
	 * 设置虚线分割线
	 * @param dashWidth		虚线1的长度
	 * @param dashGap		虚线1间的长度
	 * @param dashWidth2	虚线2的长度
	 * @param dashGap2		虚线2的间的长度
	 */
	public void setLineStyleDash(float dashWidth, float dashGap, float dashWidth2, float dashGap2) {
		this.style = DASH;

		// Negative arguments follow the same fallbacks as the XML attributes, so
		// setLineStyleDash(4, -1) gives the pattern 4, 4, 4, 4.
		this.dashWidth	= dashWidth < 0	? 0 : dashWidth;
		this.dashGap	= dashGap < 0	? this.dashWidth : dashGap;
		this.dashWidth2	= dashWidth2 < 0 ? this.dashWidth : dashWidth2;
		this.dashGap2	= dashGap2 < 0	? this.dashGap : dashGap2;
		
		lineEffect = new DashPathEffect(new float[]{this.dashWidth, this.dashGap, this.dashWidth2, this.dashGap2}, 0);
		linePaint.setPathEffect(lineEffect);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The path depends only on size and padding, so it is rebuilt only when layout reports
		// changed bounds.
		if(!changed) return;
		computeLine();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(linePath, linePaint);
	}
	
	private void computeLine() {
		int paddingTop		= getPaddingTop();
		int paddingBottom	= getPaddingBottom();
		// x coordinates are measured from the left edge, so the left and right paddings are used.
		int paddingStart	= getPaddingLeft();
		int paddingEnd		= getPaddingRight();
		
		// Reset first so each call replaces the previous path instead of appending to it.
		linePath.reset();
		if(orientation == VERTICAL) {
			// Stroke width is the content width and x is its center. Width 10 with left 2 and right
			// 4 gives a stroke of 4 at x = 5 + 1 - 2 = 4, which is the middle of 2..6.
			int width = getWidth() - (paddingStart + paddingEnd);
			if(width > 0) {
				float posX = (getWidth()/2f + paddingStart/2f - paddingEnd/2f);
				linePaint.setStrokeWidth(width);
				linePath.moveTo(posX, paddingTop);
				// The control point equals the start point, so the quadratic curve is a straight
				// segment between the padded ends.
				linePath.quadTo(posX, paddingTop, posX, getHeight() - paddingBottom);
			} else {
				// With no content space left, the stroke width is 0 and the path collapses to the
				// origin.
				linePaint.setStrokeWidth(0);
				linePath.moveTo(0, 0);
				linePath.quadTo(0, 0, 0, 0);
			}
		} else {
			// Horizontal lines mirror the vertical case: height 12 with top 0 and bottom 6 gives a
			// stroke of 6 at y = 6 + 0 - 3 = 3, the middle of 0..6.
			int height = getHeight() - (paddingTop + paddingBottom);
			if(height > 0) {
				float posY = (getHeight()/2f + paddingTop/2f - paddingBottom/2f);
				linePaint.setStrokeWidth(height);
				linePath.moveTo(paddingStart, posY);
				linePath.quadTo(paddingStart, posY, getWidth() - paddingEnd, posY);
			} else {
				linePaint.setStrokeWidth(0);
				linePath.moveTo(0, 0);
				linePath.quadTo(0, 0, 0, 0);
			}
		}
		
		invalidate();
	}
}
