/*
 * Null-tolerant helpers for sizes, emptiness, index ranges and sub-ranges of collections, maps and
 * arrays. Most members are thin aliases that route to isCollectionEmpty, isMapEmpty or the minSize
 * isEmpty overloads, so their contract is that of the base method. Some helpers catch exceptions
 * from isEmpty or subList, print the stack trace and return a fallback value instead of throwing.
 * copyRange rethrows failures only when CardContext reports a debug build.
 */
package org.velreren.basecard.common.utils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;

public final class CollectionUtils {
    /** The element count; 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int mapSize(Map map) {
        if (CollectionUtils.isMapEmpty(map)) {
            return 0;
        }
        return map.size();
    }

    /**
     * Returns the same list object when it is null, empty, out of range or asked for in full;
     * otherwise it returns a subList view backed by the list. With size 5, (1,3) gives a
     * two-element view, while (3,6) and (0,5) both give the whole list.
     */
    public static <E> List<E> safeSubList(List<E> list, int from, int to) {

        if (isCollectionEmpty(list)) {
            return list;
        }

        int size = list.size();
        // An invalid range falls through to the final return of the whole list.
        if (from < 0 || to > size || from > to) {

        } else {
            if (from == 0 && to == size) {
                return list;
            }
            return list.subList(from, to);
        }
        return list;
    }

    /**
     * There is no null check: a null list or a bad range throws inside the try, and the caller
     * gets an immutable empty list.
     */
    public static <E> List<E> subListOrEmpty(List<E> list, int fromIndex, int toIndex) {
        try {
            return list.subList(fromIndex, toIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Copies the elements at indices from to to-1 into a new list of a matching kind, reading each
     * one with get(index). In release builds any failure gives an immutable empty list.
     */
    public static <E> List<E> copyRange(List<E> list, int from, int to) {
        try {
            List<E> copy;
            if (list instanceof ArrayList) {
                // A negative to - from throws IllegalArgumentException here, which the catch below
                // handles.
                copy = new ArrayList<E>(to - from);
            } else if (list instanceof CopyOnWriteArrayList) {
                copy = new CopyOnWriteArrayList<E>();
            } else if (list instanceof LinkedList) {
                copy = new LinkedList<E>();
            } else if (list instanceof AbstractList) {
                copy = new ArrayList<>(to - from);
            } else {
                // Any other list type throws in debug builds and falls back to ArrayList in
                // release builds.
                if (CardContext.isDebug()) {
                    throw new CardRuntimeException(list.getClass().getName() + " is not support,please adapter it.");
                }
                copy = new ArrayList<>(to - from);
            }
            for (int index = from; index < to; index++) {
                copy.add(list.get(index));
            }
            return copy;
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * True only for the append position: with size 3, only index 3 passes.
     */
    public static boolean isIndexAtEnd(Collection<?> list, int index) {
        return list != null && index >= 0 && index == list.size();
    }

    public static <T> T getItemSafe(List<T> list, int position) {
        // The check on position + 1 is the same as position < size. With size 3, positions 0 to 2
        // return their element, while 3 and -1 return null. A stored null element also returns
        // null.
        if (position >= 0 && isIndexInRangeInclusive(list, position + 1)) {
            return list.get(position);
        }
        return null;
    }

    public static boolean isIndexInRangeInclusive(Collection<?> list, int index) {
        // Inclusive: an index equal to size passes, which suits an insert but not a get.
        return list != null && index >= 0 && index <= list.size();
    }

    /**
     * Determine whether the collection is null or contains no elements.
     *
     * @param collection the collection to check
     * @return {@code true} if the collection is null or empty,
     * {@code false} otherwise
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        if (collection == null) {
            return true;
        }
        try {
            return collection.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the map is non-null and has entries.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        if (collection == null) {
            return false;
        }
        try {
            return !collection.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Determine whether the given {@code Map} is empty:
     * i.e. {@code null} or empty.
     *
     * @param map the {@code Map} to check
     * @return {@code true} if the {@code Map} is empty
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        // Unlike isCollectionEmpty, this does not catch exceptions from isEmpty.
        return (map == null || map.isEmpty());
    }

    public static boolean isByteArrayEmpty(byte[] array) {
        return (array == null || array.length == 0);
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return (array == null || array.length == 0);
    }


    /**
     * 传入的下标是否有效
     */
    public static boolean isIndexValid(Collection<?> list, int position) {
        // Valid indices for get run from 0 to size-1.
        return list != null && position >= 0 && position < list.size();
    }

    /**
     * avoid java.lang.NullPointerException
     *
     * @param list object.
     * @return size.
     */
    public static int sizeOf(Collection<?> list) {
        try {
            // If isEmpty threw and was reported as not empty, size() may throw as well; that is
            // caught and 0 is returned.
            return isCollectionEmpty(list) ? 0 : list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // ---- Members the com.velreren.baselib callers use (their imports now point here). ----

    public static boolean isEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isMapEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when the collection is null or holds fewer than minSize elements.
     */
    public static boolean isEmpty(Collection<?> collection, int minSize) {
        // Example: with minSize 3, a list of 2 gives true. A minSize of 0 or less is never true
        // for a non-null list. No exception handling, unlike isCollectionEmpty.
        return collection == null || collection.size() < minSize;
    }

    /**
     * True when the array is null or holds fewer than minSize elements.
     */
    public static boolean isEmpty(Object[] array, int minSize) {
        return array == null || array.length < minSize;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return isMapEmpty(map);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isMapEmpty(map);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isSizeLessThan(Collection<?> collection, int minSize) {
        // These aliases take their null and minSize rules from the isEmpty overloads above.
        return isEmpty(collection, minSize);
    }

    public static boolean isSizeLessThan(Object[] array, int minSize) {
        return isEmpty(array, minSize);
    }

    public static boolean isLengthLessThan(Object[] array, int minSize) {
        return isEmpty(array, minSize);
    }

    /**
     * True when the array is null or has no element at index minSize - 1.
     */
    public static boolean isEmptyAt(Object[] array, int minSize) {
        return isEmpty(array, minSize);
    }
}
