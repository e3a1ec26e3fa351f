/*
 * Static helpers for tiles that measure text, look up and compare drawables, and convert loose
 * Object values to numbers. The two text-space methods share one static Rect, which each call
 * overwrites through Paint.getTextBounds. floatValue screens values with isFloat before
 * Float.parseFloat ever runs. intValue and isIntValue accept only Integer and String values.
 */
package com.norlelor.tileui.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.tile.TextTile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 常用方法集合
 */
public class CommonUtils {

    public static final String TAG = "MyUtils";
    /**
     * 原始类型集合
     */
    private static final ArrayList<Class<?>> PRIMITIVE_TYPES = new ArrayList<>(Arrays.asList(
            int.class, long.class, short.class, float.class, double.class,
            byte.class, boolean.class, char.class, Integer.class, Long.class, Short.class,
            Float.class, Double.class, Byte.class, Boolean.class, Character.class));
    /**
     * 数值类型集合
     */
    private static final List<Class<?>> NUMBER_TYPES = new ArrayList<>(Arrays.asList(
            int.class, long.class, short.class, float.class, double.class,
            byte.class, Integer.class, Long.class, Short.class,
            Float.class, Double.class, Byte.class));
    /**
     * Scratch rectangle filled by getTextBounds; its contents reflect only the most recent
     * measuring call.
     */
    private static final Rect bounds = new Rect();

    /**
     * 用于toString，格式是：drawable的类@bounds
     */
    public static String drawableToString(Drawable drawable) {
        return drawable == null ? "null" : drawable.getClass() + "@" + drawable.getBounds();
    }

    /**
     * Anything isFloat rejects gives 0, such as null, "-1" or "abc". "3." gives 3.0 and ".5" gives
     * 0.5. An empty string passes isFloat but fails parsing, so it also ends up as 0.
     */
    public static float floatValue(Object value) {
        if (!isFloat(value)) {
            return 0;
        }

        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Line height comes from the paint metrics rather than the glyphs. Ascent is negative, so
     * ascent -30 and descent 8 give 38.
     */
    public static float getFontDrawHeight(TextTile tile) {
        Paint paint = tile.getPaint();
        float top = paint.ascent();
        float bottom = paint.descent();
        return bottom - top;
    }

    /**
     * For a StateListDrawable the paint comes from the drawable for its current state, so the
     * result follows state changes.
     */
    public static Paint getPaintFromDrawable(Drawable drawable) {
        Drawable tempdrawable = drawable;

        if (drawable instanceof StateListDrawable) {
            tempdrawable = drawable.getCurrent();
        }

        return getPaintFromDrawableInner(tempdrawable);
    }

    /**
     * Gap between the lowest glyph pixel and the descent line, both measured from the baseline:
     * descent 8 and bounds.bottom 2 give 6. A null paint or empty text gives 0.
     */
    public static float getTextBottomSpace(TextTile tile) {
        Paint paint = tile.getPaint();
        String text = tile.getText();
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        float descent = paint.descent();
        int len = text.length();
        paint.getTextBounds(text, 0, len, bounds);
        return descent - bounds.bottom;
    }

    /**
     * Both values are negative above the baseline, so bounds.top -22 and ascent -30 give a gap of
     * 8.
     */
    public static float getTextTopSpace(TextTile tile) {
        Paint paint = tile.getPaint();
        String text = tile.getText();
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        float ascent = paint.ascent();
        int len = text.length();
        paint.getTextBounds(text, 0, len, bounds);
        return bounds.top - ascent;
    }

    /**
     * Long, Double and other types give 0 silently. A String that parseInt rejects (empty, decimal
     * or beyond int range) is logged and also gives 0.
     */
    public static int intValue(Object value) {
        if (value instanceof Integer) {
            return (int) value;
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                Log.e(TAG, "intValue error ,value = " + value);
            }
        }
        return 0;
    }

    /**
     * The string is split on dots into at most two parts, each digits only. String.split drops
     * trailing empty parts and isDigitsOnly accepts an empty string, so "", "3." and ".5" pass.
     * "1.2.3", "-1" and "1e5" fail.
     */
    public static boolean isFloat(Object value) {
        if (value == null) {
            return false;
        }
        if (NUMBER_TYPES.contains(value.getClass())) {
            return true;
        }

        if (value instanceof String) {
            String[] strArray = ((String) value).split("\\.");
            if (strArray.length > 2) {
                return false;
            }

            for (String s : strArray) {
                if (!TextUtils.isDigitsOnly(s)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Digit-only strings pass, including the empty string and values too large for int, while "-5"
     * does not.
     */
    public static boolean isIntValue(Object value) {
        if (value instanceof Integer) {
            return true;
        }

        if (value instanceof String) {
            return TextUtils.isDigitsOnly((String) value);
        }

        return false;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 判断是否是同一份drawable
     */
    public static boolean isSameDrawable(Drawable oldDrawable, Drawable newDrawable) {
        if (oldDrawable == newDrawable) {
            return true;
        }

        if (oldDrawable == null || newDrawable == null) {
            return false;
        }

        // From here on, only BitmapDrawable gets a content check, so any other pair of distinct
        // instances counts as different.
        if (oldDrawable.getClass() != newDrawable.getClass()) {
            return false;
        }

        //如果是BitmapDrawable, 比较bitmap
        if (oldDrawable instanceof BitmapDrawable) {
            // Bitmaps are compared by reference, so separately decoded copies of one image differ.
            return ((BitmapDrawable) oldDrawable).getBitmap() == ((BitmapDrawable) newDrawable)
                    .getBitmap();
        }

        return false;
    }

    /**
     * Only these two drawable types expose a Paint; every other type gives null.
     */
    private static Paint getPaintFromDrawableInner(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint();
        } else if (drawable instanceof NinePatchDrawable) {
            return ((NinePatchDrawable) drawable).getPaint();
        }

        return null;
    }
}
