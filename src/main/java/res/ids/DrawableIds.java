/*
 * Static int handles for two badge drawables, a standard one and an alternate one.
 */
package res.ids;

public final class DrawableIds {
	public static int drawableBadgeAlt = 2131232468;

	public static int drawableBadge = 2131232467;
}
