/*
 * Vertical pager that turns drags past its first or last page into pull-to-refresh and load-more
 * gestures. onInterceptTouchEvent records the down point, locks each gesture to one axis once it
 * passes the touch slop, and claims vertical moves at an edge. onTouchEvent then adds each move's
 * raw delta to pullOffset, feeds it to the RefreshHead or the Stateful footer, and consumes the
 * move so the base pager does not scroll. On up or cancel it calls the LoadingListener's onRefresh
 * or onLoadMore if the head or footer says the pull went far enough. pullAction, pullOffset, lastY
 * and the axis flags are shared by both methods and reset on each ACTION_DOWN.
 */
package com.velreren.vertical.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.feed.Stateful;

public class XVerticalViewPager extends VerticalViewPager {

    /**
     * Minimum raw movement in pixels before a gesture is locked to an axis.
     */
    private int touchSlop;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; -1 before any touch.
     */
    private float downX = -1;
    private float downY = -1;

    /**
     * 上一次触摸事件记录的y坐标，用于计算y轴位移量
     */
    private float lastY = -1;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    /**
     * Which gesture the current pull drives; read on up or cancel to choose the callback and reset
     * only on the next ACTION_DOWN.
     */
    private Action pullAction = Action.NONE;

    /**
     * pull down == is positive
     * pull up == is negative
     */
    private int pullOffset;

    private Stateful loadMoreFooter;
    private RefreshHead refreshHead;

    private LoadingListener loadingListener;

    /**
     * When true, the first and last page edge checks apply and a pull jumps to that page; when
     * false those checks are skipped.
     */
    private boolean pullToRefreshEnabled = true;

    /**
     * When true, onInterceptTouchEvent returns false before recording the down point or passing
     * the event to the base pager.
     */
    private boolean interceptDisabled = false;

    /**
     * Axis lock for the current gesture; at most one becomes true, and both are cleared on
     * ACTION_DOWN.
     */
    private boolean verticalDragging = false;
    private boolean horizontalDragging = false;

    /**
     * Once set, these replace the defaults of 0 and adapter count - 1 as the edge pages; there is
     * no way to unset them.
     */
    private boolean firstItemSet = false;
    private int firstItemPosition = -1;

    private boolean lastItemSet = false;
    private int lastItemPosition = -1;

    private boolean seekEnabled = true;


    public XVerticalViewPager(Context context) {
        this(context, null);
    }

    public XVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Bottom edge check: pages before the last block load-more, pages past it allow it. On the
     * last page it is true if scrollY is at or past the page's top (offset times client height) or
     * would be after this step, since content scrolls opposite the finger: top 4000, scrollY 3990,
     * deltaY -15 gives 4005 and true. A missing record gives false.
     */
    private boolean canLoadMore(float deltaY) {

        int lastPosition = lastItemSet ? lastItemPosition : (getAdapter().getCount() - 1);


        if (currentItem < lastPosition) {
            return false;
        }

        if (currentItem == lastPosition) {
            BaseVerticalViewPager.ItemInfo lastHolder =
                 infoForPosition(lastPosition);

            if (lastHolder != null) {
                if (lastHolder.offset * (float) getClientHeight() <= getScrollY()) {
                    return true;
                }


                if (lastHolder.offset * (float) getClientHeight() <=
                        (getScrollY() - deltaY)) {
                    return true;
                }


            }

            return false;
        }

        return true;

    }

    /**
     * Top edge check, mirroring canLoadMore: later pages block refresh, earlier ones allow it; on
     * the first page it is true if scrollY is at or above the page's top now or after this step.
     */
    private boolean canRefresh(float deltaY) {
        int lastPosition = firstItemSet ? firstItemPosition : 0;

        if (currentItem > lastPosition) {
            return false;
        }

        if (currentItem == lastPosition) {
            BaseVerticalViewPager.ItemInfo firstHolder =
                infoForPosition(lastPosition);

            if (firstHolder != null) {
                if (firstHolder.offset * (float) getClientHeight() >= getScrollY()) {
                    return true;
                }


                if (firstHolder.offset * (float) getClientHeight() >=
                        (getScrollY() - deltaY)) {
                    return true;
                }


            }

            return false;
        }

        return true;


    }

