package org.velreren.basecard.v3.widget.horizontaldragscrolling;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal list inside a HorizontalDragLayout: it tells its listener when its size changes,
 * so the drag footer can be placed again.
 */
public class HorizontalDragContentRecycleView extends RecyclerView {

    /**
     * Told after the list's size changed.
     */
    public interface DragRecyclerViewListener {
        void onMyRecyclerViewSizeChange();
    }

    public DragRecyclerViewListener mMyRecyclerViewListener;

    public HorizontalDragContentRecycleView(Context context) {
        super(context);
    }

    public HorizontalDragContentRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDragContentRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMyRecyclerViewListener != null) {
            mMyRecyclerViewListener.onMyRecyclerViewSizeChange();
        }
    }
}
