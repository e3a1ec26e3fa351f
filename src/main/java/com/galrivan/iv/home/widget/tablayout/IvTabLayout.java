/*
 * Lays out a horizontally scrolling row of tabs produced by a TabAdapter. setAdapter clears the
 * row and registers an observer, and each data change calls updateTabs over all items. updateTabs
 * reuses the TabView at each index when its tab type still matches, creates new tabs otherwise,
 * binds data, drops extra views and re-selects a tab. The selection lives in selectedTab, which
 * Tab2.selectThatTab updates before calling back into dispatchTabSelected and
 * dispatchTabUnselected, and these fan out to the registered listeners. The inner TabStrip
 * measures and places the tabs with a fixed or stretched gap and sends incoming focus to the
 * selected tab.
 */
package com.galrivan.iv.home.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

import popup.GradientAttrs;

/** A horizontally scrolling tab layout driven by a {@link TabAdapter}. */
public class IvTabLayout extends HorizontalScrollView {
    private final TabStrip tabStrip;
    private final TabSelectedDispatcher tabSelectedDispatcher = new TabSelectedDispatcher();
    /**
     * Tab2.selectThatTab reads and swaps this field directly; it holds the only record of which
     * tab is selected.
     */
    final AtomicReference<Tab2> selectedTab = new AtomicReference<>();

    @Nullable private TabAdapter adapter;
    private int minChildSpace = 0;
    /**
     * Written in onMeasure only when the free width exceeds minChildSpace, so otherwise it keeps
     * its value from an earlier pass.
     */
    private int stretchGap;
    /**
     * 0 uses minChildSpace as the gap between tabs, and any other value uses stretchGap.
     */
    private int spaceMode;

    private final TabAdapter.OnDataSetChangedListener dataSetObserver =
            new TabAdapter.OnDataSetChangedListener() {
                @Override
                public void onDataSetChanged() {
                    // Rebuilds the whole range, from index 0 up to the adapter's current count.
                    updateTabs(0, adapter.getItemCount());
                }
            };

    public IvTabLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IvTabLayout(
            @NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Lets the strip fill the viewport width when the tabs are narrower than it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip);

