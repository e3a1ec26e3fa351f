/*
 * Lays out a leading view, a content view stretched to this layout's width and a trailing view in
 * a row, and scrolls itself along X between them, resting at mTopViewHeight. onNestedPreScroll
 * takes horizontal nested scroll steps from descendants and moves this layout when the leading or
 * trailing view is being pulled out, otherwise leaving dx to the child. While the trailing view is
 * dragged out by touch, its content is offset and the listener hears whether the release threshold
 * is passed. Gesture ends in onStopNestedScroll start a Scroller snap that run() plays back on
 * posted frames, and the notScroll and hasFling flags tie these callbacks together until
 * ACTION_DOWN clears them.
 */
package org.velreren.basecard.v3.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import org.velreren.basecard.v3.eventbus.CardEventBusRegister;

public class NestedScrollingParent2Layout extends LinearLayout implements NestedScrollingParent2, INestedDragLayout, Runnable {
    // 上部分视图
    private View mTopView;

    // 下部分的底部视图（用于支持滑动到最底部时的拉起）
    private View mBottomView;
    // 上部分高度
    private int mTopViewHeight = DensityUtils.dipToPx(50);
    // 下部分高度
    private int mBottomViewHeight = DensityUtils.dipToPx(200);
    // 必须超过此高度才可以释放加载更多或刷新
    private int mBottomFlingHeight = DensityUtils.dipToPx(70);
    // 下部分预留的显示高度
    private int mBottomShowHeight = DensityUtils.dipToPx(12);

    //事件注册
    private CardEventBusRegister cardEventBusRegister = new CardEventBusRegister();
    //滑动helper
    private NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    /**
     * Created lazily by scrollBack; run() is posted only from scrollBack and from run itself, so
     * this exists whenever run executes.
     */
    Scroller scroller;

    /**
     * While set, onNestedPreScroll consumes all dx without moving and onStopNestedScroll does not
     * snap; ACTION_DOWN clears it.
     */
    boolean notScroll = false;
    int stopCount = 0;

    public NestedScrollingParent2Layout(Context context) {
        this(context, null);
    }

