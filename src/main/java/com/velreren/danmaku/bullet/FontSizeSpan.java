package com.velreren.danmaku.bullet;

/**
 * Draws the characters startIndex (inclusive) to endIndex (exclusive) of a bullet's content at
 * fontSize points instead of the bullet's font size.
 */
public class FontSizeSpan {

    public float fontSize;
    public int startIndex;
    public int endIndex;

    public FontSizeSpan(float fontSize, int startIndex, int endIndex) {
        this.fontSize = fontSize;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
