/*
 * Makes a FrameLayout act as a nested scrolling child by handing every NestedScrollingChild2 call
 * to one NestedScrollingChildHelper. The helper finds the cooperating parent and passes scroll and
 * fling deltas on to it. The older untyped methods forward to the typed ones with
 * ViewCompat.TYPE_TOUCH, so both call paths share the helper's touch-scroll state. Detaching from
 * the window lets the helper end any nested scroll still running.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A container that takes part in nested scrolling as a child: the footer of a horizontal row
 * inside a NestedScrollingParent2AlterLayout, which hears the footer's scrolls and flings.
 */
public class NestedScrollingChild2View extends FrameLayout implements NestedScrollingChild2 {

    /**
     * Keeps, per scroll type, the parent taking part in the current nested scroll.
     */
    private final NestedScrollingChildHelper mChildHelper;

    public NestedScrollingChild2View(Context context) {
        this(context, null);
    }

    public NestedScrollingChild2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingChild2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before setNestedScrollingEnabled(true) runs on the next line; otherwise
        // that call would find no helper and do nothing.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The View superclass constructor can call this override before mChildHelper is assigned.
        // This check skips that early call, and the constructor sets the flag again afterwards.
        if (mChildHelper != null) {
            mChildHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return mChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        mChildHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // consumed receives the part of dx and dy the parent took, and the result is true when it
        // took any, so the caller scrolls only the remainder.
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Untyped calls count as touch scrolls, so stopNestedScroll(TYPE_TOUCH) ends them too.
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper stops any nested scroll still open, so the parent is not left waiting for a
        // stop from a detached view.
        mChildHelper.onDetachedFromWindow();
    }
}
