/*
 * Two process-wide static slots: an on/off flag that starts true, and the Application instance.
 */
package app.globals;

import android.app.Application;

public class AppHolder {
	public static boolean enabled = true;

	public static Application application;
}
