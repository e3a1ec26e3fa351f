package com.norlelor.uikit.utils;

import android.util.SparseArray;

import java.util.Collection;

/**
 * Null-safe sizes for the lists the cards and item views walk.
 */
public class CollectionUtils {

    /**
     * The size of the collection, 0 for null.
     */
    public static int getCount(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    /**
     * The size of the sparse array, 0 for null.
     */
    public static int getCount(SparseArray<?> array) {
        return array != null ? array.size() : 0;
    }
}
