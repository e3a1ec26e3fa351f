/*
 * Row container that builds item views from a subclass (getViewSize, createItemView) and lays them
 * out left to right with margins. The selected item gets 1.2 times the width of the others. reload
 * builds new views into pendingViews under a lock and posts a refresh to the main thread. The
 * refresh copies them into displayedViews, replaces the children and reapplies the selection.
 * setSelectIndex marks the selected view among pendingViews and requests a layout.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewIndicator extends ViewGroup {

    /**
     * Last requested index, kept even when out of range so the next refresh can reapply it.
     */
    private int selectIndex;

    //待显示的view
    private final List<View> pendingViews = new ArrayList<>();
    //上一次显示的view
    private final List<View> displayedViews = new ArrayList<>();

    /**
     * Main-looper handler, so the refresh touches the view tree on the UI thread whichever thread
     * calls reload.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable = () -> refreshViews();

    public ViewIndicator(Context context) {
        super(context);
    }

    public ViewIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ViewIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Copies under the lock, then rebuilds the children outside it; displayedViews is only touched
     * from the main thread.
     */
    private void refreshViews() {
        displayedViews.clear();
        synchronized (pendingViews) {
            displayedViews.addAll(pendingViews);
        }
        removeAllViews();
        for (View view : displayedViews) {
            addView(view);
        }
        //需要再设置一次selected,因为view会被重新添加
        setSelectIndex(selectIndex);
    }

    /**
     * With the arguments onLayout passes (bottom = top + measured height), the midpoint formula
     * gives the top back. Example: top 8, height 40 gives (8 + 48 − 40) / 2 = 8.
     */
    private void layoutChildVertically(View view, int left, int top, int right, int bottom) {
        int measuredHeight = (((top + bottom) - view.getMeasuredHeight())) / 2;
        view.layout(left, measuredHeight, right, view.getMeasuredHeight() + measuredHeight);
    }

    protected abstract View createItemView(int position);

    /**
     * addView checks params here and converts failures through generateLayoutParams, so each child
     * ends up with MarginLayoutParams, which onMeasure and onLayout cast to.
     */
    protected boolean checkLayoutParams(LayoutParams layoutParams) {
        return layoutParams instanceof MarginLayoutParams;
    }

    /**
     * Removing before posting collapses several quick reloads into one refresh. Item views are
     * created for indices 0 to getViewSize()−1 on the calling thread, under the lock.
     */
    public void reload() {
        synchronized (pendingViews) {
            pendingViews.clear();
            int viewSize = getViewSize();
            for (int i = 0; i < viewSize; i++) {
                View newView = createItemView(i);
                pendingViews.add(newView);
            }
        }
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new MarginLayoutParams(layoutParams);
    }

    protected abstract int getViewSize();

    /**
     * Ignores l, t and padding; each child starts after the previous child's right edge plus its
     * rightMargin, plus its own leftMargin. Example with margins of 4 and widths 100 and 120: x
     * spans 4–104, then 112–232.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int nextLeft = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            int childLeft = marginLayoutParams.leftMargin + nextLeft;
            int childTop = marginLayoutParams.topMargin;
            int measuredWidth = childAt.getMeasuredWidth() + childLeft;
            layoutChildVertically(childAt, childLeft, childTop, measuredWidth, childAt.getMeasuredHeight() + childTop);
            nextLeft = measuredWidth + marginLayoutParams.rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //实际布局使用的children
        int childCount = displayedViews.size();
        // Uses displayedViews, the children added by the last refresh; the container's own size
        // comes from super.onMeasure.
        int width = getMeasuredWidth();
        if (childCount > 0 && width > 0) {
            //减去margin
            for (int i = 0; i < childCount; i++) {
                View child = displayedViews.get(i);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                int leftMargin = marginLayoutParams.leftMargin;
                int rightMargin = marginLayoutParams.rightMargin;
                width -= (leftMargin + rightMargin);
            }
            // Dividing by count + 0.2 leaves room for one item at 1.2× width. Example: 1000 px
            // after margins and 4 items gives childWidth (int)(1000/4.2) = 238, and the selected
            // item (int)285.6 = 285, a total of 999.
            int childWidth = (int) (width / (childCount + 0.2f));
            int normalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            for (int i = 0; i < childCount; i++) {
                View child = displayedViews.get(i);
                // The height spec is passed through unchanged for every child.
                if (child.isSelected()) {
                    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidth * 1.2f), MeasureSpec.EXACTLY);
                    child.measure(childWidthMeasureSpec, heightMeasureSpec);
                } else {
                    child.measure(normalWidthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * An index outside pendingViews is only stored, with no selection change or layout. The lock
     * guards against reload rewriting the list, and the views are the same objects refresh later
     * shows.
     */
    public void setSelectIndex(int index) {
        synchronized (pendingViews) {
            selectIndex = index;
            int size = pendingViews.size();
            if (index >= 0 && index < size) {
                for (int i = 0; i < size; i++) {
                    pendingViews.get(i).setSelected(i == index);
                }
                //刷新，实际只有selected的view有变化
                //但是因为如果宽度发生变化，可能触发所有view布局
                requestLayout();
            }
        }
    }
}
