/*
 * Tracks which adapter items of a list are on screen. setVisibleRange stores the first and last
 * positions, measures how much of each end item shows through ScrollUtils, and rebuilds the
 * visible models. It also keeps the previous range so the next call can collect models from the
 * old range into invisibleModels.
 */
package org.velreren.basecard.v3.scroll;

import android.view.ViewGroup;

import card.viewholder.CardViewModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;

public class PageVisibleWindow {
    private ViewGroup mViewGroup;
    private ICardAdapter mAdapter;
    private int firstIndex;
    private int lastIndex;
    private double firstItemVisibleRate;
    private double lastItemVisibleRate;
    private List<CardViewModel> visibleModels = new ArrayList<>();
    private int cacheFirstIndex;
    private int cacheLastIndex;
    private List<CardViewModel> invisibleModels;

    public PageVisibleWindow(ViewGroup viewGroup, ICardAdapter adapter) {
        mViewGroup = viewGroup;
        mAdapter = adapter;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public double getFirstItemVisibleRate() {
        return firstItemVisibleRate;
    }

    /**
     * itemIndex is relative to the first visible item, so 2 with first visible position 10
     * measures position 12.
     */
    public double getItemVisibleRate(int itemIndex) {
        int offsetIndex = ScrollUtils.getFirstVisibleItemPosition(mViewGroup);
        itemIndex += offsetIndex;

        return ScrollUtils.getItemVisibleRate(itemIndex, mViewGroup);
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public double getLastItemVisibleRate() {
        return lastItemVisibleRate;
    }

    /**
     * A missing adapter or any exception from it yields null.
     */
    public CardViewModel getModelAdIndex(int index) {
        try {
            if (mAdapter != null) {
                return mAdapter.getItemAt(index);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public List<CardViewModel> getVisibleModels() {
        return visibleModels;
    }

    public void setVisibleRange(int firstIndex, int lastIndex) {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        firstItemVisibleRate = ScrollUtils.getItemVisibleRate(firstIndex, mViewGroup);
        lastItemVisibleRate = ScrollUtils.getItemVisibleRate(lastIndex, mViewGroup);

        visibleModels = ScrollUtils.getViewModels(firstIndex, lastIndex, mAdapter);

        // The cases are checked in order. If the new range lies wholly apart from the cached one,
        // all cached models are taken. Otherwise the cached head up to firstIndex is taken, or
        // else the cached tail from lastIndex. With cache 0..5 and new range 3..8, the second case
        // collects indices 0 to 3, ends inclusive. If no case matches, invisibleModels keeps its
        // earlier value.
        if (cacheLastIndex < firstIndex || cacheFirstIndex > lastIndex) {
            invisibleModels = ScrollUtils.getViewModels(cacheFirstIndex, cacheLastIndex, mAdapter);
        } else if ((cacheFirstIndex < firstIndex) && (firstIndex < cacheLastIndex)) {
            invisibleModels = ScrollUtils.getViewModels(cacheFirstIndex, firstIndex, mAdapter);
        } else if ((cacheFirstIndex < lastIndex) && (lastIndex < cacheLastIndex)) {
            invisibleModels = ScrollUtils.getViewModels(lastIndex, cacheLastIndex, mAdapter);
        }

        // The new range must be cached after the comparison above, or the next call would compare
        // the range against itself.
        cacheFirstIndex = firstIndex;
        cacheLastIndex = lastIndex;
    }

}
