/*
 * Static helpers that scroll a RecyclerView, or the RecyclerView that is a view's direct parent.
 * They either jump to a position with a pixel offset or scroll smoothly by handing a scroller to
 * the layout manager. The helpers that take a View, and smoothScrollToPositionSlow, return quietly
 * on null; the others expect a non-null RecyclerView.
 */
package org.velreren.basecard.common.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description: RecyclerView Utils
 */
public class RecyclerViewUtils {

    /**
     * A layout manager must already be set, because startSmoothScroll is called on it without a
     * check.
     */
    public static void smoothScrollToTop(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        //targetPosition 屏幕将要滚动至的目标位置，将其作为参数传给 setTargetPosition
        smoothScroller.setTargetPosition(position);
        // 将其作为参数传给 layoutManager 的 startSmoothScroll 方法
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Only linear and staggered-grid managers are handled, and GridLayoutManager counts as linear
     * since it subclasses LinearLayoutManager. For any other manager, or none, nothing happens.
     */
    public static void scrollToPositionWithOffset2(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Scrolls only the direct parent, and only vertically by dy pixels; a view whose parent is not
     * a RecyclerView is left alone.
     */
    public static void smoothScrollParentBy(final View view, int dy) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof RecyclerView) {
            ((RecyclerView) viewParent).smoothScrollBy(0, dy);
        }
    }

    public static void smoothScrollToPositionSlow(RecyclerView view, int pos) {
        if (view == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Other layout managers are ignored, so no scroll starts.
        if (layoutManager instanceof LinearLayoutManager) {
            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
                @Override
                protected int getHorizontalSnapPreference() {
                    // Only horizontal snapping is set to start; vertical snapping keeps the
                    // library default.
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics dm) {
                    // Milliseconds per pixel is 100 divided by densityDpi, so at 400 dpi each
                    // pixel takes 0.25 ms. That is four times slower than the library default of
                    // 25 per dpi.
                    return 100f / dm.densityDpi;
                }
            };
            scroller.setTargetPosition(pos);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    public static void smoothScrollParentToPosition(final View view, final int position) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof RecyclerView) {
            ((RecyclerView) viewParent).smoothScrollToPosition(position);
        }
    }

    /**
     * Uses OffsetLinearSmoothScroller, so the item's start lands offset pixels past the list's
     * start. The layout manager must be non-null, as in smoothScrollToTop.
     */
    public static void smoothScrollToPositionWithSnap(RecyclerView recyclerView, int position, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.SmoothScroller smoothScroller = new OffsetLinearSmoothScroller(recyclerView.getContext(), offset);
        //targetPosition 屏幕将要滚动至的目标位置，将其作为参数传给 setTargetPosition
        smoothScroller.setTargetPosition(position);
        // 将其作为参数传给 layoutManager 的 startSmoothScroll 方法
        layoutManager.startSmoothScroll(smoothScroller);
    }
}
