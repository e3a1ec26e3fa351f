/*
 * Holds one color resource id in a mutable static field, assigned a literal when the class
 * initializes.
 */
package app.res.ids;

public final class ColorRes {
    public static int colorPrimary;

    static {
        colorPrimary = 2131100219;
    }
}
