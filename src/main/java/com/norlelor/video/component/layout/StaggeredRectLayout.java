/*
 * Packs a block's items into a fixed-width area of free space with RectPacker, like a staggered
 * grid: doLayout creates every item from getFirstPosition() to getLastPosition(), asks the packer
 * for a rectangle per item, stores it in mLocations keyed by offset from the first position, and
 * keeps the views in mSets. The attach methods then place each view at its stored rectangle,
 * offset from the layout min for appends or aligned to the layout max for prepends, and clear
 * mSets.
 */
package com.norlelor.video.component.layout;

import android.util.AndroidRuntimeException;
import android.util.SparseArray;
import android.view.View;

import com.norlelor.video.component.utils.BlockRect;
import com.norlelor.video.component.utils.RectPacker;

public class StaggeredRectLayout extends BlockLayout {
    
    private RectPacker mRectFinder = new RectPacker();
    private SparseArray<BlockRect> mLocations = new SparseArray<BlockRect>();
    
    private void doLayout(boolean isAppend)
    {
        initRect();
        
        final int position = getFirstPosition();
        final int endPos = getLastPosition();
        for(int i = position; i <= endPos; i++)
        {
            mProvider.createItem(i, isAppend, mTmpItem);
            mSets.append(i, (View) mTmpItem[0]);
            
            BlockRect rect = getItemRectOnAppend((View) mTmpItem[0], i);
            if (rect == null) {
                throw new AndroidRuntimeException();
            }
            
            mLocations.append(i - getFirstPosition(), rect);
        }
    }

    /**
     * The footprint passed to the packer is the measured size plus start and min margins; gaps
     * between items were given to the packer in initRect. A null result makes doLayout throw.
     */
    private BlockRect getItemRectOnAppend(View item, int position)
    {
        int width = mProvider.getMarginStart(item) + item.getMeasuredWidth();

        int height = mProvider.getMarginMin(item) + item.getMeasuredHeight();

        return mRectFinder.findMostSuitableRect(width, height);
    }

    private int initAppendStartLocation(int position)
    {
        if(mProvider.getLastAttachedPosition() != -1 && mProvider.getFirstAttachedPosition() != -1) {
            return position;
        }else {
            return getFirstPosition();
        }
    }

    private int initPrependStartLocation(int position)
    {
        if(mProvider.getLastAttachedPosition() != -1 && mProvider.getFirstAttachedPosition() != -1) {
            return position;
        }else {
            return getLastPosition();
        }
    }
    
    /**
     * The packing area spans the block width inside its padding and is unbounded in height from 0;
     * stored tops are relative and get an offset when placed.
     */
    private void initRect()
    {
        mLocations.clear();
        BlockRect rt = new BlockRect(getLayoutStart() + getPaddingStart(), 0, getLayoutEnd() - getPaddingEnd(), Integer.MAX_VALUE);
        mRectFinder.initRect(rt, getHorizontalMargin(), getVerticalMargin());
    }

    /**
     * Always false, and final, so subclasses can't change it.
     */
    @Override
    public final boolean isRecyclable(int start, int end, int delta, boolean clockWise)
    {
        return false;
    }
    
    /**
     * Creates every remaining item up to count or out of range instead of one row, and returns a
     * fixed large value (Integer.MAX_VALUE >> 1, i.e. 1073741823) rather than a measured size.
     */
    @Override
    public int appendPreLoadItems(int position)
    {
        position = initAppendStartLocation(position);
        while(position < mProvider.getCount() && !isOutRang(position)){
            mProvider.createItem(position, true, mTmpItem);
            position++;
        }
        
        return Integer.MAX_VALUE >> 1;
    }
    
    @Override
    public boolean onAppendAttachedItems(int lastPosition, int unused, boolean isAppend)
    {
        int position = initAppendStartLocation(lastPosition);
        // The whole block is packed only when the start position is the first one; later calls use
        // the views and rectangles already stored.
        if(position == getFirstPosition())
        {
            doLayout(true);
        }

        final int layoutStart = getLayoutMin() + getPaddingMin();

        boolean createItem = false;
        for(int i = position; i <= getLastPosition(); i++)
        {
            View item = mSets.get(i);
            BlockRect rect = mLocations.get(i - getFirstPosition());
            appendItem(item, i, rect.left + rect.marginStart + mProvider.getMarginStart(item),
                       rect.top + layoutStart + rect.marginMin + mProvider.getMarginMin(item));

            createItem = true;
        }
        
        mSets.clear();
        
        return createItem;
    }

    @Override
    public boolean onPrependAttachedItems(int position, int endPosition, boolean isAppend)
    {
        position = initPrependStartLocation(position);
        
        boolean createItem = false;
        if(position == getLastPosition())
        {
            doLayout(false);
        }
        // Shifts packed tops so the packer's lowest used edge lands at the layout max less
        // padding.
        final int layoutEnd = getLayoutMax() - mRectFinder.getRectBottom() - getPaddingMax();
        for(int i = position; i >= getFirstPosition(); i--)
        {
            View item = mSets.get(i);
            BlockRect rect = mLocations.get(i - getFirstPosition());
            prependItem(item, i, rect.left + rect.marginStart + mProvider.getMarginStart(item),
                    rect.top + layoutEnd + rect.marginMin + mProvider.getMarginMin(item));
            
            createItem = true;
        }

        mSets.clear();
        
        return createItem;
    }

    @Override
    public int prependPreLoadItems(int position)
    {
        position = initPrependStartLocation(position);
        while(position >= 0 && !isOutRang(position)){
            mProvider.createItem(position, false, mTmpItem);
            position--;
        }
        
        return Integer.MAX_VALUE >> 1;
    }
}
