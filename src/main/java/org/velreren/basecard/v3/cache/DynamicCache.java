/*
 * Stores values under int keys in two tiers: keys from 0 to one below the array length sit in a
 * plain array, and any other key goes to a SparseArray. get and put apply the same range test, so
 * a key is always read from the tier it was written to, and clear empties both tiers. The array
 * comes from an IArrayCreator, and a null result sets the length to 0, which sends every key to
 * the SparseArray.
 */
package org.velreren.basecard.v3.cache;

import android.util.SparseArray;

import java.lang.reflect.Array;

import org.velreren.basecard.v3.init.CardHome;

public class DynamicCache<T> {

    private static final int DEFAULT_ARRAY_LEN = 1024;

    private SparseArray<T> mSecondRegistry = new SparseArray<>();

    /*****************************
     *      First Registry       *
     *****************************/

    private int mArrayLen;

    private T[] mFirstRegistry;

    public interface IArrayCreator<T> {

        T[] createArray(int len);
    }

    static class ReflectArrayCreator<T> implements IArrayCreator<T> {

        private Class<T> tClass;

        public ReflectArrayCreator(Class<T> cls) {
            tClass = cls;
        }

        @Override
        public T[] createArray(int len) {
            // A length of 0 or less, or a failed reflective call, returns null, and the
            // constructor turns that into an empty first tier.
            if (len <= 0) return null;
            try {
                // Array.newInstance builds a real array of the runtime class, which plain generic
                // code cannot create.
                return (T[])Array.newInstance(tClass, len);
            } catch (Exception ex) {
                CardHome.getExceptionHandler().handleException(ex);
                return null;
            }
        }
    }

    public DynamicCache(Class<T> cls) {
        this(DEFAULT_ARRAY_LEN, cls);
    }

    public DynamicCache(IArrayCreator<T> arrayCreator) {
        this (DEFAULT_ARRAY_LEN, arrayCreator);
    }

    public DynamicCache(int firstLen, IArrayCreator<T> arrayCreator) {
        mArrayLen = firstLen;
        mFirstRegistry = arrayCreator.createArray(mArrayLen);
        if (mFirstRegistry == null) {
            mArrayLen = 0;
        }
    }

    public DynamicCache(int firstLen, Class<T> cls) {
        this (firstLen, new ReflectArrayCreator<>(cls));
    }

    public void clear() {
        for (int i = 0; i < mArrayLen; i++) {
            mFirstRegistry[i] = null;
        }
        mSecondRegistry.clear();
    }

    public T get(int type) {
        if (type >= 0 && type < mArrayLen) {
            return mFirstRegistry[type];
        } else {
            return mSecondRegistry.get(type);
        }
    }

    public void put(int type, T value) {
        if (type >= 0 && type < mArrayLen) {
            mFirstRegistry[type] = value;
        } else {
            mSecondRegistry.put(type, value);
        }
    }
}
