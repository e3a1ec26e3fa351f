/*
 * Holds four color resource ids as literal static int values.
 */
package app.res5;

public final class ColorIds {
    public static int colorBackground = 2131100227;

    public static int colorAccent = 2131100231;

    public static int colorDivider = 2131100247;

    public static int colorTitle = 2131101825;
}
