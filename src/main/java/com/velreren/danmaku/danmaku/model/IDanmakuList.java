package com.velreren.danmaku.danmaku.model;

/**
 * An ordered set of danmaku, kept sorted by the list's comparator (time, position or type).
 */
public interface IDanmakuList {

    boolean add(BaseDanmaku item);

    boolean remove(BaseDanmaku item);

    boolean contains(BaseDanmaku item);

    void clear();

    BaseDanmaku first();

    BaseDanmaku last();

    /**
     * The items whose time lies from startTime up to endTime.
     */
    IDanmakuList subList(long startTime, long endTime);

    boolean isEmpty();

    int size();

    IDanmakuIterator iterator();
}
