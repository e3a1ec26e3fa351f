/*
 * Cache contract with a synchronous lookup by key and an asynchronous load that reports through
 * ResultCallback.
 */
package app.common;

import android.content.Context;

public interface CacheLoader<T> {
    T getCache(String key);

    void load(Context context, String key, ResultCallback<T> callback);
}
