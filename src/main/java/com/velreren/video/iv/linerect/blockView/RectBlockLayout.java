/*
 * Lays out children in rectangular cells whose sizes are scaled from a LineSpanSize model, packing
 * them left to right on the first row and then into gaps below earlier children. setLineSpanSize
 * must supply a model with one item per child before measuring, or the view measures as 0x0.
 * onMeasure sizes each child and places children in index order, so each placement sees the bounds
 * of all earlier ones. It stores row, column and spacing in each child's LayoutParams, and
 * onLayout positions children from those bounds.
 */
package com.velreren.video.iv.linerect.blockView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.video.iv.linerect.layout.LineSpanSize;
import com.velreren.video.iv.linerect.layout.LineItem;

import java.util.List;

public class RectBlockLayout extends ViewGroup {
    private LineSpanSize lineSpanSize;
    /**
     * Scratch rectangle that canPlaceItem fills with the candidate cell; placeItem copies it back
     * into the child's bounds.
     */
    private final Rect occupiedRect = new Rect();
    /**
     * Maps a row index to the number of children assigned to that row so far; it is cleared before
     * each placement pass.
     */
    private final SparseIntArray spanCounts = new SparseIntArray();

    public RectBlockLayout(Context context) {
        super(context);
    }

    public RectBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectBlockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Accepts the candidate cell only when its right edge stays within the useful width and no
     * child with index beginPlacing+1 through endPlacing-1 has its top-left corner inside it. When
     * beginPlacing equals endPlacing the loop is empty, so only the width test applies.
     */
    private boolean canPlaceItem(LayoutParams params, int beginPlacing, int endPlacing) {
        if (params.cellBounds.right > getUsefulWidth()) {
            return false;
        }
        this.occupiedRect.set(params.cellBounds);
        for (int i = beginPlacing + 1; i < endPlacing; i++) {
            Rect alreadyPlacedRect = ((LayoutParams) getChildAt(i).getLayoutParams()).cellBounds;
            if (alreadyPlacedRect.left < this.occupiedRect.right && alreadyPlacedRect.left >= this.occupiedRect.left) {
                if (alreadyPlacedRect.top < this.occupiedRect.bottom && alreadyPlacedRect.top >= this.occupiedRect.top) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts the child at its measured size and tries slots. On row 0 it sits at the top, just
     * right of the previous child: a 400 px child after one ending at 300 px, with 600 px of
     * useful width, would end at 700, fails, and falls through. On later rows each earlier child's
     * bottom-right corner is tried in order, and the first fit takes the row after that child's
     * row. With no fit, the child goes to the left edge, below the lowest earlier bottom, on
     * row+1.
     */
    private void placeItem(View item, int position, int row) {
        LayoutParams params = (LayoutParams) item.getLayoutParams();
        params.cellBounds.set(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        params.row = row;
        params.placedOnNewRow = false;
        LayoutParams lastParams;
        int i;
        if (row != 0) {
            // try each earlier child's bottom-right corner as the item's origin
            for (i = 0; i < position; i++) {
                lastParams = (LayoutParams) getChildAt(i).getLayoutParams();
                moveRect(params.cellBounds, lastParams.cellBounds.right, lastParams.cellBounds.bottom);
                if (canPlaceItem(params, i + 1, position)) {
                    params.placedOnNewRow = true;
                    params.cellBounds.set(this.occupiedRect);
                    params.row = lastParams.row + 1;
                    break;
                }
            }
        } else {
            int lastChildRight = 0;
            if (position - 1 >= 0) {
                lastChildRight = ((LayoutParams) getChildAt(position - 1).getLayoutParams()).cellBounds.right;
            }
            moveRect(params.cellBounds, lastChildRight, 0);
            params.placedOnNewRow = canPlaceItem(params, position, position);
        }
        if (!params.placedOnNewRow) {
            i = 0;
            for (int j = 0; j < position; j++) {
                i = Math.max(i, ((LayoutParams) getChildAt(j).getLayoutParams()).cellBounds.bottom);
            }
            moveRect(params.cellBounds, 0, i);
            params.row = row + 1;
        }
    }

    private void moveRect(Rect rect, int left, int top) {
        int width = rect.width();
        int height = rect.height();
        rect.left = left;
        rect.top = top;
        rect.right = left + width;
        rect.bottom = top + height;
    }

    /**
     * Measured height minus margin entries 1 and 3, or the full height when no model is set. It
     * reads getMeasuredHeight, so it is only meaningful after super.onMeasure has run.
     */
    private int getUsefulHeight() {
        if (lineSpanSize == null) return getMeasuredHeight();

        return getMeasuredHeight() - lineSpanSize.getMargins()[1].getPixels() - lineSpanSize.getMargins()[3].getPixels();
    }

    /**
     * Measured width minus margin entries 0 and 2, with the same ordering requirement as
     * getUsefulHeight.
     */
    private int getUsefulWidth() {
        if (lineSpanSize == null) return getMeasuredWidth();

        return getMeasuredWidth() - lineSpanSize.getMargins()[0].getPixels() - lineSpanSize.getMargins()[2].getPixels();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // onMeasure never reads these sizes, because it builds child specs from the scaled span
        // sizes instead.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offsetLeft = 0;
        int offsetTop = 0;
        if (lineSpanSize != null) {
            offsetLeft = lineSpanSize.getMargins()[0].getPixels();
            offsetTop = lineSpanSize.getMargins()[1].getPixels();
            lineSpanSize.getMargins()[2].getPixels();
            lineSpanSize.getMargins()[3].getPixels();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            child.layout(params.cellBounds.left + params.margins.left + offsetLeft, params.cellBounds.top + params.margins.top + offsetTop, (params.cellBounds.right - params.margins.right) + offsetLeft, (params.cellBounds.bottom - params.margins.bottom) + offsetTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first so that the useful width and height use this view's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lineSpanSize == null || lineSpanSize.isRecycled()) {
            setMeasuredDimension(0, 0);
            return;
        }
        int itemCount = getChildCount();
        // A count mismatch would misindex the model's items, so the view collapses to 0x0 instead.
        if (itemCount != lineSpanSize.getItems().size()) {
            setMeasuredDimension(0, 0);
            return;
        }
        int i;
        int extraWidth;
        int extraHeight;
        Rect rowBound = lineSpanSize.getContainer().getRect();
        List<LineItem> lineSpans = this.lineSpanSize.getItems();
        int deltaWidth = 0;
        int deltaHeight = 0;
        if (lineSpanSize != null) {
            deltaWidth = lineSpanSize.getMargins()[0].getPixels() + lineSpanSize.getMargins()[3].getPixels();
            deltaHeight = lineSpanSize.getMargins()[1].getPixels() + lineSpanSize.getMargins()[2].getPixels();
        }
        for (int j = 0; j < itemCount; j++) {
            LineItem spanItem = lineSpans.get(j);
            // For example, an item 200 wide in an 800-wide container with 1000 px of useful width
            // gets (200/800)*1000 = 250 px. Height is scaled the same way only when it is
            // non-negative, so negative values such as MATCH_PARENT or WRAP_CONTENT keep their
            // meaning in getChildMeasureSpec.
            extraWidth = (int) ((((float) spanItem.getRect().width()) / ((float) rowBound.width())) * ((float) getUsefulWidth()));
            extraHeight = spanItem.getRect().height();
            i = spanItem.getRect().height();
            if (extraHeight >= 0) {
                extraHeight = (int) ((((float) i) / ((float) rowBound.height())) * ((float) getUsefulHeight()));
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, deltaWidth, extraWidth);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, deltaHeight, extraHeight);
            View child = getChildAt(j);
            child.measure(childWidthSpec, childHeightSpec);
            ((LayoutParams) child.getLayoutParams()).cellBounds.set(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        this.spanCounts.clear();
        int previousRow = 0;
        int position = 0;
        while (position < itemCount) {
            View child = getChildAt(position);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // Each child receives the previous child's row, so placeItem takes its row-0 branch
            // only while every earlier child stayed on row 0. The column is the running count for
            // that row; for example, the third child placed on row 1 gets column 2.
            placeItem(child, position, previousRow);
            previousRow = params.row;
            params.column = this.spanCounts.get(params.row);
            this.spanCounts.put(params.row, params.column + 1);
            position++;
        }
        i = 0;
        while (i < itemCount) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            ((LayoutParams) child.getLayoutParams()).margins.top = (int) ((lineSpanSize.getSpaceV().getPixels() / 2F) + 0.5F);
            params = (LayoutParams) child.getLayoutParams();
            ((LayoutParams) child.getLayoutParams()).margins.bottom = (int) ((lineSpanSize.getSpaceV().getPixels() / 2F) + 0.5F);

            params = (LayoutParams) child.getLayoutParams();
            ((LayoutParams) child.getLayoutParams()).margins.left = (int) ((lineSpanSize.getSpaceH().getPixels() / 2F) + 0.5F);

            params = (LayoutParams) child.getLayoutParams();
            ((LayoutParams) child.getLayoutParams()).margins.right = (int) ((lineSpanSize.getSpaceH().getPixels() / 2F) + 0.5F);

            params = (LayoutParams) child.getLayoutParams();
            extraWidth = params.margins.left + params.margins.right;
            params = (LayoutParams) child.getLayoutParams();
            extraHeight = params.margins.top + params.margins.bottom;
            // Re-measures the child to exactly its cell size minus its margins, matching the inset
            // box that onLayout gives it, while cellBounds keeps the full cell.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() - extraWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() - extraHeight, MeasureSpec.EXACTLY));
            i++;
        }
    }

    public void setLineSpanSize(LineSpanSize lineSpanSize) {
        this.lineSpanSize = lineSpanSize;
    }

    /**
     * Per-child state that onMeasure writes and onLayout reads. cellBounds is the full cell
     * measured from origin 0, margins is the spacing inset, row and column give the assigned slot,
     * and placedOnNewRow records whether placeItem found a fitting slot before falling back.
     */
    public static class LayoutParams extends MarginLayoutParams {
        int column;
        final Rect margins = new Rect();
        int row;
        final Rect cellBounds = new Rect();
        boolean placedOnNewRow;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
