/*
 * Wraps a vertical pager in a RelativeLayout and adds two views kept off-screen by negative
 * margins: a pull-down refresh header above the pager and a load-more footer below it. The layout
 * is itself the footer's Stateful. setMode takes a pull distance and scrolls the whole layout up
 * to uncover the footer, then isReady or release either holds it in the loading state or animates
 * it back to 0. While loading, dispatchTouchEvent keeps every touch, so only the footer can be
 * dragged. Separately, initAutoScrollAnimator followed by setDirection turns one page-height
 * animation into fake-drag steps on the pager, and ending or cancelling that animation ends the
 * fake drag.
 */
package com.velreren.vertical.viewpage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feed.Stateful;
import app.feed.ViewProvider;
import density.DensityUtils;
import player3.LayoutIds;
import player3.ViewIds;
import app.logging.Logger2;

import org.velreren.basecore.widget.CircleLoadingView;

/**
 * 带下拉刷新的Vertical ViewPager，实现上下滚动切换Vertical效果
 */
public class PtrVerticalViewPager extends RelativeLayout implements Stateful {
    private String logTag = "PtrVerticalViewPager";
    private XVerticalViewPager pager;

    private RefreshHead refreshView;
    private ViewProvider loadView;

    /**
     * Spinner inside loadingContainer, shown at 52 dp while loading and at height 0 otherwise.
     */
    private CircleLoadingView loadingView;
    /**
     * Inflated footer view that getView returns and setLoadView attaches below the pager.
     */
    private View loadingContainer;
    private ValueAnimator autoScrollAnimator;
    private ValueAnimator resetAnimator;

    private OnBottomAnimationCallback bottomAnimationCallback;
    private AutoScrollUpdateListener autoScrollListener = new AutoScrollUpdateListener();
    private DragUpdateListener dragListener = new DragUpdateListener();

    /**
     * One page step in pixels, cached once it is non-zero; 0 means it has not been measured yet.
     */
    private int autoScrollEndValue = 0;
    private int autoScrollDuration = 0;
    /**
     * Footer state: 0 idle, 1 pulled to full height, 2 loading, 3 returning, 4 released short of
     * full height; only state 2 changes touch handling.
     */
    private int state = 0;
    private int touchSlop;
    // 0 drags the pager forward, any other value drags it backward
    private int direction = 1;
    /**
     * Raw Y of the last down event while loading, used as the origin of footer drags.
     */
    private float downY;
    private boolean touchMoved = false;

    public interface OnBottomAnimationCallback {
        void onOffsetChanged(int offset);
    }

    public PtrVerticalViewPager(Context context) {
        this(context, null);
    }

