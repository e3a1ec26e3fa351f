package com.velreren.danmaku.danmaku.model;

/**
 * Walks a danmaku list. remove drops the item last returned by next from the list.
 */
public interface DanmakuIterator {

    boolean hasNext();

    BaseDanmaku next();

    void remove();
}
