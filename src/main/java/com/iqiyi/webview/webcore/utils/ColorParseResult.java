package com.iqiyi.webview.webcore.utils;

/**
 * The outcome of parsing a color the page sent: valid with its color, or invalid.
 */
public class ColorParseResult {

    private final boolean valid;
    private final int color;

    public ColorParseResult(boolean valid) {
        this.valid = valid;
        this.color = 0;
    }

    public ColorParseResult(int color) {
        this.valid = true;
        this.color = color;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * The parsed color; 0 when invalid.
     */
    public int getColor() {
        return color;
    }
}
