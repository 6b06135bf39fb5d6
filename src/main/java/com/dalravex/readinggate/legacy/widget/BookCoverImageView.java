/*
 * Draws a bitmap image with rounded corners and an optional stroked border by filling a rounded
 * rectangle with a BitmapShader instead of letting ImageView draw the drawable. Every image setter
 * and every layout or frame change calls loadBitmap. loadBitmap extracts the bitmap, rebuilds the
 * shader only when the bitmap object changes and recomputes the fill and border rectangles from
 * the padded size. configureBounds then scales and centers the shader like center crop. When there
 * is no drawable, or it is not a BitmapDrawable, onDraw falls back to the normal ImageView
 * drawing.
 */
package com.dalravex.readinggate.legacy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dalravex.readinggate.legacy.R;

public class BookCoverImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Paint mBitmapPaint = null;
    private Paint mBorderPaint = null;
    private Matrix mShaderMatrix = null;
    private Bitmap mBitmap = null;
    /**
     * Attached to mBitmapPaint, so any shape drawn with that paint is filled with the image; its
     * local matrix comes from mShaderMatrix.
     */
    private BitmapShader mBitmapShader = null;
    private RectF mBorderRect = null;
    private RectF mBitmapRect = null;
    /**
     * Corner radius and border width in pixels, read on each onDraw; init sets them to 5dp and
     * 1dp.
     */
    private float radiusPx = 0f;
    private float borderPx = 0f;
    private int borderColor;
    public BookCoverImageView(Context context) {
        super(context);
        init();
    }
    public void setRadius(float radiusPx) {
        this.radiusPx = radiusPx;
    }
    public void setBorder(float widthPx, int borderColor) {
        this.borderPx = widthPx;
        this.borderColor = borderColor;

        // The paint holds the stroke settings, so mBorderPaint must already exist; init creates it
        // before calling setBorder.
        mBorderPaint.setStrokeWidth(widthPx);
        mBorderPaint.setColor(borderColor);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        // Center crop matches the scaling configureBounds gives the shader, so the fallback
        // drawing and the shader drawing crop alike.
        setScaleType(ScaleType.CENTER_CROP);
        //
        // tools
        //
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mShaderMatrix = new Matrix();
        mBitmapRect = new RectF();
        mBorderRect = new RectF();

        //
        // radius, border
        //
        final float density = getResources().getDisplayMetrics().density;
        // With density 2.0 this gives a 10px radius and a 2px border.
        setRadius(5f * density);
        setBorder(1f * density, ContextCompat.getColor(getContext(), R.color.white_three_a70));
    }

    private void loadBitmap() {
        if (getDrawable() == null) {
            mBitmap = null;
            return;
        }
        // Only when both sizes are zero, as before the first layout, the method returns and leaves
        // the bitmap as it was; onLayout and setFrame call it again once a size exists.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap == null) {
            mBitmap = null;
            invalidate();
            return;
        }

        // The shader is recreated only for a new bitmap object; the same bitmap just gets new
        // bounds below.
        if (mBitmap != bitmap) {
            mBitmap = bitmap;
            mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(mBitmapShader);
        }

        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // The fill rect starts at 0,0 and covers the size left after padding.
        mBitmapRect.set(0, 0, width, height);
        if (borderPx > 0) {
            // A stroke is centered on its path, so insetting by half the width keeps the whole
            // border inside the fill rect; a 2px border insets each edge by 1px.
            final float halfBorder = borderPx / 2f;
            mBorderRect.left = mBitmapRect.left + halfBorder;
            mBorderRect.right = mBitmapRect.right - halfBorder;
            mBorderRect.top = mBitmapRect.top + halfBorder;
            mBorderRect.bottom = mBitmapRect.bottom - halfBorder;
        }

        configureBounds();
        invalidate();
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable returns null, which makes onDraw
     * use the plain ImageView drawing.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable){
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    // Scales the shader so the bitmap fills the rect (center crop) and centers it.
    private void configureBounds(){
        if (mBitmap == null) {
            return;
        }
        // Resets the matrix to identity so earlier scale and translate steps are not compounded.
        mShaderMatrix.set(null);
        final float bitmapWidth = mBitmap.getWidth();
        final float bitmapHeight = mBitmap.getHeight();
        final float rectWidth = mBitmapRect.width();
        final float rectHeight = mBitmapRect.height();
        float dx = 0; float dy = 0; float scale = 0;
        // Cross-multiplied aspect comparison: a bitmap relatively wider than the rect is scaled to
        // the rect height and shifted left. Example: a 200x100 bitmap in a 100x100 rect gives
        // scale 1 and dx -50, cropping 50px from each side. Otherwise it is scaled to the width
        // and centered vertically.
        if (bitmapWidth * rectHeight > rectWidth * bitmapHeight) {
            scale = mBitmapRect.height() / mBitmap.getHeight();
            dx = (mBitmapRect.width() - mBitmap.getWidth() * scale) * 0.5f;
        } else {
            scale = mBitmapRect.width() / mBitmap.getWidth();
            dy = (mBitmapRect.height() - mBitmap.getHeight() * scale) * 0.5f;
        }
        mShaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels (value plus 0.5, then truncated) before the rect
        // origin is added.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBitmapRect.left, (int) (dy + 0.5f) + mBitmapRect.top);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    //********************************************************************************************
    // Override
    //********************************************************************************************
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
        } else {
            // Fills the rounded rect through the shader, then strokes the border over it when a
            // width is set.
            canvas.drawRoundRect(mBitmapRect, radiusPx, radiusPx, mBitmapPaint);
            if (borderPx > 0) {
                canvas.drawRoundRect(mBorderRect, radiusPx, radiusPx, mBorderPaint);
            }
        }
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        loadBitmap();
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        loadBitmap();
    }
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        loadBitmap();
    }
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        loadBitmap();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadBitmap();
    }
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean success = super.setFrame(l, t, r, b);
        loadBitmap();
        return success;
    }
}
