package com.velreren.danmaku.danmaku.model;

/**
 * A drawing cache that danmaku share and that goes back to a pool when no danmaku uses it: T
 * holds the pixels (app.danmaku.render.BitmapCache for the software renderer). Users count
 * themselves in and out; a cache with references left must not be destroyed or reused.
 */
public interface Reusable<T> {

    /** The cached drawing, or null when nothing is drawn yet. */
    T get();

    /** Frees the pixels and clears the reference count. */
    void destroy();

    /** Whether any danmaku still uses the cache. */
    boolean hasReferences();

    /** Drops one reference. */
    void releaseReference();

    /** Memory held, in bytes. */
    int size();

    int getWidth();

    int getHeight();
}
