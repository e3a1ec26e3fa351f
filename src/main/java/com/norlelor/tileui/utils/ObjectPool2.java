package com.norlelor.tileui.utils;

/**
 * A thread-safe {@link ObjectPool} that keeps up to a fixed number of released instances.
 * acquire returns null when the pool is empty; release returns false when the pool is full or
 * already holds that instance.
 */
public class ObjectPool2<T> implements ObjectPool<T> {

    private final Object[] mPool;
    private int mPoolSize;

    public ObjectPool2(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        mPool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (mPoolSize > 0) {
            int last = mPoolSize - 1;
            T instance = (T) mPool[last];
            mPool[last] = null;
            mPoolSize--;
            return instance;
        }
        return null;
    }

    @Override
    public synchronized boolean release(T instance) {
        if (instance == null) {
            return false;
        }
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                return false;
            }
        }
        if (mPoolSize < mPool.length) {
            mPool[mPoolSize] = instance;
            mPoolSize++;
            return true;
        }
        return false;
    }
}