    public NestedScrollingParent2Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only sets horizontal orientation; the thresholds keep their field defaults until a setter or
     * onSizeChanged changes them.
     */
    public NestedScrollingParent2Layout(Context context, AttributeSet attrs, int defForce) {
        super(context, attrs, defForce);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * A use method for GetDisplayMetrics in Activity
     */
    @TargetApi(17)
    public static int getHeight(Activity activity) {
        // Uses the real metrics, so decor areas count; returns 0 when the activity or window
        // manager is null or the display lookup throws.
        DisplayMetrics dm = new DisplayMetrics();
        NestedScrollingParent2Layout.getMetricsCompatOnActivity(activity, dm);

        return dm.heightPixels;
    }

    private static void getMetricsCompatOnActivity(Activity activity, DisplayMetrics dm) {
        if (activity == null || null == activity.getWindowManager()) {
            return;
        }

        // The real display metrics include the system decor areas (like soft controls)
        // in the screen size
        Display display = null;
        try {
            display = activity.getWindowManager().getDefaultDisplay();
        } catch (RuntimeException e) {
        }
        if (null != display) {
            display.getRealMetrics(dm);
        }
    }

    private void refreshCallback() {
        if (mOnDragEventListener != null) {
            mOnDragEventListener.onDragEvent("ON_SCROLLING_RIGHT_ACTION_UP", 0, 0, -1);
        }
    }

    /**
     * Always sends dy 0 and type -1; the flag is 1 when a touch release at the current position
     * would pass the threshold.
     */
    private void resetState(boolean isPrepareLoadNextPage) {
        if (mOnDragEventListener != null) {
            mOnDragEventListener.onDragEvent("ON_SCROLLING_RIGHT_ACTION_MOVE", isPrepareLoadNextPage ? 1 : 0, 0, -1);
        }
    }

    /**
     * 将横向滚动的距离reset
     *
     * @param dis
     */
    private void scrollBack(float dis) {
        // Resets the trailing view's inner offset built up in onNestedPreScroll, then animates by
        // dis pixels relative to the current position over 500 ms; mLastFlingX restarts so run()
        // measures from the new start.
        mBottomView.scrollTo(0, 0);
        System.out.println("scrollBack   " + dis);
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        mLastFlingX = 0;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
        scroller.startScroll(0, 0, (int) dis, 0, 500);
        post(this);
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index: 0 is the leading view, 1 the content and 2 the trailing
        // view. Starting at mTopViewHeight hides the leading view.
        if (getChildCount() > 0) {
            mTopView = getChildAt(0);
        }
        if (getChildCount() > 1) {
            mContentView = getChildAt(1);
        }
        if (getChildCount() > 2) {
            mBottomView = getChildAt(2);
        }
        scrollTo(mTopViewHeight, 0);
    }

    //滑动事件拦截
    int mDownX;
    int mDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On down, asks ancestors not to intercept and clears the per-gesture flags; the
                // down itself is never intercepted.
                getParent().requestDisallowInterceptTouchEvent(true);
                requestDisallowInterceptTouchEvent(false);
                mDownX = (int) (ev.getX() + 0.5f);
                mDownY = (int) (ev.getY() + 0.5f);
                notScroll = false;
                stopCount = 0;
                hasFling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // When vertical travel exceeds horizontal travel, ancestors may intercept again.
                if (Math.abs(ev.getX() - mDownX) < Math.abs(ev.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (notScroll) {
                    requestDisallowInterceptTouchEvent(true);
                }
            // ACTION_MOVE falls through here, so its result also comes from the superclass.
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives this layout's width, which the content view takes on; the second
        // measure applies it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量过程中修改下部分容器视图的宽度
        ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
        layoutParams.width = getMeasuredWidth();
        mContentView.setLayoutParams(layoutParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Positive dx moves toward the trailing view and negative toward the leading view; dis is
        // the possibly clamped step actually applied and consumed.
        if (notScroll) {
            consumed[0] = dx;
            return;
        }
        int dis = dx;
        // 上层t-x坐标小于mTopViewWidth时，表示上层视图处于未完全展开状态，此时滑动上层
        boolean hiddenChild = dx > 0 && getScrollX() < mTopViewHeight;

        // 左拉时，如果dx小于0，说明有向左滑动的意图，又因为横向不支持负向滚动，所以可排除对target本身的横向滚动监测
        boolean revealBottom = dx < 0 && getScrollX() >= 0
                && !target.canScrollHorizontally(-1) && !mContentView.canScrollHorizontally(-1)
                && target != mBottomView;

        // True when the leading view is partly out and dx would hide it, or when neither target
        // nor content can scroll further left.
        boolean hiddenSelf = hiddenChild || revealBottom;

        // 右拉时，判断都滚动到consumed没，所以优先滚动底部ContentView
        boolean revealChild = dx < 0 && getScrollX() > mTopViewHeight;

        // 左拉时，当前t-x <= 0的时候，再向右拉下层外容器
        boolean hiddenBottom = dx > 0 && getScrollX() >= mTopViewHeight
                && !target.canScrollHorizontally(1) && !mContentView.canScrollHorizontally(1)
                && target != mTopView;

        // True when the trailing view is out and dx moves back, or when nothing can scroll further
        // right and the target is not the leading view.
        boolean revealSelf = revealChild || hiddenBottom;

        // scrolled to the left edge: animate back to the top view's right edge
        if (dx < 0 && getScrollX() == 0) {
            // At scrollX 0 the leading view is fully out; the layout animates back by
            // mTopView.getRight() and locks.
            scrollBack(mTopView.getRight());
            notScroll = true;
            consumed[0] = dx;
            return;
        }

        // Past mTopViewHeight + mBottomFlingHeight, forward steps are consumed. A fling then snaps
        // back to mTopViewHeight + mBottomShowHeight and locks, while a touch step continues to
        // the branches below, which may overwrite consumed[0].
        if (dx > 0 && getScrollX() >= mTopViewHeight + mBottomFlingHeight) {
            consumed[0] = dx;
            // type 1 为非触摸滚动
            if (type == 1) {
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
                notScroll = true;
                return;
            }
        }

        if (hiddenSelf) {
            // 隐藏上层部分（type 1 为非触摸滚动）
            if (type == 1) {
                // Only non-touch steps move, at half of dx; touch steps are consumed without
                // moving.
                scrollBy(dx / 2, 0);// 由于滚动的速率都是一样的，所以被拉出来时，用一个缩放系数来模拟速率差
            }
            consumed[0] = dx;
        } else if (revealSelf) {
            // 下层视图需要显示时
            int nowX = dis + getScrollX();

            // Stops a backward step at mTopViewHeight: at scrollX 200, mTopViewHeight 150 and dx
            // -80, dis becomes -50, so -50 is consumed and -30 is left to the target.
            if (nowX < mTopViewHeight) {
                dis = mTopViewHeight - getScrollX();
            }
            // Touch and fling steps both move the layout here.
            scrollBy(dis, 0);
            // 触摸滚动超过mBottomFlingHeight时，需要更新页面反馈状态
            if (type != 1) {
                // Strictly between the release threshold and the maximum, the trailing view's
                // content shifts by -dis/2 (dis 20 gives -10) and a loadable state is reported.
                // Below the threshold a non-loadable state is reported, and exactly at the
                // threshold nothing is sent.
                if (getScrollX() > mTopViewHeight + mBottomFlingHeight && getScrollX() < mTopViewHeight + mBottomViewHeight) {
                    mBottomView.scrollBy(-dis / 2, 0);
                    resetState(true);
                } else if (getScrollX() < mTopViewHeight + mBottomFlingHeight) {
                    resetState(false);
                }
            }

            // 此部分已处理完成，自身dx不用再处理
            consumed[0] = dis;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The content view follows by what the target consumed: after a leftover leftward scroll
        // only when the target is the trailing view, otherwise only when it is the leading view.
        if (dxUnconsumed < 0 ? target == mBottomView : target == mTopView) {
            mContentView.scrollBy(dxConsumed, 0);
        }
    }

    /**
     * Set when a non-touch nested scroll is accepted, so onStopNestedScroll snaps at the fling's
     * stop rather than the touch stop.
     */
    private boolean hasFling;

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
        if (type == 1) {
            hasFling = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the dp defaults with measured child widths; if the layout was resting at the
        // old mTopViewHeight, it moves to the new one, for example from 150 to 180.
        super.onSizeChanged(w, h, oldw, oldh);
        int oldTopViewHeight = mTopViewHeight;

        if (mTopView != null) {
            mTopViewHeight = mTopView.getMeasuredWidth();
        }
        if (mBottomView != null) {
            mBottomViewHeight = mBottomView.getMeasuredWidth();
        }
        // Keep the rest position at the top view edge when its width replaces the earlier value.
        if (getScrollX() == oldTopViewHeight && oldTopViewHeight != mTopViewHeight) {
            scrollTo(mTopViewHeight, 0);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Halts a RecyclerView fling in the content and any nested scroll of the leading view,
        // then accepts only horizontal scrolls.
        if (mContentView != null && mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).stopScroll();
        }
        mTopView.stopNestedScroll();
        return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // Does no snapping while notScroll is set. A fling ending with the leading view partly out
        // returns to mTopViewHeight. With the trailing view out, the layout snaps to
        // mTopViewHeight + mBottomShowHeight at the touch stop when no fling was accepted,
        // otherwise at the fling stop. scrollBack only posts, so the release check sees the
        // position at release.
        stopCount++;
        System.out.println("onStopNestedScroll  " + notScroll + "  " + type + "   " + target + "  " + stopCount);
        mNestedScrollingParentHelper.onStopNestedScroll(target, type);
        if (getScrollX() < mTopViewHeight && !notScroll && type == 1) {
            // 此处可暂停的滚动回mTopViewHeight
            System.out.println("onStopNestedScroll1  " + notScroll + "  " + type + "   " + target + "  " + stopCount);
            scrollBack(mTopViewHeight - getScrollX());
        } else if (getScrollX() > mTopViewHeight && !notScroll) {
            // type 0 为触摸滚动，type 1 为非触摸滚动
            if (type == 0 && !hasFling) {
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
            }
            if (hasFling && type == 1) {
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
            }
            if (type == 0 && getScrollX() > mTopViewHeight + mBottomFlingHeight) {
                refreshCallback();
            }

        }
    }


    private int mLastFlingX;

    @Override
    public void run() {
        // computeScrollOffset advances getCurrX, and the delta from mLastFlingX goes through
        // scrollBy and so through scrollTo's clamps; reposts until finished.
        boolean end = !scroller.computeScrollOffset() || scroller.isFinished();
        int curX = scroller.getCurrX();
        int dx = curX - mLastFlingX;
        mLastFlingX = curX;
        scrollBy(dx, 0);
        if (!end) {
            post(this);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll passes these clamps: X stays within 0 and mTopViewHeight +
        // mBottomViewHeight. While the content can scroll right, X cannot pass mTopViewHeight, and
        // while it can only scroll left, X cannot go below it.
        if (x < 0) {
            x = 0;
        }
        // 内容视图还能向右滚动时，不超过mTopViewHeight
        if (mContentView.canScrollHorizontally(1)) {
            if (x > (mTopViewHeight)) {
                x = mTopViewHeight;
            }
        } else if (mContentView.canScrollHorizontally(-1)) {
            // 内容视图还能向左滚动时，不小于mTopViewHeight
            if (x < (mTopViewHeight)) {
                x = mTopViewHeight;
            }
        }
        // 控制底部滑动时只支持向左滑出特定宽度
        if (x > mTopViewHeight + mBottomViewHeight) {
            x = mTopViewHeight + mBottomViewHeight;
        }
        super.scrollTo(x, y);
    }

    public void setBottomShowHeight(int bottomShowHeight) {
        // Pixel distance used as the snap target's offset past mTopViewHeight.
        mBottomShowHeight = bottomShowHeight;
    }

    @Override
    public void setOnDragEventListener(OnDragEventListener onDragEventListener) {
        mOnDragEventListener = onDragEventListener;
    }

    /**
     * When null, drag and release reports are skipped.
     */
    private OnDragEventListener mOnDragEventListener;
    /**
     * Child at index 1; onMeasure and scrollTo use it directly, so it must be present.
     */
    private View mContentView;
}
