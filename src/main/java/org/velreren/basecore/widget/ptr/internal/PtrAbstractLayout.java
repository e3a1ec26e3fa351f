/*
 * Turns vertical drags into a single pull position for pull-to-refresh at the top and load-more at
 * the bottom. That position moves the content, front header and load view. Positive positions mean
 * pulled down and negative mean pulled up. Touches reach movePull through onInterceptTouchEvent
 * and onTouchEvent or, with nested scrolling on, through handleNestedPreScroll. Release animations
 * run in ScrollRunner, which feeds movePull frame by frame, so every path shares the same
 * clamping. PtrIndicator holds the shared position and touch state. The status field is a state
 * machine that moveChildren advances and reports to PtrHandler, and subclasses supply canPullDown
 * and canPullUp.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;
import app.logging.Logger2;
import resources.R;
import util.FloatUtils;

/**
 * Base layout generic over the content view type V; subclasses attach the content through
 * setContentView and decide when pulling may start.
 */
public abstract class PtrAbstractLayout<V extends View> extends FrameLayout implements PtrHost {
    /**
     * Created in initView and bound to this layout and the indicator; it receives prepare, begin,
     * complete, reset and position callbacks and passes them to the UI handlers added through
     * addUIHandler.
     */
    protected PtrHandler pullHandler;
    // status enum
    protected PtrStatus status = PtrStatus.PTR_STATUS_INIT;
    // auto refresh status
    protected boolean autoRefreshing = false;
    // 初始化状态，另外一次就是autoRefresh
    protected boolean prepareTriggered = false;

    // config
    protected boolean pullRefreshEnabled = true;
    protected boolean autoLoadEnabled = false;
    /**
     * Gates the load trigger in moveChildren, the load hold in scrollToPullPosition and the 1 ms
     * scroll-back for an upward pull in scrollBack.
     */
    protected boolean pullLoadEnabled = true;

    // views
    protected V contentView;

    /**
     * When content scrolling is disabled, this view is offset instead of the content for downward
     * pulls, and onTouchEvent refuses touches if it is null.
     */
    protected View frontHeader;

    /**
     * Laid out at a fixed top (padding, margin and headerTopSpace) and never offset in
     * moveChildren, so the moving content uncovers it.
     */
    protected View refreshHeader;
    /**
     * Laid out at the top-left padding corner and made invisible by setOutLoadingView.
     */
    protected LottieAnimationView outLoadingView;
    /**
     * Anchored to the bottom-right corner in layoutChildren and raised above the content whenever
     * a header, skin or load view is set.
     */
    protected QYBackTopButton backTopButton;

    private View touchTargetView;

    /**
     * Inserted at child index 0 so it draws behind everything, and laid out at the same top as the
     * refresh header.
     */
    protected View skinBgView;

    /**
     * Laid out just below the content's bottom edge and offset together with the content while
     * pulling up or while the indicator reports it shown.
     */
    protected View loadView;

    /**
     * True moves the content with the pull; false moves the front header on downward pulls and the
     * content only on upward ones.
     */
    protected boolean contentScrollEnabled = true;

    /**
     * Subtracted from the content's laid-out bottom, so the content ends this many pixels shorter
     * than its measured height.
     */
    protected int contentOffset = 0;

    /**
     * Shared pull and touch state: movePull writes the current position, while layout,
     * moveChildren, the runner and the touch handlers read it.
     */
    protected PtrIndicator indicator;

    /**
     * Y of the last down in onInterceptTouchEvent, moved up to the current Y once dragging starts,
     * so touchSlop is measured from the gesture's start.
     */
    private float lastTouchY;
    /**
     * Return value of onInterceptTouchEvent; set when a drag is taken over or a nested pre-scroll
     * pulls, and cleared on up, cancel, reset and detach.
     */
    protected boolean dragging = false;

    /**
     * Minimum vertical travel in pixels before onInterceptTouchEvent takes a drag away from the
     * content.
     */
    private int touchSlop;

    // fling相关
    protected VelocityTracker velocityTracker;
    /**
     * Read from ViewConfiguration in initView.
     */
    protected int minFlingVelocity;
    protected int maxFlingVelocity;
    /**
     * Vertical velocity in pixels per second, captured on ACTION_UP and capped at
     * maxFlingVelocity; zeroed on every down.
     */
    protected int flingVelocity;

    /**
     * When true, an upward pull is clamped to one pixel past the load offset, a down event does
     * not stop a running scroll unless at rest, and onRefreshComplete scrolls back even from a
     * reset position.
     */
    protected boolean flyingLoadEnabled = false;

    /**
     * When true, scrollBack returns to the refresh offset instead of zero for any pull that is not
     * upward.
     */
    protected boolean flingRefreshEnabled = false;

    /**
     * When true, the pull is capped at the refresh offset in both directions instead of the
     * maximum pull distance.
     */
    protected boolean limitToFooter = false;

    /**
     * With status NO_MORE_DATA, keeps moveChildren from resetting at rest and lets onRelease start
     * a refresh from a downward pull.
     */
    protected boolean footerFollowEnabled = false;

    // nested scroll
    protected boolean nestedScrollEnabled = false;
    /**
     * Scratch array for the dispatch calls; both entries are zeroed before each use.
     */
    protected int[] nestedScrollOffsets = new int[2];
    /**
     * Forwards nested scrolls that pass through this layout on to its own nested parent.
     */
    protected NestedScrollingChildHelper nestedChildHelper = new NestedScrollingChildHelper(this);
    protected NestedScrollingParentHelper nestedParentHelper = new NestedScrollingParentHelper(this);

