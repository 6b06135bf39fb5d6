/*
 * Loads a bitmap from a file, a drawable resource or a URL through Glide off the main thread, and
 * shows it in an ImageView as a rectangle, centered square or circle with optional rounded corners
 * and border. A static init method creates the loader, chained setters configure it, and load
 * starts the AsyncTask. The background step decodes the bitmap and wraps it in the inner drawable;
 * the main-thread step sets it only when the view's tag still allows it. The drawable recomputes
 * its shader matrix and inset rectangle on every draw from its bounds and the canvas size.
 */
package com.dalravex.readinggate.legacy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.dalravex.readinggate.legacy.common.Logg;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

/**
 * An AsyncTask can execute only once, so each load needs a newly built loader.
 */
public class LocalImageLoader extends AsyncTask<Void, Void, Drawable> {
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_CIRCLE = 2;
    private static final int TYPE_FILE = 0;
    private static final int TYPE_DRAWABLE = 1;
    private static final int TYPE_GLIDE = 3;

    /**
     * Chooses the branch in doInBackground; only the matching source field (srcFile, drawableId or
     * url) is read.
     */
    private int type = TYPE_FILE;

    private int mShape = SHAPE_RECTANGLE;
    private File srcFile;
    /**
     * Radius and border size are in dp; doInBackground converts them to pixels.
     */
    private float radius = 0f;
    private int borderColor = Color.WHITE;
    private float borderSize = 0f;
    private String url;
    /**
     * Compared with the ImageView's tag when the result arrives; null turns the check off.
     */
    private String tag = null;
    private int drawableId;

    /**
     * Held weakly so a pending load does not keep the view alive; if the view is gone, the
     * background step returns null and nothing is set.
     */
    private WeakReference<ImageView> weakImageView;

    private LocalImageLoader(String url) {
        this.url = url;
    }

    public static LocalImageLoader initGlide(String url) {
        LocalImageLoader imageLoader = new LocalImageLoader(url);
        imageLoader.type = TYPE_GLIDE;
        return imageLoader;
    }

    private LocalImageLoader(File srcFile) {
        this.srcFile = srcFile;
        type = TYPE_FILE;
    }

    private LocalImageLoader(int drawableId) {
        this.drawableId = drawableId;
        type = TYPE_DRAWABLE;
    }

    public static LocalImageLoader init(File srcFile) {
        return new LocalImageLoader(srcFile);
    }

    public static LocalImageLoader init(int drawableId) {
        return new LocalImageLoader(drawableId);
    }

    /**
     * Expects one of the SHAPE_ constants; the value is passed to the drawable in doInBackground
     * and is also read directly by the drawable's draw.
     */
    public LocalImageLoader shape(int type) {
        this.mShape = type;
        return this;
    }

    public LocalImageLoader border(int color, float borderSize) {
        this.borderColor = color;
        this.borderSize = borderSize;
        return this;
    }

    public LocalImageLoader radius(float radius) {
        this.radius = radius;
        return this;
    }

