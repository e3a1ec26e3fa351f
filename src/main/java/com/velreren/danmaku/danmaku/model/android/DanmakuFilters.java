package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DisplayConfig;
import com.velreren.danmaku.danmaku.model.TextStyle;

import java.util.List;

/**
 * Applies the context's block settings to items. The primary filter marks an item filtered when
 * its type is blocked (1 scroll, 5 top), when its text holds a blocked keyword, or when a colour
 * white list is set and its colour is not on it. The secondary filter hides items past the line
 * limit of their type.
 */
public class DanmakuFilters {

    public static final int TYPE_SCROLL = 1;
    public static final int TYPE_BOTTOM = 4;
    public static final int TYPE_TOP = 5;

    /**
     * Marks the item filtered or not; index and total are its place among the items on screen.
     */
    public void filter(BaseDanmaku danmaku, int index, int totalSizeInScreen, DisplayConfig timer,
                       boolean fromCachingTask, DanmakuContext context) {
        if (danmaku == null || context == null) {
            return;
        }
        danmaku.setFiltered(isBlocked(danmaku, context));
    }

    /**
     * True when the item is on a line beyond its type's maximum lines.
     */
    public boolean filterSecondary(BaseDanmaku danmaku, int lines, int totalSizeInScreen, DisplayConfig timer,
                                   boolean willHit, DanmakuContext context) {
        if (danmaku == null || context == null) {
            return false;
        }
        Integer max = context.getMaximumLines().get(danmaku.getType());
        return max != null && max > 0 && lines >= max;
    }

    /**
     * Nothing is kept between frames; present so that callers can reset after a seek.
     */
    public void clear() {
    }

    private boolean isBlocked(BaseDanmaku danmaku, DanmakuContext context) {
        int type = danmaku.getType();
        if (type == TYPE_SCROLL && context.isBlockScroll()) {
            return true;
        }
        if (type == TYPE_TOP && context.isBlockFixTop()) {
            return true;
        }
        if (type == TYPE_BOTTOM && context.isBottomBlocked()) {
            return true;
        }
        List<String> keywords = context.getBlockKeywords();
        if (!keywords.isEmpty()) {
            CharSequence sequence = danmaku.getTextSequence();
            String text = sequence == null ? "" : sequence.toString();
            for (String keyword : keywords) {
                if (keyword != null && !keyword.isEmpty() && text.contains(keyword)) {
                    return true;
                }
            }
        }
        List<Integer> colors = context.getColorWhiteList();
        if (!colors.isEmpty()) {
            TextStyle style = danmaku.getTextStyle();
            return style != null && !colors.contains(style.getTextColor());
        }
        return false;
    }
}
