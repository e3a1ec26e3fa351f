/*
 * Holds drawable ids as public static ints; they are not final, so any caller can reassign them at
 * runtime.
 */
package app.resourceids;

public final class DrawableIds {

    public static int arrowRes = 2131231154;
    public static int badgeRes = 2131231155;
    public static int bannerRes = 2131231157;
    public static int cardRes = 2131231199;
    public static int dotRes = 2131231200;
    public static int logoRes = 2131231201;
    public static int placeholderRes = 2131232825;
}
