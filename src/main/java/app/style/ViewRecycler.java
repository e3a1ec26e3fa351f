/*
 * Pools Android views by a type string for reuse, with one list per type holding at most
 * maxPoolSize views. put appends to the end and get removes from the front, so the oldest pooled
 * view is handed out first. The public methods synchronize on this object, which also guards the
 * map that getPool changes.
 */
package app.style;

import android.view.View;

import app.tile.ViewCache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ViewRecycler implements ViewCache {
    private final int maxPoolSize;
    private final Map<String, LinkedList<View>> viewPools = new HashMap();

    public ViewRecycler(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    /**
     * The caller must hold the instance lock; a type seen for the first time gets an empty list
     * stored, even when the call comes from get.
     */
    private LinkedList<View> getPool(String type) {
        LinkedList<View> linkedList = this.viewPools.get(type);
        if (linkedList != null) {
            return linkedList;
        }
        LinkedList<View> newPool = new LinkedList<>();
        this.viewPools.put(type, newPool);
        return newPool;
    }

    @Override // app.tile.ViewCache
    public synchronized View get(String type) {
        // Returns null when the type has no pooled view.
        return getPool(type).pollFirst();
    }

    @Override // app.tile.ViewCache
    public synchronized void put(String type, View view) {
        LinkedList<View> pool = getPool(type);
        // With maxPoolSize 2 and A, B already pooled, putting C gives A, B, C, so A is dropped; a
        // limit of 0 keeps nothing.
        pool.offer(view);
        // drop the oldest view once the pool is over its limit
        if (pool.size() > this.maxPoolSize) {
            pool.pollFirst();
        }
    }

    @Override // app.tile.ViewCache
    public synchronized void clear() {
        for (LinkedList<View> linkedList : this.viewPools.values()) {
            linkedList.clear();
        }
        this.viewPools.clear();
    }
}
