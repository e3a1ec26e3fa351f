/*
 * Lays out a block of positions as rows of getNumRows(position) items side by side, taking the
 * count from mNumRowsController when it gives nonzero, else mNumRows. Append paths build one row
 * below the layout max, prepend paths one row above the layout min, and the "all items" variants
 * every position from first to last. Views collect in mSets keyed by position, are placed in key
 * order, then mSets is cleared; placement reads position − 1's geometry from mProvider, so that
 * order matters.
 */
package com.norlelor.video.component.layout;

import android.graphics.Rect;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.norlelor.video.component.group.GroupLayout;
import com.norlelor.video.component.widget.LayoutManager;

public class MultiRowLayout extends GroupLayout
{
    /**
     * Edge a prepended row ends at before its height is taken off: for the last position, layout
     * max less padding; otherwise layout min plus padding less the vertical gap; minus the
     * position's max margin either way.
     */
    private int getEdgeForPrepend(int position)
    {
        final int edgeL, edgeR;
        if(getLastPosition() == position) {
            edgeL = getLayoutMax();
            edgeR = getPaddingMax();
        }else {
            edgeL = getLayoutMin() + getPaddingMin();
            edgeR = getVerticalMargin();
        }
        
        return edgeL - edgeR - mProvider.getMarginMax(position);
    }
    
    /**
     * The first position, or a provider with nothing attached, starts at layout min plus padding.
     * Column 0 opens a row past the layout max with its min margin and the vertical gap; other
     * columns copy position − 1's min edge so a row shares one top.
     */
    private int getItemEdgeOnAppend(int position, int columnNum)
    {
        if(position == getFirstPosition() || mProvider.getLastAttachedPosition() == -1  || mProvider.getFirstAttachedPosition()==-1){
            return getLayoutMin() + getPaddingMin();
        }

        if(columnNum == 0){
            int maxRowEdge = getLayoutMax() + mProvider.getMarginMin(position) + getVerticalMargin();
            maxRowEdge -= getPaddingMax();
            return maxRowEdge;
        }
        else {
            int preRowMinEdge = mProvider.getViewMin(position - 1);
            return preRowMinEdge;
        }
    }

    /**
     * Later columns follow position − 1's end, its end margin, the horizontal gap and this start
     * margin; getStartForAddItem differs only in leaving getLayoutStart() out of column 0.
     */
    private int getStartForAddChild(int position, int columnNum)
    {
        if(columnNum == 0) {
            return getLayoutStart() + getPaddingStart();
        }else {
            return mProvider.getViewEnd(position - 1) + mProvider.getMarginEnd(position - 1) + getHorizontalMargin() + mProvider.getMarginStart(position);
        }
    }

    private int getStartForAddItem(int position, int columnNum)
    {
        if(columnNum == 0) {
            return getPaddingStart() + getMarginStart() + mProvider.getPaddingStart();
        }else {
            return mProvider.getViewEnd(position - 1) + mProvider.getMarginEnd(position - 1) + getHorizontalMargin() + mProvider.getMarginStart(position);
        }
    }
    
    /**
     * With nothing attached, backs up to the row's first column so the whole row is built.
     */
    private int initAppendStartLocation(int position)
    {
        if(mProvider.getLastAttachedPosition() >= 0 ) {
            return position;
        }else {
            int startPos = position - getColumn(position);
            return startPos;
        }
    }
    
    /**
     * Always the row's first column, e.g. position 17 in column 2 gives 15.
     */
    private int initPrependStartLocation(int position)
    {
        int startPos = position - getColumn(position);
        return startPos;
    }
    
    /**
     * Returns the main-axis max it replaces (bottom when vertical, right otherwise).
     */
    private int resetLayoutRegion(int start, int end) {
        int internalSpace = 0;
        if(getOrientation() == LayoutManager.Orientation.VERTICAL) {
            internalSpace = mLayoutRegion.bottom;
            mLayoutRegion.top = start;
            mLayoutRegion.bottom = end;
        }else {
            internalSpace = mLayoutRegion.right;
            mLayoutRegion.left = start;
            mLayoutRegion.right = end;
        }
        
        return internalSpace;
    }

