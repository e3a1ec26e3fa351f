/*
 * Holds what every tile layout shares: the group it arranges, a TileRecycler used both to clone
 * template tiles and to take back removed ones, and one content-bounds rectangle that subclasses
 * fill during layout. getContentBounds hands out that same Rect instance, so callers see it change
 * at the next layout. Subclasses supply the name, default layout params, measure and layout.
 */
package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;

public abstract class BaseTileLayout implements TileGroupHost {

    protected final TileRecycler mTileRecycler = new TileRecycler();
    protected final IGroup mGroup;
    protected final Rect mContentBounds = new Rect();

    /**
     * Constructor of tile layout.
     *
     * @param group 表示容器
     */
    public BaseTileLayout(IGroup group) {
        this.mGroup = group;
    }

    @Override
    public Tile[] cloneTiles(Tile[] tiles) {
        return mTileRecycler.clone(tiles);
    }

    @Override
    public abstract ViewGroup.MarginLayoutParams generateDefaultLayoutParams();

    @Override
    public Rect getContentBounds() {
        return mContentBounds;
    }

    @Override
    public IGroup getGroup() {
        return mGroup;
    }

    @Override
    public abstract String getName();

    @Override
    public abstract void layout(int left, int top, int right, int bottom);

    @Override
    public abstract void measure(int widthMeasureSpec, int heightMeasureSpec);

    @Override
    public void recycleTile(Tile tile) {
        mTileRecycler.recycle(tile);
    }

    @Override
    public void recycleTiles(Tile[] tiles) {
        mTileRecycler.recycle(tiles);
    }

}
