/*
 * Hosts the pages of a PagerAdapter as children stacked vertically and scrolls between them on the
 * y axis. setAdapter, setCurrentItem and the adapter's data-set observer all lead into populate.
 * populate creates and destroys adapter pages within the offscreen limit, then has
 * calculatePageOffsets give each ItemInfo an offset in client-height units, which onMeasure and
 * onLayout use to size and place each child. Animated moves go through smoothScrollTo and
 * computeScroll, and completeScroll ends them by going idle and repopulating. Every page event
 * reaches the single listener first, then the added ones, and the position and adapter state
 * survive through SavedState, held back until an adapter exists.
 */
package com.velreren.vertical.viewpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pager that lays its pages out from top to bottom and scrolls along the y axis. It keeps the
 * pages of a PagerAdapter alive around the current item (offscreen page limit), places them by
 * their offsets and settles on a page with a scroller. The touch handling lives in
 * VerticalViewPager; this class holds the adapter, the items and the scrolling.
 */
public class BaseVerticalViewPager extends ViewGroup {

    private static final String TAG = "BaseVerticalViewPager";

    /**
     * Lower bound and default for offscreenPageLimit; setOffscreenPageLimit raises anything
     * smaller to it.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;

    /**
     * Page with its adapter object. offset and heightFactor are in units of the client height.
     */
    static class ItemInfo {
        /**
         * The adapter's key for the page as returned by instantiateItem; isViewFromObject maps
         * child views back to it.
         */
        Object object;
        int position;
        /**
         * Set on the live items when a jump passes the offscreen limit; populate does not destroy
         * a flagged item, and completeScroll clears the flag and repopulates.
         */
        boolean scrolling;
        /**
         * The page's share of the client height, taken from adapter.getPageWidth; 1 is one full
         * client height.
         */
        float heightFactor;
        /**
         * Top of the page measured from the scroll origin; with full pages and no margin, position
         * 3 sits at offset 3, so its top is three client heights down.
         */
        float offset;
    }

    /**
     * The items that exist now, sorted by position.
     */
    protected final ArrayList<ItemInfo> items = new ArrayList<>();
    /**
     * Scratch item reused by infoForCurrentScrollPosition for a position that has no item in the
     * list; it is never added to items.
     */
    private final ItemInfo tempItem = new ItemInfo();

    protected PagerAdapter adapter;
    /**
     * Position of the selected page; populate(int) updates it before checking the adapter, so it
     * can change even while no adapter is set.
     */
    protected int currentItem;

    /**
     * Position and adapter state restored before an adapter was set; handed to the next adapter.
     */
    protected int restoredCurItem = -1;
    /**
     * Adapter state and class loader from onRestoreInstanceState, held with restoredCurItem until
     * setAdapter passes them to restoreState and clears all three.
     */
    protected Parcelable cachedState = null;
    private ClassLoader restoredClassLoader = null;

    /**
     * Drives settling scrolls; computeScroll reads it every frame, and recomputeScrollPosition
     * retargets it when the height changes.
     */
    protected Scroller scroller;
    /**
     * False until the first computeScroll after startScroll; smoothScrollTo uses it to tell
     * whether getCurrY already holds a live position or only the start.
     */
    protected boolean isScrollStarted;

    /**
     * Created once and reused for every adapter; setAdapter unregisters it from the old adapter
     * before registering it with the new one.
     */
    private PagerObserver observer;

    /**
     * Converted into client-height units (margin divided by client height) wherever offsets are
     * worked out.
     */
    protected int pageMargin;

    /**
     * Offsets of the first and last page once they exist; the scroll stays between them.
     */
    protected float firstOffset = -Float.MAX_VALUE;
    protected float lastOffset = Float.MAX_VALUE;

    private int offscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;

    /**
     * True while onMeasure runs populate, so addView and removeView take the in-layout variants
     * that do not request another layout.
     */
    private boolean inLayout;
    /**
     * True until the first onLayout after construction, attach or a new adapter; while set, a move
     * only records currentItem and waits for layout to scroll there.
     */
    protected boolean firstLayout = true;
    /**
     * When true, populate returns at once; completeScroll, setAdapter and setCurrentItem clear it.
     */
    protected boolean populatePending;
    /**
     * Adapter count as of the last setAdapter or data-set change; populate throws if the adapter
     * reports another count.
     */
    private int expectedAdapterCount;

    private ViewPager.OnPageChangeListener onPageChangeListener;
    private List<ViewPager.OnPageChangeListener> onPageChangeListeners;

