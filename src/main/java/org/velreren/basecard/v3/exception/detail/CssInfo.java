/*
 * Exception payload for style problems. At construction it records the built-in layout's theme
 * version from the layout cache. Chainable setters then add the theme source, name and version,
 * plus one StyleInfo describing the style involved. Each setStyle call, and each setStyleSet call
 * with a non-null set, replaces that StyleInfo.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import com.velreren.qyui.style.StyleSet;

import org.json.JSONObject;
import org.velreren.android.bizexception.biz.BizInfo;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.layout.LayoutLoader;

public class CssInfo extends BizInfo {

    private static final transient String TAG = "CssInfo";

    protected String theme_from;
    protected String theme_name;
    protected String theme_version;
    protected String local_theme_version;
    protected StyleInfo item;

    /**
     * Reads the cache on every construction. local_theme_version stays null when the cache has no
     * data or the data has no cssTheme.
     */
    public CssInfo(String message) {
        super(message);

        BaseCssData baseCssData = LayoutLoader.loadLayoutFromCache(LayoutLoader.getBuiltInLayoutName());
        if(baseCssData != null
                && baseCssData.cssTheme != null){
            local_theme_version = baseCssData.cssTheme.getVersion();
        }
    }

    public StyleInfo getItem() {
        return item;
    }

    public String getLocalThemeVersion() {
        return local_theme_version;
    }

    public String getThemeFrom() {
        return theme_from;
    }

    public String getThemeName() {
        return theme_name;
    }

    public String getThemeVersion() {
        return theme_version;
    }

    /**
     * An empty value returns without touching item, so any earlier style stays. Text that is not
     * valid JSON makes the JSONObject constructor throw before the other overload runs. The error
     * is logged and item is left unchanged.
     */
    public CssInfo setStyle(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return this;
        }

        try {
            return setStyle(name, new JSONObject(value));
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
        return this;
    }

    /**
     * Replaces item even when json is null. In that case only name is set, id and version stay 0,
     * and text stays null. With json present, org.json's optInt gives 0 for a missing key and
     * optString gives an empty string.
     */
    public CssInfo setStyle(String name, JSONObject json) {
        item = new StyleInfo();
        item.name = name;

        if (json != null) {
            try {
                item.id = json.optInt("id");
                item.version = json.optInt("version");
                item.text = json.optString("value");
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }

        return this;
    }

    /**
     * Unlike a null json, a null styleSet keeps the previous item.
     */
    public CssInfo setStyleSet(StyleSet styleSet) {
        if (styleSet == null) {
            return this;
        }

        item = new StyleInfo();
        item.name = styleSet.getCssName();
        item.id = styleSet.getId();
        item.version = styleSet.getVersion();
        item.text = styleSet.getCssText();

        return this;
    }

    public CssInfo setThemeFrom(String theme) {
        theme_from = theme;
        return this;
    }

    public CssInfo setThemeName(String theme) {
        theme_name = theme;
        return this;
    }

    public CssInfo setThemeVersion(String version) {
        theme_version = version;
        return this;
    }


    public static class StyleInfo {
        public String name;
        public int id;
        public int version;
        public String text;

        public int count;
    }
}
