/*
 * Reports RecyclerView item positions the first time they come into view, so the listener fires
 * once per position until that position is removed or the set is cleared. The grid and linear
 * trackers read the first and last visible positions from their layout manager and share one set,
 * so a tracker used with both skips positions already reported by either.
 */
package com.galrivan.iv.ivbase.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录已回调过的可见位置，每个位置只回调一次
 */
public class ExposureTracker {

    private Set<Integer> visiblePositions = new HashSet<>();

    public interface ItemVisibleListener {
        void onItemVisible(int position);
    }

    /**
     * Reports each position from first to last visible, inclusive, at most once until it is
     * removed or cleared. When nothing is visible, both finders return -1 and nothing is
     * reported.
     */
    public void trackGridVisibleItems(GridLayoutManager layoutManager, ItemVisibleListener listener) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        for (int i = Math.max(firstVisibleItemPosition, 0); i <= lastVisibleItemPosition; i++) {
            if (!visiblePositions.contains(i)) {
                visiblePositions.add(i);
                listener.onItemVisible(i);
            }
        }
    }

    public void trackLinearVisibleItems(LinearLayoutManager layoutManager, ItemVisibleListener listener) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Unlike the grid variant, the listener runs before the position is recorded, so if a
        // listener removes that position, the add that follows undoes the removal.
        for (int i = Math.max(firstVisibleItemPosition, 0); i <= lastVisibleItemPosition; i++) {
            if (!visiblePositions.contains(i)) {
                listener.onItemVisible(i);
                visiblePositions.add(i);
            }
        }
    }

    public void removeVisiblePosition(int position) {
        if (!visiblePositions.contains(position)) return;
        visiblePositions.remove(position);
    }

    public void clearVisiblePositions() {
        visiblePositions.clear();
    }
}
