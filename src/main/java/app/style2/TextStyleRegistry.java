/*
 * Registry of text styles, keyed by each style's shadow color and filled once by a static block.
 * getInstance returns one lazily created object. Lookups go through the shared static array, so
 * every instance sees the same styles.
 */
package app.style2;

import android.util.SparseArray;

import com.velreren.danmaku.danmaku.model.TextStyle;

public class TextStyleRegistry {

    /**
     * Maps a shadow color to its style and is shared by all instances.
     */
    private static SparseArray<TextStyle> styles = new SparseArray<>();

    static {
        // Each style is registered in array order. If two styles share a shadow color, the later
        // one replaces the earlier one.
        for (TextStyle style : new TextStyle[]{
                new TextStyle(-2574722, -2574722, -12508416,
                        new int[]{-9301, -13180, -19087},
                        TextStyle.GradientOrientation.HORIZONTAL),
                new TextStyle(-14614541, -14614541, -11720448,
                        new int[]{-2555950, -14413, -22834},
                        TextStyle.GradientOrientation.HORIZONTAL),
                new TextStyle(-26368, -26368, -13687276,
                        new int[]{-26368, -15286},
                        TextStyle.GradientOrientation.HORIZONTAL),
                new TextStyle(-13447937, -13447937, -16763615,
                        new int[]{-917581, -7602295, -13893683},
                        TextStyle.GradientOrientation.HORIZONTAL),
                new TextStyle(-8388705, -8388705, -16773828,
                        new int[]{-8388705, -9764892, -16715521},
                        TextStyle.GradientOrientation.HORIZONTAL),
                new TextStyle(-1, -1, -16777216),
                new TextStyle(-49602, -47803, -12582912),
                new TextStyle(-69374, -1252003, -12243968),
                new TextStyle(-16711920, -10360219, -16761598),
                new TextStyle(-23590, -23590, -10944459),
        }) {
            register(style);
        }
    }

    private static void register(TextStyle shadow) {
        // SparseArray.append falls back to a normal insert when the key is not larger than the
        // last key, so the keys need not be in ascending order.
        styles.append(shadow.getShadowColor(), shadow);
    }

    public static TextStyleRegistry getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        private static TextStyleRegistry instance = new TextStyleRegistry();
    }

    // Unknown keys fall back to the white style.
    public TextStyle getStyle(int color) {
        TextStyle style = styles.get(color);
        if (style == null) {
            // If no style is registered under 0xFFFFFFFF either, the result is null.
            style = styles.get(0xFFFFFFFF);
        }
        return style;
    }

}
