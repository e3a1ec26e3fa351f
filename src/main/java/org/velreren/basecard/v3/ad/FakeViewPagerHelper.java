/*
 * Makes a RecyclerView snap like a pager: one item's leading edge comes to rest at a fixed offset
 * past the start padding. SnapHelper calls findSnapView when scrolling settles and
 * findTargetSnapPosition on a fling. Both measure children through an OrientationHelper that is
 * cached per layout manager, and calculateDistanceToFinalSnap turns the chosen view into a scroll
 * distance. The resting point is the padding start plus mFirstItemLeftDistance minus mItemGap,
 * which the two setters supply. Choosing a snap view also reports its adapter position to the
 * optional listener when the layout manager is a LinearLayoutManager.
 */
package org.velreren.basecard.v3.ad;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.logging.Logger2;

public class FakeViewPagerHelper extends SnapHelper {
    private static final String TAG = "FakeViewPagerHelper";
    /**
     * Scroll speed for snap animations is 100 ms for each inch of travel; calculateSpeedPerPixel
     * converts this to milliseconds per pixel.
     */
    static final float MILLISECONDS_PER_INCH = 100f;
    /**
     * Upper bound, in milliseconds, on the linear scroll time that the snap scroller computes.
     */
    private static final int MAX_SCROLL_ON_FLING_DURATION = 100;
    /**
     * getHorizontalHelper caches this and rebuilds it when the layout manager changes;
     * mVerticalHelper works the same way.
     */
    private OrientationHelper mHorizontalHelper;
    private OrientationHelper mVerticalHelper;
    /**
     * Set in attachToRecyclerView. The snap scroller reads its context and its current layout
     * manager, so the helper must be attached before a fling.
     */
    RecyclerView mRecyclerView;
    private int mFirstItemLeftDistance = 0;
    private int mItemGap = 0;
    private FakeHelperListener mViewPagerHelperListener;

