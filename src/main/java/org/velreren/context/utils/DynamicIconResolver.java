package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icons the server names for cards (an icon class such as a badge name on a poster): each name
 * has an image URL with its size and extra data ("style", "word"), with separate variants for the
 * dark theme and for traditional-Chinese builds. The icons are put in by whoever loads the icon
 * config; the cards look them up by name. A lookup falls back from the dark variant to the light
 * one and from the traditional-Chinese variant to the plain one.
 */
public final class DynamicIconResolver {

    /**
     * One icon: its URL, its size as the config gives it (text), its extra data and, for an
     * animated icon, its Lottie animation JSON.
     */
    public static class IconInfo {
        public String url;
        public String width;
        public String height;
        public JSONObject extra;
        public JSONObject lottieJson;
        /** The icon's name in the icon config. */
        public String name;
        /** Local path of the icon's lottie animation, when it has one. */
        public String lottieRes;
        /** Local path of the icon's css (a drawn icon), when it has one. */
        public String cssRes;

        public IconInfo() {
        }

        public IconInfo(String url, String width, String height, JSONObject extra) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.extra = extra;
        }
    }

    private static final Map<String, IconInfo> ICONS = new ConcurrentHashMap<>();

    private DynamicIconResolver() {
    }

    /**
     * Stores the icon of a name for the given variant; a null icon removes it.
     */
    public static void putIcon(String name, boolean traditional, boolean dark, IconInfo icon) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String key = key(name, traditional, dark);
        if (icon == null) {
            ICONS.remove(key);
        } else {
            ICONS.put(key, icon);
        }
    }

    /** Drops every stored icon (e.g. before a new icon config is put in). */
    public static void clear() {
        ICONS.clear();
    }

    /**
     * The icon of the name for the variant, falling back as the class comment says; null when the
     * name has no icon.
     */
    public static IconInfo getIconFromCached(Context context, String name, boolean traditional,
                                             boolean dark) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        IconInfo icon = ICONS.get(key(name, traditional, dark));
        if (icon == null && dark) {
            icon = ICONS.get(key(name, traditional, false));
        }
        if (icon == null && traditional) {
            icon = ICONS.get(key(name, false, dark));
            if (icon == null && dark) {
                icon = ICONS.get(key(name, false, false));
            }
        }
        return icon;
    }

    /**
     * The URL of the name's icon (see getIconFromCached), or null.
     */
    public static String getIconCachedUrl(Context context, String name, boolean traditional,
                                          boolean dark) {
        IconInfo icon = getIconFromCached(context, name, traditional, dark);
        return icon != null ? icon.url : null;
    }

    private static String key(String name, boolean traditional, boolean dark) {
        return name + (traditional ? "|tw" : "|cn") + (dark ? "|dark" : "|light");
    }
}
