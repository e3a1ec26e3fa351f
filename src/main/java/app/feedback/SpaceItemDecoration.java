/*
 * Adds spacing between RecyclerView items through getItemOffsets. It dispatches on the layout
 * manager, testing GridLayoutManager first because it extends LinearLayoutManager. Grids get
 * trailing space after every span group except the last, and their cross-axis spacing is shared
 * out by span position using the reusable GroupBounds helper. Linear lists get trailing space
 * after every item except the last.
 */
package app.feedback;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpacing;
    private final int horizontalSpacing;

    /**
     * Takes vertical spacing first and horizontal spacing second, both in pixels.
     */
    public SpaceItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Created on first use and reused for each grid item, so it holds only the most recent item's
     * group.
     */
    private GroupBounds groupBounds;

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, GridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup sizeLookup = layoutManager.getSpanSizeLookup();
        if (groupBounds == null) {
            groupBounds = new GroupBounds();
        }
        groupBounds.computeGroupBounds(layoutManager, parent, position);
        // A failed group lookup leaves every offset unset for this item.
        if (groupBounds.groupSize <= 0 || groupBounds.indexInGroup < 0) return;
        int orientation = layoutManager.getOrientation();
        int spanGroupIndex = sizeLookup.getSpanGroupIndex(position, spanCount);
        // The last span group is found from the adapter's last item, so only items in that final
        // row or column lose their trailing space.
        int lastSpanGroupIndex = sizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
        // The last span group gets no trailing space; the spacing across a group is split by span position.
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanGroupIndex != lastSpanGroupIndex) {
                outRect.bottom = verticalSpacing;
            }
            // With horizontalSpacing 18 and 3 spans, lp.getSpanIndex() = 1 gives left = 18 * 1/3 + 0.5 = 6.5,
            // truncated to 6. Left plus right always equals the rounded horizontalSpacing * (1 -
            // lp.getSpanSize() / spanCount).
            outRect.left = (int) (horizontalSpacing * (lp.getSpanIndex() / (float) spanCount) + 0.5F);
            outRect.right = (int) (horizontalSpacing * (1.0F - lp.getSpanSize() / (float) spanCount) + 0.5F) - outRect.left;
        } else {
            if (spanGroupIndex != lastSpanGroupIndex) {
                outRect.right = horizontalSpacing;
            }
            // Horizontal grids mirror the vertical case using top and bottom. With verticalSpacing
            // 15, 3 spans and span index 2: top = 15 * 2/3 + 0.5 = 10.5, truncated to 10, and
            // bottom = (int)(15 * 2/3 + 0.5) - 10 = 0.
            outRect.top = (int) (verticalSpacing * (lp.getSpanIndex() / (float) spanCount) + 0.5F);
            outRect.bottom = (int) (verticalSpacing * (1.0F - lp.getSpanSize() / (float) spanCount) + 0.5F) - outRect.top;
        }
    }

    /**
     * Finds where the item's span group starts and how many items it contains. The fields are
     * floats but hold whole counts, or -1 when no group was found.
     */
    private static class GroupBounds {
        private float groupSize;
        private float indexInGroup;

        public void computeGroupBounds(GridLayoutManager layoutManager, RecyclerView recyclerView, int childAdapterPosition) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int groupIndex = spanSizeLookup.getSpanGroupIndex(childAdapterPosition, spanCount);
            int groupStart = 0;
            // Walks forward from 0 to the first item in the same span group. With 3 spans of size
            // 1 and position 4, group index 1 stops the walk at 3, so indexInGroup is 1. The walk
            // never passes the item's own position, so position 0 keeps groupStart at 0.
            while (groupStart < adapter.getItemCount() && groupStart < childAdapterPosition) {
                if (spanSizeLookup.getSpanGroupIndex(groupStart, spanCount) != groupIndex) {
                    groupStart++;
                } else {
                    break;
                }
            }
            if (groupStart >= adapter.getItemCount()) {
                groupSize = -1;
                indexInGroup = -1;
            } else {
                groupSize = 0;
                indexInGroup = childAdapterPosition - groupStart;
                // Counts consecutive items sharing the group index. In the example above with 5
                // items, only positions 3 and 4 match, so groupSize is 2.
                while (groupStart < adapter.getItemCount() && spanSizeLookup.getSpanGroupIndex(groupStart, spanCount) == groupIndex) {
                    groupSize++;
                    groupStart++;
                }
            }
        }
    }

    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, LinearLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        int orientation = layoutManager.getOrientation();
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the layout manager rather than the adapter, and the item at count -
        // 1 gets no trailing space.
        int count = layoutManager.getItemCount();
        if (orientation == RecyclerView.VERTICAL) {
            if (position != count - 1) {
                // 最后一个不加分割
                outRect.bottom = verticalSpacing;
            }
        } else {
            if (position != count - 1) {
                // 最后一个不加分割
                outRect.right = horizontalSpacing;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter no offsets are applied. Each call logs the resulting rectangle at
        // info level.
        if (adapter == null) return;
        if (layoutManager instanceof GridLayoutManager) {
            applyGridOffsets(outRect, view, parent, (GridLayoutManager) layoutManager, adapter);
            Log.i("SpaceItemDecoration", "GridLayoutManager: position=" + layoutManager.getPosition(view) + ":outRect = " + outRect);
        } else if (layoutManager instanceof LinearLayoutManager) {
            applyLinearOffsets(outRect, view, parent, (LinearLayoutManager) layoutManager, adapter);
            Log.i("SpaceItemDecoration", "LinearLayoutManager: position=" + layoutManager.getPosition(view) + ":outRect = " + outRect);
        }
    }
}
