/*
 * Draws a custom vertical scroll bar for a vertical grid that appears while the user moves focus
 * and fades out after a delay. When the standard vertical scroll bar is enabled at construction,
 * the framework bar is switched off and the ScrollBar helper draws the thumb in onDraw instead.
 * Key presses, focus changes and line feeds call awakenScrollBars, which marks the bar ON and
 * posts the ScrollBarFader; when it fires it starts a 255-to-0 alpha interpolation that onDraw
 * samples on each redraw until the fade ends and the state returns to OFF. Range and offset come
 * from row numbers and the first child's height.
 */
package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ScrollBar;

public class VerticalGridView extends RecyclerView {
    /**
     * Row count fixed by setTotalSize; -1 means getRang derives it from the item count.
     */
    private int mCustomMaxRow = -1;
    private int mCount = -1;
    private int mMaxRow = -1;
    private ScrollBar mScrollBar;
    private ScrollBarFader mScrollabilityCache;
    /**
     * Range set by setScrollRange; 0 means computeVerticalScrollRange derives it from the rows.
     */
    private int mScrollRange;
    private boolean mVerticalScrollBarEnabled = false;
    /**
     * mLastRow and mLastScrollY key the cached mScrollOffset, so getScrollOffset recomputes only
     * when the focused row or the scroll position changes.
     */
    private int mLastRow = -1;
    private int mLastScrollY = -1;
    private int mScrollOffset = 0;

    // Fades the scroll bar out once the delay after the last scroll has passed.
    private static class ScrollBarFader implements Runnable {
        public static final int FADING = 2;
        public static final int OFF = 0;
        public static final int ON = 1;
        private static final float[] OPAQUE = new float[]{255.0f};
        private static final int SCROLL_BAR_DEFAULT_DELAY = 1500;
        private static final int SCROLL_BAR_FADE_DURATION = 250;
        private static final float[] TRANSPARENT = new float[]{0.0f};
        public long fadeStartTime;
        private View mHost;
        public float[] interpolatorValues;
        /**
         * Holds two keyframes of one value each: full alpha at the fade start and zero alpha one
         * fade duration later.
         */
        public final Interpolator scrollBarInterpolator = new Interpolator(1, 2);
        public int scrollBarDefaultDelayBeforeFade;
        public int scrollBarFadeDuration;
        public int state = OFF;

        public ScrollBarFader(View host) {
            this.mHost = host;
            this.scrollBarDefaultDelayBeforeFade = SCROLL_BAR_DEFAULT_DELAY;
            this.scrollBarFadeDuration = SCROLL_BAR_FADE_DURATION;
        }

