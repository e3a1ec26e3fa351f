/*
 * Fixed int ids kept in public, non-final static fields that callers may reassign.
 */
package iv.resourceIds;

public final class IconResIds {
    public static int icon = 2131232938;
    public static int iconAlt = 2131232970;
}
