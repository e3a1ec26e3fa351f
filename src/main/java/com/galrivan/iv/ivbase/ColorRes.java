package com.galrivan.iv.ivbase;

/**
 * Color id; not final, so it cannot be used as a case label.
 */
public final class ColorRes {
    public static int color_7f060212 = 2131100178;
}
