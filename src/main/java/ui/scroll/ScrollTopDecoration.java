/*
 * Gives every item a fixed 13-pixel margin on all sides. On each draw pass it tells an optional
 * listener whether the first attached child sits beyond adapter position 0.
 */
package ui.scroll;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 当回顶部时修改
 */
public class ScrollTopDecoration extends RecyclerView.ItemDecoration {
    TopStateListener listener;
    public void setListener(TopStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 13;
        outRect.bottom = 13;
        outRect.left = 13;
        outRect.right = 13;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // This is reported on every draw, not only when the value changes, so the listener
        // receives repeated identical values.
        View view = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(view);
        if (null != listener) {
            listener.onTopStateChanged(position > 0);
        }
    }

    public interface TopStateListener {
        void onTopStateChanged(boolean isTop);
    }
}