    /**
     * Drives every animated position change through movePull; created in initView.
     */
    private PtrAbstractLayout<V>.ScrollRunner scrollRunner;

    /**
     * Pointer whose Y drives the pull; -1 until the first down, then replaced on every down and
     * pointer-down so the newest finger takes over.
     */
    private int activePointerId = -1;

    /**
     * Returns the value last passed to setRefreshType, or null if none was set.
     */
    public String getRefreshType() {
        return refreshType;
    }

    private String refreshType;
    /**
     * Runs stopImmediately with its reason and scrollBack fields; its pending posts are removed on
     * detach.
     */
    private PtrAbstractLayout<V>.StopRunnable stopRunnable = new StopRunnable();

    public PtrAbstractLayout(final Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calls initView before reading attributes. Because initView is overridable and called from
     * the constructor, a subclass override runs before the subclass's own field initializers.
     */
    public PtrAbstractLayout(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttributes(context, attrs, defStyle, 0);
    }

    /**
     * Only stores the value; layoutChildren applies it at the next layout pass.
     */
    public void setHeaderTopSpace(int topSpace) {
        headerTopSpace = topSpace;
        Logger2.log("PtrAbstract", "setHeaderTopSpace topSpace = " + topSpace);
    }

    public int getHeaderTopSpace() {
        return headerTopSpace;
    }

    public void setRefreshType(String type) {
        refreshType = type;
    }

    /**
     * Applies one step of pull, clamps it and moves the children by the clamped amount. With max
     * pull distance 600 and position 580, a delta of 50 gives to = 630, which is clamped to 600,
     * so the children move 20. With position -50 while pulling up, a delta of +80 would cross zero
     * and is stopped at 0.
     */
    protected void movePull(float delta) {
        // A zero step returns early, so no state transition or position callback fires.
        if (FloatUtils.isEqual(delta, 0.0f)) {
            return;
        }
        float to = indicator.getCurrentPosition() + delta;
        // over push
        if ((indicator.isPullingUp() && to > 0) || (indicator.isPullingDown() && to < 0)) {
            to = 0;
        }

        // The cap is the refresh offset when limitToFooter is set, otherwise the indicator's
        // maximum pull distance; it applies in both directions.
        float deltaHeight = limitToFooter ? indicator.getRefreshOffset() : indicator.getMaxPullDistance();
        // One pixel past the load offset, the limit for an upward pull when flyingLoadEnabled is
        // set.
        float smallDelta = indicator.getLoadOffset() + 1;
        if (to > 0 && to > deltaHeight) {
            to = deltaHeight;
        } else if (to < 0 && -to > deltaHeight) {
            to = -deltaHeight;
        }

        // With load offset 100 and flying load on, a pull to -150 is held at -101.
        if (to < 0 && flyingLoadEnabled && (-to >= smallDelta)) {
            to = -smallDelta;
        }

        // The delta is recomputed after clamping so children, indicator and handlers all see only
        // the movement that actually happened.
        delta = to - indicator.getCurrentPosition();
        // The float target is truncated to int, so a fractional part is dropped on each call.
        indicator.setCurrentPosition((int) to);
        indicator.setOffsetDelta((int) delta);
        moveChildren((int) delta);
    }

    /**
     * Sends ACTION_CANCEL to the content once per gesture so it drops its own press or scroll when
     * the pull takes over; cancelSent is cleared on up, cancel and detach.
     */
    private void sendCancelEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        if (!cancelSent) {
            MotionEvent last = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, x, y, 0);
            contentView.dispatchTouchEvent(last);
            cancelSent = true;
        }
    }

    /**
     * Starts a 500 ms animation to the hold position and returns true: +refreshOffset when pulling
     * down with refresh enabled, -loadOffset when pulling up with load enabled. It returns false
     * in INIT and COMPLETE or when the indicator says not to keep the position, and callers then
     * scroll back.
     */
    private boolean scrollToPullPosition() {
        if (status == PtrStatus.PTR_STATUS_COMPLETE || status == PtrStatus.PTR_STATUS_INIT) {
            return false;
        }
        if (indicator.shouldKeepRefreshPosition() && indicator.isPullingDown() && pullRefreshEnabled) {
            scrollRunner.scrollTo(indicator.getRefreshOffset(), 500);
            return true;
        } else if (indicator.shouldKeepLoadPosition() && indicator.isPullingUp() && pullLoadEnabled) {
            scrollRunner.scrollTo(-indicator.getLoadOffset(), 500);
            return true;
        }
        return false;
    }

    /**
     * Does nothing in INIT or PREPARE while at rest, which is every status ordered before
     * REFRESHING. Otherwise it reports completion with the message and code 0, then completes,
     * passing showErrorResult as the animation flag.
     */
    public final void stopImmediately(String message, boolean showErrorResult) {
        if (status.ordinal() < PtrStatus.PTR_STATUS_REFRESHING.ordinal() && indicator.isAtRest()) {
            return;
        }
        Logger2.logParts("PtrAbstract", "stop immediately in ", status.name());
        pullHandler.onComplete(message, 0);
        onRefreshComplete(showErrorResult);
    }

    /**
     * Acts only at rest: it notifies reset and returns to INIT with the prepare and drag flags
     * cleared. moveChildren and onRefreshComplete call it, so a reset waits until the scroll back
     * lands.
     */
    public void tryToNotifyReset() {
        if (indicator.isAtRest()) {
            pullHandler.onReset();
            status = PtrStatus.PTR_STATUS_INIT;
            prepareTriggered = false;
            dragging = false;
        } else {
            Logger2.log("PtrAbstract", "tryToNotifyReset not fit");
        }
    }

    /**
     * Called when a ScrollRunner animation finishes. After an autoRefresh scroll it runs the
     * release logic as if a finger had lifted, and clears the auto flags only in that case.
     */
    protected void releaseWhenAutoRefresh() {
        if (indicator.isReleasable() && autoRefreshing) {
            onRelease();
            autoRefreshing = false;
            indicator.setAutoRefreshing(false);
        } else {
            Logger2.log("PtrAbstract", "releaseWhenAutoRefresh not fit isAutoRefreshing = " + autoRefreshing);
        }
    }

    public void smoothScrollTo(int to, int duration) {
        scrollRunner.scrollTo(to, duration);
    }

    /**
     * Ignored while pullHandler is null. Handlers that are ScrollHeaderCallback are also told
     * which layout they joined; removeUIHandler mirrors this.
     */
    public void addUIHandler(PtrUIHandler handler) {
        if (pullHandler != null) {
            pullHandler.addHandler(handler);
            if (handler instanceof ScrollHeaderCallback) {
                ((ScrollHeaderCallback) handler).onAddedTo(this);
            }
        }
    }

    public void removeUIHandler(PtrUIHandler handler) {
        if (pullHandler != null) {
            pullHandler.removeHandler(handler);
            if (handler instanceof ScrollHeaderCallback) {
                ((ScrollHeaderCallback) handler).onRemovedFrom(this);
            }
        }
    }

    /**
     * Advances the status machine for the new position, then offsets the views and reports.
     * isReset is taken before any transition, so onPositionChange sees the indicator's state from
     * the start of this step.
     */
    private void moveChildren(final int offset) {
        if (offset == 0) {
            return;
        }

        boolean isReset = indicator.isReset();
        switch (status) {
            case PTR_STATUS_INIT:
                // The first movement away from the start moves INIT to PREPARE, and handlers
                // prepare once.
                if (indicator.hasLeftStart()) {
                    status = PtrStatus.PTR_STATUS_PREPARE;
                    pullHandler.onPrepare();
                }
                break;
            case PTR_STATUS_PREPARE:
                if (!indicator.isReset()) {
                    // Crossing the refresh trigger on a downward pull or the load trigger on an
                    // upward pull starts the action directly during the drag.
                    if (pullRefreshEnabled && indicator.isPullingDown() && indicator.isOverRefreshTrigger()) {
                        refresh();
                    } else if (pullLoadEnabled && indicator.isPullingUp() && indicator.isOverLoadTrigger()) {
                        loadMore();
                    }
                }
                if (indicator.isAtRest()) {
                    tryToNotifyReset();
                }
                break;
            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING:
                // After a refresh or load, coming fully back to rest returns to INIT without a
                // completion call.
                if (indicator.isAtRest() && indicator.isReset()) {
                    pullHandler.onReset();
                    status = PtrStatus.PTR_STATUS_INIT;
                }
                break;
            case PTR_STATUS_NO_MORE_DATA:
                // With footer follow on or while still pulled, NO_MORE_DATA stays; otherwise it
                // falls into the COMPLETE case and resets at rest.
                if (footerFollowEnabled || !indicator.isAtRest()) {
                    break;
                }
            case PTR_STATUS_COMPLETE:
                if (indicator.isAtRest()) {
                    tryToNotifyReset();
                }
                break;
        }

        // front
        if (!contentScrollEnabled && frontHeader != null && contentView != null) {
            View view = indicator.isPullingUp() ? contentView : frontHeader;
            view.offsetTopAndBottom(offset);
        }

        // The content moves for upward pulls always and for downward pulls only when canMoveHeader
        // allows.
        if (contentScrollEnabled && contentView != null && (canMoveHeader() || indicator.isPullingUp())) {
            contentView.offsetTopAndBottom(offset);
        }

        // The load view follows the content while pulling up or while it is shown, so it stays
        // attached to the content's bottom.
        if (loadView != null && (indicator.isPullingUp() || indicator.isLoadViewShown())) {
            loadView.offsetTopAndBottom(offset);
        }

        invalidate();
        pullHandler.onPositionChange(isReset, status);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedParentHelper.getNestedScrollAxes();
    }

    /**
     * Accepts only vertical nested scrolls, and only while enabled and nested scrolling is
     * switched on.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        final boolean enabled = isEnabled() && ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
        return nestedScrollEnabled && enabled;
    }

    /**
     * Starts this layout's own vertical nested scroll so its parent sees the same scroll.
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedParentHelper.onNestedScrollAccepted(child, target, axes);
        nestedChildHelper.startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedParentHelper.onStopNestedScroll(target);
        nestedChildHelper.stopNestedScroll();
    }

    /**
     * Only forwards to the parent; the pull itself is applied in handleNestedPreScroll, before the
     * child scrolls.
     */
    @Override
    public void onNestedScroll(final View target, final int dxConsumed,
                               final int dyConsumed, final int dxUnconsumed,
                               final int dyUnconsumed) {
        // Dispatch up to the nested parent first
        nestedScrollOffsets[0] = 0;
        nestedScrollOffsets[1] = 0;
        nestedChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, nestedScrollOffsets);
    }

    @Override
    public void onNestedPreScroll(final View target, final int dx, final int dy,
                                  final int[] consumed) {
        handleNestedPreScroll(target, dx, dy, consumed, 0);
    }

    /**
     * While pulled away from rest the fling is consumed, so the content does not fling with the
     * header out.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (!indicator.isAtRest()) {
            return true;
        }
        return nestedChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX,
                                 float velocityY, boolean consumed) {
        return nestedChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Consumes the whole dy when it should pull, then passes what is left to the parent. dy < 0 is
     * a finger moving down. With dy = -30 and resistance 2, movePull gets +15, a 15 px downward
     * pull, and consumed[1] grows by -30. makePullDown and makePullUp also let a move undo an
     * existing pull in the other direction.
     */
    public void handleNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        int tempConsumed = consumed[1];
        final boolean isInternalPullDown = dy < 0 && canPullDown();
        final boolean isInternalPullUp = dy > 0 && canPullUp();
        final boolean isPulling = indicator.isAtRest() && (isInternalPullDown || isInternalPullUp);
        final boolean makePullDown = dy < 0 && (canPullDown() || indicator.isPullingUp());
        final boolean makePullUp = dy > 0 && (canPullUp() || indicator.isPullingDown());
        final boolean pullingAndMakePull = isPulling || makePullDown || makePullUp;

        // When no pull applies or the subclass skips it, nothing is consumed and the child scrolls
        // normally.
        if (!pullingAndMakePull || shouldSkipScroll(dy, type)) {
            consumed[1] = tempConsumed + 0;
        } else {
            dragging = true;
            movePull(-(int) (dy / indicator.getResistance()));
            consumed[1] = tempConsumed + dy;
        }
        nestedScrollOffsets[0] = 0;
        nestedScrollOffsets[1] = 0;
        nestedChildHelper.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], consumed, nestedScrollOffsets);
    }

    /**
     * Subclass hook to let a nested pre-scroll pass through; type is 0 on the onNestedPreScroll
     * path.
     */
    protected boolean shouldSkipScroll(int dy, int type) {
        return false;
    }


    /**
     * Creates the indicator before the handler so setup can bind it. The VelocityTracker is
     * obtained once and reused for every gesture.
     */
    protected void initView(Context context) {
        indicator = new PtrIndicator();
        pullHandler = new PtrHandler();
        pullHandler.setup(this, indicator);

        scrollRunner = new ScrollRunner(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        velocityTracker = VelocityTracker.obtain();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * Missing attributes fall back to load on, auto-load off and refresh on.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defResId) {
        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PullLayout, defStyle, defResId);
        if (arr != null) {
            pullLoadEnabled = arr.getBoolean(R.styleable.PullLayout_ptr_load, true);
            autoLoadEnabled = arr.getBoolean(R.styleable.PullLayout_ptr_auto_load, false);
            pullRefreshEnabled = arr.getBoolean(R.styleable.PullLayout_ptr_refresh, true);
            arr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops any animation and pending stop and clears all gesture, auto-refresh and status state,
     * so a reattached layout starts at INIT with the position reset.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunner != null) {
            scrollRunner.abort();
        }
        if (stopRunnable != null) {
            removeCallbacks(stopRunnable);
        }

        autoRefreshing = false;
        indicator.setAutoRefreshing(false);
        prepareTriggered = false;
        dragging = false;
        lastTouchY = 0;
        cancelSent = false;
        pullHandler.onReset();
        status = PtrStatus.PTR_STATUS_INIT;
        indicator.resetPosition();

    }

    /**
     * Places children from the indicator's current position, so a layout pass during a pull keeps
     * every offset instead of snapping back.
     */
    private void layoutChildren(int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosition();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        if (refreshHeader != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) refreshHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin + headerTopSpace;
            final int right = left + refreshHeader.getMeasuredWidth();
            final int bottom = top + refreshHeader.getMeasuredHeight();
            refreshHeader.layout(left, top, right, bottom);
        }

        if (skinBgView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) skinBgView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin + headerTopSpace;
            final int right = left + skinBgView.getMeasuredWidth();
            final int bottom = top + skinBgView.getMeasuredHeight();
            skinBgView.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            int top;

            // 下拉的时候 有header，那么header需要向下移动
            if ((canMoveHeader() && contentScrollEnabled) || !(offset > 0)) {
                top = offset;
            } else {
                top = 0;
            }

            top = paddingTop + lp.topMargin + top;

            final int right = left + contentView.getMeasuredWidth();
            final int bottom = top + contentView.getMeasuredHeight() - contentOffset;
            contentView.layout(left, top, right, bottom);
        }

        // The load view sits directly below the content's current bottom, so it moves with any
        // content offset.
        if (loadView != null && contentView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = contentView.getBottom() + lp.topMargin;
            final int right = left + loadView.getMeasuredWidth();
            final int bottom = top + loadView.getMeasuredHeight();
            loadView.layout(left, top, right, bottom);
        }

        if (outLoadingView != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) outLoadingView.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;
            final int top = paddingTop + lp.topMargin;
            final int right = left + outLoadingView.getMeasuredWidth();
            final int bottom = top + outLoadingView.getMeasuredHeight();
            outLoadingView.layout(left, top, right, bottom);
        }

        // The front header follows the pull only when content scrolling is off; otherwise it stays
        // at the top.
        if (frontHeader != null) {
            final MarginLayoutParams lp = (MarginLayoutParams) frontHeader.getLayoutParams();
            final int left = paddingLeft + lp.leftMargin;

            final int top;
            if (contentScrollEnabled) {
                top = paddingTop + lp.topMargin;
            } else {
                top = paddingTop + lp.topMargin + offset;
            }
            final int right = left + frontHeader.getMeasuredWidth();
            final int bottom = top + frontHeader.getMeasuredHeight();
            frontHeader.layout(left, top, right, bottom);
        }

        if (contentView != null) {
            for (View child : childViews) {
                boolean notTouch = child != touchTargetView;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                final int left = paddingLeft + lp.leftMargin;
                final int top = paddingTop + lp.topMargin + ((notTouch) ? headerTopSpace : 0);
                final int right = left + child.getMeasuredWidth();
                final int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }

            // Anchored from this layout's own size (r - l, b - t) minus padding, margins and the
            // button's size, so it ignores the pull offset.
            if (backTopButton != null) {
                int paddingBottom = getPaddingBottom();
                int paddingRight = getPaddingRight();
                MarginLayoutParams lp = (MarginLayoutParams) backTopButton.getLayoutParams();
                int width = backTopButton.getMeasuredWidth();
                final int top = b - t - paddingBottom - backTopButton.getMeasuredHeight() - lp.bottomMargin;
                final int bottom = top + backTopButton.getMeasuredHeight();
                final int left = r - l - paddingRight - width - lp.rightMargin;
                final int right = left + width;
                backTopButton.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren(left, top, right, bottom);
        // The max pull offset may depend on getHeight, so it is refreshed after each layout.
        indicator.setMaxPullOffset(getMaxPullOffset());
    }

    private int bottomOutOfBoundarySize = 0;

    /**
     * Sets the button's bottom margin to 20 dp plus the offset, for example 60 + 40 = 100 px at
     * density 3. Layout params are reassigned only when the margin changes.
     */
    public void setPtrBottomOutOfBoundarySize(int offset) {
        bottomOutOfBoundarySize = offset;
        if (backTopButton != null && backTopButton.getLayoutParams() != null) {
            MarginLayoutParams lp = (MarginLayoutParams) backTopButton.getLayoutParams();
            int bottomMargin = DensityUtils.dip2px(getContext(), 20.0f) + bottomOutOfBoundarySize;
            if (lp.bottomMargin != bottomMargin) {
                lp.bottomMargin = bottomMargin;
                backTopButton.setLayoutParams(lp);
            }

        }
    }

    /**
     * Uses the max pull distance, or the view height when that is not positive, then raises it to
     * one past both offsets. With distance 150, load offset 180 and refresh offset 120, the result
     * is 181.
     */
    protected float getMaxPullOffset() {
        float max = (indicator.getMaxPullDistance() > 0) ? indicator.getMaxPullDistance() : getHeight();
        if (max < indicator.getLoadOffset() + 1) {
            max = indicator.getLoadOffset() + 1;
        }
        if (max < indicator.getRefreshOffset() + 1) {
            max = indicator.getRefreshOffset() + 1;
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child first; the known views are then measured again with their own
        // rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (refreshHeader != null) {
            measureChildWithMargins(refreshHeader, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        if (contentView != null) {
            measureChildView(contentView, widthMeasureSpec, heightMeasureSpec);
        }

        if (loadView != null) {
            measureChild(loadView, widthMeasureSpec, heightMeasureSpec);
        }

        if (outLoadingView != null) {
            measureChildWithMargins(outLoadingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        if (frontHeader != null) {
            measureChildWithMargins(frontHeader, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }


    }

    private boolean cancelSent = false;
    private List<View> childViews = new ArrayList<>();
    /**
     * When true, any move while the layout is pulled away from rest is intercepted.
     */
    private boolean checkRefreshingOnTouch = true;
    /**
     * When true, lifting the finger does not animate back; onPositionChange is reported instead.
     */
    private boolean noRebound = false;

    /**
     * The height spec reserves top and bottom padding and the top margin; the width reserves both
     * paddings and both side margins.
     */
    private void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int width = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        final int height = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin,
                lp.height);
        child.measure(width, height);
    }

    /**
     * Applies the pull for gestures this layout intercepted. With nested scrolling on, it claims
     * every event but leaves the pulling to the nested callbacks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (!contentScrollEnabled) {
            if (frontHeader == null)
                return false;
        }

        if (contentView == null)
            return false;

        // nested scrolling drives the pull instead
        if (nestedScrollEnabled)
            return true;

        int action = e.getActionMasked();
        final int index = e.getActionIndex();


        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The touch baseline is cleared only when the last finger lifts.
                if (e.getPointerCount() == 1) {
                    indicator.resetTouch();
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = e.findPointerIndex(activePointerId);

                if (activePointerIndex >= e.getPointerCount() || activePointerIndex < 0) {
                    return false;
                }

                // The indicator turns the active pointer's Y into offsetY, where a positive value
                // is a finger moving down.
                indicator.setTouchStart((int) e.getY(activePointerIndex));
                indicator.onMove((int) e.getY(activePointerIndex));
                float offsetY = indicator.getOffsetY();
                boolean moveDown = offsetY > 0;

                boolean canMoveUp = canPullDown() || indicator.isPullingUp();
                boolean canMoveDown = canPullUp() || indicator.isPullingDown();

                // Downward moves are allowed if a pull down may start or an upward pull is being
                // undone. Upward moves are allowed if a pull up may start or a downward pull is
                // being undone, but not in COMPLETE.
                boolean canMoveOffset = (moveDown && canMoveUp) ||
                        (!moveDown && canMoveDown && status != PtrStatus.PTR_STATUS_COMPLETE);

                if (canMoveOffset) {

                    sendCancelEvent(e);
                    movePull(offsetY);
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture coming here.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over, and its Y becomes the baseline so the pull does not
                // jump.
                activePointerId = e.getPointerId(index);
                final int pointerIndex = e.findPointerIndex(activePointerId);
                if (pointerIndex >= e.getPointerCount() || pointerIndex < 0) {
                    return false;
                }
                indicator.resetTouch();
                indicator.setTouchStart((int) e.getY(pointerIndex));

                return true;

        }


        return false;
    }


    /**
     * Runs for every event before intercepting, so velocity tracking and release handling happen
     * even while the content owns the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        final int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = event.getPointerId(index);

                indicator.onTouchDown();

                // A down stops a running animation, except a flying load that is still away from
                // rest.
                if (!flyingLoadEnabled || indicator.isAtRest()) {
                    scrollRunner.finishIfRunning();
                }

                flingVelocity = 0;
                velocityTracker.addMovement(event);
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (action == MotionEvent.ACTION_UP) {
                    velocityTracker.addMovement(event);
                    // Velocity is computed in pixels per second (units of 1000 ms), capped at
                    // maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    flingVelocity = (int) velocityTracker.getYVelocity();
                } else {
                    velocityTracker.clear();
                }

                cancelSent = false;
                dragging = false;
                indicator.onTouchUp();


                // On up or cancel the layout settles through onRelease, or only reports the
                // position when noRebound is set.
                if (!noRebound) {
                    if (indicator.isReleasable()) {
                        onRelease();
                    }
                }

                if (noRebound) {
                    pullHandler.onPositionChange(indicator.isReset(), status);

                }
                break;
        }

        if (touchTargetView != null) {
            if (touchTargetView != null && touchTargetView.dispatchTouchEvent(event)) {
                if (event.getAction() != MotionEvent.ACTION_DOWN &&
                        event.getAction() != MotionEvent.ACTION_UP &&
                        event.getAction() != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * An explicit pullRefreshInterface wins, then a Context that implements CanPullInterface; with
     * neither, the answer is true.
     */
    public boolean canPullUpByInterface() {
        if (pullRefreshInterface != null) {
            return pullRefreshInterface.canPullUp();
        }
        Context context = getContext();
        if (context instanceof CanPullInterface) {
            CanPullInterface view = (CanPullInterface) context;
            return view.canPullUp();
        }
        return true;
    }

    public boolean canPullDownByInterface() {
        if (pullRefreshInterface != null) {
            return pullRefreshInterface.canPullDown();
        }
        Context context = getContext();
        if (context instanceof CanPullInterface) {
            CanPullInterface view = (CanPullInterface) context;
            return view.canPullDown();
        }
        return true;
    }


    /**
     * Subclass checks that gate downward and upward pulls in intercept, touch and nested
     * scrolling.
     */
    protected abstract boolean canPullDown();

    protected abstract boolean canPullUp();

    /**
     * Default true; a false return keeps the content still during downward pulls, in both
     * moveChildren and layout.
     */
    public boolean canMoveHeader() {
        return true;
    }

    /**
     * Takes over a gesture once it moves more than touchSlop in an allowed direction from rest,
     * and tells the parent not to intercept. With slop 24, baseline 300 and current Y 330, dy is
     * 30, so a pull down starts if both checks allow it. The return value stays true until up or
     * cancel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        final int index = e.getActionIndex();

        if (nestedScrollEnabled) return super.onInterceptTouchEvent(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = e.getPointerId(index);

                // The baseline is recorded only when a pull in either direction is possible.
                if (canPullUp() || canPullDown()) {
                    lastTouchY = e.getY(index);
                    dragging = false;
                }
                break;


            case MotionEvent.ACTION_MOVE:


                final int activePointerIndex = e.findPointerIndex(activePointerId);


                // An invalid pointer index keeps the current decision.
                if (activePointerIndex >= e.getPointerCount() || activePointerIndex < 0) {
                    return dragging;
                }

                if (checkRefreshingOnTouch) {
                    if (!indicator.isAtRest()) {
                        return true;
                    }
                }


                float currentY = e.getY(activePointerIndex);
                float dy = currentY - lastTouchY;
                boolean canMoveHeader = canPullDownByInterface();


                boolean canMoveTop = (dy > touchSlop) && (canPullDown()) && canMoveHeader;

                boolean canMoveBottom = (dy < -touchSlop) && (canPullUp()) && canPullUpByInterface();


                boolean shouldDrag = indicator.isAtRest() && (canMoveTop || canMoveBottom);

                if (shouldDrag) {
                    lastTouchY = currentY;
                    dragging = true;
                    final ViewParent p = getParent();
                    if (p != null) {
                        p.requestDisallowInterceptTouchEvent(true);
                    }
                }

                break;
        }

        return dragging;
    }


    /**
     * Acts only from INIT: it enters PREPARE, resets the position and animates to -loadOffset over
     * 200 ms. When that scroll finishes, releaseWhenAutoRefresh runs the release logic.
     */
    public void autoRefresh() {
        if (status != PtrStatus.PTR_STATUS_INIT) {
            return;
        }
        status = PtrStatus.PTR_STATUS_PREPARE;
        prepareTriggered = true;
        indicator.resetPosition();
        pullHandler.onPrepare();
        autoRefreshing = true;
        indicator.setAutoRefreshing(true);
        smoothScrollTo(-indicator.getLoadOffset(), 200);
    }



    public V getContentView() {
        return contentView;
    }


    public LottieAnimationView getOutLoadingView() {
        return outLoadingView;
    }

    public View getFrontHeader() {
        return frontHeader;
    }

    /**
     * Decides what happens when the finger lifts. PREPARE holds at a trigger position or scrolls
     * back in 500 ms. REFRESHING and LOADING keep their hold. NO_MORE_DATA with footer follow may
     * start a refresh from a downward pull past the trigger. Every other status scrolls back.
     */
    protected void onRelease() {
        switch (status) {
            case PTR_STATUS_PREPARE:
                if (!scrollToPullPosition()) {
                    scrollBack(false);
                }
                break;
            case PTR_STATUS_LOADING:
            case PTR_STATUS_REFRESHING:
                scrollToPullPosition();
                break;
            case PTR_STATUS_NO_MORE_DATA:
                if (footerFollowEnabled) {
                    if (!indicator.isReset() && pullRefreshEnabled && indicator.isPullingDown()
                            && indicator.isOverRefreshTrigger()) {
                        pullHandler.onPrepareRefresh();
                        status = PtrStatus.PTR_STATUS_PREPARE;
                        scrollToPullPosition();
                    }
                } else {
                    scrollBack(true);
                }
                break;
            default:
                scrollBack(true);
        }
    }


    /**
     * Relies on enum order: REFRESHING, LOADING, COMPLETE and NO_MORE_DATA all block a new
     * refresh.
     */
    protected void refresh() {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_REFRESHING.ordinal()) {
            Logger2.log("PtrAbstract", "refresh failed because loading");
            return;
        }
        status = PtrStatus.PTR_STATUS_REFRESHING;
        pullHandler.onBegin();
    }


    /**
     * Only INIT, PREPARE and REFRESHING pass this ordinal check.
     */
    protected void loadMore() {
        if (status.ordinal() >= PtrStatus.PTR_STATUS_LOADING.ordinal()) {
            Logger2.log("PtrAbstract", "load more failed because loading");
            return;
        }
        status = PtrStatus.PTR_STATUS_LOADING;
        pullHandler.onBegin();
    }


    /**
     * Runs only from LOADING, REFRESHING or NO_MORE_DATA; the first two become COMPLETE. If the
     * scroll back still has to run, the reset happens later, when moveChildren sees rest.
     */
    protected void onRefreshComplete(boolean withAnim) {
        if (status == PtrStatus.PTR_STATUS_LOADING
                || status == PtrStatus.PTR_STATUS_REFRESHING
                || status == PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            if (status != PtrStatus.PTR_STATUS_NO_MORE_DATA) {
                status = PtrStatus.PTR_STATUS_COMPLETE;
            }
        } else {
            return;
        }
        if (!indicator.isAtRest() && (flyingLoadEnabled || !indicator.isReset())) {
            scrollBack(withAnim);
        }
        tryToNotifyReset();
    }

    /**
     * The target is 0, or the refresh offset under fling refresh for pulls that are not upward,
     * with an early return if already there. An upward pull at -120 with load enabled and withAnim
     * jumps back in 1 ms; otherwise the scroll takes 500 ms.
     */
    protected void scrollBack(boolean withAnim) {
        int at = 0;
        if (flingRefreshEnabled && !indicator.isPullingUp()) {
            if (indicator.getCurrentPosition() == indicator.getRefreshOffset()) {
                return;
            }
            at = indicator.getRefreshOffset();
        }

        if (indicator.isPullingUp() && pullLoadEnabled && withAnim) {
            scrollRunner.scrollTo(at > 0 ? at : 0, 1);
        } else {
            scrollRunner.scrollTo(at > 0 ? at : 0, 500);
        }
    }

    public PtrStatus getStatus() {
        return status;
    }

    /**
     * 设置是否允许自动 flyingLoad
     */
    public void setFlyingLoadEnable(boolean flying) {
        flyingLoadEnabled = flying;
    }

    /**
     * 设置是否允许自动 flyingRefresh
     */
    public void setFlingRefreshEnable(boolean enable) {
        flingRefreshEnabled = enable;
    }

    /**
     * 设置是否允许自动加载更多
     */
    public void setEnableAutoLoad(boolean enable) {
        this.autoLoadEnabled = enable;
    }

    /**
     * Disabling installs a blank front view so downward pulls have a view to move, and turns
     * nested scrolling off; enabling turns it on.
     */
    public void setEnableContentScroll(boolean enable) {
        this.contentScrollEnabled = enable;
        if (enable) {
            nestedScrollEnabled = true;
        } else {
            nestedScrollEnabled = false;
            setFrontView(new View(getContext()));

        }
    }

    /**
     * Enabling also forces status to NO_MORE_DATA.
     */
    public void setEnableFooterFollow(boolean enable) {
        this.footerFollowEnabled = enable;
        if (enable) {
            status = PtrStatus.PTR_STATUS_NO_MORE_DATA;
        }
    }

    public void setEnableNestedScroll(boolean enable) {
        this.nestedScrollEnabled = enable;
    }

    public void setShouldCheckRefreshingWhenTouch(boolean check) {
        checkRefreshingOnTouch = check;
    }

    /**
     * Order matters: refresh, loadMore and stopImmediately compare ordinals, so reordering values
     * changes which transitions are allowed.
     */
    public enum PtrStatus {
        // pull caused
        PTR_STATUS_INIT, PTR_STATUS_PREPARE,
        // refresh caused
        PTR_STATUS_REFRESHING, PTR_STATUS_LOADING, PTR_STATUS_COMPLETE, PTR_STATUS_NO_MORE_DATA
    }

    /**
     * 设置是否可以上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
    }

    /**
     * Animates a Scroller from 0 to the distance and feeds each frame's delta to movePull, so
     * animated moves get the same clamping and status changes as drags. Frames are posted to this
     * view's message queue.
     */
    private class ScrollRunner implements Runnable {

        private Scroller scroller;
        private boolean running = false;
        private int lastScrollY;

        ScrollRunner(Context context) {
            scroller = new Scroller(context);
        }

        private void reset() {
            running = false;
            lastScrollY = 0;
            removeCallbacks(this);
            Logger2.log("PtrAbstract", "call reset");
        }

        /**
         * Stops without running the auto-refresh release; used on detach.
         */
        private void abort() {
            reset();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        /**
         * Normal end of an animation, which also releases a pending auto-refresh.
         */
        private void finish() {
            reset();
            releaseWhenAutoRefresh();
        }

        /**
         * Called on touch down; it cuts a running animation short but still finishes it normally.
         */
        void finishIfRunning() {
            if (running) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                finish();
            }
        }

        /**
         * The distance is relative to the current position: from 200 to 0 it is -200. Callbacks
         * are removed first so two runs never post at once.
         */
        void scrollTo(int to, int duration) {
            if (indicator.isAtPosition(to)) {
                return;
            }

            final int oldY = indicator.getCurrentPosition();
            int distance = to - oldY;

            removeCallbacks(this);
            lastScrollY = 0;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                scroller.forceFinished(true);
            }

            Logger2.logValues("PtrAbstract", "startScroll: to ", to, " distance: ", distance, " ", duration);

            scroller.startScroll(0, 0, 0, distance, duration);
            post(this);
            running = true;
        }

        @Override
        public void run() {
            // Even on the last frame the final delta is applied before finishing, so the full
            // distance reaches movePull, which may still clamp it.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();

            int currY = scroller.getCurrY();
            int deltaY = currY - lastScrollY;

            lastScrollY = currY;

            movePull(deltaY);

            if (!finish) {
                post(this);
            } else {
                finish();
            }
        }
    }

    /**
     * Fields are set before posting; run passes them to stopImmediately as the message and the
     * animation flag.
     */
    private class StopRunnable implements Runnable {
        public String reason;
        public boolean scrollBack;

        @Override
        public void run() {
            stopImmediately(reason, scrollBack);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public View getLoadView() {
        return loadView;
    }

    /**
     * XML children get this class's params, a MarginLayoutParams, which the casts in layout and
     * measure need.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Params of any other type fail this check and are converted through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && p instanceof LayoutParams;
    }


    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * A previous content view that differs from the new one is removed before the new one is
     * added.
     */
    protected void setContentView(V view) {
        if (contentView != null && view != null) {
            if (contentView != view) {
                removeView(contentView);
            }
        }
        contentView = view;
        addView(contentView);
    }


    protected int headerTopSpace = 0;
    private boolean skinBgVisible = false;

    /**
     * Inserted at index 0 so it draws behind the other children; a PtrUIHandler view also becomes
     * the refresh handler.
     */
    public void setRefreshViewToFirst(View view) {
        if (refreshHeader != null && view != null) {
            if (refreshHeader != view) {
                removeView(refreshHeader);
            }
        }

        refreshHeader = view;
        addView(refreshHeader, 0);

        if (view instanceof PtrUIHandler) {
            pullHandler.setRefreshHandler((PtrUIHandler) view);
        }
    }

    /**
     * Added on top, then the content and back-top button are raised above it so the header stays
     * hidden until the content moves.
     */
    public void setRefreshView(View view) {

        if (refreshHeader != null && view != null) {
            if (refreshHeader != view) {
                removeView(refreshHeader);
            }
        }

        refreshHeader = view;
        addView(refreshHeader);

        if (contentView != null) {
            contentView.bringToFront();
        }

        if (backTopButton != null) {
            backTopButton.bringToFront();
        }

        if (view instanceof PtrUIHandler) {
            pullHandler.setRefreshHandler((PtrUIHandler) view);
        }

    }

    /**
     * Inserted at index 0 with its own params, then the content and button are raised above it.
     */
    public void setSkinBgView(View view) {

        if (skinBgView != null && view != null) {
            if (skinBgView != view) {
                removeView(skinBgView);
            }
        }

        skinBgView = view;
        if(view != null)
            addView(view, 0, view.getLayoutParams());
        // keep the content and the back-top button above the skin background
        if (contentView != null) {
            contentView.bringToFront();
        }

        if (backTopButton != null) {
            backTopButton.bringToFront();
        }
    }

    public void setFrontView(View view) {

        if (frontHeader != null && view != null) {
            if (frontHeader != view) {
                removeView(frontHeader);
            }
        }

        frontHeader = view;
        addView(frontHeader);
    }


    /**
     * Added, then placed under the content and button; a PtrUIHandler view becomes the load
     * handler.
     */
    public void setLoadView(View load) {
        if (loadView != null && load != null) {
            if (loadView != load) {
                removeView(loadView);
            }
        }
        loadView = load;
        addView(loadView);

        if (contentView != null) {
            contentView.bringToFront();
        }

        if (backTopButton != null) {
            backTopButton.bringToFront();
        }

        if (load instanceof PtrUIHandler) {
            pullHandler.setLoadHandler((PtrUIHandler) load);
        }
    }

    public void setOnRefreshListener(PtrAbstractLayout.RefreshListener listener) {


    }

    public interface RefreshListener {
    }

    /**
     * Added with the given params, raised above all children and left invisible until shown.
     */
    public void setOutLoadingView(LottieAnimationView outLoadingView, FrameLayout.LayoutParams lp) {
        if (this.outLoadingView != null && outLoadingView != null) {
            if (this.outLoadingView != outLoadingView) {
                removeView(this.outLoadingView);
            }
        }

        this.outLoadingView = outLoadingView;
        addView(this.outLoadingView, lp);

        if (this.outLoadingView != null) {
            this.outLoadingView.bringToFront();
            this.outLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void setNoRebound(boolean result) {
        noRebound = result;
    }

    /**
     * When set, it takes precedence over a Context that implements CanPullInterface.
     */
    private CanPullInterface pullRefreshInterface = null;

    public CanPullInterface getPullRefreshInterface() {
        return pullRefreshInterface != null ? pullRefreshInterface : null;
    }

    /**
     * A null argument is ignored, so this setter cannot clear an interface once set.
     */
    public void setPullRefreshInterface(CanPullInterface canPullInterface) {
        if (canPullInterface != null) {
            pullRefreshInterface = canPullInterface;
        }
    }
}
