package com.galrivan.iv.pt2.ptl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ptl.drag.PtlStateListener;

/**
 * Pull to load: once the content cannot scroll further down, pulling it up past a threshold and
 * letting go asks the {@link PtlStateListener} to load (its onReset); the host calls
 * {@link #refreshComplete()} when done. The first child is the content, an optional second child
 * the footer shown below it. With pinned content only the footer moves.
 */
public class PtlFrameLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final long RETURN_DURATION = 200L;

    private final int touchSlop;
    private final int threshold;
    private PtlStateListener handler;
    private boolean pinContent;
    private boolean pullToLoadMore = true;
    private boolean dragging;
    private boolean loading;
    private float downY;
    private float offset;

    public PtlFrameLayout(Context context) {
        this(context, null);
    }

    public PtlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setPtlHandler(PtlStateListener handler) {
        this.handler = handler;
    }

    /**
     * True keeps the content in place while pulling; only the footer follows the finger.
     */
    public void setPinContent(boolean pinContent) {
        this.pinContent = pinContent;
    }

    public void setPullToLoadMore(boolean enabled) {
        this.pullToLoadMore = enabled;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View footer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean canDrag() {
        return pullToLoadMore && !loading && handler != null
                && handler.canDragContent(this, content(), footer());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - ev.getY();
                if (!dragging && dy > touchSlop && canDrag()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(0f, (downY - ev.getY()) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoading();
                } else {
                    animateOffset(0f);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Shows the footer and asks the handler to load, as a completed pull does.
     */
    public void drag() {
        if (!loading && handler != null) {
            startLoading();
        }
    }

    private void startLoading() {
        loading = true;
        animateOffset(threshold);
        if (handler != null) {
            handler.onReset(this);
        }
    }

    /**
     * Loading is over: the content and footer slide back.
     */
    public void refreshComplete() {
        loading = false;
        animateOffset(0f);
    }

    public void stopRefreshing() {
        refreshComplete();
    }

    /**
     * Back to rest at once, without animation.
     */
    public void reset() {
        loading = false;
        dragging = false;
        setOffset(0f);
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null && !pinContent) {
            content.setTranslationY(-value);
        }
        View footer = footer();
        if (footer != null) {
            footer.setTranslationY(-value);
        }
    }

    private void animateOffset(float target) {
        View content = content();
        if (content != null && !pinContent) {
            content.animate().translationY(-target).setDuration(RETURN_DURATION).start();
        }
        View footer = footer();
        if (footer != null) {
            footer.animate().translationY(-target).setDuration(RETURN_DURATION).start();
        }
        offset = target;
    }
}