    public PtrVerticalViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrVerticalViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCurrentItem(int item) {
        if (pager != null) {
            pager.setCurrentItem(item);
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (pager != null) {
            pager.setCurrentItem(item, smoothScroll);
        }
    }

    private void startAutoScroll() {
        // Starts only when initAutoScrollAnimator has built the animator, it is not already
        // running and the pager accepts a fake drag; in any other case the call does nothing.
        if (autoScrollAnimator != null && !autoScrollAnimator.isRunning() && pager != null && pager.beginFakeDrag()) {
            autoScrollAnimator.start();
        }
    }

    private int getAutoScrollEndValue() {
        if (pager == null) {
            return 0;
        }
        // One page step: the pager height without its top padding plus the gap between pages, e.g.
        // 1920 - 0 + 16 = 1936 px. Before layout the measured height is 0, which is why the result
        // is re-read while the cached value is still zero.
        return pager.getMeasuredHeight() - pager.getPaddingTop() + pager.getPageMargin();
    }

    private void init(Context context) {
        pager = new XVerticalViewPager(context);
        pager.setId(ViewIds.verticalPager);
        RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The pager is added first so the header and footer added after it draw on top of it.
        this.addView(pager, pagerLayoutParams);
        setRefreshView(createRefreshHeader());
        setLoadView(initLoadView());
        // Built with a start value of 0 because nothing has scrolled yet; release() sets the real
        // values before each run.
        resetAnimator = ValueAnimator.ofInt(getScrollY(), 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void resetScrollState() {
        // endFakeDrag is reached only while a fake drag is active and the adapter has pages; both
        // delta listeners are then zeroed so the next run starts from 0.
        if (pager != null
                && pager.getAdapter() != null
                && pager.getAdapter().getCount() > 0
                && pager.isFakeDragging()) {
            pager.endFakeDrag();
        }
        autoScrollListener.reset();
        dragListener.reset();
    }

    private void showLoadingView() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibleHeight(DensityUtils.dpToPx(52.0F));
        loadingView.startLoadingAnimation();
    }

    private void hideLoadingView() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibleHeight(0);
        loadingView.stopLoadingAnimation();
    }


    @Override
    public void setMode(int mode) {
        // A running return animation is cancelled first so it cannot scroll back over the new
        // offset.
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }
        if (mode != 0) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
        // The offset is capped at the footer height; with a full height of 300 px, 400 becomes 300
        // and sets state 1, while 150 leaves state 0.
        mode = Math.min(mode, getInitHeight());
        if (mode == getInitHeight()) {
            state = 1;
        } else {
            state = 0;
        }
        // A positive scroll moves the content up and uncovers the footer that sits below the
        // bottom edge.
        scrollTo(0, mode);
        if (bottomAnimationCallback != null) {
            bottomAnimationCallback.onOffsetChanged(mode);
        }
    }

    @Override
    public boolean isReady() {
        // Loading starts only when the footer is at exactly its full height; anything short sets
        // state 4 and hands over to release, which sets state 3.
        if (getScrollY() == getInitHeight()) {
            state = 2;
            showLoadingView();
            return true;
        }

        state = 4;
        release();
        return false;
    }

