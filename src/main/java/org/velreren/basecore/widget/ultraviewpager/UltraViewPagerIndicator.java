/*
 * Draws one dot per real page of an UltraViewPager in a row, using the focus drawable at the
 * current page and the normal drawable elsewhere. The builder setters only store drawables,
 * spacing, offsets, gravity and inside/outside; build() hands the view to the build listener and
 * then asks for layout and a redraw. Page position arrives through onPageSelected and refresh(),
 * both reduced modulo the real page count. onMeasure and onDraw size every dot from the drawables'
 * intrinsic sizes, so the measured width matches what is drawn for two or more pages.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The dots under (or over) the pages of an UltraViewPager: one normal drawable per page and the
 * focus drawable at the current page. It follows the pager as an OnPageChangeListener; with an
 * infinite loop it shows the real page (position modulo the real count).
 */
public class UltraViewPagerIndicator extends View implements IUltraIndicatorBuilder, ViewPager.OnPageChangeListener {

    /**
     * Called from build() with this indicator, before layout and redraw are requested.
     */
    interface OnBuildListener {
        void onBuild(UltraViewPagerIndicator indicator);
    }

    /**
     * Can be null, in which case pageCount() reports zero pages.
     */
    private final UltraViewPager mPager;
    private OnBuildListener mBuildListener;
    private Drawable mFocusDrawable;
    private Drawable mNormalDrawable;
    private int mSpacing;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mOutside;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * Held in 0..count-1 whenever the real count is positive.
     */
    private int mCurrentPage;
    private float mPageOffset;

    public UltraViewPagerIndicator(Context context, UltraViewPager pager) {
        super(context);
        mPager = pager;
    }

    void setOnBuildListener(OnBuildListener listener) {
        mBuildListener = listener;
    }

    /**
     * A round dot of the given color and radius (px), for setFocusDrawable / setNormalDrawable.
     */
    public Drawable initDotDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The intrinsic size is the diameter, so radius 4 gives an 8x8 dot; itemWidth() and
        // itemHeight() read this size.
        drawable.setSize(radius * 2, radius * 2);
        return drawable;
    }

    @Override
    public IUltraIndicatorBuilder setFocusDrawable(Drawable drawable) {
        mFocusDrawable = drawable;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setNormalDrawable(Drawable drawable) {
        mNormalDrawable = drawable;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setIndicatorSpacing(int spacingPx) {
        mSpacing = spacingPx;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setInside() {
        mOutside = false;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setOutside() {
        mOutside = true;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public void build() {
        if (mBuildListener != null) {
            mBuildListener.onBuild(this);
        }
        // Builder values can change both the size and the look of the row, so it needs a new
        // layout as well as a redraw.
        requestLayout();
        invalidate();
    }

    boolean isOutside() {
        return mOutside;
    }

    int getIndicatorGravity() {
        return mGravity;
    }

    int getOffsetX() {
        return mOffsetX;
    }

    int getOffsetY() {
        return mOffsetY;
    }

    private int pageCount() {
        return mPager == null ? 0 : mPager.getRealCount();
    }

    /**
     * Takes the wider of the two drawables; a negative intrinsic width, which means no intrinsic
     * size, counts as 0.
     */
    private int itemWidth() {
        int w = 0;
        if (mFocusDrawable != null) {
            w = Math.max(w, mFocusDrawable.getIntrinsicWidth());
        }
        if (mNormalDrawable != null) {
            w = Math.max(w, mNormalDrawable.getIntrinsicWidth());
        }
        return Math.max(w, 0);
    }

    private int itemHeight() {
        int h = 0;
        if (mFocusDrawable != null) {
            h = Math.max(h, mFocusDrawable.getIntrinsicHeight());
        }
        if (mNormalDrawable != null) {
            h = Math.max(h, mNormalDrawable.getIntrinsicHeight());
        }
        return Math.max(h, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = 0;
        if (count > 0) {
            // Example: 5 pages, an 8px normal dot, a 12px focus dot and 6px spacing give 8*4 + 12
            // + 6*4 = 68px before padding.
            width = widthOf(mNormalDrawable) * (count - 1) + widthOf(mFocusDrawable) + mSpacing * (count - 1);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * A null drawable takes the width of the other one, which is the same drawable onDraw draws in
     * its place.
     */
    private int widthOf(Drawable drawable) {
        if (drawable == null) {
            return itemWidth();
        }
        return Math.max(drawable.getIntrinsicWidth(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        // With a single page nothing is drawn, although onMeasure still reserves room for one dot.
        if (count <= 1 || (mFocusDrawable == null && mNormalDrawable == null)) {
            return;
        }
        // The modulo is applied again because the real count can shrink after mCurrentPage was
        // set.
        int current = mCurrentPage % count;
        int height = itemHeight();
        int x = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            Drawable drawable = i == current ? mFocusDrawable : mNormalDrawable;
            if (drawable == null) {
                // If the chosen drawable is missing, the other one is drawn; the check above
                // ensures at least one of them exists.
                drawable = i == current ? mNormalDrawable : mFocusDrawable;
            }
            int w = Math.max(drawable.getIntrinsicWidth(), 0);
            int h = Math.max(drawable.getIntrinsicHeight(), 0);
            // Centres each dot vertically within the tallest dot's height, so dots of different
            // sizes share one midline.
            int top = getPaddingTop() + (height - h) / 2;
            drawable.setBounds(x, top, x + w, top + h);
            drawable.draw(canvas);
            x += w + mSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPageOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        int count = pageCount();
        // In a looping pager, position 13 with 5 real pages selects dot 3.
        mCurrentPage = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The adapter's pages changed: measure and draw again.
     */
    void refresh() {
        int count = pageCount();
        if (count > 0 && mPager != null) {
            // Syncs the dot with the pager's current item, since the adapter change may not have
            // fired onPageSelected.
            mCurrentPage = mPager.getCurrentItem() % count;
        }
        requestLayout();
        invalidate();
    }
}
