/*
 * Derives a theme color from a bitmap. Palette's dominant color is converted to HSV, and its
 * saturation and value are clamped or overwritten according to the pick type and night flag. The
 * result keeps the source alpha. No branch changes the hue.
 */
package com.galrivan.iv.ivbase.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * @description 图片取色逻辑，按一定规则返回较合适的颜色。
 */

public final class BitmapColorPicker {
    private static void adjustDark(float[] hsv, boolean night, float saturation) {
        // A grey source (saturation 0) gets slightly different fixed values than a colored one:
        // night gives a pale tone, day a dark one.
        if (saturation <= 0f) {
            if (night) {
                hsv[1] = 0.1f;
                hsv[2] = 0.8f;
            } else {
                hsv[1] = 0.7f;
                hsv[2] = 0.15f;
            }
        } else {
            if (night) {
                hsv[1] = 0.1f;
                hsv[2] = 0.9f;
            } else {
                hsv[1] = 0.7f;
                hsv[2] = 0.22f;
            }
        }
    }

    private static void adjustLight(float[] hsv, boolean night, float saturation) {
        if (saturation <= 0f) {
            if (night) {
                hsv[1] = 0.4f;
                hsv[2] = 0.14f;
            } else {
                hsv[1] = 0.05f;
                hsv[2] = 0.96f;
            }
        } else {
            if (night) {
                hsv[1] = 0.4f;
                // Hues from 15 to 180 degrees, orange through cyan, get a slightly lower value
                // than the rest.
                if (inRange(hsv[0], 15f, 180f)) {
                    hsv[2] = 0.18f;
                } else {
                    hsv[2] = 0.2f;
                }
            } else {
                hsv[1] = 0.05f;
                if (inRange(hsv[0], 15f, 180f)) {
                    hsv[2] = 0.96f;
                } else {
                    hsv[2] = 0.98f;
                }
            }
        }
    }

    public static int adjustColor(int color, PickType type, boolean night) {
        int bgColorMax = color;
        float[] hsv = new float[3];
        Color.colorToHSV(bgColorMax, hsv);
        float saturation = hsv[1];
        switch (type) {
            case STANDARD:
                adjustStandard(hsv);
                break;
            case LIGHT:
                adjustLight(hsv, night, saturation);
                break;
            case DEEP:
                adjustDark(hsv, night, saturation);
                break;
            default:
                break;
        }
        bgColorMax = Color.HSVToColor(hsv);
        // HSVToColor returns an opaque color, so the source alpha byte is put back; a source alpha
        // of 0x80 stays 0x80.
        return (Color.alpha(color) << 24) | (bgColorMax & 0x00ffffff);
    }

    /**
     * For example, s 0.9 and v 0.2 become s 0.75 and v 0.38; values already inside the ranges are
     * left alone.
     */
    private static void adjustStandard(float[] hsv) {
        // 0.05 < s < 0.75
        // 0.38 < v < 0.65
        hsv[1] = clamp(hsv[1], 0.05f, 0.75f);
        hsv[2] = clamp(hsv[2], 0.38f, 0.65f);
    }

    private static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    private static boolean inRange(float v, float min, float max) {
        return v >= min && v <= max;
    }

    public static int pickFromBitmap(Bitmap bitmap, PickType pickType, boolean night, int def) {
        if (bitmap == null || bitmap.isRecycled()) return def;
        try {
            // When Palette finds no swatch, def comes back and is adjusted like any color, whereas
            // an exception returns def unadjusted.
            int srcColor = androidx.palette.graphics.Palette.from(bitmap).generate().getDominantColor(def);
            return adjustColor(srcColor, pickType, night);
        } catch (Exception e) {
            return def;
        }
    }

    public enum PickType {
        STANDARD,
        LIGHT,
        DEEP
    }
}
