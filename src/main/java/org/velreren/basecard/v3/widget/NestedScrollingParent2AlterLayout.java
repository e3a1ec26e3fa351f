/*
 * Hosts three children laid out in a row (a leading view, a content view stretched to this
 * layout's width, and a trailing view) and moves between them by scrolling itself along X, resting
 * at mTopViewHeight so only the content shows. Horizontal nested scrolls from descendants arrive
 * in onNestedPreScroll. It uses the scroll position and whether the target and content can still
 * scroll to decide whether this layout moves or the child does. When a gesture or fling stops,
 * onStopNestedScroll snaps the position with a Scroller whose steps run() applies on posted
 * frames, and drag progress is reported through the OnDragEventListener. The notScroll and
 * hasFling flags are shared across these callbacks and are cleared only by the ACTION_DOWN branch
 * of onInterceptTouchEvent.
 */
package org.velreren.basecard.v3.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;

import app.logging.Logger2;

public class NestedScrollingParent2AlterLayout extends LinearLayout implements NestedScrollingParent2, Runnable, INestedDragLayout {

    private final String TAG = "Nested2Alter";

    // 上部分视图
    private View mTopView;

    // 下部分的底部视图（用于支持滑动到最底部时的拉起）
    private View mBottomView;
    // 上部分高度
    private int mTopViewHeight;
    // 下部分高度
    private int mBottomViewHeight;
    // 必须超过此高度才可以释放加载更多或刷新
    private int mBottomFlingHeight;
    // 下部分预留的显示高度
    private int mBottomShowHeight;

    //事件注册
    private CardEventBusRegister cardEventBusRegister = new CardEventBusRegister();

    //滑动helper
    private NestedScrollingParentHelper mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    /**
     * Created lazily by scrollBack; run() is posted only from scrollBack and from run itself, so
     * this is non-null whenever run executes.
     */
    Scroller scroller;

    /**
     * Once set, onNestedPreScroll consumes every dx without moving and onStopNestedScroll skips
     * its snapping, until the next ACTION_DOWN clears it.
     */
    boolean notScroll = false;
    /**
     * Counts stop callbacks since the last ACTION_DOWN, which resets it to 0.
     */
    int stopCount = 0;

    public NestedScrollingParent2AlterLayout(Context context) {
        this(context, null);
    }

    public NestedScrollingParent2AlterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lays children out left to right and loads the default thresholds; the two width values are
     * later replaced by measured child widths in onSizeChanged.
     */
    public NestedScrollingParent2AlterLayout(Context context, AttributeSet attrs, int defForce) {
        super(context, attrs, defForce);

        setOrientation(LinearLayout.HORIZONTAL);
        initViewHeight();
    }

