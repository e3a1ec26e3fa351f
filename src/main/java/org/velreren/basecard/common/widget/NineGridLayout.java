/*
 * Shows up to nine adapter items as square cells in a grid. onDataListChange sets the grid shape:
 * one column for one item, two for two or four, three otherwise. It reuses child views by index,
 * gets missing ones from the adapter, and hides extras with GONE. mColumns and mRows, set there,
 * drive onMeasure, which sizes every visible child to one square cell from the width, and
 * onLayout, which places visible children row by row. Example: five items give three columns and
 * (5 + 2) / 3 = 2 rows.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out up to nine item views in a grid of three columns (one item fills the row, two or four
 * items use two columns), square cells with a small gap. The views come from a NineGridAdapter:
 * when its list changes, item views are reused or made as needed and filled with displayView.
 */
public class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridAdapter mAdapter;
    private int mGap;
    private int mColumns = 3;
    private int mRows;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default gap is 4 dp in pixels, truncated to an int.
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setGap(int gap) {
        mGap = gap;
        requestLayout();
    }

    /**
     * Attaches the adapter; its data is shown at once when it already has some.
     */
    public void setAdapter(NineGridAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            // The layout registers with the adapter before it shows the adapter's current list.
            adapter.registerView(this);
            if (adapter.getList() != null) {
                onDataListChange(adapter.getList());
            }
        }
    }

    public NineGridAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The adapter's list changed: shows its first nine items.
     */
    @SuppressWarnings("unchecked")
    public void onDataListChange(List list) {
        if (mAdapter == null || list == null) {
            return;
        }
        // Items past the ninth are never shown.
        int count = Math.min(list.size(), MAX_COUNT);
        mColumns = (count == 2 || count == 4) ? 2 : (count == 1 ? 1 : 3);
        // This is a ceiling division; four items with two columns give (4 + 1) / 2 = 2 rows.
        mRows = count == 0 ? 0 : (count + mColumns - 1) / mColumns;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // A child already at this index is rebound rather than rebuilt; only indexes at or
            // past the child count get a new view from the adapter.
            View child = i < getChildCount() ? getChildAt(i) : null;
            if (child == null) {
                child = mAdapter.getView(inflater, i);
                addView(child, generateDefaultLayoutParams());
            }
            child.setVisibility(VISIBLE);
            mAdapter.displayView(child, list.get(i));
        }
        // Surplus children stay attached but GONE, so measure and layout skip them and a later,
        // longer list can reuse them.
        for (int i = count; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        requestLayout();
    }

    private int visibleCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                n++;
            }
        }
        return n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = visibleCount();
        // The mColumns guard keeps the cell division below from dividing by zero.
        if (count == 0 || mColumns <= 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        // Example: width 300, no padding, gap 12 and three columns give (300 - 24) / 3 = 92 px per
        // cell.
        int cell = (available - mGap * (mColumns - 1)) / mColumns;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(cellSpec, cellSpec);
            }
        }
        // The height uses mRows from the data, not the visible count; with two rows of 92 and a
        // gap of 12 it is 196 plus padding.
        int height = getPaddingTop() + getPaddingBottom() + mRows * cell + mGap * (mRows - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int row = index / mColumns;
            int column = index % mColumns;
            // The cell size is read back from the child because onMeasure gave every visible child
            // the same exact square spec.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + column * (cell + mGap);
            int top = getPaddingTop() + row * (cell + mGap);
            child.layout(left, top, left + cell, top + child.getMeasuredHeight());
            index++;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // WRAP_CONTENT is never used for sizing, since onMeasure measures children with EXACTLY
        // specs.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
