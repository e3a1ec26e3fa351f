package com.velreren.danmaku.bullet;

/**
 * Screen and font settings passed to the native engine at init. The static fields are switches
 * shared by every engine: sForbidScale ignores the system font scale, sTopSpace is the space kept
 * free above the first track in pixels, sTextSpace the cache width in points (0 keeps the default)
 * and sAstcSwitch turns on ASTC compressed textures.
 */
public class BulletAppInfo {

    public static boolean sForbidScale = false;
    public static int sTopSpace = 0;
    public static float sTextSpace = 0;
    public static boolean sAstcSwitch = false;

    public int screenWidth;
    public int screenHeight;
    public int horizontalDPI;
    public int verticalDPI;
    /** scaledDensity divided by density; 1 when the system font scale is ignored. */
    public float sysFontScale = 1.0F;
    public int fontStrokeWidth;
    public int playtimeTest;
    public int fontMode;
    public boolean astcSwitch;
    public String fontPath;
    public String[] fallbackFontPaths;
    /** Glyph cell size in pixels, the measured line height. */
    public int charWidth;
    public int charHeight;
    /** Handle of the native callback object made by createHandler. */
    public long handler;
    /** Glyph cache font size in points. */
    public int cacheFontSize;
    /** Height of one track in pixels at the base size. */
    public int baseTrackHeight;
}
