/*
 * Adds spacing between RecyclerView items by filling each child's offset rect. getItemOffsets
 * picks a branch by layout manager. Grids split the cross-axis gap across the items of each row or
 * column, and add main-axis space after every group except the last. Plain linear layouts add
 * space after every item except the last. Grid handling reuses one lazily created GroupSpanInfo,
 * and it gives an item no offsets when that helper cannot place the item in a span group.
 */
package ui.grid;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Space in pixels between vertically adjacent items; horizontalSpace does the same for
     * horizontally adjacent ones.
     */
    private final int verticalSpace;
    private final int horizontalSpace;
    /**
     * Created on first grid use and overwritten by each measure call, so its values only describe
     * the item currently being laid out.
     */
    private GroupSpanInfo groupInfo;

    public SpaceItemDecoration(int vertical, int horizontal) {
        verticalSpace = vertical;
        horizontalSpace = horizontal;
    }

    public SpaceItemDecoration(int allSpace) {
        this(allSpace, allSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (null == adapter) {
            return;
        }
        // The grid check must come first because GridLayoutManager is a subclass of
        // LinearLayoutManager, so the linear branch would otherwise also catch grids.
        if (layoutManager instanceof GridLayoutManager) {
            applyGridOffsets(outRect, view, parent, (GridLayoutManager) layoutManager, adapter);
            Log.i("SpaceItemDecoration", "GridLayoutManager: position=" + layoutManager.getPosition(view)
                    + ":outRect = " + outRect);
        } else if (layoutManager instanceof LinearLayoutManager) {
            applyLinearOffsets(outRect, view, parent, (LinearLayoutManager) layoutManager, adapter);
            Log.i("SpaceItemDecoration", "LinearLayoutManager: position=" + layoutManager.getPosition(view)
                    + ":outRect = " + outRect);
        }
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, GridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view); // item position
        int spanCount = layoutManager.getSpanCount();// 每行 column个数
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        if (null == groupInfo) {
            groupInfo = new GroupSpanInfo();
        }
        groupInfo.measure(layoutManager, parent, position);
        // Items whose span group could not be found get no offsets, so outRect is left unchanged.
        if (groupInfo.groupSize <= 0f || groupInfo.positionInGroup < 0f) {
            return;
        }
        int layoutStyle = layoutManager.getOrientation();
        // item column
        int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);/// 位置处于 行/列 的第几 行/列
        // Comparing against the last item's group leaves the final row (or column) without
        // trailing space.
        int lastGroupIndex = spanSizeLookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
        if (layoutStyle == LinearLayout.VERTICAL) {
            if (groupIndex != lastGroupIndex) {
                outRect.bottom = verticalSpace;
            }
            // item position
            float column = params.getSpanIndex();
            float columnSpan = params.getSpanSize();

            // Left is space*column/spanCount and right is space*(1-span/spanCount)-left, both
            // rounded, so the outer edges get nothing and every inner gap equals horizontalSpace.
            // With spanCount 3 and space 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20,
            // 10, 0. That gives gaps of 20+10 and 10+20, and each item loses 20.
            outRect.left = (int) (horizontalSpace * (column / spanCount) + 0.5f);
            outRect.right = (int) (horizontalSpace * (1.f - columnSpan / spanCount) + 0.5f);
            outRect.right -= outRect.left;
        } else {
            if (groupIndex != lastGroupIndex) {
                outRect.right = horizontalSpace;
            }
            // Horizontal grids mirror the vertical case: top and bottom split verticalSpace by row
            // index, and right adds space after every column group except the last.
            float row = params.getSpanIndex();
            float rowSpan = params.getSpanSize();
            outRect.top = (int) (verticalSpace * (row / spanCount) + 0.5f);
            outRect.bottom = (int) (verticalSpace * (1f - rowSpan / spanCount) + 0.5f);
            outRect.bottom -= outRect.top;
        }
    }

    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, LinearLayoutManager layoutManager
            , RecyclerView.Adapter<?> adapter) {
        int layoutStyle = layoutManager.getOrientation();
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no trailing space, so nothing is added after the end of the list.
        int lastPosition = layoutManager.getItemCount() - 1;
        if (layoutStyle == LinearLayout.VERTICAL) {
            if (position != lastPosition) {
                outRect.bottom = verticalSpace;
            }
        } else {
            if (position != lastPosition) {
                outRect.right = horizontalSpace;
            }
        }
    }

    private static class GroupSpanInfo {
        private float groupSize;
        private float positionInGroup;

        /**
         * Scans forward from index 0 to the first index in position's span group, then counts the
         * consecutive items of that group. Example with spanCount 3, all spans 1, and position 4:
         * group 1 starts at index 3, so positionInGroup is 1 and groupSize is 3 when at least six
         * items exist. If the scan passes the item count, both fields become -1.
         */
        public void measure(GridLayoutManager layoutManager, RecyclerView parent, int position) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            int spanCount = layoutManager.getSpanCount();// 每行 column个数
            int curRow = spanSizeLookup.getSpanGroupIndex(position, spanCount);/// 位置处于 行/列 的第几 行/列
            float count = 0;
            int i = 0;
            for (; i < adapter.getItemCount(); i++) {
                if (i >= position) {
                    break;
                }
                if (spanSizeLookup.getSpanGroupIndex(i, spanCount) == curRow) {
                    break;
                }
            }
            if (i >= adapter.getItemCount()) {
                groupSize = -1;
                positionInGroup = -1;
                return;
            }
            positionInGroup = position - i;
            for (; i < adapter.getItemCount(); i++) {
                if (spanSizeLookup.getSpanGroupIndex(i, spanCount) == curRow) {
                    count += 1;
                } else {
                    break;
                }
            }
            groupSize = count;
        }
    }
}
