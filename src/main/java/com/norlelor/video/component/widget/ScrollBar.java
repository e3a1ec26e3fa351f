package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A vertical scroll bar thumb drawn by the list itself along its right edge. The thumb's length
 * follows extent/range and its place follows offset/range, as the platform bar does.
 */
public class ScrollBar {
    private static final int DEFAULT_WIDTH_DP = 4;
    private static final int MIN_THUMB_DP = 16;

    private Drawable mThumb;
    private final Rect mBounds = new Rect();
    private final Rect mPadding = new Rect();
    private final int mDefaultWidth;
    private final int mMinThumb;
    private int mAlpha = 255;

    public ScrollBar(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mDefaultWidth = Math.round(DEFAULT_WIDTH_DP * density);
        mMinThumb = Math.round(MIN_THUMB_DP * density);
    }

    public void setThumb(Drawable thumb) {
        mThumb = thumb;
    }

    public Drawable getThumb() {
        return mThumb;
    }

    /**
     * Where the thumb was last placed, in the list's content coordinates.
     */
    public Rect getBounds() {
        return mBounds;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    /**
     * Places the thumb for a list of the given width scrolled to scrollY.
     *
     * @param range  the content's length
     * @param offset how far the content is scrolled
     * @param extent the visible length
     */
    public void setParameters(int width, int scrollY, int range, int offset, int extent) {
        int thumbWidth = mThumb != null && mThumb.getIntrinsicWidth() > 0 ? mThumb.getIntrinsicWidth() : mDefaultWidth;
        int track = extent - mPadding.top - mPadding.bottom;
        if (range <= 0 || track <= 0) {
            mBounds.setEmpty();
            return;
        }
        int length = Math.max(mMinThumb, (int) ((long) track * extent / range));
        if (length > track) {
            length = track;
        }
        int maxOffset = Math.max(1, range - extent);
        int clamped = Math.max(0, Math.min(offset, maxOffset));
        int top = mPadding.top + (int) ((long) (track - length) * clamped / maxOffset);
        int right = width - mPadding.right;
        mBounds.set(right - thumbWidth, scrollY + top, right, scrollY + top + length);
    }

    public void draw(Canvas canvas) {
        if (mThumb == null || mBounds.isEmpty()) {
            return;
        }
        mThumb.setBounds(mBounds);
        mThumb.setAlpha(mAlpha);
        mThumb.draw(canvas);
    }
}
