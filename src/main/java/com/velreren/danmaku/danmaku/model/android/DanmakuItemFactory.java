package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextDanmaku;

/**
 * Builds items for a context and keeps the durations they are shown for: a scroll item crosses
 * the view in the scroll duration, which the scroll speed factor shortens; top and bottom items
 * stay for the fixed duration.
 */
public class DanmakuItemFactory {

    /** Scroll and fixed duration at a speed factor of 1, in milliseconds. */
    public static final long COMMON_DURATION = 3800;

    public static final long MIN_DURATION = 1000;

    private float durationFactor = 1f;
    private long scrollDuration = COMMON_DURATION;
    private long fixedDuration = COMMON_DURATION;
    private long maxDuration = COMMON_DURATION;
    private int viewportWidth;
    private int viewportHeight;
    private float viewportDensity = 1f;
    private int createdCount;

    /**
     * A text item of the given type, tied to the context's rule provider (clock).
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        TextDanmaku danmaku = new TextDanmaku("");
        danmaku.setType(type);
        if (context != null) {
            danmaku.setTimer(context.getRuleProvider());
            danmaku.flags = context.globalFlags;
        }
        createdCount++;
        return danmaku;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    /**
     * Back to the durations of a speed factor of 1, before a new list is parsed.
     */
    public void resetDurations() {
        createdCount = 0;
        scrollDuration = computeScrollDuration();
        fixedDuration = COMMON_DURATION;
        maxDuration = Math.max(scrollDuration, fixedDuration);
    }

    public void updateViewport(int width, int height, float density) {
        viewportWidth = width;
        viewportHeight = height;
        viewportDensity = density > 0 ? density : 1f;
    }

    void updateDurationFactor(float factor) {
        durationFactor = factor > 0 ? factor : 1f;
        scrollDuration = computeScrollDuration();
        updateMaxDuration();
    }

    /**
     * Longest time any item stays on screen; the loaders fetch that far ahead.
     */
    public void updateMaxDuration() {
        maxDuration = Math.max(scrollDuration, fixedDuration);
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getScrollDuration() {
        return scrollDuration;
    }

    public long getFixedDuration() {
        return fixedDuration;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getViewportHeight() {
        return viewportHeight;
    }

    public float getViewportDensity() {
        return viewportDensity;
    }

    private long computeScrollDuration() {
        return Math.max(MIN_DURATION, (long) (COMMON_DURATION / durationFactor));
    }
}
