package app.style.api;

import android.app.Application;

import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Font sizes of the style sheet per font-size level: "12 14 16 18 20" gives one size per level; a
 * level without the key falls back (level 3 to level 2, then every level to the default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CssFontSizeResolverTest {

    @Test
    public void sizesPerLevelWithTheirFallbacks() {
        Map<String, String> remote = new HashMap<>();
        remote.put("title", "12 14 16 18 20");
        remote.put("body", "10 11 13");
        CssFontSizeResolver resolver = new CssFontSizeResolver();
        resolver.updateFontSizes(remote, true);

        assertEquals("12", resolver.getFontSize("title", FontSizeLevel.LEVEL_0));
        assertEquals("16", resolver.getFontSize("title", FontSizeLevel.LEVEL_2));
        assertEquals("20", resolver.getFontSize("title", FontSizeLevel.LEVEL_4));
        assertEquals("13", resolver.getFontSize("body", FontSizeLevel.LEVEL_3));
        assertEquals("10", resolver.getFontSize("body", FontSizeLevel.LEVEL_4));
        assertNull(resolver.getFontSize("caption", FontSizeLevel.LEVEL_1));

        // a later config overwrites per key and keeps the others
        Map<String, String> update = new HashMap<>();
        update.put("body", "9");
        resolver.updateFontSizes(update, true);
        assertEquals("9", resolver.getFontSize("body", FontSizeLevel.LEVEL_0));
        assertEquals("14", resolver.getFontSize("title", FontSizeLevel.LEVEL_1));
    }
}
