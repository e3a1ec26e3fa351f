/*
 * A single static int handle that identifies the popup layout resource.
 */
package res.ids;

public final class LayoutIds {
	public static int layoutPopup = 2131493523;
}
