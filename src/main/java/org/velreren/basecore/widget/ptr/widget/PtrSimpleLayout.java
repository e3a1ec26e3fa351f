/*
 * Builds a pull-to-refresh layout around a scrolling content view that subclasses supply, with a
 * header above it and a footer below it for loading more. Each constructor runs initLayout, which
 * creates the header, footer and content through overridable factory methods, then attaches a
 * pull-state listener and a scroll listener. canPullDown and canPullUp decide whether a drag may
 * start by asking the subclass whether the first or last item is showing. Once the pull indicator
 * has left its start position both return true, so a pull already under way is not cut off.
 */
package org.velreren.basecore.widget.ptr.widget;

import drawhelper.ShadowDrawHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerPositionUtils;

import org.velreren.basecore.widget.ptr.footer.FooterView;
import org.velreren.basecore.widget.ptr.header.HeaderView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.internal.PtrStateListener;

public abstract class PtrSimpleLayout<V extends View> extends PtrAbstractLayout<V> {
    /**
     * Last visible position recorded when auto-load last fired; it starts at -1, so the first real
     * position reached at the end of the list never equals it.
     */
    private int lastLoadPosition = -1;
    /**
     * When true, canPullUp still lets the footer be dragged after loading more is switched off;
     * the pull is refused only when both this and pullLoadEnabled are false.
     */
    protected boolean enableScrollAfterDisabled = true;
    int backTopOffset = 8;
    private ShadowDrawHelper shadowHelper = new ShadowDrawHelper();

    public PtrSimpleLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PtrSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Pull-down check used while contentScrollEnabled is off; it compares the content against
     * frontHeader rather than refreshHeader and leaves out headerTopSpace.
     */
    private boolean isRefreshTriggerReady() {
        if (frontHeader != null && contentView != null
                && !isContentEmpty()) {
            if (!indicator.isInStartPosition()) {
                return true;
            }
            boolean isContentOnTop = (contentView.getTop() <= frontHeader.getTop());
            return pullRefreshEnabled && isFirstItemAtTop() && isContentOnTop;
        } else {
            return false;
        }
    }

    /**
     * The content view is set before any listener is attached, because the subclasses'
     * addScrollListener hooks into the content view. These calls run inside the superclass
     * constructor, before any field initializer of a subclass has run.
     */
    private void initLayout(Context context) {
        setRefreshView(createRefreshView(context));
        setLoadView(createLoadView(context));
        setContentView(createContentView(context));
        initLoadMoreListener();
        addScrollListener(new PtrScrollListener<V>() {
            public void onScrollStateChanged(V view, int scrollState) {
                // When scrolling comes to rest, a fling slow enough to stay within the indicator's
                // maximum velocity and ending where a pull-up is allowed is turned into a short
                // scroll that shows the footer.
                if (!isContentEmpty() && pullLoadEnabled && loadView != null
                        && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (flyingLoadEnabled
                            && canPullUp()
                            && flingVelocity <= indicator.getMaxFlingVelocity()) {
                        // The target offset lies one pixel past the footer height on the negative,
                        // pull-up side; for a footer 60 px high this is -61.
                        smoothScrollTo(-indicator.getLoadViewHeight() - 1, 200);
                    }

                }
            }

            public void onScroll(V view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLoadMore(firstVisibleItem, visibleItemCount);
            }

            @Override
            public void onRecyclerScrolled(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount) {
                checkLoadMore(RecyclerPositionUtils.getFirstVisiblePosition(recyclerView),
                        RecyclerPositionUtils.getVisibleItemCount(recyclerView));
            }

            // Fires auto-load only when the content is not empty, loading is enabled, the last
            // item is visible, the status is still below loading, and the current last visible
            // position differs from the one recorded at the previous trigger.
            private void checkLoadMore(int firstVisibleItem, int visibleItemCount) {
                if (!isContentEmpty() && pullLoadEnabled && autoLoadEnabled
                        && loadView != null
                        && getLastVisiblePosition() != lastLoadPosition
                        && isLastItemVisible()
                        && status.ordinal() < PtrStatus.PTR_STATUS_LOADING.ordinal()) {
                    autoRefresh();
                    // Records the last position of this scroll event; with first visible 10 and 5
                    // visible items that is 14, so later scroll events whose last visible position
                    // is still 14 do not trigger again.
                    lastLoadPosition = firstVisibleItem + visibleItemCount - 1;
                }
            }
        });
    }

    public abstract void addScrollListener(PtrScrollListener<V> scrollListener);

    protected abstract boolean isContentEmpty();

    protected abstract V createContentView(Context context);

    protected FooterView createLoadView(Context context) {
        return new FooterView(context);
    }