    @Override
    public void release() {
        // Scrolls back to 0 in time proportional to the remaining offset: 150 of 300 px takes 300
        // * 150 / 300 = 150 ms, and 0 px gives a zero-length run that still ends with state 0.
        if (getScrollY() >= 0) {
            state = 3;
            resetAnimator.setIntValues(getScrollY(), 0);
            resetAnimator.setDuration(300 * getScrollY() / getInitHeight());
            // Listeners from earlier runs are removed so that each run has exactly one update
            // listener and one end listener.
            resetAnimator.removeAllUpdateListeners();
            resetAnimator.removeAllListeners();
            resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (Integer) animation.getAnimatedValue();
                    scrollTo(0, h);
                    if (bottomAnimationCallback != null) {
                        bottomAnimationCallback.onOffsetChanged(h);
                    }
                }

            });
            resetAnimator.addListener(new ValueAnimator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideLoadingView();
                    state = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideLoadingView();
                    state = 0;
                }
            });
            resetAnimator.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.verbose(logTag, "PtrVerticalViewPager dispatchTouchEvent");
        float y = ev.getRawY();
        // While loading, each event is consumed here and never reaches the pager, so the user can
        // only drag the footer down.
        if (state == 2) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    touchMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveDistance = (int) (y - downY);
                    if (touchMoved || Math.abs(moveDistance) >= touchSlop) {
                        // A downward drag lowers the scroll from full height, clamped to the range
                        // 0 to full; with a full height of 300 px, an 80 px downward drag gives
                        // 220 and any upward drag stays at 300.
                        int h = Math.max(Math.min(-moveDistance + getInitHeight(), getInitHeight()), 0);
                        scrollTo(0, h);
                        if (bottomAnimationCallback != null) {
                            bottomAnimationCallback.onOffsetChanged(h);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On lift or cancel, a footer still at full height stays loading, while one
                    // dragged below it is sent back through release; falling into default has no
                    // effect.
                    isReady();
                default:
                    break;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentItem() {
        if (pager == null) {
            return 0;
        }
        return pager.getCurrentItem();
    }

    @Override
    public int getInitHeight() {
        // Full footer height (100 dp): the cap in setMode and the exact target that isReady checks
        // for.
        return DensityUtils.dpToPx(100.0F);
    }

    public int getState() {
        return 0;
    }

    @Override
    public View getView() {
        return this.loadingContainer;
    }

    public void lockPager() {
        if (pager != null) {
            pager.setLocked(true);
        }
    }

    public void setPagerLocked(boolean locked) {
        if (pager != null) {
            // Passes the flag on as lock mode and always clears the lock that lockPager sets.
            pager.setLockMode(locked);
            pager.setLocked(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger2.verbose(this.logTag, "PtrVerticalViewPager onInterceptTouchEvent");
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Builds the animator only once, unless its end value is still zero. The duration and end value are read at that moment, so
     * setAutoScrollDuration() must be called first. A zero end value, taken before layout, is
     * re-read on the next call.
     */
    public void initAutoScrollAnimator() {
        if (autoScrollAnimator == null || autoScrollEndValue == 0) {
            if (autoScrollEndValue == 0) {
                autoScrollEndValue = getAutoScrollEndValue();
            }
            Logger2.debug(logTag, "mAutoScrollAnimatorEndValue =  " + autoScrollEndValue);
            // Runs from 0 to one page step; the update listener turns each value into a drag
            // increment.
            autoScrollAnimator = ValueAnimator.ofInt(0, autoScrollEndValue);
            // Both end and cancel end the fake drag, so stopAutoScroll and destroy also release
            // the pager.
            autoScrollAnimator.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetScrollState();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetScrollState();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            autoScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            autoScrollAnimator.addUpdateListener(autoScrollListener);
            autoScrollAnimator.setDuration(autoScrollDuration);
        }
    }

    public Stateful initLoadView() {
        // Inflated without a parent; setLoadView attaches it to this layout with its own layout
        // rules.
        loadingContainer = LayoutInflater.from((this.getContext())).inflate(LayoutIds.loadMoreFooter, null);
        loadingView = (CircleLoadingView) loadingContainer.findViewById(ViewIds.circleLoadingView);
        loadingView.setPaddingVertical(DensityUtils.dpToPx(15.0F));
        loadingView.setHeaderThresh(DensityUtils.dpToPx(52.0F));
        // Returns this layout as the Stateful, so setMode, isReady and release of this class drive
        // the footer.
        return this;
    }

    private class AutoScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Animated value of the previous frame; must be 0 when a run starts because the animator
         * restarts from 0.
         */
        private int lastValue = 0;

        void reset() {
            lastValue = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (pager == null) {
                return;
            }
            int curValue = (Integer) animation.getAnimatedValue();
            // fakeDragBy takes increments, so the absolute value becomes a step since the last
            // frame: values 0, 40, 130 drag by 40 and then by 90.
            int dy = curValue - lastValue;
            lastValue = curValue;
            // With no pages the step is skipped while lastValue still advances, so that distance
            // is not dragged later.
            if (pager.getChildCount() > 0) {
                int offset = 0;
                if (direction == 0) {
                    offset = dy;
                    pager.fakeDragBy(offset);
                } else {
                    offset = -dy;
                    pager.fakeDragBy(offset);
                }
            }
        }
    }

    public RefreshHead createRefreshHeader() {
        return new PullDownRefreshHeader(getContext());
    }

    public void setAdapter(PagerAdapter adapter) {
        if ((pager != null)) {
            pager.setAdapter(adapter);
        }
        // Cancels any auto scroll, whose cancel listener ends the fake drag, and resets direction
        // to 1.
        stopAutoScroll();
    }

    public void setAutoScrollDuration(int time) {
        this.autoScrollDuration = time;
    }

    public void setFirstItemPosition(int position) {
        if (pager != null) {
            pager.setFirstItemPosition(position);
        }
    }

    public void setLastItemPosition(int last) {
        if (pager != null) {
            pager.setLastItemPosition(last);
        }
    }

    public void setLoadView(ViewProvider loadView) {
        if (loadView == null) {
            if (pager != null) {
                pager.setLoadmoreBottom(null);
            }
            return;
        } else if (this.loadView == loadView) {
            return;
        }
        if (this.loadView != null) {
            removeView(this.loadView.getView());
        }
        // The footer gets its own height and a negative bottom margin of the same size, so it
        // starts just below the visible bottom and appears as the layout scrolls up.
        ViewGroup.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, loadView.getInitHeight());
        ((RelativeLayout.LayoutParams) headParams).addRule(ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) headParams).addRule(CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) headParams).bottomMargin = -loadView.getInitHeight();
        this.addView(loadView.getView(), headParams);
        this.loadView = loadView;
        // Only a footer that is also Stateful is handed to the pager.
        if ((pager != null) && (this.loadView instanceof Stateful)) {
            pager.setLoadmoreBottom((Stateful) this.loadView);
        }
    }

    public void setLoadingListener(XVerticalViewPager.LoadingListener listener) {
        if (pager != null) {
            pager.setLoadingListener(listener);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        if (pager != null) {
            pager.setOffscreenPageLimit(limit);
        }
    }

    public void setOnBottomAnimationCb(OnBottomAnimationCallback callback) {
        this.bottomAnimationCallback = callback;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pager != null) {
            pager.setOnPageChangeListener(listener);
        }
    }

    public void setRefreshView(RefreshHead refreshView) {
        if (refreshView == null) {
            if (pager != null) {
                pager.setRefreshHead(null);
            }
            return;
        } else if (this.refreshView == refreshView) {
            return;
        }
        if (this.refreshView != null) {
            this.removeView(this.refreshView.getView());
        }
        ViewGroup.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshView.getInitHeight());
        ((RelativeLayout.LayoutParams) headParams).topMargin = -refreshView.getInitHeight();
        this.addView(refreshView.getView(), headParams);
        if (pager != null) {
            pager.setRefreshHead(refreshView);
        }
        this.refreshView = refreshView;
    }

    public void setScrollToSeekListener(XVerticalViewPager.ScrollToSeekListener seekListener) {
        if (pager != null) {
            pager.setScrollToSeekListener(seekListener);
        }
    }

    public void destroy() {
        if (autoScrollAnimator != null) {
            // Cancelled while the pager still exists, so the cancel listener can end the fake drag
            // before the pager is dropped.
            autoScrollAnimator.cancel();
            autoScrollAnimator = null;
        }
        if (pager != null) {
            removeView(pager);
            pager.clearCache();
            // After this the pager calls in this class do nothing, and initAutoScrollAnimator can
            // build a new animator.
            pager = null;
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // initAutoScrollAnimator must have run first, otherwise startAutoScroll does nothing.
        startAutoScroll();
    }

    public void stopAutoScroll() {
        if (autoScrollAnimator != null) {
            autoScrollAnimator.cancel();
        }
        this.direction = 1;
    }

    public void onPause() {
        if (pager == null) {
            return;
        }
        pager.resetLoadMoreFooter();
    }

    public void onResume() {
        if (pager == null) {
            return;
        }
        pager.resetRefreshHead();
    }

    /**
     * Same per-frame delta logic as AutoScrollUpdateListener, with logging; resetScrollState
     * clears its lastValue as well.
     */
    private class DragUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private int lastValue = 0;

        void reset() {
            this.lastValue = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (pager == null) {
                return;
            }

            int currentValue = (Integer) animation.getAnimatedValue();
            int dragOffset = currentValue - lastValue;
            Logger2.debug(logTag, "onAnimationUpdate dragOffset = " + dragOffset);
            lastValue = currentValue;

            if (pager.getChildCount() > 0) {
                if (PtrVerticalViewPager.this.direction == 0) {
                    pager.fakeDragBy(dragOffset);
                } else {
                    pager.fakeDragBy(-dragOffset);
                }
            }
        }
    }
}