        if (attrs != null) {
            TypedArray arrays =
                    context.obtainStyledAttributes(attrs, GradientAttrs.TAB_LAYOUT_ATTRS);
            minChildSpace = arrays.getDimensionPixelOffset(GradientAttrs.MIN_CHILD_SPACE, 0);
            spaceMode = arrays.getInt(GradientAttrs.SPACE_MODE, 0);
            arrays.recycle();
        }
    }

    public IvTabLayout(@NotNull Context context) {
        this(context, null);
    }

    private void addTabView(@NotNull Tab2 tab) {
        final TabView tabView = new TabView(getContext());
        tabView.bindTab(tab);
        // Inserts at the tab's index; updateTabs appends in ascending order, so this index is
        // always the next free slot.
        tabStrip.addView(tabView, tab.getIndex());
        tabView.requestLayout();
    }

    public void addOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        if (listener != null) {
            tabSelectedDispatcher.add(listener);
        }
    }

    /**
     * Requires an adapter, and startIdx must not be past the current child count, because new
     * views are inserted at their own index.
     */
    public void updateTabs(int startIdx, int endIdx) {
        // Cache some data for easy use.
        final ViewGroup tabContainer = tabStrip;
        final TabAdapter adapter = this.adapter;
        final int childCount = tabContainer.getChildCount();
        Tab2 oldTab = selectedTab.get();

        Tab2 newTab;
        Tab2 activeTab = null;

        for (int i = startIdx; i < endIdx; i++) {
            int newType = adapter.getTabType(i);
            // Old tabView at the same index of tab container can be reused in this case.
            if (i < childCount) {
                TabView tabView = (TabView) tabContainer.getChildAt(i);
                // if the old tab type is not match the new tab type
                // Create a new tab for prev index, and replace the container child.
                if (tabView.tab.getType() != newType) {
                    newTab = adapter.createTab(this, i, newType);
                    tabView.bindTab(newTab);
                }
                // if the old tab type is match the new tab type
                // Just update the old tab data.
                else {
                    newTab = tabView.tab;
                    // The reused tab keeps its view and only has its position refreshed before
                    // data is bound again.
                    newTab.setIndex(i);
                }
            }
            // We should create new tab and add tabView to container.
            else {
                newTab = adapter.createTab(this, i, newType);
                addTabView(newTab);
            }

            adapter.onBindData(newTab, i);

            // With no earlier selection, the first tab counts as the old one, so index 0 ends up
            // selected.
            if (oldTab == null) {
                oldTab = newTab;
            }

            if (activeTab == null) {
                activeTab = newTab;
            }

            // Keeps the selection at the same position: if index 2 was selected, the tab now at
            // index 2 becomes active, and if the old index is past the new count, the first tab
            // stays active.
            if (oldTab.getIndex() == i) {
                activeTab = newTab;
            }
        }

        final int newChildCount = adapter.getItemCount();
        // Remove unused tabs.
        while (tabContainer.getChildCount() > newChildCount) {
            tabContainer.removeViewAt(newChildCount);
        }

        if (activeTab != null) {
            // Clearing the selection first stops selectThatTab from returning early when the
            // active tab is already selected, so listeners still receive onTabSelected after a
            // rebuild.
            selectedTab.set(null);
            activeTab.selectThatTab();
        }
    }

    void dispatchTabSelected(@NotNull final Tab2 tab, @Nullable final Tab2 oldTab) {
        if (tabSelectedDispatcher != null) {
            // we should re select the selected tab.
            if (oldTab == tab && oldTab != null) {
                tabSelectedDispatcher.onTabReselected(tab);
            } else {
                tabSelectedDispatcher.onTabSelected(tab);
            }
        }
    }

    void dispatchTabUnselected(@Nullable Tab2 tab) {
        if (tabSelectedDispatcher != null) {
            tabSelectedDispatcher.onTabUnselected(tab);
        }
    }

    public void setAdapter(@NonNull TabAdapter adapter) {
        // Clears views from any previous adapter so that updateTabs does not reuse tabs of another
        // type or origin.
        tabStrip.removeAllViews();
        this.adapter = adapter;
        this.adapter.registerObserver(dataSetObserver);
        // Fills the strip at once instead of waiting for the adapter's first notification.
        dataSetObserver.onDataSetChanged();
    }

    /** The container holding the tab views. */
    private class TabStrip extends ViewGroup {
        private final Rect tabMargins = new Rect();
        /**
         * Set only while focusSearch runs, so addFocusables exposes the individual tabs during
         * that search and nothing else.
         */
        private final ThreadLocal<Boolean> inFocusSearch = new ThreadLocal<>();

        public TabStrip(Context context) {
            super(context);
        }

        private void readMargins(View view, Rect margins) {
            margins.set(0, 0, 0, 0);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                margins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
            }
        }

        // Returns the index after the focused tab (wrapping around), or -1 if none is focused.
        private int findFocusedIndex() {
            final int tabCount = getChildCount();
            int index = -1;
            for (int i = 0; i < tabCount; i++) {
                TabView tabView = (TabView) getChildAt(i);
                if (tabView.getChildAt(0).isFocused()) {
                    // Wraps to the start: with three tabs and the last one focused, this returns
                    // 0.
                    index = (i + 1) % tabCount;
                    break;
                }
            }

            return index;
        }

        @Override
        public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
            final View containingGroup = this.findFocus();

            // Inside this view's own focus search, the tab contents are reported as usual so that
            // FocusFinder can move between them.
            if (this.inFocusSearch.get() == Boolean.TRUE) {
                super.addFocusables(views, direction, focusableMode);
                return;
            }

            // From outside, the strip offers only itself and only when it holds no focus;
            // requestFocus then routes focus to a tab.
            if (containingGroup == null) {
                views.add(this);
            }
        }

        @Override
        public View focusSearch(View focused, int direction) {
            View result = null;
            View containingGroup = this.findFocus();
            // The flag is reset right after the search so that later searches from outside see the
            // single-focusable behaviour again.
            this.inFocusSearch.set(Boolean.TRUE);
            if (containingGroup != null) {
                result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            }
            this.inFocusSearch.set(Boolean.FALSE);
            if (result != null) {
                return result;
            }
            // With no target inside the strip, the search continues from the strip in the usual
            // way.
            return super.focusSearch(direction);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The gap is chosen the same way onMeasure chose it, so the laid-out width matches the
            // measured width.
            int currentGap = spaceMode == 0 ? minChildSpace : stretchGap;
            final int tabCount = getChildCount();
            int start = 0;

            for (int i = 0; i < tabCount; i++) {
                final View child = getChildAt(i);
                readMargins(child, tabMargins);
                start += tabMargins.left;
                // Each child fills the strip's height minus its vertical margins and is placed
                // after the previous child's right margin and gap.
                child.layout(
                        start,
                        tabMargins.top,
                        start + child.getMeasuredWidth(),
                        (b - t) - tabMargins.bottom);
                start += child.getMeasuredWidth() + tabMargins.right + currentGap;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Cache some shared value for easy access.
            final int tabCount = getChildCount();
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = MeasureSpec.getSize(heightMeasureSpec);
            // Each tab may be at most as wide as the strip, and its height is reduced by its
            // vertical margins.
            final int parentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

            int maxH = 0;
            int allW = 0;

            for (int index = 0; index < tabCount; index++) {
                // child is a TabView
                final View child = getChildAt(index);
                // Read margins from TabView LayoutParams.
                readMargins(child, tabMargins);
                // Measure child | margins.
                int childHeightSpec = MeasureSpec.makeMeasureSpec(
                        height - tabMargins.height(), MeasureSpec.AT_MOST);
                child.measure(parentWidthSpec, childHeightSpec);
                // Compute measured result.
                allW += child.getMeasuredWidth() + tabMargins.width();
                maxH = Math.max(child.getMeasuredHeight() + tabMargins.height(), maxH);
            }

            // Example: width 1000, padding 20 + 20 and three 200px tabs give 1000 - 40 - 600 =
            // 360, so the stretch gap becomes 360 / 2 = 180.
            int availableSpace =
                    width - (IvTabLayout.this.getPaddingLeft() + IvTabLayout.this.getPaddingRight()) - allW;
            if (availableSpace > minChildSpace) {
                // Set stretch gap, as tabMargins to average all available space.
                stretchGap =
                        (int) Math.max(
                                0, availableSpace / (float) Math.max(1, tabCount - 1));
            }
            int measureGap = spaceMode == 0 ? minChildSpace : stretchGap;
            // Never narrower than the spec width, so fillViewport keeps a short row as wide as the
            // view; with the example above, both modes measure 1000.
            setMeasuredDimension(Math.max(allW + measureGap * Math.max(1, tabCount - 1), width), maxH);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            // If a tab already has focus, the next one in wrapping order receives it.
            int index = this.findFocusedIndex();
            // If no child is focused, focus the selected tab, or the first one.
            if (index < 0 && this.getChildCount() > 0) {
                Tab2 tab = selectedTab.get();
                // The stored index is checked against the child count because the selected tab may
                // belong to data that has since been trimmed.
                if (tab != null && tab.getIndex() >= 0 && tab.getIndex() < getChildCount()) {
                    index = tab.getIndex();
                }
                else index = 0;
            }
            if (index >= 0) {
                // Focus goes to the tab's content view because the TabView frame itself is set as
                // not focusable.
                final View child = ((TabView) this.getChildAt(index)).getChildAt(0);
                return child.requestFocus();
            }
            return false;
        }
    }

    /** Holds the view of a tab and selects the tab when clicked. */
    static class TabView extends FrameLayout implements View.OnClickListener {
        // Bind tab reference, for tab invoke select, or reuse while refresh.
        private Tab2 tab;

        public TabView(Context context) {
            super(context);
            // Clicks on the frame select the bound tab whatever the content view does.
            setOnClickListener(this);
            // Clickable is enough.
            setFocusable(false);
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        public void bindTab(Tab2 newTab) {
            this.tab = newTab;
            // Removes the previous tab's view before the new one is added, because a frame reused
            // by updateTabs would otherwise show both.
            removeAllViews();
            // Add tab contentView to TabView.
            addView(this.tab.getTabView());
        }

        @Override
        public void onClick(View v) {
            tab.selectThatTab();
        }
    }

    private static class TabSelectedDispatcher implements OnTabSelectedListener {
        /**
         * Iterates over a snapshot, so a listener may add listeners during a dispatch without
         * disturbing the loop.
         */
        private final List<OnTabSelectedListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void onTabReselected(Tab2 tab) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabReselected(tab);
            }
        }

        public void add(OnTabSelectedListener l) {
            listeners.add(l);
        }

        @Override
        public void onTabSelected(Tab2 tab) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabSelected(tab);
            }
        }

        @Override
        public void onTabUnselected(Tab2 tab) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(tab);
            }
        }
    }

    public interface OnTabSelectedListener {

        void onTabReselected(@NotNull Tab2 tab);

        void onTabSelected(@NotNull Tab2 tab);

        void onTabUnselected(@NotNull Tab2 tab);
    }

    public void setMinChildSpace(int minChildSpace) {
        // The new value is read at the next measure and layout pass.
        this.minChildSpace = minChildSpace;
        postInvalidate();
    }
}
