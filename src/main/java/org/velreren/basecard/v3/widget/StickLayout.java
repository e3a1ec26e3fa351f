/*
 * A LinearLayout acting as a nested-scrolling parent that scrolls its own content up, by at most
 * the distance IScrollListener reports, before a nested child gets to scroll. onNestedPreScroll
 * and onNestedPreFling consume child scrolls and flings while the layout sits between 0 and
 * maxScrollY. Flings run on an OverScroller that computeScroll steps frame by frame, and scrollTo
 * clamps every position to [0, maxScrollY].
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

public class StickLayout extends LinearLayout {

    private OverScroller mScroller;
    /**
     * Refreshed from the listener only in onNestedPreScroll; it is 0 until then, which clamps
     * every scroll to 0.
     */
    private int maxScrollY;
    private IScrollListener mScrollListener;


    public StickLayout(Context context) {
        super(context);
        init();
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScroller = new OverScroller(getContext());
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // scrollTo clamps each frame, and invalidate schedules the next computeScroll until
            // the scroller finishes.
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    public void fling(int velocityY, int maxY) {
        mScroller.fling(
                0,
                getScrollY(),
                0,
                velocityY,
                0,
                0,
                0,
                maxY
        );
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        if (velocityY > 0 && getScrollY() < maxScrollY) {

            fling((int) velocityY, maxScrollY);
            return true;
        }
        // A negative-velocity fling reveals the top only once the child is at its own top;
        // bounding the fling to [0, 0] makes it end there.
        if (velocityY < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1)) {
            fling((int) velocityY, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (null != mScrollListener) {
            maxScrollY = mScrollListener.getScrollDistance();
            boolean hiddenTop = dy > 0 && getScrollY() < maxScrollY;
            // The top is shown again only once the target cannot scroll further up, so the child
            // first scrolls back to its own start.
            boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);

            if (hiddenTop || showTop) {
                scrollBy(0, dy);
                // The full dy is reported as consumed even when clamping scrolls less. At scrollY
                // 90, maxScrollY 100 and dy 25, the layout moves 10 and the child receives
                // nothing.
                consumed[1] = dy;
            }
        }

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, whatever its axis.
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void setIScrollListener(IScrollListener listener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (mScrollListener == null) {
            mScrollListener = listener;
        }
    }

    public interface IScrollListener {
        int getScrollDistance();
    }
}
