/*
 * Holds a Tile that can be swapped through setObject and forwards ids, tags and images to it;
 * calls are ignored while no tile is held.
 */
package com.galrivan.iv.home.page.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.Tile;

public class ViewObject<T extends Tile> {
    private T mObject;

    /**
     * Only an ImageTile takes images; for any other tile or a null one, both setImage overloads do
     * nothing.
     */
    public void setImage(Bitmap bitmap) {
        if (mObject instanceof ImageTile) {
            ((ImageTile) mObject).setImage(bitmap);
        }
    }

    public void setImage(Drawable drawable) {
        if (mObject instanceof ImageTile) {
            ((ImageTile) mObject).setImage(drawable);
        }
    }

    public ViewObject(T object) {
        mObject = object;
    }

    public synchronized String getId() {
        // Returns an empty string rather than null when no tile is held.
        return mObject != null ? mObject.getId() : "";
    }

    public synchronized T getObject() {
        return mObject;
    }

    public synchronized Object getTag(String s) {
        return mObject != null ? mObject.getTag(s) : null;
    }

    public synchronized void setObject(T tile) {
        mObject = tile;
    }

    public synchronized void setTag(String s, Object obj) {
        // Tags set while no tile is held are dropped and are not applied to a tile set later.
        if (mObject != null) {
            mObject.setTag(s, obj);
        }
    }
}
