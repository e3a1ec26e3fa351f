/*
 * Holds one theme-related resource id, assigned a literal at class initialization.
 */
package app.res.ids;

public final class ThemeRes {
    public static int themeStyle;

    static {
        themeStyle = 2130772074;
    }
}
