/*
 * Tile-based item view that brackets each tile-changing call with CustomTileTarget hooks and
 * copies property maps onto matching tiles. clearTags, removeAllTile and setTiles call the before
 * hook, then the superclass, then the after hook in a finally block, so the after hook runs even
 * when the superclass throws. These three methods are synchronized on the view, the same lock
 * LifecycleItem takes when it swaps bound data.
 */
package com.galrivan.iv.home.page.card.base;

import android.content.Context;
import android.util.Log;

import com.norlelor.tileui.style.StyleData;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.CollectionUtils;
import com.galrivan.iv.home.page.glide.CustomTileTarget;

import app.uikit.view.ItemHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Base tile item view: wraps tile changes with CustomTileTarget hooks and applies "show" properties to tiles.
 */
public abstract class BaseItemView<P extends ItemHolder> extends LifecycleItem<P> {
    /**
     * Hides LifecycleItem's TAG, so logs from this class use this value rather than the base one.
     */
    public static final String TAG = "BaseItemView";

    public BaseItemView(Context context) {
        super(context);
    }

    @Override
    @Deprecated
    public synchronized void clearTags() {
        try {
            CustomTileTarget.beforeClearTags(this);
            super.clearTags();
        } finally {
            CustomTileTarget.afterClearTags(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears any translation left on the view so it starts at offset zero if it is attached
        // again.
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    public synchronized void removeAllTile() {
        try {
            CustomTileTarget.beforeClearTags(this);
            super.removeAllTile();
        } finally {
            CustomTileTarget.afterClearTags(this);
        }
    }

    @Override
    public synchronized void setTiles(StyleData styleData) {
        try {
            CustomTileTarget.beforeSetTiles(this);
            super.setTiles(styleData);
        } finally {
            CustomTileTarget.afterSetTiles(this);
        }
    }

    /**
     * Sets each entry of the model's "show" list on the tile whose id matches the entry's "id".
     */
    public void updateUiByShow(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null)
            return;
        try {
            List<HashMap<String, String>> list = itemInfoModel.getShow();
            int size = CollectionUtils.getCount(list);
            if (size <= 0) {
                return;
            }
            // Entries whose id matches no tile are skipped; for example, [{id=ID_TITLE,...},
            // {id=unknown}] updates only the title tile.
            for (int i = 0; i < size; ++i) {
                HashMap<String, String> data = list.get(i);
                Tile tile = getTile(data.get("id"));
                if (tile != null) {
                    tile.setProperties(data);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, getContentDescription() + ", updateUI error, itemInfoModel = " + itemInfoModel);
        }
    }
}
