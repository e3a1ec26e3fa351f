package com.velreren.danmaku.danmaku.model;

/**
 * The iterator a danmaku list hands out.
 */
public interface IDanmakuIterator extends DanmakuIterator {
}
