/*
 * Creates an untyped android.util.ArraySet holding the given collection's elements.
 */
package com.galrivan.iv.ivcore.atmoslamp;

import android.util.ArraySet;

import java.util.Collection;

/**
 * 用于简单创建集合对象
 */
public final class ArraySets {
    public static ArraySet newArraySet(Collection collection) {
        return new ArraySet(collection);
    }
}
