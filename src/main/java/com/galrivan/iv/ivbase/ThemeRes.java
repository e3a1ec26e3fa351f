/*
 * Theme IDs; CommonDialog passes dialogTheme to its base constructor.
 */
package com.galrivan.iv.ivbase;

public final class ThemeRes {
    public static int dialogTheme = 2131887304;
    public static int theme_7f1204cc = 2131887308;
}
