/*
 * Checks how CssTokenManager picks a token's value for a theme and a font-size level. Each token
 * maps to a table whose keys are a size ("d", "xl"), or a theme and size joined by "|". The helper
 * wraps the token, level and theme in a TokenInfo under the "card" group and asks resolveToken.
 * The first test resolves against a map set by replaceTokens, then adds a token through
 * updateTokens. The second checks that two themes sharing one size key keep separate values.
 */
package app.style.api;

import android.app.Application;

import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Style tokens of the card css: a token's value is chosen for the theme and the font size level,
 * a "theme|size" entry first, then the theme, the size, and the default size (xl for the
 * largest level).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CssTokenManagerTest {

    /**
     * A null theme is passed through unchanged, as the LEVEL_2 case below does.
     */
    private static String resolve(CssTokenManager manager, String token, FontSizeLevel level, String theme) {
        return manager.resolveToken(new CssTokenManager.TokenInfo("card", token, level, theme));
    }

    @Test
    public void aTokenIsChosenByThemeAndFontLevel() {
        Map<String, String> color = new LinkedHashMap<>();
        color.put("light|xxl", "#222222");
        color.put("dark|d", "#999999");
        Map<String, String> size = new LinkedHashMap<>();
        size.put("d", "14");
        size.put("xl", "18");
        Map<String, Map<String, String>> tokens = new HashMap<>();
        tokens.put("$title_size", size);
        CssTokenManager manager = new CssTokenManager();
        manager.replaceTokens(tokens);
        // The size table has no theme keys, so the theme makes no difference here: level 1 gets
        // "14" from "d", and levels 2 and 3 get "18" from "xl", whether the theme is "light", null
        // or "dark".
        assertEquals("14", resolve(manager, "$title_size", FontSizeLevel.LEVEL_1, "light"));
        assertEquals("18", resolve(manager, "$title_size", FontSizeLevel.LEVEL_2, null));
        assertEquals("18", resolve(manager, "$title_size", FontSizeLevel.LEVEL_3, "dark"));
        // "$title_color" is not in the map yet, so it resolves to null.
        assertEquals(null, resolve(manager, "$title_color", FontSizeLevel.LEVEL_0, "light"));

        tokens.put("$title_color", color);
        // After this update the color token resolves, while the size token's entries are handed in
        // again alongside it.
        manager.updateTokens(tokens);
        // "light" at LEVEL_3 matches "light|xxl" and gives "#222222"; "dark" at LEVEL_0 matches
        // "dark|d" and gives "#999999".
        assertEquals("#222222", resolve(manager, "$title_color", FontSizeLevel.LEVEL_3, "light"));
        assertEquals("#999999", resolve(manager, "$title_color", FontSizeLevel.LEVEL_0, "dark"));
    }

    @Test
    public void lightAndDarkEntriesOfOneSizeStayApart() {
        Map<String, String> color = new LinkedHashMap<>();
        color.put("light|d", "#222222");
        color.put("dark|d", "#999999");
        Map<String, Map<String, String>> tokens = new HashMap<>();
        tokens.put("$title_color", color);
        CssTokenManager manager = new CssTokenManager();
        manager.replaceTokens(tokens);
        // Both entries use the size key "d", yet each theme gets its own color, so one entry does
        // not overwrite the other.
        assertEquals("#222222", resolve(manager, "$title_color", FontSizeLevel.LEVEL_0, "light"));
        assertEquals("#999999", resolve(manager, "$title_color", FontSizeLevel.LEVEL_0, "dark"));
    }
}
