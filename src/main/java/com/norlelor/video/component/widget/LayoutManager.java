package com.norlelor.video.component.widget;

import android.util.SparseArray;
import android.view.View;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.MultiRowLayout;
import com.norlelor.video.component.layout.SingleRowLayout;
import com.norlelor.video.component.utils.BlocksViewLog;
import com.norlelor.video.component.widget.provider.LayoutProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items of a BlocksView out block by block. Each BlockLayout owns a consecutive range of
 * positions; the manager appends items after the last attached one and prepends before the first
 * until the wanted area is covered, and drops whole rows that left it. Views are placed in
 * content coordinates: the first block starts at 0 on the main axis, and the BlocksView scrolls
 * over them.
 */
public class LayoutManager extends LayoutProvider {
    private static final String TAG = "LayoutManager";

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Where the focused item is brought when it has to scroll into view: just inside the nearer
     * edge, or to the middle.
     */
    public enum FocusPlace {
        FOCUS_EDGE,
        FOCUS_CENTER
    }

    private final BlocksView mView;
    private Orientation mOrientation = Orientation.VERTICAL;
    private final List<BlockLayout> mLayouts = new ArrayList<>();
    /**
     * Used while no layouts were set: one list (or grid, with more than one per row) over all
     * items.
     */
    private BlockLayout mDefaultLayout;
    private final SparseArray<View> mViews = new SparseArray<>();
    private int mFirstAttached = -1;
    private int mLastAttached = -1;
    private boolean mPreload = true;

    LayoutManager(BlocksView view) {
        mView = view;
    }

    @Override
    public BlocksView getBlocksView() {
        return mView;
    }

    @Override
    public Orientation getOrientation() {
        return mOrientation;
    }

    void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    @Override
    public int getCount() {
        return mView.getCount();
    }

    @Override
    public int getFirstAttachedPosition() {
        return mFirstAttached;
    }

    @Override
    public int getLastAttachedPosition() {
        return mLastAttached;
    }

    @Override
    public View getViewByPosition(int position) {
        return mViews.get(position);
    }

    /**
     * The position of an attached child, or -1.
     */
    public int getViewPosition(View view) {
        int index = mViews.indexOfValue(view);
        return index < 0 ? -1 : mViews.keyAt(index);
    }