    /**
     * A use method for GetDisplayMetrics in Activity
     */
    @TargetApi(17)
    public static int getHeight(Activity activity) {
        // Uses the real metrics, so system decor areas are counted in the height; if the activity
        // or its window manager is null, or the display lookup throws, the metrics stay unfilled
        // and 0 is returned.
        DisplayMetrics dm = new DisplayMetrics();
        NestedScrollingParent2AlterLayout.getMetricsCompatOnActivity(activity, dm);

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

    /**
     * Defaults converted from dp to pixels; because the fling and show values are equal, a touch
     * release past the snapped reveal position also exceeds the release threshold checked in
     * onStopNestedScroll.
     */
    private void initViewHeight() {
        mTopViewHeight = ScreenUtils2.dipToPx(50f);
        mBottomViewHeight = ScreenUtils2.dipToPx(95f);
        mBottomFlingHeight = ScreenUtils2.dipToPx(62f);
        mBottomShowHeight = ScreenUtils2.dipToPx(62f);
    }

    /**
     * Reports a release with zero values and type -1; called from onStopNestedScroll after a touch
     * stop beyond mTopViewHeight + mBottomFlingHeight.
     */
    private void refreshCallback() {
        if (mOnDragEventListener != null) {
            mOnDragEventListener.onDragEvent("ON_SCROLLING_RIGHT_ACTION_UP", 0, 0, -1);
        }
    }

    /**
     * The flag is 1 when a release would pass the threshold; dy carries either the step from
     * onNestedPreScroll or the literal 10000 passed by the snap paths, and type tells which branch
     * reported.
     */
    private void resetState(boolean isPrepareLoadNextPage, int dy, int type) {
        if (mOnDragEventListener != null) {
            mOnDragEventListener.onDragEvent(
                    "ON_SCROLLING_RIGHT_ACTION_MOVE",
                    isPrepareLoadNextPage ? 1 : 0,
                    dy,
                    type);
        }
    }

    /**
     * 将横向滚动的距离reset
     *
     * @param dis
     */
    private void scrollBack(float dis) {
        // Cancels any running snap and animates this layout by dis pixels relative to its current
        // position, not to an absolute X; the trailing view's own offset is reset first.
        // mLastFlingX restarts at 0 so run() measures deltas from the new start. Example: dis 100
        // with frame X values 30 then 55 gives scrollBy(30) then scrollBy(25).
        mBottomView.scrollTo(0, 0);
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        mLastFlingX = 0;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
        scroller.startScroll(0, 0, (int) dis, 0, 500);
        Logger2.d(TAG, "scrollBack ---> post");
        post(this);
    }

    /**
     * 获取底部显示的宽度<p>
     *
     * @return mBottomShowHeight 底部默认宽度px值
     */
    public int getBottomShowHeight() {
        return mBottomShowHeight;
    }

    /**
     * Delegates to the helper, which records axes in onNestedScrollAccepted and clears them in
     * onStopNestedScroll.
     */
    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * Children are taken by index, so layout order matters: 0 is the leading view, 1 the content
     * and 2 the trailing view, and missing children leave their fields null. Starting at
     * mTopViewHeight keeps the leading view off-screen.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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

    /**
     * On down, asks ancestors not to intercept and resets the per-gesture flags; the down itself
     * is never intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                requestDisallowInterceptTouchEvent(false);
                mDownX = (int) (ev.getX() + 0.5f);
                mDownY = (int) (ev.getY() + 0.5f);
                notScroll = false;
                stopCount = 0;
                hasFling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "event - X " + ev.getX());
                Log.e(TAG, "event - Y " + ev.getY());
                // When vertical travel from the down point exceeds horizontal travel, ancestors
                // may intercept again, so vertical scrolling above this layout keeps working.
                if (Math.abs(ev.getX() - mDownX) < Math.abs(ev.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (notScroll) {
                    requestDisallowInterceptTouchEvent(true);
                }
            // ACTION_MOVE falls through here without a break, so its result also comes from the
            // superclass.
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Measures twice: the first pass gives this layout's width, which is assigned to the content
     * view so it fills the visible area, and the second pass measures the children with that
     * width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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

    /**
     * Positive dx moves toward the trailing view and negative dx toward the leading view. Each
     * handled path writes dx to consumed[0], so the target does not also scroll by it.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        Logger2.d(TAG,"onNestedPreScroll + dx" + dx);
        if (notScroll) {
            consumed[0] = dx;
            return;
        }
        // 上层t-x坐标小于mTopViewWidth时，表示上层视图处于未完全展开状态，此时滑动上层
        boolean hiddenChild = dx > 0 && getScrollX() < mTopViewHeight;

        // 左拉时，如果dx小于0，说明有向左滑动的意图，又因为横向不支持负向滚动，所以可排除对target本身的横向滚动监测
        boolean revealBottom = dx < 0 && getScrollX() >= 0
                && !target.canScrollHorizontally(-1) && !mContentView.canScrollHorizontally(-1)
                && target != mBottomView;

        // True when the leading view is partly out and dx would hide it, or when neither target
        // nor content can scroll further left, so the leading view is pulled out instead.
        boolean hiddenSelf = hiddenChild || revealBottom;

        // 右拉时，判断都滚动到consumed没，所以优先滚动底部ContentView
        boolean revealChild = dx < 0 && getScrollX() > mTopViewHeight;

        // 左拉时，当前t-x <= 0的时候，再向右拉下层外容器
        boolean hiddenBottom = dx > 0 && getScrollX() >= mTopViewHeight
                && !target.canScrollHorizontally(1) && !mContentView.canScrollHorizontally(1)
                && target != mTopView;

        // True when the trailing view is out and dx moves back, or when nothing can scroll further
        // right (and the target is not the leading view), so the trailing view is pulled out.
        boolean revealSelf = revealChild || hiddenBottom;

        // scrolled to the left edge: animate back to the top view's right edge
        if (dx < 0 && getScrollX() == 0) {
            // At scrollX 0 the leading view is fully out; the layout animates back by
            // mTopView.getRight() and stays locked for the rest of the gesture.
            Logger2.d(TAG,"onNestedPreScroll : dx < 0 && getScrollX() == 0");
            scrollBack(mTopView.getRight());
            notScroll = true;
            consumed[0] = dx;
            return;
        }

        if (hiddenSelf) {
            // 隐藏上层部分（type 1 为非触摸滚动）
            if (type == 1) {
                // Only non-touch steps move the layout, at half of dx; touch steps are still
                // consumed in full, so they leave the position unchanged.
                scrollBy(dx / 2, 0);// 由于滚动的速率都是一样的，所以被拉出来时，用一个缩放系数来模拟速率差
            }
            consumed[0] = dx;
        } else if (revealSelf) {
            // Clamps a backward step so it stops at mTopViewHeight: at scrollX 200 with
            // mTopViewHeight 150 and dx -80, nowX is 120, so dx becomes -50 and only -50 is
            // consumed.
            int nowX = getScrollX() + dx;

            if (nowX < mTopViewHeight) {
                dx = mTopViewHeight - getScrollX();
            }

            // type 1 为非触摸滚动
            if (type == 1) {
                // A fling in this state is not followed; the layout snaps to mTopViewHeight +
                // mBottomShowHeight and locks.
                Logger2.d(TAG,"onNestedPreScroll : type == ViewCompat.TYPE_NON_TOUCH");
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
                resetState(false, 10000, 3);
                notScroll = true;
                Log.e(TAG, "3. =");
            } else if (dx < mBottomViewHeight - mBottomShowHeight) {
                // 下层视图部分显示时，将其拖出
                if (getScrollX() > mTopViewHeight + mBottomFlingHeight) {
                    // Touch steps of at least mBottomViewHeight - mBottomShowHeight are consumed
                    // without moving. Smaller ones first report whether the position is already
                    // past mTopViewHeight + mBottomFlingHeight, then scroll.
                    String log = "1. dy=" + dx;
                    Log.e(TAG, log);
                    resetState(true, dx, 1);
                } else {
                    String log = "2. dy=" + dx;
                    Log.e(TAG, log);
                    resetState(false, 10000, 2);
                }
                scrollBy(dx, 0);
            }

            // 此部分已处理完成，自身dx不用再处理
            consumed[0] = dx;
        }
    }

    /**
     * The content view follows by what the target consumed: after a leftover leftward scroll only
     * when the target is the trailing view, otherwise only when it is the leading view.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dxUnconsumed < 0 ? target == mBottomView : target == mTopView) {
            mContentView.scrollBy(dxConsumed, 0);
        }
    }

    /**
     * True once a non-touch nested scroll was accepted in the current gesture; onStopNestedScroll
     * then snaps at the fling's stop instead of the touch stop.
     */
    private boolean hasFling;

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
        if (type == 1) {
            hasFling = true;
        }
    }

