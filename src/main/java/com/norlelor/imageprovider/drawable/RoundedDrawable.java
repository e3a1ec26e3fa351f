/*
 * Draws a bitmap by filling a rounded-rectangle or circle path with a BitmapShader set to clamp
 * its edge pixels. The setters for gravity, shape and corners, and onBoundsChange, only mark the
 * geometry dirty and invalidate. draw() then calls updateDstRect(), which rebuilds the destination
 * rect, the shader matrix and the path once and clears the flag. The intrinsic size is the
 * bitmap's size scaled to the resources' density, or -1 without a bitmap, in which case draw
 * paints nothing.
 */
package com.norlelor.imageprovider.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 * Draws a bitmap with rounded corners (each corner can be left square) or as a circle. The bitmap
 * is placed in the bounds by its gravity (FILL by default, which stretches it).
 */
public class RoundedDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader mShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final Rect mDstRect = new Rect();
    private final RectF mDstRectF = new RectF();
    private final Path mPath = new Path();
    private final int mBitmapWidth;
    private final int mBitmapHeight;
    private int mGravity = Gravity.FILL;
    private float mCornerRadius;
    private boolean mTopLeft = true;
    private boolean mTopRight = true;
    private boolean mBottomRight = true;
    private boolean mBottomLeft = true;
    private boolean mCircular;
    /**
     * True while the cached rect, shader matrix and path no longer match the bounds or shape; it
     * starts true so the first draw builds them.
     */
    private boolean mDirty = true;

    RoundedDrawable(Resources res, Bitmap bitmap) {
        mBitmap = bitmap;
        // Without resources the default density of 160 dpi is used; getScaledWidth converts from
        // the bitmap's own density, e.g. a 100 px bitmap marked 320 dpi gives 50 at 160 dpi.
        int density = res != null ? res.getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_DEFAULT;
        if (bitmap != null) {
            mBitmapWidth = bitmap.getScaledWidth(density);
            mBitmapHeight = bitmap.getScaledHeight(density);
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        } else {
            // -1 tells layouts that the drawable has no intrinsic size.
            mBitmapWidth = -1;
            mBitmapHeight = -1;
            mShader = null;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setGravity(int gravity) {
        // Only a real change marks the geometry dirty and triggers a redraw.
        if (mGravity != gravity) {
            mGravity = gravity;
            mDirty = true;
            invalidateSelf();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    public void setCircular(boolean circular) {
        mCircular = circular;
        mDirty = true;
        invalidateSelf();
    }

    public boolean isCircular() {
        return mCircular;
    }

    public void setCornerRadius(float cornerRadius) {
        setCornerRadius(cornerRadius, true, true, true, true);
    }

    /**
     * Rounds only the corners that are set; the others stay square.
     */
    public void setCornerRadius(float cornerRadius, boolean topLeft, boolean topRight,
                                boolean bottomRight, boolean bottomLeft) {
        mCornerRadius = cornerRadius;
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomRight = bottomRight;
        mBottomLeft = bottomLeft;
        mDirty = true;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    private void updateDstRect() {
        if (!mDirty) {
            return;
        }
        Rect bounds = getBounds();
        if (mCircular) {
            // A circle starts from a square the size of the bitmap's shorter side, placed by
            // gravity; FILL stretches it to the bounds, so the insets trim the longer side evenly,
            // e.g. 200x100 bounds give insets 50 and 0 and a 100x100 rect.
            int size = Math.min(mBitmapWidth, mBitmapHeight);
            Gravity.apply(mGravity, size, size, bounds, mDstRect);
            int min = Math.min(mDstRect.width(), mDstRect.height());
            int insetX = Math.max(0, (mDstRect.width() - min) / 2);
            int insetY = Math.max(0, (mDstRect.height() - min) / 2);
            mDstRect.inset(insetX, insetY);
        } else {
            Gravity.apply(mGravity, mBitmapWidth, mBitmapHeight, bounds, mDstRect);
        }
        mDstRectF.set(mDstRect);
        if (mShader != null) {
            // Maps the bitmap's pixels onto the destination rect by translating to its corner and
            // then scaling, e.g. a 50 px wide bitmap in a 100 px wide rect is scaled by 2.
            mShaderMatrix.setTranslate(mDstRectF.left, mDstRectF.top);
            mShaderMatrix.preScale(mDstRectF.width() / mBitmap.getWidth(), mDstRectF.height() / mBitmap.getHeight());
            mShader.setLocalMatrix(mShaderMatrix);
        }
        mPath.reset();
        if (mCircular) {
            float radius = Math.min(mDstRectF.width(), mDstRectF.height()) / 2f;
            mPath.addCircle(mDstRectF.centerX(), mDstRectF.centerY(), radius, Path.Direction.CW);
        } else {
            float r = mCornerRadius;
            // Path radii come in x,y pairs, clockwise from top-left; a corner that is not selected
            // gets 0 and stays square.
            float[] radii = {
                    mTopLeft ? r : 0, mTopLeft ? r : 0,
                    mTopRight ? r : 0, mTopRight ? r : 0,
                    mBottomRight ? r : 0, mBottomRight ? r : 0,
                    mBottomLeft ? r : 0, mBottomLeft ? r : 0};
            mPath.addRoundRect(mDstRectF, radii, Path.Direction.CW);
        }
        mDirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        updateDstRect();
        // The constructor sets a shader whenever there is a bitmap, so drawing normally fills the
        // path, which clips the image to the shape.
        if (mPaint.getShader() == null) {
            canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // New bounds invalidate the rect, matrix and path, which are rebuilt lazily on the next
        // draw.
        mDirty = true;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mPaint.getAlpha() != alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public int getOpacity() {
        // Rounded or circular clipping leaves transparent pixels, so the drawable reports itself
        // as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
