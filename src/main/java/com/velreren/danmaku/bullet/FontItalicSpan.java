package com.velreren.danmaku.bullet;

/**
 * Slants the characters startIndex (inclusive) to endIndex (exclusive) of a bullet's content by
 * angle degrees.
 */
public class FontItalicSpan {

    public float angle;
    public int startIndex;
    public int endIndex;

    public FontItalicSpan(float angle, int startIndex, int endIndex) {
        this.angle = angle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
