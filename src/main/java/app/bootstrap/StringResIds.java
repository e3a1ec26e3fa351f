/*
 * Holds one string resource id as a fixed, mutable public static int.
 */
package app.bootstrap;

public final class StringResIds {
    public static int appNameResId = 2131100178;
}
