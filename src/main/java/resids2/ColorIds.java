/*
 * Five literal IDs fixed in source, so they must be changed by hand if the build assigns new
 * resource IDs.
 */
package resids2;

/**
 * 资源ID常量
 */
public final class ColorIds {
    public static int iconSmall = 2131099689;

    public static int iconMedium = 2131099690;

    public static int iconLarge = 2131099696;

    public static int colorAccent = 2131099719;

    public static int colorDivider = 2131101812;
}
