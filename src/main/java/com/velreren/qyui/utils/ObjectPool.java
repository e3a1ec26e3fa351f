/*
 * Keeps up to maxSize reusable objects in an array used as a stack, guarded by one lock. acquire
 * pops the most recently released object, or returns null when the pool is empty. release pushes
 * an object and returns true, or returns false if that same instance is already pooled or the
 * array is full.
 */
package com.velreren.qyui.utils;

import androidx.core.util.Pools;

public class ObjectPool<T> implements Pools.Pool<T> {

    private final Object[] pool;

    @SuppressWarnings("FieldCanBeLocal")
    private final Object lock = new Object();
    private int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxSize];
    }

    /**
     * Compares by identity with a linear scan; it is only called while the lock is held.
     */
    private boolean containsItem(T t) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == t) {
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        synchronized (lock){
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                Object instance = pool[lastPooledIndex];
                // Clears the slot so the pool keeps no reference to an object it has handed out.
                pool[lastPooledIndex] = null;
                size--;
                return (T) instance;
            }
            return null;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock){
            if (containsItem(instance)) {
                return false;
            }
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }
}
