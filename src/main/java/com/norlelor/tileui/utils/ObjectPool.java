/*
 * Pool contract: acquire hands out an instance, release reports whether it was taken.
 */
package com.norlelor.tileui.utils;

public interface ObjectPool<T> {
    T acquire();
    boolean release(T t);
}
