/*
 * Holds one layout resource id in a static int field that is not final.
 */
package resourceids;

public final class LayoutIds {
	public static int mainLayoutId = 2131492900;
}
