package com.velreren.danmaku.bullet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * System font files the native engine draws glyphs with when no danmaku font is given. The
 * candidates cover the CJK fonts of the common Android releases; only files that exist on the
 * device are returned.
 */
final class DimenUtil {

    private static final String[] CJK_FONTS = {
            "/system/fonts/NotoSansCJK-Regular.ttc",
            "/system/fonts/NotoSansSC-Regular.otf",
            "/system/fonts/DroidSansFallback.ttf",
            "/system/fonts/DroidSansFallbackFull.ttf",
    };

    private static final String[] LATIN_FONTS = {
            "/system/fonts/Roboto-Regular.ttf",
            "/system/fonts/DroidSans.ttf",
    };

    private static final String[] EMOJI_FONTS = {
            "/system/fonts/NotoColorEmoji.ttf",
    };

    private DimenUtil() {
    }

    /** The first CJK font present, else the first Latin font present, else "". */
    static String defaultFontPath() {
        String path = firstExisting(CJK_FONTS);
        if (path == null) {
            path = firstExisting(LATIN_FONTS);
        }
        return path == null ? "" : path;
    }

    /** Every candidate font present except the default one, CJK first, then Latin, then emoji. */
    static String[] fallbackFontPaths() {
        String main = defaultFontPath();
        List<String> paths = new ArrayList<>();
        addExisting(paths, CJK_FONTS, main);
        addExisting(paths, LATIN_FONTS, main);
        addExisting(paths, EMOJI_FONTS, main);
        return paths.toArray(new String[0]);
    }

    private static String firstExisting(String[] candidates) {
        for (String candidate : candidates) {
            if (new File(candidate).exists()) {
                return candidate;
            }
        }
        return null;
    }

    private static void addExisting(List<String> out, String[] candidates, String skip) {
        for (String candidate : candidates) {
            if (!candidate.equals(skip) && new File(candidate).exists()) {
                out.add(candidate);
            }
        }
    }
}