    /**
     * Keeps the content in step with the footer as it retracts after a pull-up. onPrepare starts
     * tracking when the pull went past the load offset. Each positive offset change while the
     * offset lies between minus the footer height and zero then scrolls the content by the same
     * amount.
     */
    protected void initLoadMoreListener() {
        pullHandler.addStateListener(new PtrStateListener() {
            private int movedDistance = 0;
            private boolean trackingMove = false;

            @Override
            public void onPositionChange(boolean trackingTouch, PtrStatus status) {
                if (contentView == null || loadView == null) {
                    return;
                }
                if (trackingMove
                        && ptrIndicator.getCurrentOffset() <= 0
                        && ptrIndicator.getCurrentOffset() >= -ptrIndicator.getLoadViewHeight()
                        && ptrIndicator.getOffsetDelta() > 0) {
                    scrollContentBy(ptrIndicator.getOffsetDelta());
                    movedDistance += ptrIndicator.getOffsetDelta();
                }
                // Tracking stops once the indicator is back at its start or the content has moved
                // a full footer height; with a 60 px footer, changes of 25, 25 and 10 reach 60 and
                // end it.
                if (ptrIndicator.isBackToStart() || movedDistance >= loadView.getMeasuredHeight()) {
                    trackingMove = false;
                    movedDistance = 0;
                }

            }

            @Override
            public void onPrepare() {
                if (pullLoadEnabled && indicator.isPullingUp() && indicator.isOverLoadOffset()) {
                    trackingMove = true;
                    movedDistance = 0;
                }
            }
        });
    }

    protected HeaderView createRefreshView(Context context) {
        return new HeaderView(context);
    }

    protected abstract void scrollContentBy(int distance);

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // RecyclerView children are drawn directly. Any other child is drawn into an offscreen
        // layer that carries the shadow helper's paint, and restore composites that layer back
        // with it.
        if (shadowHelper.isEnabled() && !(child instanceof RecyclerView)) {
            canvas.saveLayer(null, shadowHelper.getPaint(),
                    Canvas.ALL_SAVE_FLAG);
            boolean c = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return c;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    @Override
    protected boolean canPullDown() {
        if (!contentScrollEnabled) {
            return isRefreshTriggerReady();
        }
        if (contentView == null || refreshHeader == null || isContentEmpty()) {
            return false;
        }
        if (!indicator.isInStartPosition()) {
            return true;
        } else {
            // headerTopSpace is subtracted from the header top before the comparison, so the
            // content counts as on top when its top is no higher than that shifted line.
            boolean isContentOnTop =
                    (refreshHeader.getTop() - headerTopSpace) <= contentView.getTop();
            return pullRefreshEnabled && isFirstItemAtTop() && isContentOnTop;
        }

    }

    protected abstract boolean isFirstItemAtTop();

    @Override
    protected boolean canPullUp() {
        // Refuses the pull when views are missing, the content is empty, or loading is off while
        // enableScrollAfterDisabled is false. From the rest position a pull may start only while
        // the last item is visible.
        if (contentView == null
                || loadView == null
                || isContentEmpty()
                || (!pullLoadEnabled && !enableScrollAfterDisabled)) {  // 加载被禁用
            return false;
        } else {
            if (!indicator.isInStartPosition()) {
                return true;
            } else {
                return isLastItemVisible();
            }
        }
    }

    protected abstract boolean isLastItemVisible();

    public int getBackTopOffset() {
        return backTopOffset;
    }

    public abstract int getFirstVisiblePosition();

    public abstract PtrAdapter getIAdapter();

    public abstract int getLastVisiblePosition();

    protected abstract int getListPaddingBottom();

    protected abstract int getListPaddingLeft();

    protected abstract int getListPaddingRight();

    protected abstract int getListPaddingTop();


    public PtrIndicator getPtrIndicator() {
        return indicator;
    }

    /**
     * Applies the colour only to a header or footer that is the stock HeaderView or FooterView;
     * others are left unchanged.
     */
    public void setAnimColor(int color) {
        if (refreshHeader instanceof HeaderView) {
            ((HeaderView) refreshHeader).setAnimColor(color);
        }
        if (loadView instanceof FooterView) {
            ((FooterView) loadView).setAnimColor(color);
        }
    }

    public void setBackTopOffset(int offset) {
        // Zero or negative offsets are ignored and the previous value is kept.
        if (offset > 0) {
            backTopOffset = offset;
        }
    }

    public void setEnableScrollAfterDisabled(boolean enableScrollAfterDisabled) {
        this.enableScrollAfterDisabled = enableScrollAfterDisabled;
    }

    public void setHeaderAnimColor(int color) {
        if (refreshHeader instanceof HeaderView) {
            ((HeaderView) refreshHeader).setAnimColor(color);
        }
    }

    public abstract void setIAdapter(PtrAdapter adapter);

    /**
     * Only a PinnedSectionRecyclerView content view receives the page info; any other content view
     * is left alone.
     */
    public void setPageInfo(String page) {
        if (contentView instanceof PinnedSectionRecyclerView) {
            ((PinnedSectionRecyclerView) contentView).setPageInfo(page);
        }
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        super.setPullLoadEnable(enable);
        // The footer's enabled state follows the flag, but only once both footer and content
        // exist.
        if (loadView != null && contentView != null) {
            loadView.setEnabled(enable);
        }
    }

    public abstract void setSelectionFromTop(int position, int offset);
}
