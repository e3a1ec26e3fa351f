/*
 * Stacks one item per row along the main axis, each placed against its neighbour: appends measure
 * from the previous position's max edge, prepends from the next position's min edge, with the
 * item's own margins, the provider's per-position margin and the block's getMargin() between them.
 * Gravity CENTER centres items across the provider width; other gravities use the start padding.
 */
package com.norlelor.video.component.layout;

import android.view.Gravity;
import android.view.View;

public class SingleRowLayout extends BlockLayout
{
    /**
     * First position, or nothing attached, starts at layout min plus padding and the item's min
     * margin; otherwise just past position − 1's max edge and the gaps.
     */
    private int getItemEdgeOnAppend(int position, Object item)
    {
        if(position == getFirstPosition() || mProvider.getLastAttachedPosition() == -1 || mProvider.getFirstAttachedPosition() == -1){
            return getLayoutMin() + mProvider.getMarginMin((View) item) + getPaddingMin();
        }

        return mProvider.getViewMax(position - 1) + mProvider.getMarginMax(position - 1) + mProvider.getMargin(position - 1) + mProvider.getMarginMin((View) item) + getMargin();
    }

    /**
     * Bottom edge of a prepended item; callers subtract its height to get the top. The last
     * position sits at layout max less padding and its max margin.
     */
    private int getItemEdgeOnPrepend(int position, Object item)
    {
        if(position == getLastPosition()) //last view
            return getLayoutMax() - mProvider.getMarginMax((View) item) - getPaddingMax();
        
        return mProvider.getViewMin(position + 1) - mProvider.getMarginMin(position + 1) 
                - mProvider.getMargin(position) - mProvider.getMarginMax((View) item) - getMargin();
    }

    /**
     * Centring example: provider width 1000, measured width 400 gives 300 plus getLayoutStart();
     * getStartForAddItem is the same without getLayoutStart().
     */
    private int getStartForAddChild(View item)
    {
        if(getGravity() == Gravity.CENTER)
            return (mProvider.getWidth() - item.getMeasuredWidth()) / 2 + getLayoutStart();
        else
            return getLayoutStart() + getPaddingStart();
    }
    
    private int getStartForAddItem(View item)
    {
        if(getGravity() == Gravity.CENTER)
            return (mProvider.getWidth() - item.getMeasuredWidth()) / 2;
        else
            return getPaddingStart() + getMarginStart() + mProvider.getPaddingStart();
    }
    
    @Override
    public int appendPreLoadItems(int position)
    {
        return mProvider.createItem(position, true, mTmpItem);
    }

    /**
     * Walks first to last so each item can be placed after position − 1; an out-of-range position
     * or one past count returns false with earlier items already placed. Clearing mTmpItem[0]
     * drops the reference before the next item.
     */
    @Override
    protected boolean onAppendAttachedAllItems()
    {
        int firstPosition = getFirstPosition();
        int endPos = getLastPosition();
        for (int p = firstPosition; p <= endPos; p++) {
            if (isOutRang(p) || p >= mProvider.getCount())
                return false;
            mProvider.createItem(p, true, mTmpItem);
            
            int bottom = getItemEdgeOnAppend(p, mTmpItem[0]);
            appendItem(mTmpItem[0], p, getStartForAddChild((View) mTmpItem[0]), bottom);

            mTmpItem[0] = null;
        }

        return true;
    }

    @Override
    public boolean onAppendAttachedItems(int position, int unused, boolean isAppend)
    {
        if (isOutRang(position) || position >= mProvider.getCount())
            return false;

        mProvider.createItem(position, true, mTmpItem);
        
        int bottom = getItemEdgeOnAppend(position, mTmpItem[0]);
        appendItem(mTmpItem[0], position, getStartForAddItem((View) mTmpItem[0]), bottom);

        mTmpItem[0] = null;

        return true;
    }

    /**
     * Walks from the last position down, so each item reads the already placed position + 1.
     */
    @Override
    protected boolean onPrependAttachedAllItems()
    {
        int endPos = getFirstPosition();
        int firstPosition = getLastPosition();
        for (int p = firstPosition; p >= endPos; p--) {
            if (isOutRang(p) || p >= mProvider.getCount())
                return false;
            int height = mProvider.createItem(p, true, mTmpItem);
            
            int top = getItemEdgeOnPrepend(p, mTmpItem[0]) - height;
            prependItem(mTmpItem[0], p, getStartForAddChild((View) mTmpItem[0]), top);

            mTmpItem[0] = null;
        }

        return true;
    }

    @Override
    public boolean onPrependAttachedItems(int position, int endPosition, boolean isAppend)
    {
        if (isOutRang(position) || position >= mProvider.getCount())
            return false;

        int height = mProvider.createItem(position, false, mTmpItem);
        
        int top = getItemEdgeOnPrepend(position, mTmpItem[0]) - height;
        prependItem(mTmpItem[0], position, getStartForAddItem((View) mTmpItem[0]), top);
        
        mTmpItem[0] = null;

        return true;
    }

    @Override
    public int prependPreLoadItems(int position)
    {
        return mProvider.createItem(position, false, mTmpItem);
    }
    
}
