package com.velreren.danmaku.danmaku.model;

/**
 * Counters shared by all items of one context. A setting change bumps a counter; an item whose
 * own copy differs knows it must be measured, filtered or shown again.
 */
public class GlobalFlags {

    public int measureResetFlag;

    public int filterResetFlag;

    public int visibleResetFlag;

    public int firstShownResetFlag;

    public void updateMeasureFlag() {
        measureResetFlag++;
    }

    public void updateFilterFlag() {
        filterResetFlag++;
    }

    public void updateVisibleFlag() {
        visibleResetFlag++;
    }

    public void updateFirstShownFlag() {
        firstShownResetFlag++;
    }
}
