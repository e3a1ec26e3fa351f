package org.velreren.android.corejar.deliver;

import androidx.core.util.Pools;

/**
 * A pingback url waiting to be sent, taken from a small pool. recycle() gives it back, after
 * which the caller must not touch it again.
 */
public final class PooledItem {

    private static final Pools.SynchronizedPool<PooledItem> POOL = new Pools.SynchronizedPool<>(16);

    private String name;
    private int type;

    private PooledItem() {
    }

    /**
     * @param name the url to send
     * @param type kind of item; 1 for a pingback url
     */
    public static PooledItem obtain(String name, int type) {
        PooledItem item = POOL.acquire();
        if (item == null) {
            item = new PooledItem();
        }
        item.name = name;
        item.type = type;
        return item;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /** Clears the item and returns it to the pool. */
    public void recycle() {
        name = null;
        type = 0;
        try {
            POOL.release(this);
        } catch (IllegalStateException alreadyInPool) {
            // recycled twice; the pool already holds it
        }
    }
}
