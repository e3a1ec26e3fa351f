package app.download.bridge;

import android.content.Context;
import android.content.pm.PackageManager;

import org.velreren.context.QyContext;

import org.velreren.basecard.common.utils.StringUtils2;

public class AppInstallChecker {
	/**
	 * An empty package name returns false without touching context. Flag 0 asks for no extra
	 * package details; only existence matters.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (StringUtils2.isEmpty(packageName)) return false;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Package name of this app, read from the application context; "" before the context is
	 * bound.
	 */
	public static String getPackageName() {
		Context context = QyContext.getAppContext();
		return context == null ? "" : context.getPackageName();
	}

	/**
	 * Same as isPackageInstalled.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/**
	 * Version code of this app; 0 when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Version name of this app, e.g. "7.0"; "" when it cannot be read.
	 */
	public static String getClientVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same as getClientVersion.
	 */
	public static String getVersionName(Context context) {
		return getClientVersion(context);
	}

	/**
	 * Same as getClientVersion.
	 */
	public static String getAppVersion(Context context) {
		return getClientVersion(context);
	}

	/**
	 * What the network doctor is told about the installed app: its version name.
	 */
	public static String getInstallInfo(Context context) {
		return getClientVersion(context);
	}

	/**
	 * Same as isPackageInstalled.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/**
	 * When this app was first installed, in ms since the epoch; 0 when it cannot be read.
	 */
	public static long getFirstInstallTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * When this app was last installed over itself (an update or reinstall), in ms since the
	 * epoch; 0 when it cannot be read.
	 */
	public static long getLastInstallTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * Same as getLastInstallTime: the launch report's reinstall time.
	 */
	public static long getReinstallTime(Context context) {
		return getLastInstallTime(context);
	}
}
