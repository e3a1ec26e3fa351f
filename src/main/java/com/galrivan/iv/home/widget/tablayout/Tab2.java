/*
 * Describes one tab in IvTabLayout: its position, the type its adapter assigned, and a lazily
 * built view. selectThatTab swaps the layout's shared selectedTab, notifies the previous and the
 * new tab, and then asks the layout to inform its listeners.
 */
package com.galrivan.iv.home.widget.tablayout;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public abstract class Tab2 {
    private final IvTabLayout mLayout;
    private int mIndex;
    private View mCreatedView;
    /**
     * Stays at this value until TabAdapter.createTab sets the adapter's type, so it never matches
     * a real type by chance.
     */
    private int mType = Integer.MIN_VALUE;

    public Tab2(IvTabLayout tabLayout, int index) {
        mLayout = tabLayout;
        mIndex = index;
    }

    /** @return the index of this tab's position in IvTabLayout. */
    public final int getIndex() {
        return mIndex;
    }

    public final View getTabView() {
        View result = mCreatedView;
        if (result == null) {
            // Built on the first call and cached, so a tab reused by updateTabs keeps the same
            // view.
            mCreatedView = result = onCreateView();
        }
        return result;
    }

    public int getType() {
        return this.mType;
    }

    @NotNull
    protected abstract View onCreateView();

    protected abstract void onTabSelected();

    protected abstract void onTabUnSelected();

    /** Do select this Tab. After do select, will invoke {@link #onTabSelected()} or that doing nothing. */
    public final void selectThatTab() {
        final AtomicReference<Tab2> selectedTab = mLayout.selectedTab;
        Tab2 prev = selectedTab.get();
        if (prev != this) {
            // Retries until the swap succeeds, so prev ends up as the tab that was actually
            // replaced.
            while (!selectedTab.compareAndSet(prev, this)) {
                prev = selectedTab.get();
            }
        }
        else {
            return;
        }
        // The earlier tab is told of its deselection before this tab is selected, and listeners
        // hear events in the same order.
        if (prev != null && prev != this) {
            prev.onTabUnSelected();
            mLayout.dispatchTabUnselected(prev);
        }
        this.onTabSelected();
        mLayout.dispatchTabSelected(this, prev);
    }

    void setType(int type) {
        this.mType = type;
    }

    /** Updates this tab's position in IvTabLayout. */
    final void setIndex(int index) {
        this.mIndex = index;
    }
}
