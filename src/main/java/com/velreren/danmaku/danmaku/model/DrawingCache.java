package com.velreren.danmaku.danmaku.model;

/**
 * What an item was drawn into so that it can be drawn again without laying it out: T is the
 * holder of the pixels (for example a bitmap).
 */
public interface DrawingCache<T> {

    /** The cached drawing, or null when nothing is cached. */
    T get();

    int width();

    int height();

    /** Frees the cached drawing. */
    void destroy();
}
