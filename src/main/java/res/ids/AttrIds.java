/*
 * Static int handles for two attribute resources, a color and a radius, held in mutable fields.
 */
package res.ids;

public final class AttrIds {
	public static int attrColor = 2130772075;

	public static int attrRadius = 2130772068;
}