    /**
     * Creates the rest of one row without placing it and returns the largest size createItem
     * reports; stops at count, out of range, or where getNumRows changes so one call never spans
     * rows of different counts.
     */
    @Override
    public int appendPreLoadItems(int position)
    {
        int height = 0;
        final int count = mProvider.getCount();
        position = initAppendStartLocation(position);
        int col = getColumn(position);
        int rowNum = getNumRows(position);
        while(col < rowNum && position < count && !isOutRang(position) && rowNum == getNumRows(position)){
            int h = mProvider.createItem(position, true, mTmpItem);
            if(h > height){
                height = h;
            }
            position++;
            col++;
        }

        return height;
    }

    /**
     * position is compared with getLayoutMax() as a coordinate. Nothing attached is never over the
     * limit; a last attached item that is in range must also end its row.
     */
    @Override
    protected boolean checkAppendOverLimit(int position)
    {
        if(mProvider.getLastAttachedPosition() < 0)
            return false;

        int lastPos = mProvider.getLastAttachedPosition();
        if(isOutRang(lastPos)) {
            return getLayoutMax() >= position ? true : false;
        }

        return getLayoutMax() >= position && getColumn(lastPos) == getNumRows(lastPos) -1 ? true : false;
    }

    /**
     * Without a controller: offset from the first position modulo mNumRows, e.g. first 10,
     * mNumRows 3, position 14 gives 4 % 3 = 1.
     */
    public int getColumn(int position)
    {
        if(mNumRowsController != null)
            return mNumRowsController.getColumn(position - getFirstPosition());
        else{
            int col = (position - getFirstPosition()) % mNumRows;
            return col;
        }
    }

    /**
     * A controller result of 0 falls back to mNumRows, and a zero there throws, so callers never
     * get 0.
     */
    @Override
    public int getNumRows(int position)
    {
        int rt = 0;
        if(mNumRowsController != null){
            rt = mNumRowsController.getNumRows(position - getFirstPosition());
        }

        if (rt == 0){
            rt = mNumRows;
            if(rt == 0)
                throw new AndroidRuntimeException("Row number can't be zero!!!");
        }

        return rt;
    }

    /**
     * One past the last attached column, or 0 when that item ends its row or position + 1 has a
     * different row count.
     */
    protected int getStartColumnForAppend(int position)
    {
        if(position == 0)
            return 0;
        if(mProvider.getLastAttachedPosition() >= 0) {
            int col = getColumn(mProvider.getLastAttachedPosition());
            if(col != getNumRows(mProvider.getLastAttachedPosition()) - 1 && getNumRows(mProvider.getLastAttachedPosition()) == getNumRows(mProvider.getLastAttachedPosition()+1))
                return ++col;
            else
                return 0;
        }else {
            return getColumn(position);
        }
    }

    /**
     * Column 0 wraps to the last column of position − 1's row.
     */
    protected int getStartColumnForPrepend(int position)
    {
        if(position == 0)
            return 0;

        if(mProvider.getFirstAttachedPosition() >= 0) {
            int col = getColumn(mProvider.getFirstAttachedPosition());
            if(col == 0)
                return getNumRows(mProvider.getFirstAttachedPosition() - 1) - 1;
            else
                return --col;
        }else {
            return getColumn(position);
        }
    }

    /**
     * All views are created before any is placed, so the second loop can read each already placed
     * position − 1. Returns whether anything was created.
     */
    @Override
    public boolean onAppendAttachedAllItems()
    {
        boolean createItem = false;
        int position = getFirstPosition();
        int lastPosition = getLastPosition();
        int count = mProvider.getCount();
        while(position <= lastPosition && position < count && !isOutRang(position)){
            mProvider.createItem(position, true, mTmpItem);
            mSets.append(position, (View) mTmpItem[0]);
            position++;
            createItem = true;
        }

        int len = mSets.size();
        for (int i = 0; i < len; i++) {
            int pos = mSets.keyAt(i);
            int col = getColumn(pos);
            int bottom = getItemEdgeOnAppend(pos, col);
            int start = getStartForAddChild(pos, col);
            appendItem(mSets.valueAt(i), pos, start, bottom);
        }
        mSets.clear();

        return createItem;
    }

