/*
 * Collects drawable resource ids as public static int fields written as literal values.
 */
package app.res5;

public final class DrawableIds {
    public static int drawableIcon = 2131231448;

    public static int drawableBadge = 2131231871;

    public static int drawableDefault = 2131231872;

    public static int drawableCover = 2131232026;

    public static int drawablePlaceholder = 2131232436;
}
