package recyclerscroll;

/**
 * description: 滚动监听，回调事件接口定义
 */
public interface ScrollCallback {


    /**
     * 滚动状态变化回调：开始滚动时回调 true，滚动停止（空闲）时回调 false
     *
     * @param scrolling true 为 滚动中， false 为 非滚动状态
     */
    default void onScrollingChanged(boolean scrolling) {

    }

    /**
     * 滚动状态变为 空闲 或 拖拽 时调用，此时确定了可见 Item 的范围
     *
     * @param firstVisiblePosition 第一个可见 Item 的 位置
     * @param lastVisiblePosition  最后一个可见 Item 的 位置
     */
    default void onVisibleRangeSettled(int firstVisiblePosition, int lastVisiblePosition) {

    }

    /**
     * 加载更多数据回调
     */
    default void onLoadMore() {

    }

    /**
     * 线性布局下，第一个可见 Item 的 位置 发生变化时，该函数会被调用，
     * 在滑动中会频繁调用
     *
     * @param firstVisiblePosition 第一个可见 Item 的 位置
     */
    default void onFirstVisibleChanged(int firstVisiblePosition) {

    }
}
