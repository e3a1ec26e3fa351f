package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;

/**
 * Contract for a named layout that measures and places an IGroup's tiles and recycles tile copies.
 */
public interface TileGroupHost {

    Tile[] cloneTiles(Tile[] tileArr);

    ViewGroup.MarginLayoutParams generateDefaultLayoutParams();

    Rect getContentBounds();

    IGroup getGroup();

    String getName();

    void layout(int i, int i2, int i3, int i4);

    void measure(int i, int i2);

    void recycleTile(Tile tile);

    void recycleTiles(Tile[] tileArr);
}
