package com.velreren.danmaku.danmaku.model;

/**
 * A danmaku that acts when tapped (type 8 items such as an activity entry). The pub adapter calls
 * performClick when the view reports a tap on it.
 */
public interface ClickableDanmaku {

    void performClick();
}
