/*
 * Models one tab of an IvTabLayout: it creates and caches its view through the subclass, lays that
 * view out at the strip's running left edge, and selects itself by swapping the layout's shared
 * selectedTab reference. Subclasses supply the view and the selected and unselected callbacks,
 * while TabAdapter.createTab stamps view type and position.
 */
package com.velreren.video.iv.baseui.tablayout;

import android.graphics.Rect;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public abstract class Tab2 {
    private final IvTabLayout tabLayout;
    private int position;
    private View view;
    /**
     * Stays at this value until TabAdapter.createTab sets the adapter's type.
     */
    private int viewType = Integer.MIN_VALUE;

    public Tab2(IvTabLayout tabLayout, int position) {
        this.tabLayout = tabLayout;
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final View getView() {
        return null == view ? (view = createView()) : view;
    }

    public int getViewType() {
        return viewType;
    }

    public final boolean isSelected() {
        return tabLayout.selectedTab.get() == this;
    }

    protected abstract View createView();

    protected void layoutView(View tabView, Rect bounds, Rect margins, int tabSpacing) {
        // Mutates bounds.left to act as a cursor: e.g. left 10, left margin 4, width 100, right
        // margin 4, spacing 20 places the view at 14 to 114 and leaves the next left at 138.
        int left = bounds.left + margins.left;
        bounds.left = left;
        tabView.layout(left, bounds.top + margins.top,
            (left + (tabView.getMeasuredWidth())), bounds.bottom - margins.bottom);
        bounds.left += (tabView.getMeasuredWidth()) + margins.right + tabSpacing;
    }

    protected abstract void onSelected();

    protected abstract void onUnselected();

    public final void select() {
        final AtomicReference<Tab2> atomic = tabLayout.selectedTab;
        Tab2 expected = atomic.get();
        if (expected != this) {
            // Retries until the swap succeeds, leaving expected as the tab actually replaced,
            // whose callbacks run before this tab's onSelected.
            while (!atomic.compareAndSet(expected, this)) {
                expected = atomic.get();
            }
            if (null != expected && expected != this) {
                expected.onUnselected();
                tabLayout.dispatchTabUnselected(expected);
            }
            onSelected();
        }
        // Runs even when this tab was already selected, with expected equal to this tab.
        tabLayout.dispatchTabSelectionChange(this, expected);
    }

    final void setPosition(int position) {
        this.position = position;
    }

    void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
