/*
 * Calls getVipInfo on the shared pay context, logs a failure and returns "" from getBossPlatform.
 */
package pay.info;

import pay.context.PayBaseInfoContext;

import app.logging.Logger2;

public class ZalriVelInfoUtils {
	public static String getBossPlatform() {
		PayBaseInfoContext.getInstance().getVipInfo();
		Logger2.log("ZalriVelInfoUtils", "getBossPlatform failed");
		return "";
	}
}