    public LocalImageLoader tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Uses the shared thread pool rather than the serial executor, so loads decode in parallel and
     * can finish out of order. The tag check in onPostExecute keeps a late result off a view that
     * has been rebound.
     */
    public void load(ImageView imageView) {
        weakImageView = new WeakReference<>(imageView);
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        View view = weakImageView.get();
        if(view != null) {
            Context context = view.getContext();

            Bitmap bitmap = null;
            Drawable drawable = null;

            try {
                switch(type) {
                    case TYPE_DRAWABLE:
                        bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                        break;
                    case TYPE_FILE:
                        if(srcFile != null && srcFile.exists()) {
                            bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
                        }
                        break;
                    case TYPE_GLIDE:
                        // Blocks this worker thread until Glide delivers the bitmap; a failed
                        // request arrives as ExecutionException and leaves drawable null.
                        bitmap = Glide.with(context).asBitmap().load(url).submit().get();
                        break;
                }
                if(bitmap != null) {
                    float density = context.getResources().getDisplayMetrics().density;
                    CustomTransformationDrawable transformDrawable = new CustomTransformationDrawable(bitmap);
                    transformDrawable.setShape(mShape);
                    transformDrawable.setBorderColor(borderColor);
                    // Density turns dp into pixels: a 2 dp border on a density-3 screen becomes a
                    // 6 px stroke before any canvas scaling.
                    transformDrawable.setBorder(borderSize * density);
                    transformDrawable.setRadius(radius * density);
                    drawable = transformDrawable;
                }
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
                Logg.e("wii local img load error", e.toString());
            } catch(InterruptedException e) {
                e.printStackTrace();
                Logg.e("wii local img load error", e.toString());
            } catch(ExecutionException e) {
                e.printStackTrace();
                Logg.e("wii local img load error", e.toString());
            }
            return drawable;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background step, clearing the view so it does not
        // keep showing its previous image while this one loads.
        if(weakImageView != null) {
            ImageView img = weakImageView.get();
            if(img != null) {
                img.setImageDrawable(null);
            }
        }
    }

    @Override
    protected void onPostExecute(Drawable bitmap) {
        if(bitmap != null) {
            if(weakImageView != null) {
                ImageView img = weakImageView.get();
                if(img != null) {
                    String oldTag = (String) img.getTag();
                    // The result is shown when either tag is missing or when both are equal; when
                    // both are set and differ, the result is dropped.
                    if(oldTag == null || tag == null) {
                        img.setImageDrawable(bitmap);
                    } else {
                        if(tag.equals(oldTag)) {
                            img.setImageDrawable(bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the bitmap through a BitmapShader with clamped edges, so the visible shape comes from
     * the geometry passed to drawRoundRect or drawCircle and the scaling comes from the shader's
     * local matrix.
     */
    private class CustomTransformationDrawable extends Drawable {

        private final Bitmap mBitmap;
        private final RectF mDrawableSize;// 원래 그려지는 영역, bounds 사용.
        private final RectF mBorderSize;// 보더 경계 영역만큼 축소
        private final Paint mBitmapPaint;
        private final Paint mBorderPaint;

        private float mRadius;// 각종 둥근형에 따른 라운드 값
        /**
         * Border stroke width in pixels before canvas scaling; zero or less draws no border.
         */
        private float mBorder;
        private int mShape;

        /**
         * Intrinsic size reported to the view: the full bitmap for rectangles, and the shorter
         * side squared for square and circle, so a 400x300 bitmap gives 300x300.
         */
        private int mTargetWidth;
        private int mTargetHeight;

        /**
         * The same matrix object is rebuilt in measureDrawable on every draw and reapplied to the
         * shader.
         */
        private Matrix mMatrix;

        CustomTransformationDrawable(Bitmap bitmap) {
            mBitmap = bitmap;
            mDrawableSize = new RectF();
            mBorderSize = new RectF();
            mBitmapPaint = new Paint();
            mBitmapPaint.setAntiAlias(true);
            mBitmapPaint.setDither(true);
            // shader는 bitmap을 그리는데 하나만 사용
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapPaint.setShader(shader);

            mBorderPaint = new Paint();
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);

            mMatrix = new Matrix();
            shader.setLocalMatrix(mMatrix);
            // Gives the intrinsic size a value before the loader calls setShape with the requested
            // shape.
            setShape(SHAPE_RECTANGLE);
        }

        /**
         * Any value other than square or circle falls back to rectangle and the full bitmap size.
         */
        public void setShape(int type) {
            switch(type) {
                case SHAPE_SQUARE:
                    mShape = SHAPE_SQUARE;
                    // 최소값 중심으로 적용(ex.직사각형의 경우 세로 길이 기준)
                    if(mBitmap != null) {
                        if(mBitmap.getWidth() > mBitmap.getHeight()) {
                            mTargetWidth = mBitmap.getHeight();
                            mTargetHeight = mBitmap.getHeight();
                        } else {
                            mTargetWidth = mBitmap.getWidth();
                            mTargetHeight = mBitmap.getWidth();
                        }
                    }
                    break;
                case SHAPE_CIRCLE:
                    mShape = SHAPE_CIRCLE;
                    if(mBitmap != null) {
                        if(mBitmap.getWidth() > mBitmap.getHeight()) {
                            mTargetWidth = mBitmap.getHeight();
                            mTargetHeight = mBitmap.getHeight();
                        } else {
                            mTargetWidth = mBitmap.getWidth();
                            mTargetHeight = mBitmap.getWidth();
                        }
                    }
                    break;
                case SHAPE_RECTANGLE:
                default:
                    mShape = SHAPE_RECTANGLE;
                    if(mBitmap != null) {
                        mTargetWidth = mBitmap.getWidth();
                        mTargetHeight = mBitmap.getHeight();
                    }
                    break;
            }
        }

        public void setRadius(float radius) {
            mRadius = radius;
        }

        public void setBorderColor(int borderColor) {
            mBorderPaint.setColor(borderColor);
        }

        public void setBorder(float border) {
            mBorder = border;
        }

        public void setAntiAlias(boolean aa) {
            mBitmapPaint.setAntiAlias(aa);
            mBorderPaint.setAntiAlias(aa);
            invalidateSelf();
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        @Override
        public void setFilterBitmap(boolean filter) {
            mBitmapPaint.setFilterBitmap(filter);
            invalidateSelf();
        }

        @Override
        public void setDither(boolean dither) {
            mBitmapPaint.setDither(dither);
            invalidateSelf();
        }

        /**
         * Recomputes the geometry first, then scales the stored radius and border by the same
         * bounds-to-canvas ratio. Rectangle and square fill the inset rectangle and stroke the
         * border on that same rectangle. The circle is drawn at half the bounds size, which is the
         * bounds' center when they start at 0,0, with half the inset square's width as radius, so
         * the stroke sits centered on the circle's edge.
         */
        @Override
        public void draw(Canvas canvas) {
            if(canvas != null) {
                // 여기와 bound 의 차이
                // 여기서는 bound를 캔버스에 비율에 맞게 다시 measure
                float ratio = measureDrawable(canvas);
                Logg.i("wii TransformDrawable", "draw-Ratio: " + ratio);
                float radius = mRadius * ratio;
                float border = mBorder * ratio;
                Logg.i("wii TransformDrawable", "radius: "+ radius + " ,border: " + border);
                // The primitive is chosen from the loader's shape field, the same value
                // doInBackground passed to setShape.
                switch(LocalImageLoader.this.mShape) {
                    case SHAPE_RECTANGLE:
                    case SHAPE_SQUARE:
                        canvas.drawRoundRect(mBorderSize, radius, radius, mBitmapPaint);
                        if(border > 0) {
                            canvas.drawRoundRect(mBorderSize, radius, radius, mBorderPaint);
                        }
                        break;
                    case SHAPE_CIRCLE:
                        canvas.drawCircle(mDrawableSize.width() / 2f, mDrawableSize.height() / 2f, mBorderSize.width() / 2f, mBitmapPaint);
                        if(border > 0) {
                            canvas.drawCircle(mDrawableSize.width() / 2f, mDrawableSize.height() / 2f, mBorderSize.width() / 2f, mBorderPaint);
                        }
                        break;
                }
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            Logg.e("wii TransformDrawable", "onBoundsChange: " + bounds.toShortString());
            // bounds를 넣으니 0,0 폭,높이 넣어짐
            mDrawableSize.set(bounds);
        }

        @Override
        public void setAlpha(int alpha) {
            if(mBitmapPaint.getAlpha() != alpha) {
                mBitmapPaint.setAlpha(alpha);
                invalidateSelf();
            }
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mBitmapPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Corners outside the rounded shape or circle stay transparent, so the drawable is
            // reported as translucent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return mTargetWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mTargetHeight;
        }

        /**
         * Returns the bounds-to-canvas ratio along the canvas's shorter side; bounds 200x200 on a
         * 400x300 canvas give 200/300 ≈ 0.67. As side effects it sets the border stroke width, the
         * inset rectangle mBorderSize and the shader matrix.
         */
        private float measureDrawable(Canvas canvas) {
            float ratio;
            float zoomSize;
            float translateX, translateY;

            // 여기와 bound 의 차이
            // 여기서는 bound를 캔버스에 비율에 맞게 다시 mesure
            Logg.e("wii TransformDrawable", "ShapeType : "+ LocalImageLoader.this.mShape);

            Logg.d("wii TransformDrawable", "canvas: "+canvas.getWidth() + " x " + canvas.getHeight());
            Logg.d("wii TransformDrawable", "Bitmap: "+mBitmap.getWidth() + " x " + mBitmap.getHeight());
            Logg.d("wii TransformDrawable", "Bounds: "+mDrawableSize.width() + " x " + mDrawableSize.height());
            Logg.d("wii TransformDrawable", "Intrinsic: "+getIntrinsicWidth() + " x " + getIntrinsicHeight());

            if(canvas.getWidth() > canvas.getHeight()) {
                ratio = mDrawableSize.height() / (float) canvas.getHeight();
            } else {
                ratio = mDrawableSize.width() / (float) canvas.getWidth();
            }
            Logg.i("wii TransformDrawable", "draw-Ratio: " + ratio);
            // 실제 더 작게하여 보더를 그림을 그림
            float border;
            // A stroke straddles its path, so the rectangle is inset by half the stroke on every
            // side. An 8 px border moves each edge in by 4 px, keeping the stroke's outer edge on
            // the bounds.
            if(mBorder > 0) {
                border = mBorder * ratio;

                mBorderPaint.setStrokeWidth(border);
                mBorderSize.left = mDrawableSize.left + border / 2f;
                mBorderSize.right = mDrawableSize.right - border / 2f;
                mBorderSize.top = mDrawableSize.top + border / 2f;
                mBorderSize.bottom = mDrawableSize.bottom - border / 2f;
            } else {
                mBorderSize.set(mDrawableSize);
                border = 0f;
            }

            switch(mShape) {
                case SHAPE_SQUARE:
                case SHAPE_CIRCLE:
                    // Centers a square, with side equal to the bounds' shorter side minus the
                    // border, along the longer axis. Bounds 300x200 with a 10 px border give left
                    // 55 and right 245, while top 5 and bottom 195 remain from the inset above,
                    // making a 190x190 square.
                    if(mDrawableSize.width() > mDrawableSize.height()) {
                        mBorderSize.left = (mDrawableSize.width() - mDrawableSize.height()) / 2f + (border / 2f);
                        mBorderSize.right = mBorderSize.left + mDrawableSize.height() - border;
                    } else {
                        mBorderSize.top = (mDrawableSize.height() - mDrawableSize.width()) / 2f + (border / 2f);
                        mBorderSize.bottom = mBorderSize.top + mDrawableSize.width() - border;
                    }
                    // 원본 이미지와 동일할 경우 캔버스 비율로 맞추고 아닐경우 정사각형으로 길이를 맞춘다.
                    if(mDrawableSize.width() == canvas.getWidth() && mDrawableSize.height() == canvas.getHeight()) {
                        // When bounds fill the canvas, the square intrinsic side is scaled to the
                        // canvas's shorter side. The shift is given in bitmap units: canvas and
                        // bounds 300x400 with intrinsic 200 give zoom 1.5 and translateY
                        // (300-400)/2/1.5*-1 ≈ 33.3. That is 50 px on screen, the same offset as
                        // mBorderSize.top.
                        float ratioW = ((float) canvas.getWidth() / (float) getIntrinsicWidth());
                        float ratioH = ((float) canvas.getHeight() / (float) getIntrinsicHeight());
                        if(ratioW < ratioH) {
                            zoomSize = ratioW;
                            translateX = 0f;
                            translateY = (mDrawableSize.width() - mDrawableSize.height()) / 2f / zoomSize * -1f; // 음수로 설정
                        } else {
                            zoomSize = ratioH;
                            translateX = (mDrawableSize.height() - mDrawableSize.width()) / 2f / zoomSize * -1f; // 음수로 설정
                            translateY = 0f;
                        }
                    } else {
                        // Otherwise the bitmap stays unscaled and is shifted so its middle
                        // intrinsic-sized part starts at the origin; a 400x300 bitmap gets
                        // translateX -(400-300)/2 = -50.
                        if(mBitmap.getWidth() > mBitmap.getHeight()) {
                            zoomSize = 1;
                            translateX = (mBitmap.getWidth() / zoomSize - getIntrinsicWidth()) / 2f * -1f; // 음수로 설정
                            translateY = 0f;
                        } else {
                            zoomSize = 1;
                            translateX = 0f;
                            translateY = (mBitmap.getHeight() / zoomSize - getIntrinsicHeight()) / 2f * -1f; // 음수로 설정
                        }
                    }

                    break;
                case SHAPE_RECTANGLE:
                default:
                    // Outside the full-canvas case, the rectangle draws the bitmap unscaled from
                    // its top-left corner.
                    zoomSize = 1f;
                    translateX = 0f;
                    translateY = 0f;
                    // 원본 이미지와 동일할 경우 비율로 강제 맞춤, bounds 이미지 객체 구현시 적용
                    if(mDrawableSize.width() == canvas.getWidth() && mDrawableSize.height() == canvas.getHeight()) {
                        // 캔버스 폭 기준으로 스케일 맞춤, 전체 스케일 -> 볼수 있는 부분
                        float ratioW = ((float) canvas.getWidth() / (float) mBitmap.getWidth());
                        float ratioH = ((float) canvas.getHeight() / (float) mBitmap.getHeight());

                        // 각 영역에서 큰값을 사용하여 꽉 차도록함, ratio 값은 작아짐
                        if(ratioW > ratioH) {
                            zoomSize = ratioW;
                            translateX = 0f;
                            translateY = (mBitmap.getHeight() * zoomSize - mDrawableSize.height()) / 2f / zoomSize * -1f; // 음수로 설정
                        } else {
                            zoomSize = ratioH;
                            translateX = (mBitmap.getWidth() * zoomSize - mDrawableSize.width()) / 2f / zoomSize * -1f; // 음수로 설정
                            translateY = 0f;
                        }
                    }
                    break;
            }

            // setScale followed by preTranslate yields scale times translate, so a point is
            // shifted by the bitmap-unit offset first and then scaled; this is why the offsets
            // above are divided by zoomSize.
            mMatrix.setScale(zoomSize, zoomSize, 0, 0);
            Logg.d("wii TransformDrawable", "zoomSize: "+zoomSize);
            // 0이 아닐경우
            if(translateX != 0 || translateY != 0) {
                Logg.i("wii TransformDrawable", "translate: "+translateX + " x " + translateY);
                mMatrix.preTranslate(translateX, translateY);
            }
            // Reapplies the rebuilt matrix to the shader in mBitmapPaint, so the following
            // drawRoundRect or drawCircle samples the bitmap with the new transform.
            mBitmapPaint.getShader().setLocalMatrix(mMatrix);

            return ratio;
        }
    }
}