    /**
     * Returns how far the child's decorated start lies past the resting point along the helper's
     * axis; the value is positive when the child sits beyond that point. Example: start 120 and
     * padding 20 give 100; a first-item distance of 40 and a gap of 10 give a minStart of 30, so
     * the result is 70.
     */
    private int distanceToParentLeft(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView);
        int containerStart = helper.getStartAfterPadding();
        childStart -= containerStart;
        int minStart = mFirstItemLeftDistance - mItemGap;
        return childStart - minStart;
    }


    /**
     * Picks the child whose decorated start is nearest the padding start. This measure leaves out
     * the first-item offset and the gap. Returns null when no children are laid out.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        int parentStart = helper.getStartAfterPadding();
        View closestView = null;
        int closeDistance = Integer.MAX_VALUE;
        int closeIndex = -1;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);

            //会存在很多个view差值的绝对值相等，这个时候取哪个view呢 我们默认先显示前面的view
            int distance = Math.abs(childStart - parentStart);
            Logger2.debug(TAG, "closeDistance " + distance + " childStart " + childStart + " parentStart " + parentStart + " childCount " + childCount);
            // The strict less-than lets the earlier child win a tie.
            if (distance < closeDistance) {
                closeDistance = distance;
                closestView = child;
                closeIndex = i;
                Logger2.debug(TAG, "closeDistance " + closeDistance + " closeIndex " + closeIndex);
            }
        }

        //通知当前选中的页面
        if (mViewPagerHelperListener != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // closeIndex is a child index; the layout manager maps the chosen child to its adapter
            // position, which is the page position.
            closeIndex = layoutManager.getPosition(closestView);
            // Fires on every call, so the listener can hear the same position more than once.
            mViewPagerHelperListener.onPageSelected(closeIndex);
        }
        return closestView;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        // Vertical wins when both axes scroll. Returns null when neither axis scrolls, and
        // findTargetSnapPosition treats that as having no target.
        if (layoutManager.canScrollVertically()) {
            return getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            return getHorizontalHelper(layoutManager);
        } else {
            return null;
        }
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    /**
     * Zero velocity counts as a backward fling. A horizontal manager is judged only by velocityX,
     * even if it can also scroll vertically.
     */
    private boolean isForwardFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (layoutManager.canScrollHorizontally()) {
            return velocityX > 0;
        } else {
            return velocityY > 0;
        }
    }

    /**
     * Asks for the scroll vector toward the last item; a negative component means positions grow
     * toward the start. A manager that gives no vector is treated as not reversed.
     */
    private boolean isReverseLayout(RecyclerView.LayoutManager layoutManager) {
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                return vectorForEnd.x < 0 || vectorForEnd.y < 0;
            }
        }

        return false;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // The base class installs its listeners first; the view is stored afterwards for the snap
        // scroller.
        super.attachToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * 计算当前距离父view左边和最后需要显示的view需要到达的位置的距离
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Index 0 holds the horizontal scroll and index 1 the vertical one; an axis that cannot
        // scroll gets 0. Both axes go through distanceToParentLeft, so the target ends at the
        // resting point.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToParentLeft(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToParentLeft(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Without a scroll vector provider no scroller is made, and the base class then leaves the
        // fling to RecyclerView unsnapped.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this gives 100 / 480, about 0.21 ms per pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Example: 1000 px at 480 dpi would take about 209 ms of linear time, which this
                // cuts to 100 ms.
                return Math.min(MAX_SCROLL_ON_FLING_DURATION, super.calculateTimeForScrolling(dx));
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                // Recomputes the distance for the view the scroller actually reached, using the
                // layout manager the RecyclerView holds now.
                int[] targetSnapFinalPosition = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                final int dx = targetSnapFinalPosition[0];
                final int dy = targetSnapFinalPosition[1];
                // The longer axis sets the deceleration time, which is stretched from the capped
                // linear time.
                final int distance = Math.max(Math.abs(dx), Math.abs(dy));
                final int time = calculateTimeForDeceleration(distance);
                // Zero distance gives zero time, and in that case the action is left unchanged.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        };
    }

    /**
     * 在显示的多个view中找到需要显示在前面的view
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, the same order as getOrientationHelper.
        View centerView = null;
        if (layoutManager.canScrollVertically()) {
            centerView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            centerView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        //这标识一个不滚了
        if (centerView == null) {
            return null;
        }
        return centerView;
    }

    /**
     * 计算滚动后，到达的最后的view的索引
     *
     * @param velocityX     X轴惯性速度
     * @param velocityY     Y轴惯性速度
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        OrientationHelper orientationHelper = getOrientationHelper(layoutManager);
        if (orientationHelper == null) {
            return RecyclerView.NO_POSITION;
        }


        //寻找滚动后区别当前显示的View最近的左右两个view
        int childCount = layoutManager.getChildCount();
        View closestRightChild = null;
        int rightChildClosestDistance = Integer.MAX_VALUE;
        View closestLeftChild = null;
        int leftChildClosestDistance = Integer.MIN_VALUE;
        // Finds the nearest child at or before the resting point (the largest distance that is 0
        // or less) and the nearest at or after it (the smallest distance that is 0 or more). A
        // child exactly on the point fills both.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int distance = distanceToParentLeft(layoutManager, child, orientationHelper);
            if (distance <= 0 && distance > leftChildClosestDistance) {
                leftChildClosestDistance = distance;
                closestLeftChild = child;
            }
            if (distance >= 0 && distance < rightChildClosestDistance) {
                rightChildClosestDistance = distance;
                closestRightChild = child;
            }
        }

        boolean forwardDirection = isForwardFling(layoutManager, velocityX, velocityY);
        // A forward fling goes to the nearest child at or after the resting point; a backward
        // fling goes to the nearest child at or before it.
        if (forwardDirection && closestRightChild != null) {
            return layoutManager.getPosition(closestRightChild);
        } else if (!forwardDirection && closestLeftChild != null) {
            return layoutManager.getPosition(closestLeftChild);
        }
        // If the needed side is empty, the target steps one position from the nearest child on the
        // other side.
        View visibleView = forwardDirection ? closestLeftChild : closestRightChild;
        if (visibleView == null) {
            return RecyclerView.NO_POSITION;
        }

        int visiblePosition = layoutManager.getPosition(visibleView);
        // The step is -1 when a forward fling meets a reversed layout or a backward fling meets a
        // normal one, and +1 otherwise. Example: a forward fling in a normal layout with the
        // nearest earlier child at 5 gives 6.
        int snapToPosition = isReverseLayout(layoutManager) == forwardDirection ? visiblePosition - 1 : visiblePosition + 1;
        // A step past either end of the adapter yields no target.
        if (snapToPosition < 0 || snapToPosition >= itemCount) {
            return RecyclerView.NO_POSITION;
        }

        return snapToPosition;
    }

    /**
     * Read on every distance computation, so a change applies to the next snap.
     */
    public void setFirstLeftDistance(int distance) {
        mFirstItemLeftDistance = distance;
    }


    public void setItemGap(int itemGap) {
        this.mItemGap = itemGap;
    }

    public void setViewPagerHelperListener(FakeHelperListener viewPagerHelperListener) {
        this.mViewPagerHelperListener = viewPagerHelperListener;
    }

    /**
     * onPageSelected receives the adapter position that findCenterView chose.
     */
    public interface FakeHelperListener {
        void onPageSelected(int position);

        void onEvent(int position);
    }
}
