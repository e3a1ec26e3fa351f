package com.norlelor.imageprovider.util;

import java.util.ArrayDeque;

/**
 * A bounded, thread-safe pool of released objects. acquire returns null when the pool is empty,
 * and the caller then creates a new object; release refuses objects once the pool is full.
 */
public class ObjectPool<T> {
    private final int mCapacity;
    private final ArrayDeque<T> mPool;

    public ObjectPool(int capacity) {
        mCapacity = Math.max(0, capacity);
        mPool = new ArrayDeque<>(Math.max(1, mCapacity));
    }

    /**
     * @return a pooled object, or null when there is none
     */
    public synchronized T acquire() {
        return mPool.pollLast();
    }

    /**
     * @return true if the object was kept; false for null, an object already pooled, or a full
     * pool
     */
    public synchronized boolean release(T object) {
        if (object == null || mPool.size() >= mCapacity) {
            return false;
        }
        for (T pooled : mPool) {
            if (pooled == object) {
                return false;
            }
        }
        mPool.offerLast(object);
        return true;
    }
}