        /**
         * If it fires before fadeStartTime it does nothing and is not re-posted, so the bar stays
         * ON until the next awaken.
         */
        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            if (now >= this.fadeStartTime) {
                int nextFrame = (int) now;
                this.scrollBarInterpolator.setKeyFrame(0, nextFrame, OPAQUE);
                // Example: a fade starting at 10000 ms gets keyframes at 10000 (255) and 10250 (0)
                // with the default 250 ms duration; the invalidate lets onDraw start sampling it.
                this.scrollBarInterpolator.setKeyFrame(1, nextFrame + this.scrollBarFadeDuration, TRANSPARENT);
                this.state = FADING;
                this.mHost.invalidate();
            }
        }
    }

    public VerticalGridView(Context context) {
        super(context);
        initView(context);
    }

    public void setScrollBarDrawable(int drawableResId) {
        this.mScrollBar.setThumb(getContext().getResources().getDrawable(drawableResId));
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollBarDrawable(Drawable drawable) {
        this.mScrollBar.setThumb(drawable);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Takes over the bar only if the framework vertical bar is enabled at creation: drawing is
     * turned on so onDraw runs, and the framework bar is disabled through super so it is not drawn
     * as well.
     */
    private void initView(Context context) {
        setOrientation(LayoutManager.Orientation.VERTICAL);
        if (isVerticalScrollBarEnabled()) {
            setWillNotDraw(false);
            this.mVerticalScrollBarEnabled = true;
            super.setVerticalScrollBarEnabled(false);
        }
        this.mScrollBar = new ScrollBar(context);
        this.mScrollabilityCache = new ScrollBarFader(this);
    }

    /**
     * Redraws only the scroll bar's bounds rather than the whole grid.
     */
    private void scrollBarInvalidate() {
        if (this.mScrollBar != null) {
            Rect bounds = this.mScrollBar.getBounds();
            invalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Only awakens the bar for the movement values 16 and 8 reported by getMovement.
     */
    private void showScrollBars() {
        int movement = getMovement();
        if (movement == 16 || movement == 8) {
            awakenScrollBars();
        }
    }

    /**
     * Restarts the fade countdown: the bar turns fully visible now and the fader is re-posted for
     * the end of the delay, replacing any earlier post. Without a Handler the state still turns ON
     * but no fade is scheduled.
     */
    @Override
    protected boolean awakenScrollBars() {
        if (canScrollBarShow()) {
            int delayBeforeFade = this.mScrollabilityCache.scrollBarDefaultDelayBeforeFade;
            long duration = ((long) delayBeforeFade) + AnimationUtils.currentAnimationTimeMillis();
            this.mScrollabilityCache.fadeStartTime = duration;
            this.mScrollabilityCache.state = ScrollBarFader.ON;
            if (getHandler() != null) {
                getHandler().removeCallbacks(this.mScrollabilityCache);
                getHandler().postAtTime(this.mScrollabilityCache, duration);
            }
            scrollBarInvalidate();
        }
        return false;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    /**
     * When hasScrollOffset is true the offset comes from the focused row, otherwise from the
     * scroll position relative to getMinScroll.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (hasScrollOffset()) {
            return getScrollOffset();
        }
        return getScrollY() - getMinScroll();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // With no focus and no quick smooth scroll the range is 0, never larger than the extent,
        // so canScrollBarShow is false and no bar is drawn.
        if (!hasFocus() && !isQuickSmooth()) {
            return 0;
        }
        if (this.mScrollRange == 0) {
            return getRang();
        }
        return this.mScrollRange;
    }

    /**
     * The range must exceed the view height by more than one pixel for the bar to show.
     */
    private boolean canScrollBarShow() {
        return this.mVerticalScrollBarEnabled && this.mScrollBar.getThumb() != null && computeVerticalScrollRange() > computeVerticalScrollExtent() + 1;
    }

    /**
     * Content height as rows times the first child's height, plus margins between rows and
     * vertical padding, so every row is taken to be as tall as the first child. Example: 5 rows of
     * 100 px, margin 10 and padding 20 top and bottom give 500 + 40 + 40 = 580. Returns 0 when no
     * child is laid out.
     */
    private int getRang() {
        int lastLine = this.mCustomMaxRow;
        if (lastLine == -1 && (this.mMaxRow == -1 || this.mCount != getCount())) {
            this.mCount = getCount();
            lastLine = getRow(this.mCount - 1) + 1;
        }
        View firstView = getChildAt(0);
        if (firstView != null) {
            return (lastLine * firstView.getHeight()) + ((lastLine - 1) * getVerticalMargin()) + (getPaddingTop() + getPaddingBottom());
        }
        return 0;
    }

    /**
     * Offset of the focused row: its content top, from row index, row height, margin and top
     * padding, minus where it currently appears. Example: third row, height 100, margin 10,
     * padding 20 gives 220; if the focused view sits 60 px below the visible top the offset is
     * 160. It is 0 when the focused view is not laid out.
     */
    private int getScrollOffset() {
        int position = getFocusPosition();
        int currentRow = getRow(position) + 1;
        if (this.mLastScrollY == getScrollY() && this.mLastRow == currentRow) {
            return this.mScrollOffset;
        }
        this.mLastRow = currentRow;
        this.mLastScrollY = getScrollY();
        int height = 0;
        View firstView = getChildAt(0);
        if (firstView != null) {
            height = ((currentRow - 1) * firstView.getHeight()) + ((currentRow - 1) * getVerticalMargin()) + getPaddingTop();
        }
        if (getViewByPosition(position) != null) {
            this.mScrollOffset = height - (getViewByPosition(position).getTop() - getScrollY());
        } else {
            this.mScrollOffset = 0;
        }
        return this.mScrollOffset;
    }

    /**
     * The grid handles the key first; D-pad presses then show the bar, and the result of super is
     * returned unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showScrollBars();
                    break;
            }
        }
        return result;
    }

    @Override
    protected void lineFeed() {
        super.lineFeed();
        awakenScrollBars();
    }

    /**
     * The bar is skipped while OFF. While FADING the alpha comes from the interpolator and the
     * bar's area is invalidated after drawing so the next frame continues the fade; while ON it is
     * drawn opaque with no extra redraw, as the fader's invalidate starts the fade.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canScrollBarShow()) {
            boolean invalidate = true;
            if (this.mScrollabilityCache.state == ScrollBarFader.OFF) {
                return;
            }
            if (this.mScrollabilityCache.state == ScrollBarFader.FADING) {
                if (this.mScrollabilityCache.interpolatorValues == null) {
                    this.mScrollabilityCache.interpolatorValues = new float[1];
                }
                float[] values = this.mScrollabilityCache.interpolatorValues;
                // FREEZE_END means the end keyframe has passed; the state turns OFF and the
                // following redraw draws nothing.
                if (this.mScrollabilityCache.scrollBarInterpolator.timeToValues(values) == Interpolator.Result.FREEZE_END) {
                    this.mScrollabilityCache.state = ScrollBarFader.OFF;
                } else {
                    this.mScrollBar.setAlpha(Math.round(values[0]));
                }
            } else {
                this.mScrollBar.setAlpha(255);
                invalidate = false;
            }
            // Padding and geometry are pushed to the bar on every draw so it follows padding,
            // width and scroll changes.
            this.mScrollBar.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            this.mScrollBar.setParameters(getWidth(), getScrollY(), computeVerticalScrollRange(), computeVerticalScrollOffset(), computeVerticalScrollExtent());
            this.mScrollBar.draw(canvas);
            if (invalidate) {
                scrollBarInvalidate();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        showScrollBars();
    }

    /**
     * Keeps the fader's copy of the delay, which awakenScrollBars reads, in step with the
     * framework setting.
     */
    @Override
    public void setScrollBarDefaultDelayBeforeFade(int scrollBarDefaultDelayBeforeFade) {
        super.setScrollBarDefaultDelayBeforeFade(scrollBarDefaultDelayBeforeFade);
        this.mScrollabilityCache.scrollBarDefaultDelayBeforeFade = scrollBarDefaultDelayBeforeFade;
    }

    public void setScrollRange(int range) {
        this.mScrollRange = range;
    }

    public void setScrollbarThumb(int res) {
        this.mScrollBar.setThumb(getResources().getDrawable(res));
    }

    /**
     * Fixes the row count to the rows needed for size items, which getRang then uses instead of
     * the adapter count.
     */
    public void setTotalSize(int size) {
        this.mCustomMaxRow = getRow(size - 1) + 1;
    }

    /**
     * Switches only the custom bar; the framework scroll bar is left as it is.
     */
    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        this.mVerticalScrollBarEnabled = enabled;
    }
}
