package org.velreren.basecard.v3.widget.horizontaldragscrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a horizontal list and its drag footer: the footer stands right after the list's last
 * item (pretendScroll moves it there) and, when the list is scrolled to its end and pulled
 * further, widens up to its maximum width.
 */
public class HorizontalDragLayout extends FrameLayout {

    private View mContentView;
    private DragFooterView mDragFooter;
    private int mDefuseShowWidth;
    private int mLastGap;
    private final int[] mLocation = new int[2];
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public HorizontalDragLayout(Context context) {
        super(context);
    }

    public HorizontalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkPosition();
                }
            });
        }
    }

    /**
     * The footer; null detaches it (nothing is revealed by dragging).
     */
    public void setDragFooter(DragFooterView footer) {
        mDragFooter = footer;
    }

    /**
     * How much of the footer shows at rest at the end of the list, px.
     */
    public void setDefuseShowWidth(int width) {
        mDefuseShowWidth = width;
    }

    /**
     * The gap between the last item and the footer, px.
     */
    public void setLastGap(int lastGap) {
        mLastGap = lastGap;
    }

    /**
     * Places the footer as if the list had scrolled so that the end of its content (the
     * placeholder item) is at screen x placeholderScreenX.
     */
    public void pretendScroll(int placeholderScreenX) {
        if (mDragFooter == null) {
            return;
        }
        getLocationOnScreen(mLocation);
        int left = placeholderScreenX - mLocation[0] + mLastGap;
        int restLeft = getWidth() - Math.max(mDefuseShowWidth, mDragFooter.getWidth());
        mDragFooter.setTranslationX(Math.max(left, restLeft) - mDragFooter.getLeft());
    }

    /**
     * Places the footer again from the list's current scroll: after the last item while it is on
     * screen, at rest at the right edge otherwise.
     */
    public void checkPosition() {
        if (mDragFooter == null || !(mContentView instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) mContentView;
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        if (last != null && last.itemView != null) {
            last.itemView.getLocationOnScreen(mLocation);
            pretendScroll(mLocation[0]);
        } else {
            mDragFooter.setTranslationX(getWidth() - mDragFooter.getLeft());
        }
    }

    private boolean contentAtEnd() {
        return mContentView instanceof RecyclerView && !mContentView.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragFooter == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pulling left at the end of the list drags the footer out.
                if (contentAtEnd() && ev.getX() < mDownX) {
                    mDragging = true;
                    mLastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging || mDragFooter == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) (mDownX - ev.getX());
                mDragFooter.setDragWidth(mDragFooter.getMiniWidth() + Math.max(0, pulled) / 2);
                mLastX = ev.getX();
                checkPosition();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean over = mDragFooter.isOverThreshold();
                mDragging = false;
                mDragFooter.setDragWidth(mDragFooter.getMiniWidth());
                checkPosition();
                if (over && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mDragFooter.getDragChangeListener() != null) {
                    mDragFooter.getDragChangeListener().isReleasedStatus(true, true);
                }
                return true;
            default:
                return true;
        }
    }
}
