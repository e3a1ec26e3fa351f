package org.velreren.basecard.v3.widget.horizontaldragscrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "more" footer at the end of a horizontal row: it sits after the last item and follows the
 * list while it scrolls; dragged past the end it widens from its minimum width up to its maximum,
 * and past the threshold width a release counts as "open more".
 */
public class DragFooterView extends FrameLayout {

    /**
     * Told about the footer's drag: isReleasedStatus(released, byDrag) when the user lets go (a
     * click on the footer counts as a release too), and sendShowPingBack when the footer shows.
     */
    public interface DragChangeListener {
        void isReleasedStatus(boolean released, boolean byDrag);

        void sendShowPingBack();
    }

    private DragChangeListener mDragChangeListener;

    private RecyclerView mSyncMoveView;
    private View mContentView;
    private int mMiniWidth;
    private int mThresholdWidth;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mDragWidth;

    public DragFooterView(Context context) {
        super(context);
    }

    public DragFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list whose scrolling this footer follows.
     */
    public void bindSyncMoveView(RecyclerView recyclerView) {
        mSyncMoveView = recyclerView;
    }

    public void setMiniWidth(int miniWidth) {
        mMiniWidth = miniWidth;
        setDragWidth(Math.max(mDragWidth, miniWidth));
    }

    public int getMiniWidth() {
        return mMiniWidth;
    }

    public void setThresholdWidth(int thresholdWidth) {
        mThresholdWidth = thresholdWidth;
    }

    public int getThresholdWidth() {
        return mThresholdWidth;
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * The block view shown in the footer.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Sets the footer width for a drag (kept between the minimum and maximum width).
     */
    public void setDragWidth(int width) {
        int clamped = Math.max(mMiniWidth, Math.min(width, mMaxWidth));
        if (clamped == mDragWidth) {
            return;
        }
        mDragWidth = clamped;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width != clamped && clamped > 0) {
            params.width = clamped;
            setLayoutParams(params);
        }
    }

    public DragChangeListener getDragChangeListener() {
        return mDragChangeListener;
    }

    /**
     * Makes the footer as tall as its content view again (after the row changed its height).
     */
    public void resetViewHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || mContentView == null) {
            return;
        }
        int height = mContentView.getLayoutParams() != null && mContentView.getLayoutParams().height > 0
                ? mContentView.getLayoutParams().height : ViewGroup.LayoutParams.MATCH_PARENT;
        if (params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Whether the footer has been dragged past the threshold width.
     */
    public boolean isOverThreshold() {
        return mThresholdWidth > 0 && mDragWidth >= mThresholdWidth;
    }
}
