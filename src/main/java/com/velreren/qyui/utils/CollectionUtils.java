/*
 * Offers checks for arrays and lists that accept null, treating null the same as empty and as size
 * 0. isArrayEmpty and size are static, while isEmpty is an instance method reached through
 * INSTANCE.
 */
package com.velreren.qyui.utils;

import androidx.annotation.Nullable;

import java.util.List;

public final class CollectionUtils {
    public static final CollectionUtils INSTANCE = new CollectionUtils();

    private CollectionUtils() {
    }

    /**
     * 判断Array是否为空
     *
     * @param array 传入数组
     * @param <T>   数组
     * @return true：空；false：不空
     */
    public static final <T> boolean isArrayEmpty(@Nullable T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 判断List是否为空
     */
    public final <T> boolean isEmpty(@Nullable List<? extends T> list) {
        return list == null || list.isEmpty();
    }

    public static final <T> int size(@Nullable List<? extends T> list) {
        return list != null ? list.size() : 0;
    }

}
