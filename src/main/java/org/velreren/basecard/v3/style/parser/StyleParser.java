/*
 * Parses CSS configuration that arrives as JSON text into a Theme. The text's "data" object must
 * hold a "csses" object, which is handed to the JSONObject overload together with the target
 * theme. When no theme is passed, the shared total theme from ThemeCenter is filled instead, and a
 * non-empty name and version are written onto it. A missing node or a parse failure is reported to
 * CardV3ExceptionHandler and also sent as a "cssabn" statistics event tagged with theme name,
 * version and origin.
 */
package org.velreren.basecard.v3.style.parser;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCssModel;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;

public class StyleParser {
    /**
     * Used as the theme name, version and origin by the one-argument overload.
     */
    public static final String UNKNOWN = "unknown";

    private StyleParser() {
        
    }
    
    /**
     * UNKNOWN is not empty, so a successful parse through this overload also sets the total
     * theme's name and version to "unknown".
     */
    public static Theme parseTheme(String cssStr) {
        return parseTheme(null, UNKNOWN, UNKNOWN, UNKNOWN, cssStr);
    }

    /**
     * Parse Css text into the given {@link Theme}, or into
     * {@link ThemeCenter#getTotalTheme()} when no theme is given.
     *
     * @param appTheme     the theme to fill, may be null
     * @param themeName    the name of the theme
     * @param themeVersion the version of the theme
     * @param from         FROM
     * @param cssText      the css text
     * @return the instance of {@link Theme} when parsing success, null -
     * parsing failue.
     */
    public static Theme parseTheme(Theme appTheme, String themeName, String themeVersion, String from, String cssText) {
        // Null text returns null at once, without any error report or statistics event.
        if (cssText == null) {
            return null;
        }
        JSONObject cssData = null;
        try {
            cssData = new JSONObject(cssText).getJSONObject("data");
            if (cssData == null) {
                CardV3ExceptionHandler.onCssDataMissing(themeName, themeVersion, from, "The [data] node is null on Css parsering");
                CardExStatsCssModel.obtain().setThemeName(themeName).setThemeVersion(themeVersion).setFrom(from).setExType("css_data_missing")
                        .setExDes("The [data] node is null on Css parsering").setCt("cssabn").send();
                return null;
            }
            JSONObject cssList = cssData.getJSONObject("csses");
            if (cssList == null) {
                CardV3ExceptionHandler.onCssDataMissing(themeName, themeVersion, from, "The [csses] node is null on Css parsering");
                CardExStatsCssModel.obtain().setThemeName(themeName).setThemeVersion(themeVersion).setFrom(from).setExType("css_data_missing")
                        .setExDes("The [csses] node is null on Css parsering").setCt("cssabn").send();
                return null;
            }
            // With no theme given, the result is ThemeCenter's shared total theme, so callers of
            // this overload all write into and get back the same object.
            if (appTheme == null) {
                appTheme = ThemeCenter.getInstance().getTotalTheme();
            }
            if (appTheme != null) {
                parseTheme(appTheme, themeName, themeVersion, from, cssList);
                // An empty name or version leaves the theme's current value in place.
                if (!TextUtils.isEmpty(themeName)) {
                    appTheme.setName(themeName);
                }
                if (!TextUtils.isEmpty(themeVersion)) {
                    appTheme.setVersion(themeVersion);
                }
                return appTheme;
            }
            return null;
        } catch (Exception e) {
            // The theme may already have been taken from ThemeCenter before the exception. In that
            // case it is returned as it stands and nothing is reported; only a failure with no
            // theme gets logged and counted.
            if (appTheme != null) {
                return appTheme;
            }
            CardV3ExceptionHandler.onCssParserException(themeName, themeVersion, from, e, 
            		1, 200);
            CardExStatsCssModel.obtain().setThemeName(themeName).setThemeVersion(themeVersion).setFrom(from).setExType("css_data_missing")
            .setExDes("theme is empty").setCt("cssabn").send();
        }
        return null;
    }

    /**
     * Ends quietly when the theme or the data is null. An exception while walking the keys is
     * reported as "css_parser_error" and is not passed on to the caller.
     */
    public static void parseTheme(Theme appTheme, String themeName, String themeVersion, String from, JSONObject cssData) {
        if (appTheme == null || cssData == null) {
            return;
        }

        try {
            Iterator<String> iterator = cssData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // each entry is only looked up, its style set is not parsed here
                cssData.optJSONObject(key);
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onCssParserException(themeName, themeVersion, from, e);
            CardExStatsCssModel.obtain().setThemeName(themeName).setThemeVersion(themeVersion).setFrom(from).setExType("css_parser_error")
            .setExDes("css parser error").setCt("cssabn").send();
        }
    }
}
