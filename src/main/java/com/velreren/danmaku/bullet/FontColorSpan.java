package com.velreren.danmaku.bullet;

/**
 * Colours the characters startIndex (inclusive) to endIndex (exclusive) of a bullet's content.
 * Indexes count visible characters; image sequences do not count.
 */
public class FontColorSpan {

    public int color;
    public int startIndex;
    public int endIndex;

    public FontColorSpan(int color, int startIndex, int endIndex) {
        this.color = color;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
