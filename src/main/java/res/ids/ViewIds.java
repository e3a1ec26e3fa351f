/*
 * Static int handles for five views: the title, subtitle, container, action and close views.
 */
package res.ids;

public final class ViewIds {
	public static int viewTitle = 2131297333;

	public static int viewSubtitle = 2131297458;

	public static int viewContainer = 2131299805;

	public static int viewAction = 2131299887;

	public static int viewClose = 2131299893;
}
