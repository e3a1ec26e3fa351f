/*
 * Base for layouts that place item views along a scroll axis through a shared LayoutProvider and
 * track the area their views cover in mLayoutRegion. The orientation-aware accessors map "min/max"
 * onto the scroll-axis sides of that Rect and "start/end" onto the cross-axis sides, so a single
 * body of code serves both orientations. A group layout holds child layouts: setLayouts links them
 * to this parent, setProvider passes the provider down, and setRang splits this layout's position
 * range into consecutive child ranges. Before a block is filled, updateLayoutRegion(last, append)
 * collapses its region next to the previous block. Then appendAttachedItems or
 * prependAttachedItems check a limit line and hand off to the subclass hooks, and each placed view
 * widens the region through addItem.
 */
package com.norlelor.video.component.layout;

import android.graphics.Rect;
import android.util.AndroidRuntimeException;
import android.util.SparseArray;
import android.view.View;

import com.norlelor.video.component.utils.BlocksViewLog;
import com.norlelor.video.component.utils.IntRange;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.provider.LayoutProvider;

import java.util.List;

public abstract class BlockLayout {
    private static final String TAG = "BlockLayout";
    /**
     * Null or empty marks a leaf layout; isGroupLayout tests for both cases before any child is
     * visited.
     */
    protected List<BlockLayout> mChildLayouts;
    protected int mGravity;
    private int mMarginBottom;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    /**
     * Null only for the root layout; setLayouts sets it on each child.
     */
    protected BlockLayout mParent;
    protected LayoutProvider mProvider;
    private int mType;
    protected Object[] mTmpItem = new Object[1];
    /**
     * Starts at 1; getNumRows throws if it has been set to zero.
     */
    protected int mNumRows = 1;
    /**
     * Inclusive adapter positions covered by this layout; the initial -1..-1 makes isOutRang true
     * for every position.
     */
    protected IntRange mRange = new IntRange(-1, -1);
    /**
     * In HORIZONTAL orientation left/right lie on the scroll axis and top/bottom on the cross
     * axis; VERTICAL swaps the two pairs.
     */
    protected Rect mLayoutRegion = new Rect();
    protected int mItemCount = 0;
    private int mBackgroundColor = -1;
    /**
     * Views that moveViewToOffset shifts; this class only reads it.
     */
    protected SparseArray<View> mSets = new SparseArray<>();
    private int mHorizontalMargin = 0;
    private int mVerticalMargin = 0;
    /**
     * Returned by isRecyclable whatever arguments that method receives.
     */
    protected boolean mRecyclable = true;

