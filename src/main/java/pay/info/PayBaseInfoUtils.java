/*
 * Static accessors for pay-related values. Each first calls getBaseInfo on the shared
 * PayBaseInfoContext singleton and discards the result, so that singleton must be reachable on
 * every call. Most methods return a constant. getDeviceId and getPhoneOperator read live values
 * and turn null into "", and the two page-opening methods only log a failure.
 */
package pay.info;

import android.content.Context;

import pay.context.PayBaseInfoContext;

import app.logging.Logger2;

import pay.web.TileData;

// Each accessor touches the shared pay context and then answers with a fixed default.
public class PayBaseInfoUtils {
	/**
	 * Gates only the context lookup in isPayEnabled; that method returns false whether the flag is
	 * set or not.
	 */
	public static boolean enabled;

	public static String getUserId() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return "";
	}

	public static String getRegion() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return "CN";
	}

	public static int getPayType() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return 0;
	}

	public static String getAppId() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return "";
	}

	public static String getAppVersion() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return "";
	}

	public static String getChannel() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return "";
	}

	public static boolean isPayEnabled(Context context) {
		if (enabled) {
			PayBaseInfoContext.getInstance().getBaseInfo();
		}
		return false;
	}

	public static boolean isVipUser() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return false;
	}

	public static boolean isAutoRenew() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return false;
	}

	public static boolean isSupported() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		return true;
	}

	public static void toRegisterPage(Context context, String str, String str2) {
		PayBaseInfoContext.getInstance().getBaseInfo();
		// Logs the failure and returns; the context and both strings are not passed anywhere.
		Logger2.log("PayBaseInfoUtils", "toRegisterPage failed");
	}

	public static void toWebview(Context context, TileData e) {
		PayBaseInfoContext.getInstance().getBaseInfo();
		Logger2.log("PayBaseInfoUtils", "toWebview failed");
	}

	/**
	 * The device id (qiyi id) pay requests carry as qyid.
	 */
	public static String getDeviceId() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		String id = org.velreren.context.QyContext.getQiyiId();
		// A null id becomes "", so callers never receive null.
		return id == null ? "" : id;
	}

	/**
	 * The mobile operator code (MCC+MNC) of the SIM, or "" when there is none or it cannot be
	 * read.
	 */
	public static String getPhoneOperator() {
		PayBaseInfoContext.getInstance().getBaseInfo();
		Context context = org.velreren.context.QyContext.getAppContext();
		// Without an application context there is no system service to ask, so the result is "".
		if (context == null) {
			return "";
		}
		// Any RuntimeException raised while asking the telephony service is turned into "" instead
		// of reaching the caller.
		try {
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
					context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSystemService can return null on a device without telephony; that case and a null
			// operator both end as "".
			String operator = tm == null ? null : tm.getSimOperator();
			return operator == null ? "" : operator;
		} catch (RuntimeException e) {
			return "";
		}
	}
}
