/*
 * Device capability queries that read memory through the app context's ActivityManager. The
 * low-memory verdict is computed once and cached in static fields under the class lock.
 */
package app.screen;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

import app.logging.Logger2;

public class DeviceCapability {
	private static boolean lowMemoryDevice;
	private static boolean memoryChecked;
	private static Map<String, Boolean> flagCache = new HashMap<>();
	
	public static ScreenConfig getCurrentConfig() {
		return null;
	}
	
	public static long getTotalMemory() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		Logger2.log("MixUIUtils", "getTotalMemorySize: " + memoryInfo.totalMem);
		// The total RAM in bytes.
		return memoryInfo.totalMem;
	}
	
	/**
	 * Below Android 10 the device counts as low-memory without a memory query. Otherwise RAM of at
	 * most 3 GiB counts, so 3,221,225,472 bytes is low. The L suffix makes the last multiplication
	 * long.
	 */
	public static synchronized boolean isLowMemoryDevice() {
		if (!memoryChecked) {
			lowMemoryDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
							|| getTotalMemory() <= 3 * 1024 * 1024 * 1024L;
			memoryChecked = true;
		}
		
		return lowMemoryDevice;
	}
	
	public static synchronized boolean checkDisabled() {
		return false;
	}
}
