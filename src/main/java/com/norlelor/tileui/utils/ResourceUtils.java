/*
 * Turns style strings into pixels, colors and drawables, using the resources and scale held by
 * GlobalConfig. A "#" prefix means a color value and an "http" prefix is skipped as remote. Any
 * other string is looked up as a resource name in the app's package. Name lookups are cached in
 * static maps. Failures go through DebugUtils.throwException, which throws in debug mode and
 * otherwise lets the method return NO_COLOR or null.
 */
package com.norlelor.tileui.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class ResourceUtils {

    /**
     * -1 is also the int value of opaque white (0xFFFFFFFF), so white cannot be told apart from
     * this marker.
     */
    public static final int NO_COLOR = -1;
    public static final String TAG = "ResUtils";

    private static final String TYPE_COLOR = "color";
    private static final String TYPE_DRAWABLE = "drawable";

    /**
     * 2,097,152 units for the drawable cache, measured by sizeOf below.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 2;

    private static final ConcurrentHashMap<String, Integer> map_ResName_ColorInt =
            new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, ColorDrawable> map_ColorValue_ColorDrawable =
            new ConcurrentHashMap<>();

    private static final LruCache<String, Drawable> map_ResName_Drawable =
            new LruCache<String, Drawable>(MAX_CACHE_SIZE) {
                @Override
                protected int sizeOf(String key, Drawable value) {
                    // Counts 4 bytes per intrinsic pixel, so a 100x100 drawable uses 40,000 of the
                    // budget.
                    return value.getIntrinsicHeight() * value.getIntrinsicWidth() * 4;
                }
            };

    /**
     * Sizes of zero or below give 0. A missing GlobalConfig config also gives 0, since the scale
     * is then 0.
     */
    public static float getPx(float unscaledSize) {
        if (unscaledSize <= 0) {
            return 0;
        }
        return unscaledSize * GlobalConfig.getScale();
    }

    /**
     * Unlike the float form, negative sizes are scaled too, and floor rounds down: at scale 1.5,
     * 15 gives 22 and -15 gives -23.
     */
    public static int getPx(int unscaledSize) {
        if (unscaledSize == 0) {
            return 0;
        }
        return (int) Math.floor(unscaledSize * GlobalConfig.getScale());
    }

    /**
     * "#"开头的按颜色值解析，否则按color资源名查找并缓存
     *
     * @see #getColorByResName(String)
     */
    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return NO_COLOR;
        } else if (color.startsWith("#")) {
            return parseColor(color);
        }

        Integer colorInt = map_ResName_ColorInt.get(color);
        if (colorInt != null) {
            return colorInt;
        }

        Resources resource = getResource();
        int id = resource.getIdentifier(color, TYPE_COLOR, GlobalConfig.getPackageName());
        colorInt = getColorByResId(id);
        // Failed lookups and white (equal to NO_COLOR) are not cached, so they are resolved again
        // on the next call.
        if (colorInt != NO_COLOR) {
            map_ResName_ColorInt.put(color, colorInt);
        }

        return colorInt;
    }

    public static int getColorByResId(int resId) {
        try {
            Resources resource = getResource();
            return resource.getColor(resId);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getColorByResId: resId=" + resId);
            return NO_COLOR;
        }
    }

    /**
     * Returns the resource identifier, not a color value. It is 0 when no color of that name
     * exists, and NO_COLOR only when the lookup throws.
     */
    public static int getColorByResName(String colorName) {
        try {
            Resources resource = getResource();
            int resourceId = resource
                    .getIdentifier(colorName, TYPE_COLOR, GlobalConfig.getPackageName());
            return resourceId;
        } catch (Exception e) {
            DebugUtils.throwException(e);
        }
        return NO_COLOR;
    }

    public static Drawable getColorDrawable(String colorName) {
        if (TextUtils.isEmpty(colorName)) {
            return null;
        }

        ColorDrawable colorDrawable = map_ColorValue_ColorDrawable.get(colorName);
        if (colorDrawable != null) {
            return colorDrawable;
        }

        try {
            int color = Color.parseColor(colorName);
            colorDrawable = new ColorDrawable(color);
            // Every caller asking for the same string shares this ColorDrawable, so changing its
            // bounds or alpha affects all of them. A parse failure leaves null and caches nothing.
            map_ColorValue_ColorDrawable.put(colorName, colorDrawable);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getColorDrawable: colorName=" + colorName);
        }

        return colorDrawable;
    }

    public static Drawable getDrawable(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else if (value.startsWith("#")) {
            return getColorDrawable(value);
        } else if (value.startsWith("http")) {
            //以http开头的，不是从本地读取，跳过
            return null;
        } else {
            return getResDrawable(value);
        }
    }

    public static Drawable getDrawableByResId(int resId) {
        try {
            Resources resource = getResource();
            return resource.getDrawable(resId);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getDrawable: resId=" + resId);
            return null;
        }
    }

    /**
     * Same lookup as getResDrawable, but each call builds a new drawable that is not shared with
     * the cache.
     */
    public static Drawable getDrawableByResNameNoCache(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Drawable drawable = null;
        Resources resource = getResource();
        try {
            int resourceId = resource
                    .getIdentifier(jsonStr, TYPE_DRAWABLE, GlobalConfig.getPackageName());
            drawable = resource.getDrawable(resourceId);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getResDrawable error ,jsonStr=" + jsonStr);
        }
        return drawable;
    }

    public static Drawable getResDrawable(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // Every caller gets the same cached instance. The LruCache evicts older entries once the
        // summed size estimates exceed the budget.
        Drawable drawable = map_ResName_Drawable.get(jsonStr);
        if (drawable != null) {
            return drawable;
        }

        Resources resource = getResource();
        try {
            int resourceId = resource
                    .getIdentifier(jsonStr, TYPE_DRAWABLE, GlobalConfig.getPackageName());
            drawable = resource.getDrawable(resourceId);
            map_ResName_Drawable.put(jsonStr, drawable);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getResDrawable error ,jsonStr=" + jsonStr);
        }
        return drawable;
    }

    public static Resources getResource() {
        return GlobalConfig.getResource();
    }

    /**
     * Matches the same "http" prefix that getDrawable skips.
     */
    public static boolean isImageUrl(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith("http");
    }

    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            DebugUtils.throwException(e, "getColorByResId: color=" + color);
        }

        return NO_COLOR;
    }

}
