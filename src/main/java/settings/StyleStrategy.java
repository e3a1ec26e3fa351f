package settings;

import com.velreren.danmaku.danmaku.model.TextStyle;

/**
 * Picks the text style drawn for a danmaku colour, so a host can map the colours the server sends
 * onto its own palette. ColorCache asks the strategy set on it before building a style itself.
 */
public interface StyleStrategy {

    /**
     * The style for the colour (ARGB), or null to let the colour cache build its own.
     */
    TextStyle getStyle(int color);
}
