package com.velreren.qyui.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ColorStateListUtils {

    public static ColorStateList createColorStateList(
            @ColorInt int normal,
            @ColorInt int pressed,
            @ColorInt int selected) {
        // Because selected is also passed as the disabled color, this returns null when all three
        // colors are transparent.
        return createSimpleColorStateList(normal, pressed, selected);
    }

    @Nullable
    public static ColorStateList buildColorStateList(
            @ColorInt int normal,
            @ColorInt int pressed,
            @ColorInt int selected,
            @ColorInt int disabled) {
        // When all four colors are transparent, this returns null instead of a list, and callers
        // must handle that.
        if (normal == Color.TRANSPARENT && pressed == Color.TRANSPARENT
                && selected == Color.TRANSPARENT && disabled == Color.TRANSPARENT)
            return null;
        int[] colors = new int[]{
                pressed,// 0.按压状态
                selected,// 1.选中状态
                disabled,// 2.禁用状态
                normal,// 3.正常状态
                normal // 4.默认状态
        };
        // ColorStateList uses the first state set that matches, so the order decides priority:
        // pressed, then selected, then disabled, then enabled. The empty set matches anything.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected, android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    @Nullable
    private static ColorStateList createSimpleColorStateList(
            @ColorInt int colorInt,
            @ColorInt int pressed,
            @ColorInt int selected) {
        // selected fills the fourth slot, so disabled views show the selected color.
        return buildColorStateList(colorInt, pressed, selected, selected);
    }
}