    @Override
    public int createItem(int position, boolean append, Object[] out) {
        View view = mViews.get(position);
        if (view == null) {
            view = mView.obtainView(position, append);
            mViews.put(position, view);
        }
        out[0] = view;
        return mOrientation == Orientation.VERTICAL ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    @Override
    public void addItem(Object v, int position, int start, int edge, boolean append) {
        View view = (View) v;
        int left = mOrientation == Orientation.VERTICAL ? start : edge;
        int top = mOrientation == Orientation.VERTICAL ? edge : start;
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        if (mFirstAttached < 0 || position < mFirstAttached) {
            mFirstAttached = position;
        }
        if (mLastAttached < 0 || position > mLastAttached) {
            mLastAttached = position;
        }
    }

    /**
     * Sets the blocks; their item counts give the ranges, in order from position 0. The view
     * lays itself out again.
     */
    public void setLayouts(List<BlockLayout> layouts) {
        mLayouts.clear();
        if (layouts != null) {
            mLayouts.addAll(layouts);
        }
        assignRanges();
        mView.onLayoutsChanged();
    }

    public List<BlockLayout> getLayouts() {
        return mLayouts;
    }

    /**
     * Gives every block its range and this provider. Without blocks one list holds every item, with
     * the view's own margins.
     */
    void assignRanges() {
        if (mLayouts.isEmpty()) {
            int numRows = Math.max(1, mView.getNumRows());
            boolean grid = numRows > 1;
            if (mDefaultLayout == null || grid != (mDefaultLayout instanceof MultiRowLayout)) {
                mDefaultLayout = grid ? new MultiRowLayout() : new SingleRowLayout();
            }
            mDefaultLayout.setNumRows(numRows);
            mDefaultLayout.setVerticalMargin(mView.getVerticalMargin());
            mDefaultLayout.setHorizontalMargin(mView.getHorizontalMargin());
            mDefaultLayout.setItemCount(getCount());
            mDefaultLayout.setProvider(this);
            mDefaultLayout.setRang(0, getCount() - 1);
            return;
        }
        int start = 0;
        for (BlockLayout layout : mLayouts) {
            layout.setProvider(this);
            int count = layout.getItemCount();
            layout.setRang(start, start + count - 1);
            start += count;
        }
    }

    /**
     * The block whose range holds the position, or null.
     */
    public BlockLayout getBlockLayout(int position) {
        if (mLayouts.isEmpty()) {
            return mDefaultLayout != null && !mDefaultLayout.isOutRang(position) ? mDefaultLayout : null;
        }
        for (BlockLayout layout : mLayouts) {
            if (!layout.isOutRang(position)) {
                return layout;
            }
        }
        return null;
    }

    public void enablePreload(boolean enable) {
        mPreload = enable;
    }

    public boolean isPreloadEnabled() {
        return mPreload;
    }

    /**
     * The content's end on the main axis, known once the last item is attached; until then
     * Integer.MAX_VALUE.
     */
    public int getMaxEdge() {
        int count = getCount();
        if (count <= 0) {
            return 0;
        }
        if (mLastAttached != count - 1) {
            return Integer.MAX_VALUE;
        }
        BlockLayout layout = getBlockLayout(mLastAttached);
        return layout == null ? getViewMax(mLastAttached) : layout.getLayoutMax() + layout.getMarginMax();
    }

    /**
     * The content's start on the main axis, known while item 0 is attached; until then
     * Integer.MIN_VALUE.
     */
    public int getMinEdge() {
        if (getCount() <= 0) {
            return 0;
        }
        if (mFirstAttached != 0) {
            return Integer.MIN_VALUE;
        }
        BlockLayout layout = getBlockLayout(0);
        return layout == null ? getViewMin(0) : layout.getLayoutMin() - layout.getMarginMin();
    }

    /**
     * Scrolls the view's content by delta px on the main axis, within its bounds (a carousel's own
     * scroll animation drives the view this way, one frame at a time). The mode tells how the move
     * is made (2 for such an animation step) and changes nothing here.
     *
     * @return the distance actually scrolled
     */
    public int scrollBy(int delta, int mode) {
        return mView.scrollMainBy(delta);
    }

    /**
     * Whether the view can still scroll towards the end (forward) or the start.
     */
    public boolean isCanScroll(boolean forward) {
        int scroll = mView.getMainScroll();
        if (forward) {
            int max = mView.getMaxScroll();
            return scroll < max;
        }
        return scroll > mView.getMinScroll() || getMinEdge() == Integer.MIN_VALUE;
    }

    // ---- filling and recycling, driven by BlocksView ----

    /**
     * Drops every view, for a new layout from scratch.
     */
    void detachAll() {
        for (int i = mViews.size() - 1; i >= 0; i--) {
            mView.recycleView(mViews.keyAt(i), mViews.valueAt(i));
        }
        mViews.clear();
        mFirstAttached = -1;
        mLastAttached = -1;
    }

    private boolean appendOne(int limitLine, boolean ignoreLimit) {
        int position = mLastAttached + 1;
        if (position >= getCount()) {
            return false;
        }
        BlockLayout layout = getBlockLayout(position);
        if (layout == null) {
            return false;
        }
        BlockLayout last = mLastAttached < 0 ? null : getBlockLayout(mLastAttached);
        if (last != layout) {
            layout.updateLayoutRegion(last, true);
        }
        int before = mLastAttached;
        boolean created = layout.appendAttachedItems(position, limitLine, ignoreLimit);
        return created && mLastAttached > before;
    }

    private boolean prependOne(int limitLine) {
        int position = mFirstAttached - 1;
        if (position < 0 || mFirstAttached < 0) {
            return false;
        }
        BlockLayout layout = getBlockLayout(position);
        if (layout == null) {
            return false;
        }
        BlockLayout next = getBlockLayout(mFirstAttached);
        if (next != layout) {
            layout.updateLayoutRegion(next, false);
        }
        int before = mFirstAttached;
        boolean created = layout.prependAttachedItems(position, limitLine, false);
        return created && mFirstAttached < before;
    }

    /**
     * Attaches items until the area from minLine to maxLine (main axis) is covered or the items
     * run out.
     */
    void fill(int minLine, int maxLine) {
        if (getCount() <= 0) {
            return;
        }
        while (appendOne(maxLine, false)) {
            // keep appending
        }
        while (prependOne(minLine)) {
            // keep prepending
        }
    }

    /**
     * Appends until the position is attached, whatever the limit.
     */
    void fillTo(int position) {
        while (mLastAttached < position && appendOne(Integer.MAX_VALUE, true)) {
            // keep appending
        }
    }

    /**
     * Drops whole rows at both ends that lie outside minLine..maxLine (blocks that are not
     * recyclable only as a whole); the row holding keep stays.
     */
    void recycle(int minLine, int maxLine, int keep) {
        // front
        while (mFirstAttached >= 0 && mFirstAttached < mLastAttached) {
            BlockLayout layout = getBlockLayout(mFirstAttached);
            if (layout == null) {
                break;
            }
            // A block that is not recyclable goes only as a whole.
            int rowEnd = layout.isRecyclable(mFirstAttached, mLastAttached, minLine, true)
                    ? rowEndOf(mFirstAttached, layout) : Math.min(layout.getLastPosition(), mLastAttached);
            if (rowEnd >= mLastAttached || (keep >= mFirstAttached && keep <= rowEnd)) {
                break;
            }
            boolean out = true;
            for (int p = mFirstAttached; p <= rowEnd; p++) {
                View v = mViews.get(p);
                if (v != null && getViewMax(v) + getMarginMax(v) >= minLine) {
                    out = false;
                    break;
                }
            }
            if (!out) {
                break;
            }
            for (int p = mFirstAttached; p <= rowEnd; p++) {
                View v = mViews.get(p);
                mViews.remove(p);
                if (v != null) {
                    mView.recycleView(p, v);
                }
            }
            mFirstAttached = rowEnd + 1;
            BlockLayout first = getBlockLayout(mFirstAttached);
            if (first == layout) {
                layout.updateLayoutMin();
            }
        }
        // back
        while (mLastAttached >= 0 && mLastAttached > mFirstAttached) {
            BlockLayout layout = getBlockLayout(mLastAttached);
            if (layout == null) {
                break;
            }
            int rowStart = layout.isRecyclable(mFirstAttached, mLastAttached, maxLine, false)
                    ? rowStartOf(mLastAttached, layout) : Math.max(layout.getFirstPosition(), mFirstAttached);
            if (rowStart <= mFirstAttached || (keep >= rowStart && keep <= mLastAttached)) {
                break;
            }
            boolean out = true;
            for (int p = rowStart; p <= mLastAttached; p++) {
                View v = mViews.get(p);
                if (v != null && getViewMin(v) - getMarginMin(v) <= maxLine) {
                    out = false;
                    break;
                }
            }
            if (!out) {
                break;
            }
            for (int p = rowStart; p <= mLastAttached; p++) {
                View v = mViews.get(p);
                mViews.remove(p);
                if (v != null) {
                    mView.recycleView(p, v);
                }
            }
            mLastAttached = rowStart - 1;
            BlockLayout last = getBlockLayout(mLastAttached);
            if (last == layout) {
                layout.updateLayoutMax();
            }
        }
        if (BlocksViewLog.isDebug()) {
            BlocksViewLog.d(TAG, "attached " + mFirstAttached + ".." + mLastAttached);
        }
    }

    /**
     * Items of one row share their main-axis start.
     */
    private int rowEndOf(int position, BlockLayout layout) {
        int end = position;
        int min = getViewMin(position);
        while (end + 1 <= mLastAttached && !layout.isOutRang(end + 1) && getViewMin(end + 1) == min) {
            end++;
        }
        return end;
    }

    private int rowStartOf(int position, BlockLayout layout) {
        int start = position;
        int min = getViewMin(position);
        while (start - 1 >= mFirstAttached && !layout.isOutRang(start - 1) && getViewMin(start - 1) == min) {
            start--;
        }
        return start;
    }

    /**
     * Moves every attached view by delta on the main axis, for a layout that starts over at a new
     * origin.
     */
    void offsetViews(int delta) {
        for (int i = 0; i < mViews.size(); i++) {
            View v = mViews.valueAt(i);
            if (mOrientation == Orientation.VERTICAL) {
                v.offsetTopAndBottom(delta);
            } else {
                v.offsetLeftAndRight(delta);
            }
        }
    }

    int getAttachedViewCount() {
        return mViews.size();
    }

    View getAttachedViewAt(int index) {
        return mViews.valueAt(index);
    }
}
