/*
 * Defines a ladder of font-size levels, each holding a suffix string and a link to the next lower
 * level, plus a singleton manager whose default level is LEVEL_0. getLowFontSizeLevel steps one
 * level down and returns null below LEVEL_0.
 */
package com.velreren.qyui.style.font;

public final class CssFontSizeLevelManager {
    public static final CssFontSizeLevelManager INSTANCE = new CssFontSizeLevelManager();

    public enum FontSizeLevel {
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2),
        /**
         * LEVEL_4 falls back to LEVEL_2, not LEVEL_3, so stepping down from it skips a level.
         */
        LEVEL_4("_xxxl", LEVEL_2);

        private final String suffixName;
        private final FontSizeLevel lowFontSizeLevel;

        FontSizeLevel(String suffixName, FontSizeLevel lowFontSizeLevel) {
            this.suffixName = suffixName;
            this.lowFontSizeLevel = lowFontSizeLevel;
        }

        public final FontSizeLevel getLowFontSizeLevel() {
            return lowFontSizeLevel;
        }

        public final String getSuffixName() {
            return suffixName;
        }

    }

    private CssFontSizeLevelManager() {}

    public final FontSizeLevel getDefaultLevel() {
        return FontSizeLevel.LEVEL_0;
    }

    public final FontSizeLevel resolveLevel(boolean splitFolded) {
        var currentLevel = FontSizeLevel.LEVEL_0;
        if (!splitFolded && currentLevel == FontSizeLevel.LEVEL_4) {
            currentLevel = FontSizeLevel.LEVEL_2;
        }

        return currentLevel;
    }

}
