/*
 * Contract for a layout strategy bound to an IGroup that measures and positions its tiles, reports
 * content bounds and a name, and clones or recycles tiles.
 */
package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;

public interface TileGroupHost {

    Tile[] cloneTiles(Tile[] tileArr);

    ViewGroup.MarginLayoutParams generateDefaultLayoutParams();

    Rect getContentBounds();

    IGroup getGroup();

    String getName();

    void layout(int l, int t, int r, int b);

    void measure(int widthMeasureSpec, int heightMeasureSpec);

    void recycleTile(Tile tile);

    void recycleTiles(Tile[] tileArr);
}
