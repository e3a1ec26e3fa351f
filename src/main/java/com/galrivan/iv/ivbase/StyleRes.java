package com.galrivan.iv.ivbase;

/**
 * Style ids; not final, so they cannot be used as case labels.
 */
public final class StyleRes {
    public static int style_7f04002e = 2130968622;
    public static int style_7f04028a = 2130969226;
    public static int style_7f04050e = 2130969870;
}
