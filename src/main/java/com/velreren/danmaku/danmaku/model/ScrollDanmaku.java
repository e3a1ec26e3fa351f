package com.velreren.danmaku.danmaku.model;

/**
 * A danmaku that scrolls across the screen on a track (line type 10). The bullet builder keeps
 * the scrolling parents of replies apart so they are added to the engine with their child.
 */
public abstract class ScrollDanmaku extends BaseDanmaku {

    /** Line type of every scrolling danmaku. */
    public static final int LINE_TYPE = 10;

    @Override
    public int getLineType() {
        return LINE_TYPE;
    }
}
