/*
 * Completion callback that receives an exception and a result; CacheLoader.load reports through
 * it.
 */
package app.common;

public interface ResultCallback<T> {
    void onResult(Exception e, T result);
}
