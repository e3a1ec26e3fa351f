package pay.info;

import pay.context.PayBaseInfoContext;

import pay.log.AppLog;

public class ZalriVelInfoUtils {
	/**
	 * After logging, this always returns an empty string, so callers must handle that case.
	 */
	public static String getBossPlatform() {
		PayBaseInfoContext.getInstance().getVipInfo();
		AppLog.log("ZalriVelInfoUtils", "getBossPlatform failed");
		return "";
	}
}
