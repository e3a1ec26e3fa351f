/*
 * Deprecated scroll callbacks for state changes, scroll deltas and the first visible position,
 * whose default does nothing.
 */
package card.observer;

import android.view.ViewGroup;

@Deprecated
public interface ScrollObserver {
    // 状态改变
    void onScrollStateChanged(ViewGroup recyclerView, int newState);

    // 滚动距离
    void onScrolled(ViewGroup recyclerView, int dx, int dy);

    // 当前位置
    default void onPositionChange(int firstVisiblePosition) {

    }
}