    /**
     * Re-selects the first page through setCurrentItemInternal whenever its top is not exactly at
     * scrollY, so the refresh pull starts from an aligned page. A negative position or a missing
     * record does nothing.
     */
    private void scrollToFirstItem() {

        int firstPosition = firstItemSet ? firstItemPosition : 0;
        if (firstPosition < 0) {
            return;
        }

        BaseVerticalViewPager.ItemInfo firstHolder =
            infoForPosition(firstPosition);

        if (firstHolder != null &&
                firstHolder.offset * (float) getClientHeight() !=
                    getScrollY()) {

            setCurrentItemInternal(firstPosition, false, 0, false);
        }
    }

    /**
     * Same as scrollToFirstItem for the last page, used before a load-more pull.
     */
    private void scrollToLastItem() {

        int lastPosition = lastItemSet ? lastItemPosition : (getAdapter().getCount() - 1);

        if (lastPosition < 0) {
            return;
        }

        BaseVerticalViewPager.ItemInfo firstHolder =
            infoForPosition(lastPosition);

        if (firstHolder != null &&
                firstHolder.offset * (float) getClientHeight() !=
                    getScrollY()) {


            setCurrentItemInternal(lastPosition, false, 0, false);
        }
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setInterceptDisabled(boolean disabled) {
        this.interceptDisabled = disabled;
    }

    /**
     * Empties the inherited items collection and nulls cachedState.
     */
    public void clearCache() {
        items.clear();
        cachedState = null;
    }

        public void resetLoadMoreFooter() {
        Stateful loadmoreFooter = loadMoreFooter;
        if (loadmoreFooter != null) {
            loadmoreFooter.release();
        }

    }

    /**
     * onRefreshReset is sent only when a head is set.
     */
    public void resetRefreshHead() {
        RefreshHead refreshHead = this.refreshHead;
        if (refreshHead != null) {
            refreshHead.resetHead();
            if (loadingListener != null) {
                loadingListener.onRefreshReset();
            }
        }
    }

    /**
     * Returns the object stored in the record for currentItem, or null when no record exists.
     */
    public Object getCurrentObject() {
        BaseVerticalViewPager.ItemInfo currentVH =
            infoForPosition(currentItem);

        if (currentVH != null) {
            return currentVH.object;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (interceptDisabled) {
            return false;
        }

        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so deltas stay in screen space.
                downX = ev.getRawX();
                downY = ev.getRawY();

                verticalDragging = false;
                horizontalDragging = false;

                lastY = downY;
                pullOffset = 0;
                pullAction = Action.NONE;
                break;

            case MotionEvent.ACTION_MOVE:

                if (!verticalDragging &&
                        !horizontalDragging) {

                    float absDeltaX = Math.abs(ev.getRawX() - downX);
                    float absDeltaY = Math.abs(ev.getRawY() - downY);


                    // Ties go to vertical, since it is checked first; e.g. dx 3, dy 12 with slop 8
                    // locks vertical.
                    if (absDeltaY >= absDeltaX &&
                            absDeltaY >= touchSlop) {
                        verticalDragging = true;
                    } else if (absDeltaX >= absDeltaY &&
                            absDeltaX >= touchSlop) {
                        horizontalDragging = true;
                    }
                }

                if (!horizontalDragging) {

                    if (!verticalDragging) {
                        break;
                    }

                    // lastY is updated on every vertical move so each deltaY is the step since the
                    // previous event.
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();

                    // Claim the move when refresh is allowed at the top edge and the finger moves
                    // down or a refresh pull is underway, or likewise for load-more with upward
                    // moves. With pullToRefreshEnabled false both edge checks drop out, so any
                    // nonzero vertical step is claimed.
                    if (((!pullToRefreshEnabled || (canRefresh(deltaY) && refreshEnabled))
                            && (deltaY > 0 || pullAction == Action.REFRESH))
                            ||
                            ((!pullToRefreshEnabled || (canLoadMore(deltaY) && loadMoreEnabled))
                            && (deltaY < 0 || pullAction == Action.LOADMORE))) {

                        // Claiming the gesture sends the following moves to onTouchEvent, where
                        // the pull is applied.
                        return true;
                    }

                }

                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:

                // Repeated here because moves the pager already owns reach onTouchEvent without
                // passing through onInterceptTouchEvent.
                if (!verticalDragging &&
                        !horizontalDragging) {

                    float absDeltaX = Math.abs(ev.getRawX() - downX);
                    float absDeltaY = Math.abs(ev.getRawY() - downY);


                    if (absDeltaY >= absDeltaX &&
                            absDeltaY >= touchSlop) {
                        verticalDragging = true;
                    } else if (absDeltaX >= absDeltaY &&
                            absDeltaX >= touchSlop) {
                        horizontalDragging = true;
                    }
                }

                if (!horizontalDragging) {

                    if (!verticalDragging) {
                        break;
                    }

                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();

                    // Refresh is skipped when the top edge check fails, or when the finger is not
                    // moving down and no non-negative refresh pull is underway; an ongoing refresh
                    // pull keeps going on upward moves so the head can shrink back.
                    if ((pullToRefreshEnabled && (!canRefresh(deltaY) || !refreshEnabled))
                            || (!(deltaY > 0)
                                && (pullAction != Action.REFRESH || pullOffset < 0))) {

                        // Load-more needs the bottom edge check, an upward move or an ongoing
                        // load-more pull, and no positive offset; otherwise the move goes to the
                        // base pager.
                        if  ((pullToRefreshEnabled && (!canLoadMore(deltaY) || !loadMoreEnabled))
                            || (!(deltaY < 0) && pullAction != Action.LOADMORE)
                            || pullOffset > 0) {

                            break;
                        }


                        if (pullToRefreshEnabled) {
                            scrollToLastItem();
                        }

                        // Compound assignment truncates the float toward zero: -10 plus -4.6 gives
                        // -14.
                        pullOffset += deltaY;

                        // Once the offset climbs back to zero or above, the load-more pull ends
                        // and the offset is clamped.
                        if (pullOffset < 0) {
                            pullAction = Action.LOADMORE;
                        } else {
                            pullOffset = 0;
                            pullAction = Action.NONE;
                        }

                        Stateful footer = loadMoreFooter;
                        if (footer == null) {
                            break;
                        }

                        // Footer mode is the pull-up distance as a positive number: pullOffset -40
                        // gives 40.
                        int mode = -pullOffset / 1;

                        footer.setMode(mode);

                        // Consuming the move keeps the base pager from scrolling during the pull.
                        return true;
                    }

                    if (pullToRefreshEnabled) {
                        scrollToFirstItem();
                    }
                    pullOffset += deltaY;

                    // A refresh pull pushed back to zero or below ends and is clamped to 0.
                    if (pullOffset > 0) {
                        pullAction = Action.REFRESH;
                    } else {
                        pullOffset = 0;
                        pullAction = Action.NONE;
                    }

                    RefreshHead refreshHead = this.refreshHead;
                    // The head is moved only in STATE_INIT or STATE_READY; in other states the
                    // offset still accumulates but the head is not updated.
                    if (refreshHead != null &&
                            (refreshHead.getState() == RefreshHead.STATE_INIT
                                    || refreshHead.getState() == RefreshHead.STATE_READY)) {

                        refreshHead.onPull(pullOffset / 1);
                        LoadingListener listener = loadingListener;
                        if (listener != null) {
                            listener.onPullProgress();
                        }
                    }
                    // Returns true even with no head, so the pager does not scroll while a refresh
                    // pull is active.
                    return true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Cancel is handled like up, so a cancelled pull can still start a refresh or
                // load-more if the head or footer is ready.
                if (pullAction == Action.REFRESH) {
                    RefreshHead refreshHead = this.refreshHead;
                    if (refreshHead != null
                            && refreshHead.isRefreshTriggered()) {
                        LoadingListener listener = loadingListener;
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                } else if (pullAction == Action.LOADMORE) {
                    Stateful footer = loadMoreFooter;
                    if (footer != null
                            && footer.isReady()) {

                        LoadingListener listener = loadingListener;
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                }
                break;

            default:
                break;
        }

        // The base pager still receives up and cancel so it can finish its own scroll handling.
        return super.onTouchEvent(ev);
    }

    public void setFirstItemPosition(int firstItemPosition) {
        this.firstItemSet = true;
        this.firstItemPosition = firstItemPosition;
    }

    public void setLastItemPosition(int lastItemPosition) {
        this.lastItemSet = true;
        this.lastItemPosition = lastItemPosition;
    }

    enum Action {
        NONE, REFRESH, LOADMORE
    }

    /**
     * onRefreshReset follows resetRefreshHead, onPullProgress each head update, and onRefresh or
     * onLoadMore a qualifying release.
     */
    public interface LoadingListener {
        void onRefreshReset();

        void onPullProgress();

        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadmoreBottom(Stateful loadMoreFooter) {
        this.loadMoreFooter = loadMoreFooter;
    }


    public void setRefreshHead(RefreshHead refreshHead) {
        this.refreshHead = refreshHead;
    }

    public void setScrollToSeekListener(ScrollToSeekListener scrollToSeekListener) {

    }

    public interface ScrollToSeekListener {

    }
}
