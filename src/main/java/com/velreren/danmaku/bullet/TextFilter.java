package com.velreren.danmaku.bullet;

/**
 * Cleans danmaku text for the bullet engine, which draws a single line: line breaks and tabs
 * become spaces, and control and zero-width characters the engine cannot draw are dropped. The
 * image markers (chars 2, 3 and 4) are kept, so span indexes counted on the filtered text match
 * what the engine lays out.
 */
public final class TextFilter {

    private TextFilter() {
    }

    /** The filtered text; null gives "". */
    public static String filter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t') {
                out.append(' ');
            } else if (c == 2 || c == 3 || c == 4) {
                out.append(c);
            } else if (Character.isISOControl(c) || isZeroWidth(c)) {
                continue;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // Zero-width space, non-joiner, marks and the byte order mark; the joiner (U+200D) stays
    // because it holds emoji sequences together.
    private static boolean isZeroWidth(char c) {
        return c == '\u200B' || c == '\u200C' || c == '\u200E' || c == '\u200F' || c == '\uFEFF';
    }
}