    /**
     * One of ViewPager's SCROLL_STATE constants; only setScrollState changes it, and listeners
     * hear only real changes.
     */
    protected int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Posted by completeScroll(true) so going idle and repopulating happen on a later animation
     * frame rather than inside computeScroll; removed again on detach.
     */
    private final Runnable endScrollRunnable = new Runnable() {
        @Override
        public void run() {
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            populate();
        }
    };

    public BaseVerticalViewPager(Context context) {
        super(context);
        initPager();
    }

    public BaseVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    /**
     * Drawing is turned on because a ViewGroup skips onDraw by default; descendants get focus
     * first and the pager takes it only when none wants it.
     */
    private void initPager() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        scroller = new Scroller(getContext(), ViewPagerUtils.SCROLL_INTERPOLATOR);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes the next layout jump straight to currentItem, since populate builds nothing while
        // the pager has no window token.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending end-of-scroll callback and stops an unfinished settle so neither acts on
        // the detached view.
        removeCallbacks(endScrollRunnable);
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    protected void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        dispatchOnScrollStateChanged(newState);
    }

    /**
     * Sets the adapter. The pages of a previous adapter are destroyed first.
     */
    public void setAdapter(PagerAdapter newAdapter) {
        // Old pages are destroyed inside one startUpdate/finishUpdate pair, then children,
        // currentItem and scroll are reset so the new adapter starts from item 0.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                ItemInfo ii = items.get(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollTo(0, 0);
        }

        adapter = newAdapter;
        // Reset so populate's count check matches the new adapter; stays 0 when the adapter is
        // removed.
        expectedAdapterCount = 0;

        if (adapter != null) {
            if (observer == null) {
                observer = new PagerObserver();
            }
            adapter.registerDataSetObserver(observer);
            populatePending = false;
            // wasFirstLayout tells whether a first layout is still pending; if not, pages can be
            // built now instead of waiting for layout.
            boolean wasFirstLayout = firstLayout;
            firstLayout = true;
            expectedAdapterCount = adapter.getCount();
            // A pending restore wins: the saved adapter state is applied, then, because
            // firstLayout was just set, setCurrentItemInternal only records the item and requests
            // layout; the cached values are cleared so a later adapter does not reuse them.
            if (restoredCurItem >= 0) {
                adapter.restoreState(cachedState, restoredClassLoader);
                setCurrentItemInternal(restoredCurItem, false, true, 0);
                restoredCurItem = -1;
                cachedState = null;
                restoredClassLoader = null;
            } else if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        populatePending = false;
        // Animates only after the first layout; before it no offsets exist to scroll between.
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        populatePending = false;
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to item even when it is already the current one, so the scroll is put back onto that
     * page. onPageSelected is told only when dispatchSelected is true and the item changes.
     */
    protected void setCurrentItemInternal(int item, boolean smoothScroll, int velocity,
                                          boolean dispatchSelected) {
        // Does nothing without pages; otherwise item is clamped into 0..count-1, so 7 with 5 pages
        // becomes 4.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        // Unlike the other overload it never skips a request for the current item and never flags
        // items as scrolling.
        boolean changed = currentItem != item;
        if (firstLayout) {
            currentItem = item;
            if (changed && dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, changed && dispatchSelected);
        }
    }

    /**
     * Entry point for most moves: with always false, asking for the current item is ignored once
     * pages exist; with always true, as used by restore and data changes, the scroll is still put
     * back onto that page.
     */
    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && currentItem == item && items.size() != 0) {
            return;
        }

        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        final int pageLimit = offscreenPageLimit;
        // For example, going from item 2 to item 6 with limit 1 keeps items 1 to 3 alive while the
        // scroll passes toward 6.
        if (item > (currentItem + pageLimit) || item < (currentItem - pageLimit)) {
            // Pages on the way stay alive until the scroll ends.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).scrolling = true;
            }
        }
        // Worked out before currentItem changes, so listeners hear onPageSelected only for a real
        // change.
        final boolean dispatchSelected = currentItem != item;

        if (firstLayout) {
            currentItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity,
                              boolean dispatchSelected) {
        // destY is the page's offset clamped between firstOffset and lastOffset, times the client
        // height; offset 2 on a 1000 px client gives 2000. With no item for that position it stays
        // 0.
        final ItemInfo curInfo = infoForPosition(item);
        int destY = 0;
        if (curInfo != null) {
            final int height = getClientHeight();
            destY = (int) (height * Math.max(firstOffset,
                    Math.min(curInfo.offset, lastOffset)));
        }
        // When animating, onPageSelected fires as the scroll starts; when jumping, a running
        // settle is ended first so it cannot move the scroll after scrollTo.
        if (smoothScroll) {
            smoothScrollTo(0, destY, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll(false);
            scrollTo(0, destY);
            // Reports the jump to the listeners right away instead of waiting for a frame.
            pageScrolled(destY);
        }
    }

    /**
     * Single listener, told before the ones added with addOnPageChangeListener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListeners == null) {
            onPageChangeListeners = new ArrayList<>();
        }
        onPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListeners != null) {
            onPageChangeListeners.remove(listener);
        }
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /**
     * Number of pages kept on each side of the current one; at least 1.
     */
    public void setOffscreenPageLimit(int limit) {
        // Zero and negative values become 1; populate runs only when the limit really changes.
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    /**
     * Space between two pages, in pixels.
     */
    public void setPageMargin(int marginPixels) {
        final int oldMargin = pageMargin;
        pageMargin = marginPixels;
        final int height = getHeight();
        // Rescales the scroll for the new margin at the same height, so the pager stays on the
        // same page.
        recomputeScrollPosition(height, height, marginPixels, oldMargin);
        requestLayout();
    }

    public int getPageMargin() {
        return pageMargin;
    }

    /**
     * Height left for pages inside the padding; every offset and heightFactor is a multiple of it.
     */
    protected int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    void smoothScrollTo(int x, int y, int velocity) {
        // Nothing to scroll when no page views exist.
        if (getChildCount() == 0) {
            return;
        }
        int sx;
        int sy;
        boolean wasScrolling = scroller != null && !scroller.isFinished();
        if (wasScrolling) {
            // Start from where the running scroll is now, not from where it started.
            sy = isScrollStarted ? scroller.getCurrY() : scroller.getStartY();
            scroller.abortAnimation();
        } else {
            sy = getScrollY();
        }
        sx = getScrollX();
        int dx = x - sx;
        int dy = y - sy;
        // Already at the target: the settle is finished at once, pages are rebuilt and the state
        // goes idle without animating.
        if (dx == 0 && dy == 0) {
            completeScroll(false);
            populate();
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
            return;
        }

        setScrollState(ViewPager.SCROLL_STATE_SETTLING);

        // distance runs from about 0.77 to 1.23 half-heights; dy of a full 1000 px client gives a
        // ratio of 1 and about 500 + 500 * 0.23 = 617 px.
        final int height = getClientHeight();
        final int halfHeight = height / 2;
        final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dy) / Math.max(1, height));
        final float distance = halfHeight + halfHeight
                * distanceInfluenceForSnapDuration(distanceRatio);

        int duration;
        velocity = Math.abs(velocity);
        // With a fling velocity in pixels per second, duration is four times the time needed to
        // cover distance; 600 px at 2000 px/s gives 4 * 300 = 1200 ms.
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            // Without a velocity, duration grows with the pages crossed: one full 1000 px page
            // with no margin gives pageDelta 1 and (1 + 1) * 100 = 200 ms.
            final float pageHeight = height * adapter.getPageWidth(currentItem);
            final float pageDelta = (float) Math.abs(dy) / Math.max(1f, pageHeight + pageMargin);
            duration = (int) ((pageDelta + 1) * 100);
        }
        // Both branches are capped by ViewPagerUtils.SCROLL_DURATION.
        duration = Math.min(duration, ViewPagerUtils.SCROLL_DURATION);

        // Cleared so a smoothScrollTo arriving before the next computeScroll starts from getStartY
        // rather than a stale getCurrY.
        isScrollStarted = false;
        scroller.startScroll(sx, sy, dx, dy, duration);
        // computeScroll then moves the scroll once per animation frame until the scroller
        // finishes.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Maps a ratio of 0..1 through sin((f - 0.5) * 0.15π), giving about -0.23 to 0.23, so near
     * targets settle faster and far ones slower.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f;
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Instantiates the page through the adapter and inserts its item at index, appending when
     * index lies outside the list; callers pick the index that keeps positions in order.
     */
    ItemInfo addNewItem(int position, int index) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = adapter.instantiateItem(this, position);
        ii.heightFactor = adapter.getPageWidth(position);
        if (index < 0 || index >= items.size()) {
            items.add(ii);
        } else {
            items.add(index, ii);
        }
        return ii;
    }

    /**
     * Brings items in line with the adapter after a change: POSITION_UNCHANGED items stay,
     * POSITION_NONE items are destroyed, moved items take their new position and the current
     * position follows its page.
     */
    void dataSetChanged() {
        final int adapterCount = adapter.getCount();
        expectedAdapterCount = adapterCount;
        // A repopulate is needed anyway when fewer pages exist than the limit allows and the
        // adapter has more; with limit 1, one item alive and 3 in the adapter, it is true.
        boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1
                && items.size() < adapterCount;
        int newCurrItem = currentItem;

        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            final ItemInfo ii = items.get(i);
            final int newPos = adapter.getItemPosition(ii.object);

            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }

            if (newPos == PagerAdapter.POSITION_NONE) {
                // i steps back because remove shifted the next item into slot i.
                items.remove(i);
                i--;

                // startUpdate is called once, before the first destroyItem, and paired with the
                // finishUpdate after the loop.
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }

                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;

                // When the current page goes away the position stays, clamped to the new count;
                // current 4 with 3 items left becomes 2.
                if (currentItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(currentItem, adapterCount - 1));
                    needPopulate = true;
                }
                continue;
            }

            if (ii.position != newPos) {
                if (ii.position == currentItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }

        if (isUpdating) {
            adapter.finishUpdate(this);
        }

        // Re-sorted because new positions can break the order that populate and
        // calculatePageOffsets walk in.
        Collections.sort(items, ViewPagerUtils.ITEM_COMPARATOR);

        if (needPopulate) {
            // Zeroing heightFactor makes populate copy the fresh heightFactor and position from
            // each item into its child's LayoutParams.
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.heightFactor = 0.f;
            }

            // always is true so the scroll goes back onto the current page even when its position
            // number did not change.
            setCurrentItemInternal(newCurrItem, false, true, 0);
            requestLayout();
        }
    }

    void populate() {
        populate(currentItem);
    }

    /**
     * Creates the pages within the offscreen limit around newCurrentItem, destroys the ones past
     * it and works out every page's offset.
     */
    void populate(int newCurrentItem) {
        // The old current item is kept so calculatePageOffsets can derive the new offsets from its
        // offset.
        ItemInfo oldCurInfo = null;
        if (currentItem != newCurrentItem) {
            oldCurInfo = infoForPosition(currentItem);
            currentItem = newCurrentItem;
        }

        if (adapter == null) {
            return;
        }

        // Pages are created once the pending scroll has settled.
        if (populatePending) {
            return;
        }

        // Nothing is created before the pager is attached.
        if (getWindowToken() == null) {
            return;
        }

        // Every create and destroy below sits between startUpdate and finishUpdate.
        adapter.startUpdate(this);

        final int pageLimit = offscreenPageLimit;
        // Pages startPos..endPos are never destroyed here; current 5, limit 1 and 10 pages give
        // 4..6.
        final int startPos = Math.max(0, currentItem - pageLimit);
        final int count = adapter.getCount();
        final int endPos = Math.min(count - 1, currentItem + pageLimit);

        // A count that changed without a data-set notification is an error, since items would no
        // longer match the adapter.
        if (count != expectedAdapterCount) {
            throw new IllegalStateException("The application's PagerAdapter changed the adapter's"
                    + " contents without calling PagerAdapter#notifyDataSetChanged!"
                    + " Expected adapter item count: " + expectedAdapterCount + ", found: "
                    + count + " Pager id: " + getId() + " Pager class: " + getClass()
                    + " Problematic adapter: " + adapter.getClass());
        }

        int curIndex;
        ItemInfo curItem = null;
        // Finds the current item, or the index where it belongs; curIndex ends at items.size()
        // when every item has a lower position.
        for (curIndex = 0; curIndex < items.size(); curIndex++) {
            final ItemInfo ii = items.get(curIndex);
            if (ii.position >= currentItem) {
                if (ii.position == currentItem) {
                    curItem = ii;
                }
                break;
            }
        }

        // Created when missing, at curIndex, so the list stays in position order.
        if (curItem == null && count > 0) {
            curItem = addNewItem(currentItem, curIndex);
        }

        if (curItem != null) {
            float extraHeightTop = 0.f;
            int itemIndex = curIndex - 1;
            ItemInfo ii = itemIndex >= 0 ? items.get(itemIndex) : null;
            final int clientHeight = getClientHeight();
            // Height above is counted in client-height units: with a full current page and no
            // padding 1 unit is needed, so one page above is kept before anything past startPos
            // may go.
            final float topHeightNeeded = clientHeight <= 0 ? 0
                    : 2.f - curItem.heightFactor + (float) getPaddingTop() / (float) clientHeight;
            // Walks upward from currentItem - 1: pages past startPos are destroyed once enough
            // height is covered unless flagged scrolling, existing ones are counted, and missing
            // ones are created.
            for (int pos = currentItem - 1; pos >= 0; pos--) {
                if (extraHeightTop >= topHeightNeeded && pos < startPos) {
                    if (ii == null) {
                        break;
                    }
                    if (pos == ii.position && !ii.scrolling) {
                        items.remove(itemIndex);
                        adapter.destroyItem(this, pos, ii.object);
                        itemIndex--;
                        curIndex--;
                        ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                    }
                } else if (ii != null && pos == ii.position) {
                    extraHeightTop += ii.heightFactor;
                    itemIndex--;
                    ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                } else {
                    // The new item goes in at itemIndex + 1, so itemIndex still points at the next
                    // lower existing item and the current item has moved one index later.
                    ii = addNewItem(pos, itemIndex + 1);
                    extraHeightTop += ii.heightFactor;
                    curIndex++;
                    ii = itemIndex >= 0 ? items.get(itemIndex) : null;
                }
            }

            // Below the current page the count starts with its own heightFactor, so with full
            // pages one more page reaches the 2 units needed; the loop is skipped when the current
            // page alone is two client heights or taller.
            float extraHeightBottom = curItem.heightFactor;
            itemIndex = curIndex + 1;
            if (extraHeightBottom < 2.f) {
                ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                final float bottomHeightNeeded = clientHeight <= 0 ? 0
                        : (float) getPaddingBottom() / (float) clientHeight + 2.f;
                for (int pos = currentItem + 1; pos < count; pos++) {
                    if (extraHeightBottom >= bottomHeightNeeded && pos > endPos) {
                        if (ii == null) {
                            break;
                        }
                        if (pos == ii.position && !ii.scrolling) {
                            // After remove the next item slides into itemIndex, so the index stays
                            // where it is.
                            items.remove(itemIndex);
                            adapter.destroyItem(this, pos, ii.object);
                            ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                        }
                    } else if (ii != null && pos == ii.position) {
                        extraHeightBottom += ii.heightFactor;
                        itemIndex++;
                        ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                    } else {
                        ii = addNewItem(pos, itemIndex);
                        itemIndex++;
                        extraHeightBottom += ii.heightFactor;
                        ii = itemIndex < items.size() ? items.get(itemIndex) : null;
                    }
                }
            }

            calculatePageOffsets(curItem, curIndex, oldCurInfo);

            // Tells the adapter which page is now the primary one.
            adapter.setPrimaryItem(this, currentItem, curItem.object);
        }

        adapter.finishUpdate(this);

        // Children created since the last pass still have heightFactor 0; they receive their
        // item's heightFactor and position, which onMeasure uses.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.heightFactor == 0.f) {
                final ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    lp.heightFactor = ii.heightFactor;
                    lp.position = ii.position;
                }
            }
        }

        // If focus sits inside a page other than the current one, it moves to the first child of
        // the current page that accepts it.
        if (hasFocus()) {
            View currentFocused = findFocus();
            ItemInfo ii = currentFocused != null ? infoForAnyChild(currentFocused) : null;
            if (ii == null || ii.position != currentItem) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    ii = infoForChild(child);
                    if (ii != null && ii.position == currentItem) {
                        if (child.requestFocus(View.FOCUS_FORWARD)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions without an item count as the adapter's page width plus margin, and firstOffset and
     * lastOffset are set only when page 0 or the last page has an item.
     */
    private void calculatePageOffsets(ItemInfo curItem, int curIndex, ItemInfo oldCurInfo) {
        final int count = adapter.getCount();
        final int height = getClientHeight();
        // Margin as a fraction of client height; 50 px on a 1000 px client gives 0.05.
        final float marginOffset = height > 0 ? (float) pageMargin / height : 0;

        // Offsets of pages between the old and the new current one follow from the old one.
        if (oldCurInfo != null) {
            final int oldCurPosition = oldCurInfo.position;
            if (oldCurPosition < curItem.position) {
                int itemIndex = 0;
                ItemInfo ii;
                // Moving down, the next offset starts just under the old page; old at 2.0 with
                // factor 1 and margin 0.05 gives 3.05.
                float offset = oldCurInfo.offset + oldCurInfo.heightFactor + marginOffset;
                for (int pos = oldCurPosition + 1;
                        pos <= curItem.position && itemIndex < items.size(); pos++) {
                    ii = items.get(itemIndex);
                    // Skips to the first item at or past pos, then adds page width plus margin for
                    // each position before it that has no item.
                    while (pos > ii.position && itemIndex < items.size() - 1) {
                        itemIndex++;
                        ii = items.get(itemIndex);
                    }
                    while (pos < ii.position) {
                        offset += adapter.getPageWidth(pos) + marginOffset;
                        pos++;
                    }
                    ii.offset = offset;
                    offset += ii.heightFactor + marginOffset;
                }
            } else if (oldCurPosition > curItem.position) {
                int itemIndex = items.size() - 1;
                ItemInfo ii;
                // Moving up, offsets are found by subtracting from the old page's top.
                float offset = oldCurInfo.offset;
                for (int pos = oldCurPosition - 1;
                        pos >= curItem.position && itemIndex >= 0; pos--) {
                    ii = items.get(itemIndex);
                    while (pos < ii.position && itemIndex > 0) {
                        itemIndex--;
                        ii = items.get(itemIndex);
                    }
                    while (pos > ii.position) {
                        offset -= adapter.getPageWidth(pos) + marginOffset;
                        pos--;
                    }
                    offset -= ii.heightFactor + marginOffset;
                    ii.offset = offset;
                }
            }
        }

        final int itemCount = items.size();
        float offset = curItem.offset;
        int pos = curItem.position - 1;
        // firstOffset stays unbounded unless page 0 is the current item or turns up in the upward
        // loop.
        firstOffset = curItem.position == 0 ? curItem.offset : -Float.MAX_VALUE;
        // lastOffset is the scroll offset that shows the last page's bottom at the client bottom:
        // its offset plus heightFactor minus 1, so a full last page at 4 gives 4.
        lastOffset = curItem.position == count - 1
                ? curItem.offset + curItem.heightFactor - 1 : Float.MAX_VALUE;
        // Upward from the current item, each position between two items takes its page width and
        // margin.
        for (int i = curIndex - 1; i >= 0; i--, pos--) {
            final ItemInfo ii = items.get(i);
            while (pos > ii.position) {
                offset -= adapter.getPageWidth(pos--) + marginOffset;
            }
            offset -= ii.heightFactor + marginOffset;
            ii.offset = offset;
            if (ii.position == 0) {
                firstOffset = offset;
            }
        }
        // Downward, the first offset is just under the current page and one margin.
        offset = curItem.offset + curItem.heightFactor + marginOffset;
        pos = curItem.position + 1;
        for (int i = curIndex + 1; i < itemCount; i++, pos++) {
            final ItemInfo ii = items.get(i);
            while (pos < ii.position) {
                offset += adapter.getPageWidth(pos++) + marginOffset;
            }
            if (ii.position == count - 1) {
                lastOffset = offset + ii.heightFactor - 1;
            }
            ii.offset = offset;
            offset += ii.heightFactor + marginOffset;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Foreign params are replaced with this class's LayoutParams, which the casts in measure
        // and layout rely on.
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        final LayoutParams lp = (LayoutParams) params;
        // During onMeasure's populate the child is added without a layout request and marked
        // needsMeasure, which onLayout checks.
        if (inLayout) {
            lp.needsMeasure = true;
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (inLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    /**
     * Asks the adapter about each item in turn; null for views that are not pages.
     */
    ItemInfo infoForChild(View child) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Climbs from a nested view to the pager's direct child; null if the parent chain ends before
     * reaching the pager.
     */
    ItemInfo infoForAnyChild(View child) {
        android.view.ViewParent parent;
        while ((parent = child.getParent()) != this) {
            if (!(parent instanceof View)) {
                return null;
            }
            child = (View) parent;
        }
        return infoForChild(child);
    }

    /**
     * The item at position, or null when that page does not exist now.
     */
    protected ItemInfo infoForPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes the size its parent offers; under UNSPECIFIED that is 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeightSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);

        // Pages are made here so they can be measured in this pass.
        inLayout = true;
        populate();
        inLayout = false;

        // Each visible page gets the full client width and heightFactor times the client height;
        // 0.5 of 1000 px gives 500 px.
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int heightSpec = MeasureSpec.makeMeasureSpec(
                        (int) (childHeightSize * lp.heightFactor), MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change moves pages, so only then is the scroll rescaled.
        if (h != oldh) {
            recomputeScrollPosition(h, oldh, pageMargin, pageMargin);
        }
    }

    private void recomputeScrollPosition(int height, int oldHeight, int margin, int oldMargin) {
        if (oldHeight > 0 && !items.isEmpty()) {
            // A running settle is retargeted to currentItem times the client height; otherwise the
            // scroll keeps its fraction of page plus margin, so scrollY 2100 with old 1000 + 50
            // and new 2000 + 50 becomes 2.0 * 2050 = 4100.
            if (!scroller.isFinished()) {
                scroller.setFinalY(getCurrentItem() * getClientHeight());
            } else {
                final int heightWithMargin = height - getPaddingTop() - getPaddingBottom()
                        + margin;
                final int oldHeightWithMargin = oldHeight - getPaddingTop() - getPaddingBottom()
                        + oldMargin;
                final int yPos = getScrollY();
                final float pageOffset = (float) yPos / Math.max(1, oldHeightWithMargin);
                final int newOffsetPixels = (int) (pageOffset * heightWithMargin);
                scrollTo(getScrollX(), newOffsetPixels);
            }
        } else {
            // Without pages or an old height, the scroll jumps to the current item's offset,
            // capped at lastOffset, times the client height.
            final ItemInfo ii = infoForPosition(currentItem);
            final float scrollOffset = ii != null ? Math.min(ii.offset, lastOffset) : 0;
            final int scrollPos = (int) (scrollOffset
                    * (height - getPaddingTop() - getPaddingBottom()));
            if (scrollPos != getScrollY()) {
                completeScroll(false);
                scrollTo(getScrollX(), scrollPos);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;
        final int height = b - t;
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int childHeight = height - paddingTop - paddingBottom;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final ItemInfo ii = infoForChild(child);
            // Views the adapter does not claim are not laid out.
            if (ii == null) {
                continue;
            }
            // Each page sits its item's offset times the client height below the top padding,
            // flush with the left padding.
            final int childTop = paddingTop + (int) (childHeight * ii.offset);
            final int childLeft = paddingLeft;
            if (lp.needsMeasure) {
                // Added during layout: measure it now.
                lp.needsMeasure = false;
                final int widthSpec = MeasureSpec.makeMeasureSpec(
                        width - paddingLeft - paddingRight, MeasureSpec.EXACTLY);
                final int heightSpec = MeasureSpec.makeMeasureSpec(
                        (int) (childHeight * lp.heightFactor), MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }

        // On the first layout the scroll jumps to currentItem now that offsets exist; clearing
        // firstLayout lets later moves animate.
        if (firstLayout) {
            scrollToItem(currentItem, false, 0, false);
        }
        firstLayout = false;
    }

    @Override
    public void computeScroll() {
        // Marks that the scroller has advanced at least once, which smoothScrollTo checks.
        isScrollStarted = true;
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            // Each frame scrolls to the scroller's position and reports it; when no pages exist
            // the animation is dropped and the scroll reset to y 0.
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
                if (!pageScrolled(y)) {
                    scroller.abortAnimation();
                    scrollTo(x, 0);
                }
            }

            // Another frame is requested until the scroller finishes.
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        // With the scroller done, completeScroll posts the end-of-scroll work to the next frame.
        completeScroll(true);
    }

    /**
     * Tells the listeners where the scroll is; false when there are no pages.
     */
    protected boolean pageScrolled(int ypos) {
        // With no items, listeners get position 0 and offset 0, except before the first layout.
        if (items.size() == 0) {
            if (firstLayout) {
                return false;
            }
            onPageScrolled(0, 0, 0);
            return false;
        }
        final ItemInfo ii = infoForCurrentScrollPosition();
        final int height = getClientHeight();
        final int heightWithMargin = height + pageMargin;
        final float marginOffset = height > 0 ? (float) pageMargin / height : 0;
        final int currentPage = ii.position;
        // pageOffset is how far the scroll has moved through the page under it, as a fraction of
        // page plus margin; height 1000, no margin, page at offset 2 and ypos 2500 give 0.5 and
        // 500 pixels.
        final float pageOffset = height > 0
                ? (((float) ypos / height) - ii.offset) / (ii.heightFactor + marginOffset) : 0;
        final int offsetPixels = (int) (pageOffset * heightWithMargin);

        onPageScrolled(currentPage, pageOffset, offsetPixels);
        return true;
    }

    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        dispatchOnPageScrolled(position, offset, offsetPixels);
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (onPageChangeListeners != null) {
            for (int i = 0, count = onPageChangeListeners.size(); i < count; i++) {
                ViewPager.OnPageChangeListener listener = onPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        if (onPageChangeListeners != null) {
            for (int i = 0, count = onPageChangeListeners.size(); i < count; i++) {
                ViewPager.OnPageChangeListener listener = onPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    }

    private void dispatchOnScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        if (onPageChangeListeners != null) {
            for (int i = 0, count = onPageChangeListeners.size(); i < count; i++) {
                ViewPager.OnPageChangeListener listener = onPageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        }
    }

    /**
     * Ends a settle: a still-running scroller is stopped where it is and that spot is reported;
     * the idle-and-repopulate run follows when the state was settling or any item was flagged
     * scrolling.
     */
    protected void completeScroll(boolean postEvents) {
        boolean needPopulate = scrollState == ViewPager.SCROLL_STATE_SETTLING;
        if (needPopulate) {
            boolean wasScrolling = !scroller.isFinished();
            if (wasScrolling) {
                scroller.abortAnimation();
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                    if (y != oldY) {
                        pageScrolled(y);
                    }
                }
            }
        }
        // Cleared so the populate that follows can build pages again.
        populatePending = false;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (ii.scrolling) {
                needPopulate = true;
                ii.scrolling = false;
            }
        }
        if (needPopulate) {
            // postEvents defers that run to the next animation frame, as computeScroll asks; other
            // callers run it at once.
            if (postEvents) {
                ViewCompat.postOnAnimation(this, endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    /**
     * The page under the current scroll position. Gaps in the items are filled with a scratch
     * item so the answer is always a page position.
     */
    protected ItemInfo infoForCurrentScrollPosition() {
        // scrollY in client-height units, compared with each item's top and its bottom plus
        // margin.
        final int height = getClientHeight();
        final float scrollOffset = height > 0 ? (float) getScrollY() / height : 0;
        final float marginOffset = height > 0 ? (float) pageMargin / height : 0;
        int lastPos = -1;
        float lastItemOffset = 0.f;
        float lastHeight = 0.f;
        boolean first = true;

        ItemInfo lastItem = null;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            float offset;
            // A gap between two items' positions: tempItem takes the next position with an offset
            // right after the previous page, and i steps back so the real item is checked
            // afterwards.
            if (!first && ii.position != lastPos + 1) {
                ii = tempItem;
                ii.offset = lastItemOffset + lastHeight + marginOffset;
                ii.position = lastPos + 1;
                ii.heightFactor = adapter.getPageWidth(ii.position);
                i--;
            }
            offset = ii.offset;

            final float topBound = offset;
            final float bottomBound = offset + ii.heightFactor + marginOffset;
            // The first item matches any scroll above it and the last any scroll below it; a
            // scroll above an item's top returns the item before it.
            if (first || scrollOffset >= topBound) {
                if (scrollOffset < bottomBound || i == items.size() - 1) {
                    return ii;
                }
            } else {
                return lastItem;
            }
            first = false;
            lastPos = ii.position;
            lastItemOffset = offset;
            lastHeight = ii.heightFactor;
            lastItem = ii;
        }

        return lastItem;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the position and the adapter's own state are saved; pages are rebuilt on restore.
        ss.position = currentItem;
        if (adapter != null) {
            ss.adapterState = adapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // With an adapter the state applies at once; otherwise it waits in the restore fields for
        // setAdapter.
        if (adapter != null) {
            adapter.restoreState(ss.adapterState, ss.loader);
            setCurrentItemInternal(ss.position, false, true, 0);
        } else {
            restoredCurItem = ss.position;
            cachedState = ss.adapterState;
            restoredClassLoader = ss.loader;
        }
    }

    /**
     * Current position and the adapter's own state.
     */
    public static class SavedState extends AbsSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            // Falls back to this class's loader so adapterState can still be read.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written in the order the Parcel constructor reads them: position, then adapter
            // state.
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        /**
         * ClassLoaderCreator lets the system hand over the loader the adapter's Parcelable needs.
         */
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    /**
     * Any params are replaced with fresh defaults; none of their values carry over.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Page layout parameters: every page fills the width; its height is heightFactor times the
     * client height.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int gravity;
        float heightFactor = 0.f;
        boolean needsMeasure;
        int position;

        /**
         * Match parent both ways; the measured height still comes from heightFactor.
         */
        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    ViewPagerUtils.LAYOUT_ATTRS);
            // Gravity is read from the first attribute of ViewPagerUtils.LAYOUT_ATTRS, defaulting
            // to TOP.
            gravity = a.getInteger(0, Gravity.TOP);
            a.recycle();
        }
    }

    /**
     * Sends both change and invalidation from the adapter to dataSetChanged.
     */
    private class PagerObserver extends DataSetObserver {
        PagerObserver() {
        }

        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }
}