    @Override
    public boolean onAppendAttachedItems(int lastPosition, int unused, boolean isAppend)
    {
        int position = lastPosition;
        boolean createItem = false;
        int count = mProvider.getCount();
        position = initAppendStartLocation(position);
        int col = getColumn(position);
        int rowNum = getNumRows(position);
        while(col < rowNum && position < count && !isOutRang(position) && rowNum == getNumRows(position)){
            mProvider.createItem(position, true, mTmpItem);
            mSets.append(position, (View) mTmpItem[0]);
            position++;
            col++;
            createItem = true;
        }

        // One top edge, taken from lastPosition, is shared by the whole row.
        int bottom = getItemEdgeOnAppend(lastPosition, getColumn(lastPosition));
        int len = mSets.size();
        for (int i = 0; i < len; i++) {
            int pos = mSets.keyAt(i);
            int start = getStartForAddItem(pos, getColumn(pos));
            appendItem(mSets.valueAt(i), pos, start, bottom);
        }
        mSets.clear();

        return createItem;
    }

    /**
     * Collapses the region to 0..0, lays items out as if appending, then moves them by deltaY and
     * sets the region to end at the old max. Example: old max 1000, getLayoutMax() reaching 600,
     * getLayoutMin() 0: deltaY is −400 and the region becomes 400..1000.
     */
    @Override
    public boolean onPrependAttachedAllItems()
    {
        boolean createItem = false;
        int internalSpace = resetLayoutRegion(0, 0);
        
        int position = getFirstPosition();
        int endPosition = getLastPosition();
        int count = mProvider.getCount();
        for(; position <= endPosition && position < count && !isOutRang(position); position++){
            mProvider.createItem(position, true, mTmpItem);
            mSets.append(position, (View) mTmpItem[0]);
            createItem = true;
        }

        final int len = mSets.size();
        for (int i = 0; i < len; i++) {
            int pos = mSets.keyAt(i);
            int bottom = getItemEdgeOnAppend(pos, getColumn(pos));
            int start = getStartForAddChild(pos, getColumn(pos));
            addItem(mSets.valueAt(i), pos, start, bottom, false, true);
        }

        int deltaY = getLayoutMax() - internalSpace;
        moveViewToOffset(deltaY);
        resetLayoutRegion(getLayoutMin() - deltaY, internalSpace);
        
        mSets.clear();

        return createItem;
    }

    /**
     * The row walk does not check count; the tallest size is taken off the prepend edge of
     * prependPosition so items of unequal size share one top.
     */
    @Override
    public boolean onPrependAttachedItems(int prependPosition, int endPosition, boolean isAppend)
    {
        int height = 0;
        boolean createItem = false;
        int position = initPrependStartLocation(prependPosition);
        int col = getColumn(position);
        int rowNum = getNumRows(position);
        while(col < rowNum && position >= 0 && !isOutRang(position)){
            int h = mProvider.createItem(position, false, mTmpItem);
            if(h > height)
                height = h;
            mSets.append(position, (View) mTmpItem[0]);
            position++;
            col++;
            createItem = true;
        }

        int len = mSets.size();
        int edge = getEdgeForPrepend(prependPosition) - height;
        for (int i = 0; i < len; i++) {
            int pos = mSets.keyAt(i);
            int start = getStartForAddItem(pos, getColumn(pos));
            prependItem(mSets.valueAt(i), pos, start, edge);
        }
        mSets.clear();

        return createItem;
    }

    /**
     * Same row walk as onPrependAttachedItems without placing; returns the tallest size.
     */
    @Override
    public int prependPreLoadItems(int position)
    {
        int height = 0;
        position = initPrependStartLocation(position);
        int col = getColumn(position);
        int rowNum = getNumRows(position);
        while(col < rowNum && position >= 0 && !isOutRang(position)){
            int h = mProvider.createItem(position, false, mTmpItem);
            if(h > height)
                height = h;
            position++;
            col++;
        }

        return height;
    }
}
