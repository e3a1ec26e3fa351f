package danmaku.color;

import android.graphics.Color;
import android.util.SparseArray;

import com.velreren.danmaku.danmaku.model.TextStyle;

import settings.StyleStrategy;

/**
 * Shares one text style per text colour, so the danmakus of a file do not each carry their own.
 * The stroke is black, except for very dark text, which gets a white stroke to stay readable.
 */
public class ColorCache {

    private static final ColorCache INSTANCE = new ColorCache();

    /** Text darker than this (0 to 255) gets a white stroke. */
    private static final int DARK_LUMINANCE = 40;

    private final SparseArray<TextStyle> styles = new SparseArray<>();

    /** The host's palette, asked first; null builds every style here. */
    private StyleStrategy styleStrategy;

    public static ColorCache getInstance() {
        return INSTANCE;
    }

    /** The style for text in color (ARGB). */
    public synchronized TextStyle getStyle(int color) {
        TextStyle style = styles.get(color);
        if (style == null && styleStrategy != null) {
            style = styleStrategy.getStyle(color);
            if (style != null) {
                styles.put(color, style);
            }
        }
        if (style == null) {
            int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            int stroke = luminance < DARK_LUMINANCE ? Color.WHITE : Color.BLACK;
            style = new TextStyle(color, stroke);
            styles.put(color, style);
        }
        return style;
    }

    /**
     * Sets the host's palette; styles built before are dropped so every colour is asked again.
     */
    public synchronized void setStyleStrategy(StyleStrategy strategy) {
        styleStrategy = strategy;
        styles.clear();
    }
}
