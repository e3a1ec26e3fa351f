/*
 * Adds gaps between RecyclerView items. getItemOffsets checks the parent's layout manager: a grid
 * goes to applyGridOffsets and a linear list goes to applyLinearOffsets. Any other manager, or a
 * missing adapter, leaves the rect at zero. Along the scroll axis each item or span group gets a
 * trailing gap, except the last one. Across the span axis the grid path splits its spacing among
 * the cells. The grid path reuses one lazily created SpanGroupInfo that each call overwrites, so
 * this scratch state is shared across calls.
 */
package app.mine;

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
     * Created on the first grid query and reused afterwards, so it only holds values for the
     * position most recently measured.
     */
    private SpanGroupInfo spanInfo;

    public SpaceItemDecoration(int spacing) {
        // Uses one value for both the gap between rows and the gap between columns.
        this(spacing, spacing);
    }

    public SpaceItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter there is no item count to find the last item, so no offsets are
        // applied.
        if (adapter == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so this check must come first, or grids
        // would get plain list offsets.
        if (layoutManager instanceof GridLayoutManager) {
            applyGridOffsets(outRect, view, parent, (GridLayoutManager) layoutManager, adapter);
            // Logs the position and final rect on every offset query the RecyclerView makes.
            Log.i(
                    "SpaceItemDecoration",
                    "GridLayoutManager: position=" + layoutManager.getPosition(view) + ":outRect = " + outRect
            );
            return;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            applyLinearOffsets(outRect, view, parent, (LinearLayoutManager) layoutManager, adapter);
            Log.i(
                    "SpaceItemDecoration",
                    "LinearLayoutManager: position=" + layoutManager.getPosition(view) + ":outRect = " + outRect
            );
        }
    }

    private void applyGridOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            GridLayoutManager layoutManager,
            RecyclerView.Adapter<?> adapter
    ) {
        // The cast holds because only the grid branch calls this method, and that branch runs only
        // when the manager is a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        if (spanInfo == null) {
            spanInfo = new SpanGroupInfo();
        }
        // The measured group is used only as a guard. If no group was found (-1) or its offset is
        // negative, the rect stays empty.
        spanInfo.measureSpanGroup(layoutManager, parent, position);
        if (spanInfo.spanGroupSize <= 0 || spanInfo.spanOffset < 0) {
            return;
        }
        int orientation = layoutManager.getOrientation();
        int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        if (orientation == RecyclerView.VERTICAL) {
            // Gives a bottom gap to every row except the one that holds the last adapter item, so
            // the list ends flush.
            if (spanGroupIndex != spanSizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount)) {
                outRect.bottom = verticalSpacing;
            }
            // spread the spacing across the spans so every cell keeps the same width
            outRect.left = (int) ((horizontalSpacing * (params.getSpanIndex() / (float) spanCount)) + 0.5f);
            int right = (int) ((horizontalSpacing * (1 - (params.getSpanSize() / (float) spanCount))) + 0.5f);
            // Subtracting left keeps left+right equal for all cells of the same span size, which
            // keeps their widths equal.
            outRect.right = right - outRect.left;
            return;
        }
        // A horizontal grid uses the same scheme turned sideways. Groups are columns, each column
        // but the last gets a right gap, and top/bottom split the vertical spacing.
        if (spanGroupIndex != spanSizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount)) {
            outRect.right = horizontalSpacing;
        }
        outRect.top = (int) ((verticalSpacing * (params.getSpanIndex() / (float) spanCount)) + 0.5f);
        int bottom = (int) ((verticalSpacing * (1 - (params.getSpanSize() / (float) spanCount))) + 0.5f);
        outRect.bottom = bottom - outRect.top;
    }

    /**
     * A vertical list gives each item but the last a bottom gap; a horizontal list gives a right
     * gap instead.
     */
    private void applyLinearOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            LinearLayoutManager layoutManager,
            RecyclerView.Adapter<?> adapter
    ) {
        int orientation = layoutManager.getOrientation();
        int position = parent.getChildAdapterPosition(view);
        // Taken from the layout manager's item count. When it is empty this is -1, so every
        // position gets the gap.
        int lastPosition = layoutManager.getItemCount() - 1;
        if (orientation == RecyclerView.VERTICAL) {
            if (position != lastPosition) {
                outRect.bottom = verticalSpacing;
            }
            return;
        }
        if (position != lastPosition) {
            outRect.right = horizontalSpacing;
        }
    }

    /**
     * Records where a position sits inside its span group and how many items share that group.
     * Both are -1 when no group start is found.
     */
    private static class SpanGroupInfo {
        private float spanGroupSize;
        private float spanOffset;

        // Locates the first item of the position's span group and counts the items in that group.
        public void measureSpanGroup(
                GridLayoutManager layoutManager,
                RecyclerView parent,
                int position
        ) {
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();
            int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            // Scans from item 0 to the first item in the same group, stopping at position at the
            // latest, so each call costs time linear in the position.
            int targetPos = 0;
            while (targetPos < adapter.getItemCount()
                    && targetPos < position
                    && spanSizeLookup.getSpanGroupIndex(targetPos, spanCount) != spanGroupIndex) {
                targetPos++;
            }
            // Reached only when the item count is no larger than where the scan stopped, for
            // example an empty adapter.
            if (targetPos >= adapter.getItemCount()) {
                spanOffset = -1;
                spanGroupSize = -1;
                return;
            }

            spanGroupSize = 0;
            // Example with 3 spans of size 1 and position 7. The group index is 2 and the group
            // starts at 6, so the offset is 1. The count then covers 6, 7 and 8, giving 3 when at
            // least 9 items exist.
            spanOffset = position - targetPos;
            // Counts consecutive items in the same group and stops at the first item of another
            // group or at the adapter's end.
            while (targetPos < adapter.getItemCount()) {
                if (spanSizeLookup.getSpanGroupIndex(targetPos, spanCount) == spanGroupIndex) {
                    spanGroupSize++;
                    targetPos++;
                    continue;
                }
                return;
            }
        }
    }
}
