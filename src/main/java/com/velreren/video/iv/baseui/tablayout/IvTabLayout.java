/*
 * Shows a horizontally scrolling row of tabs whose count, creation and binding come from a
 * TabAdapter, with one TabStrip child that measures and positions the tab views. The selected tab
 * is kept in the shared selectedTab reference, which Tab2.select writes and listeners hear about
 * through TabListenerList. Each adapter data change rebuilds the strip through populateTabs,
 * reusing views by index and reselecting a tab. Focus and arrow-key handling move focus into and
 * across tabs and scroll edge tabs fully into view.
 */
package com.velreren.video.iv.baseui.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.styles.StyleableIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class IvTabLayout extends HorizontalScrollView {
    /**
     * tabMode comes from the attributes and defaults to 0; any value other than 0 or 2 takes the
     * branch in TabStrip.onMeasure that spreads free width between tabs.
     */
    private static final int TAB_MODE_FLEXIBLE = 0;
    private static final int TAB_MODE_CONTENT = 2;
    private final TabStrip tabStrip;
    private TabAdapter<? extends Tab2> adapter;
    private final Rect tmpRect = new Rect();
    /**
     * Recomputed in each TabStrip.onMeasure and read in onLayout, so layout relies on a measure
     * pass having run first.
     */
    private int tabSpacing;
    private int tabMode;
    private int minChildSpace = 0;
    private int tabPaddingStart = 0;
    /**
     * Evaluated while tabPaddingStart is still 0, so the constructor and onMeasure reset it once
     * the real padding is known.
     */
    private int tabStartOffset = tabPaddingStart;
    private int tabPaddingEnd = 0;
    private final TabListenerList tabListeners = new TabListenerList();
    /**
     * Rebuilds the whole range from 0 to the adapter count; it is registered only in setAdapter,
     * so adapter is set whenever it runs.
     */
    private final TabAdapter.AdapterObserver adapterObserver = new TabAdapter.AdapterObserver() {
        @Override
        public void onDataSetChanged() {
            populateTabs(0, adapter.getCount());
        }
    };
    /**
     * Package-private so Tab2 can swap it with compareAndSet and compare against it in isSelected.
     */
    final AtomicReference<Tab2> selectedTab = new AtomicReference<Tab2>();

    public IvTabLayout(Context context) {
        this(context, null);
    }

    public IvTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IvTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Stretches the strip to at least the viewport width, so the width spec TabStrip measures
        // against is the visible width.
        setFillViewport(true);
        setFocusable(true);

        tabStrip = new TabStrip(context);
        // The strip is the only direct child, which is why scrollForDirection treats getChildAt(0)
        // as the strip.
        addView(tabStrip);

        if (attrs != null) {
            // Dimensions are read as pixel offsets and default to 0 when the attribute is missing.
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.colorAttrs);
            minChildSpace = a.getDimensionPixelOffset(StyleableIds.alignMode, 0);
            tabPaddingStart = a.getDimensionPixelOffset(StyleableIds.shapeMode, 0);
            tabPaddingEnd = a.getDimensionPixelOffset(StyleableIds.borderStyle, 0);
            tabMode = a.getInt(StyleableIds.gravityMode, 0);
            a.recycle();
            tabStartOffset = tabPaddingStart;
        }
    }

    private void addTabView(Tab2 tab) {
        TabView tabView = new TabView(getContext());
        tabView.bind(tab);
        // Inserting at the tab's position keeps child index equal to getPosition, which
        // populateTabs and getTabAt depend on.
        tabStrip.addView(tabView, tab.getPosition());
        tabView.requestLayout();
    }

    private void scrollForDirection(int direction) {
        // Capped by getMaxScrollAmount; going left it is further limited to scrollX so the view
        // never scrolls below 0, and going right to the strip end past the visible edge, e.g.
        // strip right 1000, scrollX 300, width 500 gives 200.
        int distanceRemaining = getMaxScrollAmount();
        if (direction == View.FOCUS_LEFT && getScrollX() < distanceRemaining) {
            distanceRemaining = getScrollX();
        } else if (direction == View.FOCUS_RIGHT && getChildCount() > 0) {
            int lastTabEnd = getChildAt(0).getRight();
            int galleryEnd = getScrollX() + getWidth();
            int margin = lastTabEnd - galleryEnd;
            if (margin < distanceRemaining) {
                distanceRemaining = margin;
            }
        }

        if (distanceRemaining != 0) {
            int dx = direction == View.FOCUS_RIGHT ? distanceRemaining : -distanceRemaining;
            scrollByOffset(dx);
        }
    }

    /**
     * The argument is a signed pixel offset, not a focus direction; a zero offset does nothing.
     */
    private void scrollByOffset(int direction) {
        if (direction != 0) {
            if (isSmoothScrollingEnabled()) {
                smoothScrollBy(direction, 0);
            } else {
                scrollBy(direction, 0);
            }
        }
    }

    /**
     * Walks up the parent chain; a view counts as a descendant of itself, and null never does.
     */
    private boolean isDescendantOf(View parent, View child) {
        if (child == null) {
            return false;
        } else if (parent == child) {
            return true;
        } else {
            ViewParent viewParent = child.getParent();
            while (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                if (viewGroup == parent) {
                    return true;
                }

                viewParent = viewGroup.getParent();
            }
            return false;
        }
    }

    // While the layout has no focus, the tabs are hidden from focus search so it is entered as a whole.
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The current mode is saved and restored after collection, so blocking descendants lasts
        // only for this one search.
        int descendantFocusability = getDescendantFocusability();
        if (!hasFocus()) {
            this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        super.addFocusables(views, direction, focusableMode);
        this.setDescendantFocusability(descendantFocusability);
    }

    @Override
    public boolean arrowScroll(int direction) {
        View currentFocused = findFocus();
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        // When the next focus lands in the first or last tab and nothing lies beyond it, the strip
        // scrolls the remaining distance so that edge tab ends fully visible before taking focus;
        // other moves use the default behavior.
        if (nextFocused != null && (isDescendantOf(tabStrip.getChildAt(tabStrip.getChildCount() - 1), nextFocused) || isDescendantOf(tabStrip.getChildAt(0), nextFocused)) && FocusFinder.getInstance().findNextFocus(this, nextFocused, direction) == null) {
            this.scrollForDirection(direction);
            nextFocused.requestFocus();
            return true;
        }
        return super.arrowScroll(direction);
    }

    public int getSelectedTabPosition() {
        Tab2 tab = selectedTab.get();
        // Returns -1 while nothing is selected.
        return tab == null ? -1 : tab.getPosition();
    }

    public void addOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        if (null != onTabChangeListener) {
            tabListeners.addListener(onTabChangeListener);
        }
    }

    public Tab2 getTabAt(int index) {
        final View tabView = tabStrip.getChildAt(index);
        // Index maps directly to strip children; an index with no child yields null.
        return tabView != null ? ((TabView) tabView).tab : null;
    }


    /**
     * Reuses the TabView at each index, binding a new tab only when the view type changed, creates
     * views past the existing count, then binds every tab through the adapter. The tab to reselect
     * is the one at the old selection's position, or else the first processed tab; e.g. old
     * selection at 2 with a new count of 2 falls back to tab 0.
     */
    public void populateTabs(int start, int count) {
        final ViewGroup stripContainer = tabStrip;
        final TabAdapter adapter = this.adapter;
        final int childCount = stripContainer.getChildCount();
        Tab2 first = null, curr = selectedTab.get();
        for (int i = start; i < count; ++i) {
            final int viewType = adapter.getTabViewType(i);
            final Tab2 tab;
            if (i < childCount) {
                final TabView tabView = (TabView) stripContainer.getChildAt(i);
                if (tabView.tab.getViewType() != viewType) {
                    tabView.bind(tab = adapter.createTab(this, i, viewType));
                } else {
                    tabView.tab.setPosition(i);
                    tab = tabView.tab;
                }
            } else {
                tab = adapter.createTab(this, i, viewType);
                addTabView(tab);
            }
            adapter.bindTab(tab, i);
            if (null == curr) {
                curr = tab;
            }
            if (null == first) {
                first = tab;
            }
            if (curr.getPosition() == i) {
                first = tab;
            }
        }
        // Drops trailing views beyond the adapter count by removing at that index until the strip
        // is short enough.
        for (int count_ = adapter.getCount(); stripContainer.getChildCount() > count_; ) {
            stripContainer.removeViewAt(count_);
        }
        if (null != first) {
            // Clearing first makes select see no previous tab, so onSelected runs again even when
            // the same tab stays selected and no onUnselected is fired for the old one.
            selectedTab.set(null);
            first.select();
        }
    }

    void dispatchTabSelectionChange(Tab2 selectedTab, Tab2 lastSelectedTab) {
        OnTabChangeListener listener = tabListeners;
        if (lastSelectedTab == selectedTab && null != lastSelectedTab) {
            listener.onTabUnselected(selectedTab);
        } else {
            listener.onTabReselected(selectedTab);
        }
    }

    void dispatchTabUnselected(Tab2 tab) {
        tabListeners.onTabSelected(tab);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus goes to the selected tab's view first and falls back to the default search if that
        // view refuses it.
        final Tab2 selectedTab = this.selectedTab.get();
        if (null != selectedTab) {
            final View tabView = selectedTab.getView();
            if (tabView.requestFocus(direction)) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setAdapter(TabAdapter<? extends Tab2> adapter) {
        // Old views are removed before populating, so every tab is created fresh from the new
        // adapter.
        tabStrip.removeAllViews();
        this.adapter = adapter;
        adapter.registerObserver(adapterObserver);
        // Populates immediately rather than waiting for the adapter to report a change.
        adapterObserver.onDataSetChanged();
    }

    public void setMinChildSpace(int minChildSpace) {
        this.minChildSpace = minChildSpace;
        // A new layout pass is needed because spacing is only recomputed in onMeasure.
        requestLayout();
    }

    private static class TabListenerList implements OnTabChangeListener {
        /**
         * Iteration works on a snapshot, so a listener added during dispatch causes no
         * ConcurrentModificationException and is called from the next event on.
         */
        private final List<OnTabChangeListener> listeners = new CopyOnWriteArrayList<OnTabChangeListener>();

        @Override
        public void onTabSelected(Tab2 tab) {
            for (OnTabChangeListener listener : listeners) {
                listener.onTabSelected(tab);
            }
        }

        @Override
        public void onTabUnselected(Tab2 tab) {
            for (OnTabChangeListener listener : listeners) {
                listener.onTabUnselected(tab);
            }
        }

        @Override
        public void onTabReselected(Tab2 tab) {
            for (OnTabChangeListener listener : listeners) {
                listener.onTabReselected(tab);
            }
        }

        public void addListener(OnTabChangeListener onTabChangeListener) {
            listeners.add(onTabChangeListener);
        }
    }

    private class TabStrip extends ViewGroup {
        private final Rect childMargins = new Rect();
        private final Rect childBounds = new Rect();

        public TabStrip(Context context) {
            super(context);
        }

        private void getChildMargins(View child, Rect margins) {
            // Margins are zero unless the child carries MarginLayoutParams.
            margins.set(0, 0, 0, 0);
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLp = (MarginLayoutParams) lp;
                margins.set(marginLp.leftMargin, marginLp.topMargin,
                        marginLp.rightMargin, marginLp.bottomMargin);
            }
        }

        // Returns the index of the tab after the focused one (wrapping around), or -1 if none is focused.
        private int findFocusedTabIndex() {
            final int n = getChildCount();
            for (int i = 0; i < n; ++i) {
                // Child 0 of a TabView is the tab's own view, the only view bind adds.
                if (((TabView) getChildAt(i)).getChildAt(0).isFocused()) {
                    return (i + 1) % n;
                }
            }
            return -1;
        }

        @Override
        protected void onLayout(boolean boundsChanged, int l, int t, int r, int b) {
            final int spacing = tabSpacing;
            // Each layoutView call advances childBounds.left past the child, its margins and the
            // spacing, so tabs are placed left to right in child order.
            childBounds.set(l + tabStartOffset, t, r, b);
            for (int i = 0, N = getChildCount(); i < N; ++i) {
                final View child = getChildAt(i);
                Tab2 tab = ((TabView) child).tab;
                getChildMargins(child, childMargins);
                tab.layoutView(child, childBounds, childMargins, spacing);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int N = getChildCount();
            // These are the spec sizes, used as minimum widths for the strip and as upper bounds
            // for the children.
            final int minWidth = MeasureSpec.getSize(widthMeasureSpec),
                    minHeight = MeasureSpec.getSize(heightMeasureSpec);
            int totalWidth = 0, maxHeight = 0;
            // Each child may take up to the full width, and up to the full height less its
            // vertical margins.
            final int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.AT_MOST);
            for (int i = 0; i < N; ++i) {
                View child = getChildAt(i);
                getChildMargins(child, childMargins);
                final int cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight - childMargins.height(), MeasureSpec.AT_MOST);
                child.measure(cWidthMeasureSpec, cHeightMeasureSpec);
                totalWidth += child.getMeasuredWidth() + childMargins.width();
                maxHeight = Math.max(child.getMeasuredHeight() + childMargins.height(), maxHeight);
            }
            int tabWidth;
            if (tabMode == TAB_MODE_FLEXIBLE) {
                tabStartOffset = tabPaddingStart;
                tabSpacing = minChildSpace;
            } else if (tabMode == TAB_MODE_CONTENT) {
                // Tabs keep the minimum spacing and are centered in the available width.
                tabSpacing = minChildSpace;
                // Example: width 1000, tabs totaling 600 in 3 tabs, spacing 20, no padding gives
                // 640, and an offset of 360 / 2 + 0.5 truncated to 180; the added 0.5 rounds to
                // the nearest pixel.
                tabWidth = totalWidth + tabSpacing * Math.max(0, N - 1) + tabPaddingStart + tabPaddingEnd;
                tabStartOffset = (int) (tabPaddingStart + Math.max(0, minWidth - tabWidth) / 2.f + .5f);
                setMeasuredDimension(Math.max(tabWidth, minWidth), maxHeight);
                return;
            } else {
                // Spread the free width evenly between the tabs.
                tabStartOffset = tabPaddingStart;
                int evenlyTabSpacing;
                if (N <= 1) {
                    evenlyTabSpacing = 0;
                } else {
                    // Example: width 1000, tabs totaling 600 in 3 tabs, no padding gives 200
                    // between each pair; when content is wider the result is negative and
                    // minChildSpace wins below, and integer division leaves any remainder at the
                    // end.
                    evenlyTabSpacing = (minWidth - (totalWidth) - tabPaddingStart - tabPaddingEnd) / (N - 1);
                }
                tabSpacing = Math.max(evenlyTabSpacing, minChildSpace);
            }
            tabWidth = totalWidth + tabSpacing * Math.max(0, N - 1) + tabPaddingStart + tabPaddingEnd;
            // The strip is at least as wide as the viewport, and wider content makes the view
            // scrollable.
            setMeasuredDimension(Math.max(tabWidth, minWidth), maxHeight);
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            // With a tab already focused this moves to the next one, wrapping; otherwise it picks
            // the selected tab, or tab 0 when there is no selection or its position is out of
            // range.
            int focusIndex = findFocusedTabIndex();
            if (focusIndex < 0 && getChildCount() > 0) {
                Tab2 selectedTab = IvTabLayout.this.selectedTab.get();
                if (null == selectedTab || selectedTab.getPosition() < 0 || selectedTab.getPosition() >= getChildCount()) {
                    focusIndex = 0;
                } else {
                    focusIndex = selectedTab.getPosition();
                }
            }
            if (focusIndex >= 0) {
                final TabView tabView = (TabView) getChildAt(focusIndex);
                // The result tells whether the tab's view accepted focus.
                return tabView.getChildAt(0).requestFocus();
            }
            return false;
        }
    }

    /**
     * Wraps one tab's view; the wrapper is not focusable so focus goes to the inner view, while a
     * click on it selects the tab.
     */
    static class TabView extends FrameLayout implements View.OnClickListener {
        private Tab2 tab;

        @Override
        protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
            return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        public TabView(Context context) {
            super(context);
            setOnClickListener(this);
            setFocusable(false);
        }

        public void bind(Tab2 tab) {
            this.tab = tab;
            // The previous tab's view is removed first; getView creates the view on first use and
            // returns the same one afterwards.
            removeAllViews();
            addView(tab.getView());
        }

        @Override
        public void onClick(View v) {
            tab.select();
        }
    }

    public interface OnTabChangeListener {
        void onTabSelected(Tab2 tab);

        void onTabUnselected(Tab2 tab);

        void onTabReselected(Tab2 tab);
    }
}