    private void updateLayoutRegion(View v, int position, boolean append) {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            updateLayoutRegionHorizontal(v, position, append);
        } else {
            updateLayoutRegionVertical(v, position, append);
        }
    }

    /**
     * The scroll-axis edge only grows: appending pushes right out to the view's max edge plus its
     * margin plus this layout's padding, and prepending pushes left in by the same amounts.
     * Example: a view whose right edge is 300, with a right margin of 8 and a right padding of 16,
     * gives 324; a region.right of 320 becomes 324, and a region.right of 400 stays 400.
     */
    private void updateLayoutRegionHorizontal(View v, int position, boolean append) {
        LayoutProvider provider = this.mProvider;
        int viewSize = append ? provider.getViewMax(v) + this.mProvider.getMarginMax(v) + getPaddingMax() : provider.getViewMin(v) - this.mProvider.getMarginMin(v) - getPaddingMin();
        if (append) {
            int right = this.mLayoutRegion.right;
            if (viewSize > right) {
                this.mLayoutRegion.right = viewSize;
            }
        } else {
            int left = this.mLayoutRegion.left;
            if (viewSize < left) {
                this.mLayoutRegion.left = viewSize;
            }
        }
        // The cross axis grows only at its end side (bottom here); top is left as
        // updateLayoutRegionHorizontal(last, append) set it.
        int viewEnd = this.mProvider.getViewEnd(v) + this.mProvider.getMarginEnd(v) + getPaddingEnd();
        if (viewEnd > this.mLayoutRegion.bottom) {
            this.mLayoutRegion.bottom = viewEnd;
        }
    }

    /**
     * Mirror of the horizontal version: bottom/top follow the scroll axis and right grows on the
     * cross axis.
     */
    private void updateLayoutRegionVertical(View v, int position, boolean append) {
        LayoutProvider provider = this.mProvider;
        int viewSize = append ? provider.getViewMax(v) + this.mProvider.getMarginMax(v) + getPaddingMax() : provider.getViewMin(v) - this.mProvider.getMarginMin(v) - getPaddingMin();
        if (append) {
            int bottom = this.mLayoutRegion.bottom;
            if (viewSize > bottom) {
                this.mLayoutRegion.bottom = viewSize;
            }
        } else {
            int top = this.mLayoutRegion.top;
            if (viewSize < top) {
                this.mLayoutRegion.top = viewSize;
            }
        }
        int viewEnd = this.mProvider.getViewEnd(v) + this.mProvider.getMarginEnd(v) + getPaddingEnd();
        if (viewEnd > this.mLayoutRegion.right) {
            this.mLayoutRegion.right = viewEnd;
        }
    }

    /**
     * The provider places the view first, so the view's edges read in updateLayoutRegion are the
     * new ones; the same flag picks both the placement side and the region side.
     */
    protected void addItem(Object v, int position, int col, int subPos, boolean append) {
        this.mProvider.addItem(v, position, col, subPos, append);
        updateLayoutRegion((View) v, position, append);
    }

    /**
     * Here the provider places by append, but the region side to widen is chosen by layout, so the
     * two can differ.
     */
    protected void addItem(Object v, int position, int row, int subPos, boolean append, boolean layout) {
        this.mProvider.addItem(v, position, row, subPos, append);
        updateLayoutRegion((View) v, position, layout);
    }

    public void updateLayoutRegion(BlockLayout last, boolean append) {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            updateLayoutRegionHorizontal(last, append);
        } else {
            updateLayoutRegionVertical(last, append);
        }
    }

    /**
     * Returns without change while the provider's first or last attached position falls inside
     * this range, which keeps the region of an on-screen block. Otherwise the scroll axis
     * collapses to a zero-width line next to last. Example for append: last.right 500, last margin
     * right 10, own margin left 6 gives left = right = 516. With no last, or nothing attached,
     * both edges become the own min margin.
     */
    public void updateLayoutRegionHorizontal(BlockLayout last, boolean append) {
        if (isAttached()) {
            return;
        }
        int offset = 0;
        if (last != null && this.mProvider.getFirstAttachedPosition() != -1 && this.mProvider.getLastAttachedPosition() != -1) {
            if (append) {
                offset = last.getLayoutMax() + last.getMarginMax() + getMarginMin();
            } else {
                offset = (last.getLayoutMin() - last.getMarginMin()) - getMarginMax();
            }
            this.mLayoutRegion.right = offset;
            this.mLayoutRegion.left = offset;
        } else {
            this.mLayoutRegion.right = getMarginMin();
            this.mLayoutRegion.left = getMarginMin();
        }
        // The cross axis spans the provider's height inside its paddings and this layout's
        // margins.
        this.mLayoutRegion.top = this.mProvider.getPaddingStart() + getMarginStart();
        this.mLayoutRegion.bottom = (this.mProvider.getHeight() - this.mProvider.getPaddingEnd()) - getMarginEnd();
    }

    /**
     * Same rules as the horizontal version, with top/bottom on the scroll axis and the provider's
     * width on the cross axis.
     */
    public void updateLayoutRegionVertical(BlockLayout last, boolean append) {
        if (isAttached()) {
            return;
        }
        int offset = 0;
        if (last != null && this.mProvider.getFirstAttachedPosition() != -1 && this.mProvider.getLastAttachedPosition() != -1) {
            if (append) {
                offset = last.getLayoutMax() + last.getMarginMax() + getMarginMin();
            } else {
                offset = (last.getLayoutMin() - last.getMarginMin()) - getMarginMax();
            }
            this.mLayoutRegion.bottom = offset;
            this.mLayoutRegion.top = offset;
        } else {
            this.mLayoutRegion.bottom = getMarginMin();
            this.mLayoutRegion.top = getMarginMin();
        }
        this.mLayoutRegion.left = this.mProvider.getPaddingStart() + getMarginStart();
        this.mLayoutRegion.right = (this.mProvider.getWidth() - this.mProvider.getPaddingEnd()) - getMarginEnd();
    }

    /**
     * Tests only the two attached endpoints, so a range of 5..8 with attached positions 3..10
     * gives false.
     */
    private boolean isAttached() {
        int firstPosition = this.mProvider.getFirstAttachedPosition();
        int lastPosition = this.mProvider.getLastAttachedPosition();
        return (this.mRange.start() <= firstPosition && firstPosition <= this.mRange.end()) || (this.mRange.start() <= lastPosition && lastPosition <= this.mRange.end());
    }

    /**
     * Widens this parent's region to cover a child's region plus this layout's padding, growing
     * only. Example: child right 700 with padding right 12 raises right to 712 if it was smaller;
     * the cross-axis end grows the same way.
     */
    private void updateParentRegionHorizontal(BlockLayout last, boolean append) {
        int offset;
        if (append) {
            offset = last.mLayoutRegion.right + getPaddingMax();
            if (offset > this.mLayoutRegion.right) {
                this.mLayoutRegion.right = offset;
            }
        } else {
            offset = last.mLayoutRegion.left - getPaddingMin();
            if (offset < this.mLayoutRegion.left) {
                this.mLayoutRegion.left = offset;
            }
        }
        int offsetEnd = last.mLayoutRegion.bottom + getPaddingEnd();
        if (offsetEnd > this.mLayoutRegion.bottom) {
            this.mLayoutRegion.bottom = offsetEnd;
        }
    }

    /**
     * Vertical mirror: bottom/top on the scroll axis, right on the cross axis.
     */
    private void updateParentRegionVertical(BlockLayout last, boolean append) {
        int offset;
        if (append) {
            offset = last.mLayoutRegion.bottom + getPaddingMax();
            if (offset > this.mLayoutRegion.bottom) {
                this.mLayoutRegion.bottom = offset;
            }
        } else {
            offset = last.mLayoutRegion.top - getPaddingMin();
            if (offset < this.mLayoutRegion.top) {
                this.mLayoutRegion.top = offset;
            }
        }
        int offsetEnd = last.mLayoutRegion.right + getPaddingEnd();
        if (offsetEnd > this.mLayoutRegion.right) {
            this.mLayoutRegion.right = offsetEnd;
        }
    }

    /**
     * ignoreRange skips both the limit-line test and the negative-position test; otherwise the
     * hook runs only while the max edge is short of limitLine and position is non-negative.
     */
    public boolean appendAttachedItems(int position, int limitLine, boolean ignoreRange) {
        if (ignoreRange || (!checkAppendOverLimit(limitLine) && position >= 0)) {
            return onAppendAttachedItems(position, limitLine, ignoreRange);
        }
        return false;
    }

    protected void appendItem(Object v, int position, int col, int subPos) {
        addItem(v, position, col, subPos, true);
    }

    public abstract int appendPreLoadItems(int i);

    /**
     * Sums getItemCount of each child, which recurses through nested groups; it needs
     * mChildLayouts to be non-null, and getChildCount calls it only for group layouts.
     */
    public int calculateChildCount() {
        int count = 0;
        for (BlockLayout child : this.mChildLayouts) {
            count += child.getItemCount();
        }
        return count;
    }

    /**
     * With no attached view (last attached position below 0) this is never over the limit, so the
     * first fill can proceed; after that, reaching limitLine with the max edge stops appending.
     */
    protected boolean checkAppendOverLimit(int limitLine) {
        if (this.mProvider.getLastAttachedPosition() < 0) {
            return false;
        }
        boolean isOver = getLayoutMax() >= limitLine;
        return isOver;
    }

    /**
     * Mirrors the append check with the min edge; it also keys on the last attached position to
     * detect an empty provider.
     */
    protected final boolean checkPrependOverLimit(int limitLine) {
        if (this.mProvider.getLastAttachedPosition() < 0) {
            return false;
        }
        boolean isOver = getLayoutMin() <= limitLine;
        return isOver;
    }

    public int getBackgroundColor() {
        return this.mBackgroundColor;
    }

    /**
     * A group reports the sum over its children, and a leaf reports the count stored by
     * setItemCount.
     */
    public int getChildCount() {
        if (isGroupLayout()) {
            return calculateChildCount();
        }
        return this.mItemCount;
    }

    /**
     * Linear scan; it returns the index of the first child whose inclusive range holds position,
     * or -1 when no child does.
     */
    protected int getChildLayoutIndex(int position) {
        for (BlockLayout child : this.mChildLayouts) {
            if (position >= child.getFirstPosition() && position <= child.getLastPosition()) {
                return this.mChildLayouts.indexOf(child);
            }
        }
        return -1;
    }

    public int getFirstPosition() {
        return this.mRange.start();
    }

    public int getGravity() {
        return this.mGravity;
    }

    public int getHeight() {
        return this.mLayoutRegion.height();
    }

    public int getHorizontalMargin() {
        return this.mHorizontalMargin;
    }

    public int getItemCount() {
        return getChildCount();
    }

    public int getLastPosition() {
        return this.mRange.end();
    }

    /**
     * Cross-axis far side: bottom for HORIZONTAL and right for VERTICAL; getLayoutStart gives the
     * near side, and getLayoutMin/Max give the scroll-axis sides.
     */
    public int getLayoutEnd() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mLayoutRegion.bottom;
        }
        return this.mLayoutRegion.right;
    }

    public int getLayoutMax() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mLayoutRegion.right;
        }
        return this.mLayoutRegion.bottom;
    }

    public int getLayoutMin() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mLayoutRegion.left;
        }
        return this.mLayoutRegion.top;
    }

    public Rect getLayoutRegion() {
        return this.mLayoutRegion;
    }

    public int getLayoutStart() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mLayoutRegion.top;
        }
        return this.mLayoutRegion.left;
    }

    /**
     * Returns the single spacing value for the current orientation, separate from the four side
     * margins set by setMargins.
     */
    public int getMargin() {
        return getOrientation() == LayoutManager.Orientation.HORIZONTAL ? this.mHorizontalMargin : this.mVerticalMargin;
    }

    public int getMarginEnd() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mMarginBottom;
        }
        return this.mMarginRight;
    }

    public int getMarginMax() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mMarginRight;
        }
        return this.mMarginBottom;
    }

    public int getMarginMin() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mMarginLeft;
        }
        return this.mMarginTop;
    }

    public int getMarginStart() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mMarginTop;
        }
        return this.mMarginLeft;
    }

    /**
     * Walks the attached positions from last down to first and keeps the view with the greatest
     * scroll-axis max; on a tie it keeps the later position because the test is strict. If any
     * lookup returns null, it logs the positions and every child of the blocks view, then returns
     * the best view found so far, which can be null.
     */
    public View getMaxView() {
        int min = this.mProvider.getFirstAttachedPosition();
        int max = this.mProvider.getLastAttachedPosition();
        View highestView = this.mProvider.getViewByPosition(max);
        for (int i = max - 1; i >= min; i--) {
            View currentView = this.mProvider.getViewByPosition(i);
            if (currentView == null || highestView == null) {
                BlocksViewLog.d(TAG, "min = " + min + " max = " + max + " i = " + i + " count = " + this.mProvider.getCount() + " highestView = " + highestView + " currentView = " + currentView);
                for (int j = 0; j < this.mProvider.getBlocksView().getChildCount(); j++) {
                    View v = this.mProvider.getBlocksView().getChildAt(j);
                    BlocksViewLog.d(TAG, j + " view = " + v + " p = " + this.mProvider.getBlocksView().getViewPosition(v));
                }
                return highestView;
            }
            if (this.mProvider.getViewMax(currentView) > this.mProvider.getViewMax(highestView)) {
                highestView = currentView;
            }
        }
        return highestView;
    }

    /**
     * Walks the attached positions forward and keeps the view with the smallest scroll-axis min;
     * on a tie the earlier position wins. A null lookup logs the same details and returns early.
     */
    public View getMinView() {
        int min = this.mProvider.getFirstAttachedPosition();
        int max = this.mProvider.getLastAttachedPosition();
        View lowestView = this.mProvider.getViewByPosition(min);
        for (int i = min + 1; i <= max; i++) {
            View currentView = this.mProvider.getViewByPosition(i);
            if (currentView == null || lowestView == null) {
                BlocksViewLog.d(TAG, "min = " + min + " max = " + max + " i = " + i + " count = " + this.mProvider.getCount() + " lowestView = " + lowestView + " currentView = " + currentView);
                for (int j = 0; j < this.mProvider.getBlocksView().getChildCount(); j++) {
                    View v = this.mProvider.getBlocksView().getChildAt(j);
                    BlocksViewLog.d(TAG, j + " view = " + v + " p = " + this.mProvider.getBlocksView().getViewPosition(v));
                }
                return lowestView;
            }
            if (this.mProvider.getViewMin(currentView) < this.mProvider.getViewMin(lowestView)) {
                lowestView = currentView;
            }
        }
        return lowestView;
    }

    /**
     * subPos is ignored here, so every sub-position reports the same row count.
     */
    public int getNumRows(int subPos) {
        int i = this.mNumRows;
        if (i == 0) {
            throw new AndroidRuntimeException("Row number can't be zero!!!");
        }
        return i;
    }

    public LayoutManager.Orientation getOrientation() {
        return this.mProvider.getOrientation();
    }

    public int getPaddingEnd() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mPaddingBottom;
        }
        return this.mPaddingRight;
    }

    public int getPaddingMax() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mPaddingRight;
        }
        return this.mPaddingBottom;
    }

    public int getPaddingMin() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mPaddingLeft;
        }
        return this.mPaddingTop;
    }

    public int getPaddingStart() {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            return this.mPaddingTop;
        }
        return this.mPaddingLeft;
    }

    public int getType() {
        return this.mType;
    }

    public int getVerticalMargin() {
        return this.mVerticalMargin;
    }

    public boolean isGroupLayout() {
        return this.mChildLayouts != null && this.mChildLayouts.size() > 0;
    }

    /**
     * Negative positions always count as out of range, even if the range itself starts below zero.
     */
    public boolean isOutRang(int position) {
        return position < 0 || position < this.mRange.start() || position > this.mRange.end();
    }

    public boolean isRecyclable(int headRow, int tailRow, int firstVisible, boolean shouldOffset) {
        return this.mRecyclable;
    }

    protected boolean isRootLayout() {
        return this.mParent == null;
    }

    /**
     * Subtracts offset along the scroll axis only, so a positive offset moves the views up
     * (VERTICAL) or left (HORIZONTAL); the cross-axis edges are kept.
     */
    protected void moveViewToOffset(int offset) {
        for (int i = 0; i < this.mSets.size(); i++) {
            View view = this.mSets.valueAt(i);
            if (getOrientation() == LayoutManager.Orientation.VERTICAL) {
                view.layout(view.getLeft(), view.getTop() - offset, view.getRight(), view.getBottom() - offset);
            } else {
                view.layout(view.getLeft() - offset, view.getTop(), view.getRight() - offset, view.getBottom());
            }
        }
    }

    protected boolean onAppendAttachedAllItems() {
        return false;
    }

    public abstract boolean onAppendAttachedItems(int position, int limitLine, boolean ignoreRange);

    protected boolean onPrependAttachedAllItems() {
        return false;
    }

    public abstract boolean onPrependAttachedItems(int position, int limitLine, boolean ignoreRange);

    /**
     * Same gate as appendAttachedItems, using the min-edge limit check.
     */
    public boolean prependAttachedItems(int position, int limitLine, boolean ignoreRange) {
        if (ignoreRange || (!checkPrependOverLimit(limitLine) && position >= 0)) {
            return onPrependAttachedItems(position, limitLine, ignoreRange);
        }
        return false;
    }

    protected void prependItem(Object v, int position, int col, int subPos) {
        addItem(v, position, col, subPos, false);
    }

    public abstract int prependPreLoadItems(int i);

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    public void setHorizontalMargin(int marginH) {
        this.mHorizontalMargin = marginH;
    }

    /**
     * Returns this so that calls can be chained while a layout tree is built.
     */
    public BlockLayout setItemCount(int itemCount) {
        this.mItemCount = itemCount;
        return this;
    }

    /**
     * Sets the parent of each child in the list; the list itself is kept as given.
     */
    public void setLayouts(List<BlockLayout> layouts) {
        this.mChildLayouts = layouts;
        for (BlockLayout child : this.mChildLayouts) {
            child.mParent = this;
        }
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.mMarginLeft = left;
        this.mMarginTop = top;
        this.mMarginRight = right;
        this.mMarginBottom = bottom;
    }

    /**
     * No check for zero is done here; a zero count fails later in getNumRows.
     */
    public void setNumRows(int numRow) {
        if (this.mNumRows == numRow) {
            return;
        }
        this.mNumRows = numRow;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.mPaddingLeft = left;
        this.mPaddingTop = top;
        this.mPaddingRight = right;
        this.mPaddingBottom = bottom;
    }

    /**
     * Reaches only the children present at call time, so call it after setLayouts for the children
     * to share this provider.
     */
    public void setProvider(LayoutProvider provider) {
        this.mProvider = provider;
        if (isGroupLayout()) {
            for (BlockLayout child : this.mChildLayouts) {
                child.setProvider(provider);
            }
        }
    }

    /**
     * Child ranges come from each child's getItemCount, so the counts must be set first; the end
     * argument does not limit them. Example: start 10 with children of 3 and 4 items gives 10..12
     * and 13..16, and nested groups split their own ranges the same way.
     */
    public void setRang(int start, int end) {
        this.mRange.setRang(start, end);
        if (isGroupLayout()) {
            // children take consecutive sub-ranges starting at this layout's start
            int currentStart = start;
            for (BlockLayout child : this.mChildLayouts) {
                child.setRang(currentStart, (currentStart + child.getItemCount()) - 1);
                currentStart += child.getItemCount();
            }
        }
    }

    public void setRecyclable(boolean recyclable) {
        this.mRecyclable = recyclable;
    }

    public void setType(int style) {
        this.mType = style;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.mVerticalMargin = verticalMargin;
    }

    /**
     * Unlike the growing updates, this sets the max edge straight from the farthest attached view,
     * so it can shrink the region; if no view is found, it leaves the region unchanged.
     */
    public void updateLayoutMax() {
        View v = getMaxView();
        if (v == null) {
            return;
        }
        int value = this.mProvider.getViewMax(v) + this.mProvider.getMarginMax(v) + getPaddingMax();
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            this.mLayoutRegion.right = value;
        } else {
            this.mLayoutRegion.bottom = value;
        }
    }

    /**
     * Sets the min edge from the nearest attached view minus that view's margin and this layout's
     * padding; if no view is found, nothing changes.
     */
    public void updateLayoutMin() {
        View v = getMinView();
        if (v == null) {
            return;
        }
        int value = (this.mProvider.getViewMin(v) - this.mProvider.getMarginMin(v)) - getPaddingMin();
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            this.mLayoutRegion.left = value;
        } else {
            this.mLayoutRegion.top = value;
        }
    }

    /**
     * Called with a child after it has grown, so this parent's region keeps covering it.
     */
    protected void updateParentLayoutRegion(BlockLayout child, boolean append) {
        if (getOrientation() == LayoutManager.Orientation.HORIZONTAL) {
            updateParentRegionHorizontal(child, append);
        } else {
            updateParentRegionVertical(child, append);
        }
    }

    /**
     * True only for a group layout whose range contains position.
     */
    protected boolean verifyStart(int position) {
        return isGroupLayout() && !isOutRang(position);
    }
}
