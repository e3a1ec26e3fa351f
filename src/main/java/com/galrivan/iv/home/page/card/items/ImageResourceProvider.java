/*
 * Key-value store backed by a HashMap; get returns null for a key never put, and put replaces any
 * earlier value for the same key.
 */
package com.galrivan.iv.home.page.card.items;

import java.util.HashMap;
import java.util.Map;

public class ImageResourceProvider<T, V> {

    private final Map<T, V> mMap = new HashMap<>();

    public V get(T key) {
        return mMap.get(key);
    }

    /**
     * Empty hook for subclasses; put does not call it.
     */
    protected void onResourceReady(T key, V result) {
    }

    public void put(T key, V result) {
        mMap.put(key, result);
    }

}
