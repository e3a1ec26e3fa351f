/*
 * Gives each Tile one shared helper that takes the tile's lifecycle listener slot and forwards
 * onMeasured to any number of registered listeners. Helpers live in a static weak map keyed by
 * tile, so lookups reuse the same helper, and an entry can be dropped once its tile is no longer
 * referenced.
 */
package com.galrivan.iv.home.page.tile;

import com.norlelor.tileui.tile.Tile;

import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TileLifeHelper {

    private static final WeakHashMap<Tile, TileLifeHelper> sCache = new WeakHashMap<>();

    /**
     * Synchronized on the map because WeakHashMap is not thread-safe; the tile's listener is set
     * only when its helper is first created.
     */
    public static TileLifeHelper from(Tile tile) {
        synchronized (sCache) {
            TileLifeHelper helper = sCache.get(tile);
            if (helper == null) {
                helper = new TileLifeHelper();
                tile.setLifecycleListener(helper.mListener);
                sCache.put(tile, helper);
            }
            return helper;
        }
    }

    /**
     * Copy-on-write, so dispatch iterates a snapshot and listeners may unregister during
     * onMeasured.
     */
    private final List<Tile.LifecycleListener> mListeners = new CopyOnWriteArrayList<>();

    private TileLifeHelper() {
    }

    private final Tile.LifecycleListener mListener = () -> {
        for (Tile.LifecycleListener listener : mListeners) {
            listener.onMeasured();
        }
    };

    /**
     * A listener already present, by equals, is not added again.
     */
    public void registerLifeListener(Tile.LifecycleListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes every entry equal to the listener.
     */
    public void unregisterOnMeasureListener(Tile.LifecycleListener listener) {
        mListeners.removeAll(Collections.singletonList(listener));
    }

}