    /**
     * Replaces default or set widths with the children's measured widths. Example: a default of
     * 150 px and a leading view measuring 180 px, with the position at 150, moves the layout to
     * 180; any other position is left as it is.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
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

    /**
     * Halts a RecyclerView fling in the content and any nested scroll of the leading view, then
     * accepts only horizontal scrolls.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        if (mContentView != null && mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).stopScroll();
        }
        mTopView.stopNestedScroll();
        return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    /**
     * Does no snapping while notScroll is set. A fling ending with the leading view partly out
     * returns to mTopViewHeight. With the trailing view out, the snap to mTopViewHeight +
     * mBottomShowHeight happens at the touch stop when no fling was accepted, otherwise at the
     * fling stop. scrollBack only posts the animation, so the release check still sees the release
     * position.
     */
    @Override
    public void onStopNestedScroll(View target, int type) {
        stopCount++;

        mNestedScrollingParentHelper.onStopNestedScroll(target, type);
        if (getScrollX() < mTopViewHeight && !notScroll && type == 1) {
            // 此处可暂停的滚动回mTopViewHeight
            scrollBack(mTopViewHeight - getScrollX());
            resetState(false, 10000, 4);
            Log.e(TAG, "4. =");
        } else if (getScrollX() > mTopViewHeight && !notScroll) {
            // type 0 为触摸滚动，type 1 为非触摸滚动
            if (type == 0 && !hasFling) {
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
                resetState(false, 10000, 5);
                Log.e(TAG, "5. =");
            }
            if (hasFling && type == 1) {
                scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
                resetState(false, 10000, 6);
                Log.e(TAG, "6. =");
            }
            if (type == 0 && getScrollX() > mTopViewHeight + mBottomFlingHeight) {
                refreshCallback();
            }

        }
    }

    /**
     * A zero-distance scrollBack: cancels a running snap and resets the trailing view's offset
     * without moving this layout.
     */
    public void reSeatLocation() {
        scrollBack(0f);
    }

    private int mLastFlingX;

    /**
     * computeScrollOffset advances getCurrX, and its difference from mLastFlingX goes to scrollBy,
     * so scrollTo's clamps still apply to each frame; reposts until the scroller finishes.
     */
    @Override
    public void run() {
        Logger2.d(TAG,"run");
        boolean end = !scroller.computeScrollOffset() || scroller.isFinished();
        int curX = scroller.getCurrX();
        int dx = curX - mLastFlingX;
        mLastFlingX = curX;
        scrollBy(dx, 0);

        if (!end) {
            Logger2.d(TAG,"run ---> post");
            post(this);
        }
    }

    /**
     * Every scroll, including scrollBy and snaps, passes these clamps. X stays between 0 and
     * mTopViewHeight + mBottomViewHeight. While the content can scroll right, X cannot pass
     * mTopViewHeight, and while it can only scroll left, X cannot drop below it. Example: with 150
     * and 285 and the content at its right end, a request of 500 becomes 435.
     */
    @Override
    public void scrollTo(int x, int y) {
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

    /**
     * Thresholds in pixels read by onNestedPreScroll and onStopNestedScroll. Values from
     * setTopViewHeight and setBottomViewHeight are replaced on the next onSizeChanged when those
     * children exist.
     */
    public void setBottomFlingHeight(int bottomFlingHeight) {
        mBottomFlingHeight = bottomFlingHeight;
    }

    public void setBottomShowHeight(int bottomShowHeight) {
        mBottomShowHeight = bottomShowHeight;
    }

    public void setTopViewHeight(int topViewHeight) {
        mTopViewHeight = topViewHeight;
    }

    public void setBottomViewHeight(int bottomViewHeight) {
        mBottomViewHeight = bottomViewHeight;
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
