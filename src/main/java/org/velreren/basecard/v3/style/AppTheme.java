/*
 * A theme backed by mOriginTheme that resolves style sets by css name, by inline style map, or by
 * a StyleParseInfo. Inline styles are first rewritten so the underscore property names listed in
 * INVALID_STYLE_NAME take their hyphenated form, which changes the caller's map in place. The
 * deprecated getStyleSet methods wrap the resolved result in the legacy StyleSet type and keep it
 * in mCssPoolByName, whose map newNameMap supplies as a ConcurrentHashMap. The V2 lookups and
 * hasStyle return null or false when mOriginTheme is null.
 */
package org.velreren.basecard.v3.style;

import com.velreren.qyui.utils.Logger2;

import app.theme.StyleParseInfo;
import app.theme.Theme2;
import app.theme.ThemeLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;

public class AppTheme extends Theme {
    private static final String TAG = "AppTheme";

    /**
     * Used by the no-argument constructor, and by newNameMap whenever the requested capacity is
     * zero or negative.
     */
    private static final int DEFAULT_CAPACITY = 8192;

    /**
     * Keys are underscore spellings and values their hyphenated names; one key,
     * border_start-color, already mixes both forms.
     */
    private static final Map<String, String> INVALID_STYLE_NAME = new HashMap<>();

    static {
        INVALID_STYLE_NAME.put("background_color", "background-color");
        INVALID_STYLE_NAME.put("inner_align", "inner-align");
        INVALID_STYLE_NAME.put("font_size", "font-size");
        INVALID_STYLE_NAME.put("text_lines", "text-lines");
        INVALID_STYLE_NAME.put("border_radius", "border-radius");
        INVALID_STYLE_NAME.put("border_width", "border-width");
        INVALID_STYLE_NAME.put("border_color", "border-color");
        INVALID_STYLE_NAME.put("font_weight", "font-weight");

        INVALID_STYLE_NAME.put("font_style", "font-style");
        INVALID_STYLE_NAME.put("font_family", "font-family");
        INVALID_STYLE_NAME.put("text_shadow", "text-shadow");
        INVALID_STYLE_NAME.put("start_color", "start-color");
        INVALID_STYLE_NAME.put("end_color", "end-color");
        INVALID_STYLE_NAME.put("center_x", "center-x");
        INVALID_STYLE_NAME.put("center_y", "center-y");
        INVALID_STYLE_NAME.put("gradient_angle", "gradient-angle");
        INVALID_STYLE_NAME.put("border_start-color", "border-start-color");
        INVALID_STYLE_NAME.put("border_end_color", "border-end-color");
        INVALID_STYLE_NAME.put("border_gradient_angle", "border-gradient-angle");
    }

    @Override
    @Deprecated
    public StyleSet getStyleSet(String cssName) {
        return getStyleSet("", cssName);
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(StyleParseInfo parseInfo) {
        if (parseInfo == null || parseInfo.isEmpty()) {
            return null;
        }
        if (null == mOriginTheme) {
            return null;
        }

        // Normalizes the style map held inside parseInfo in place before it is parsed.
        if (!parseInfo.isStyleMapEmpty()) {
            processInvalidObjectStyle(parseInfo.getStyleMap());
        }
        com.velreren.qyui.style.StyleSet styleSet = mOriginTheme.parseStyle(parseInfo);

        // Falls back to the theme currently held by ThemeLoader only when the origin theme found
        // nothing and the cloud switch is on. The log records whether that fallback also came back
        // null.
        if (styleSet == null && CardSwitch.isCloudSwitchOn(CardSwitch.CloudSwitch.CARD_GET_CSS_BUILD_IN)) {
            Theme2 theme2 = ThemeLoader.instance.getCurrentTheme();
            if (theme2 != null) {
                styleSet = theme2.parseStyle(parseInfo);
                Logger2.error(TAG, "getStyleSetV2 build-in styleSet is null ", styleSet == null);
            }
        }

        return styleSet;
    }

    public AppTheme(int capacity) {
        super(capacity);
    }

    public AppTheme() {
        this(DEFAULT_CAPACITY);
    }

    private static int times = 0;

    {
        // Instance initializer: each constructed AppTheme increments this static counter, which
        // all instances share and which is not synchronized.
        times++;
    }

    @Override
    @Deprecated
    public StyleSet getStyleSet(String namespace, String name) {
        if (name == null) {
            return null;
        }
        CardLogger.logDetail(TAG, "getStyleSet will not support latter,please use getStyleSetV2 ");
        // Legacy path: a pool hit returns at once. On a miss, the result of getStyleSetV2(name) is
        // wrapped and stored, so a null result is not pooled and is resolved again on the next
        // call.
        StyleSet styleSet = mCssPoolByName.get(name);
        if (styleSet == null) {
            com.velreren.qyui.style.StyleSet origin = getStyleSetV2(name);
            if (origin != null) {
                styleSet = new StyleSet(origin);
                putStyleSet(name, styleSet);
            }
        }
        return styleSet;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String cssName) {
        return getStyleSetV2("", cssName);
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, String cssName) {
        if (cssName != null && mOriginTheme != null) {
            return mOriginTheme.resolveStyleWithKey(namespace, cssName);
        }
        return null;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, Map<String, String> css) {
        if (css != null && mOriginTheme != null) {
            processInvalidStyle(css);
            return mOriginTheme.resolveStyleWithMap(namespace, css, "");
        }
        return null;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String namespace, Map<String, String> css, String cssName) {
        // Either argument is enough to proceed; a null css map is passed to resolveStyleWithMap as
        // is.
        if (cssName != null || css != null) {
            if (null == mOriginTheme) {
                return null;
            }
            if (css != null) {
                processInvalidStyle(css);
            }
            return mOriginTheme.resolveStyleWithMap(namespace, css, cssName);
        }
        return null;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> css) {
        return getStyleSetV2("", css);
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> css, String cssName) {
        return getStyleSetV2("", css, cssName);
    }

    private void processInvalidObjectStyle(Map<String, Object> css) {
        // Loops over the fixed rename table rather than over css, so removing keys from css inside
        // the loop does not disturb iteration. If css holds both font_size and font-size, the
        // underscore value overwrites the hyphenated one.
        for (String invalid : INVALID_STYLE_NAME.keySet()) {
            if (css.containsKey(invalid)) {
                css.put(INVALID_STYLE_NAME.get(invalid), css.get(invalid));
                css.remove(invalid);
            }
        }
    }

    private void processInvalidStyle(Map<String, String> css) {
        for (String invalid : INVALID_STYLE_NAME.keySet()) {
            if (css.containsKey(invalid)) {
                css.put(INVALID_STYLE_NAME.get(invalid), css.get(invalid));
                css.remove(invalid);
            }
        }
    }

    @Override
    public boolean hasStyle(String styleName) {
        if (styleName != null && mOriginTheme != null) {
            return mOriginTheme.hasStyle(styleName);
        }
        return false;
    }

    @Override
    protected Map<String, StyleSet> newNameMap(int capacity) {
        // Zero or negative capacity falls back to DEFAULT_CAPACITY, since ConcurrentHashMap
        // rejects a negative initial capacity.
        if (capacity > 0) {
            return new ConcurrentHashMap<>(capacity);
        } else {
            return new ConcurrentHashMap<>(DEFAULT_CAPACITY);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " ,origin:" + mOriginTheme;
    }
}
