/*
 * A RecyclerView scroll listener that records visible positions in onScrolled and acts on them in
 * onScrollStateChanged. It reports when scrolling starts and stops, reports the visible range when
 * the state is idle or dragging, and requests more data when the last visible item is near the
 * end, at most once per 250 ms. The layout type chooses which layout manager cast is used, so 1, 2
 * and 3 must match a linear, grid or staggered grid manager, or a ClassCastException follows.
 */
package recyclerscroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {


    private ScrollCallback callback;
    /**
     * 布局类型：1 线性布局，2 网格布局，3 瀑布流布局
     */
    private int layoutType;

    /**
     * 本次滑动距离，上滑距离为 正数，下滑距离为 负数
     */
    private int scrollDy;
    /**
     * 加载更多的时间间隔，单位 ms
     */
    private long loadIntervalMillis = 250;
    /**
     * 上次加载更多的时间戳，单位 ms
     */
    private long lastLoadTime = 0;
    /**
     * 第一个可见 Item 的 位置，RecyclerView 的第一个布局项从 0开始计数
     */
    private int firstVisiblePosition;
    /**
     * 最后一个可见 Item 的位置
     */
    private int lastVisiblePosition;
    /**
     * 仅用于 StaggeredGridLayoutManager
     */
    private int[] lastVisiblePositions;
    /**
     * 是否在滚动中
     */
    private boolean scrolling;

    /**
     * @param callback 加载更多回调
     */
    public LoadMoreScrollListener(int layoutType, ScrollCallback callback) {
        this.layoutType = layoutType;
        this.callback = callback;
    }

    /**
     * 查找数组中的最大值
     *
     * @param arr 待查找的数组
     * @return 返回数组中的最大值
     */
    private int findMaxValue(int[] arr) {
        // Expects a non-empty array; here its length is the staggered span count.
        int maxValue = arr[0];
        for (int i : arr) {
            if (i > maxValue) {
                maxValue = i;
            }
        }

        return maxValue;
    }

    /**
     * 要跟布局方式要对应
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // 滑动空闲 或拖拽中，才回调 滚动区间 确定
            if (callback != null && firstVisiblePosition > -1) {
                callback.onVisibleRangeSettled(firstVisiblePosition, lastVisiblePosition);
            }

        } else {
            // 非空闲、非拖拽状态，标记为滚动中
            scrolling = true;
        }

        // Idle is the only state that clears the flag and reports false. Settling sets the flag
        // above without a report, so the true report comes only from onScrolled.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolling = false;
            if (callback != null) {
                callback.onScrollingChanged(false);
            }
        }

        // 有可见项 且 非拖拽状态 时，判断是否需要加载更多
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Needs an attached layout manager; a null one throws NullPointerException here.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // Requiring lastVisiblePosition > 0 also skips the case where only the first item is
        // visible, or where no scroll has been recorded yet.
        if (visibleItemCount > 0
                && newState != RecyclerView.SCROLL_STATE_DRAGGING
                && lastVisiblePosition > 0) {

            boolean loadMore = false;
            // Example: 20 items with item 18 last visible gives 19 >= 19, so loading starts while
            // items are still left below.
            if (layoutType == 1) {
                // RecyclerView.LinearLayoutManager
                loadMore = (lastVisiblePosition + 1) >= totalItemCount - 1;

            }

            if (layoutType == 2) {
                // RecyclerView.GridLayoutManager

                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                // Adds one row of spans as look-ahead. Example: 30 items with span 3 and item 26
                // last visible gives 30 >= 29 and loads; with item 24 last visible it gives 28 and
                // does not load.
                loadMore = (lastVisiblePosition + spanCount + 1) >= totalItemCount - 1;
            }

            if (layoutType == 3) {
                // 瀑布流布局
                int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                loadMore = (lastVisiblePosition + spanCount + 1) >= totalItemCount - 1;
            }

            long currentTimeMillis = System.currentTimeMillis();

            // 距上次加载超过时间间隔 且 需要加载更多时，回调加载更多数据接口
            if (currentTimeMillis - lastLoadTime > loadIntervalMillis && loadMore) {
                lastLoadTime = currentTimeMillis;
                if (callback != null) {
                    callback.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        scrollDy = dy;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Reports true once per scroll, because the flag stays set until the idle state clears it.
        if (!scrolling && (dx != 0 || dy != 0)) {
            // 滑动中，才回调 滑动确定
            scrolling = true;

            if (callback != null) {
                callback.onScrollingChanged(true);
            }
        }

        switch (layoutType) {
            case 1:
                // RecyclerView.LinearLayoutManager

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstTemp = linearLayoutManager.findFirstVisibleItemPosition();

                // Calls onFirstVisibleChanged only when the position actually moves, not on every
                // scrolled pixel.
                if (firstVisiblePosition != firstTemp) {
                    firstVisiblePosition = firstTemp;
                    if (callback != null) {
                        callback.onFirstVisibleChanged(firstVisiblePosition);
                    }
                }
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case 2:
                // RecyclerView.GridLayoutManager

                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The grid case updates both positions without any first-visible callback.
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();

                break;
            case 3:
                // 瀑布流布局

                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once, with the span count at that time, and reused on later scrolls.
                if (lastVisiblePositions == null) {
                    lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }

                staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                // The largest index across all spans becomes the last visible position.
                lastVisiblePosition = findMaxValue(lastVisiblePositions);
                break;
        }
    }
}
