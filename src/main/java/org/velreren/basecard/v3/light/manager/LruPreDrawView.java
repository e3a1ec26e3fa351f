package org.velreren.basecard.v3.light.manager;

import android.util.LruCache;

/**
 * The pre-rendered holders of a page's waterfall rows, by row model; the least recently used
 * ones are dropped past 30, so pre-drawing does not hold on to the whole page.
 */
public class LruPreDrawView<K, V> extends LruCache<K, V> {

    private static final int MAX_SIZE = 30;

    public LruPreDrawView() {
        super(MAX_SIZE);
    }
}
