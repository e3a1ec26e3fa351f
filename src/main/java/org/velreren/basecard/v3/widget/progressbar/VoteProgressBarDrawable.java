package org.velreren.basecard.v3.widget.progressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A flat rounded bar. The vote rows hand it to their progress bar as the indeterminate drawable,
 * so a bar that has no count yet shows an even track instead of the platform spinner.
 */
public class VoteProgressBarDrawable extends Drawable {

    /** Track colour when none is set: a light grey. */
    public static final int DEFAULT_COLOR = 0xFFF2F2F2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mCornerRadius = -1f;

    public VoteProgressBarDrawable() {
        this(DEFAULT_COLOR);
    }

    public VoteProgressBarDrawable(int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
    }

    public void setColor(int color) {
        if (mPaint.getColor() != color) {
            mPaint.setColor(color);
            invalidateSelf();
        }
    }

    public int getColor() {
        return mPaint.getColor();
    }

    /** A negative radius (the default) rounds the ends fully, to half the height. */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        mRect.set(bounds);
        float radius = mCornerRadius < 0 ? bounds.height() / 2f : mCornerRadius;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
