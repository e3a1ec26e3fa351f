package app.download.bridge;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velreren.baselib.utils.StringUtils2;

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
}
