/*
 * Static helpers that supply pingback parameter values, mostly by delegating to QyContext,
 * DeliverHelper, the passport module, network and screen utilities. Some add fallbacks: the user
 * name falls back to "0" and the VIP types to "-1". Others build values: a hashed request id, a
 * map of wsc_ parameters and a dark-mode term string. SpeakerDeviceInfo, PB2Initializer and
 * PingbackInterceptor read these values.
 */
package app.pingback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import app.network2.NetworkUtils2;
import app.passport2.PassportHelper;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import terminal.TerminalInfo;
import app.screen.ScreenUtils2;
import app.hash.FileHashUtil;

public class PingbackUtils {

    public static String defaultZero = "0";
    public static String defaultTwo = "2";


    public static String getBlankValue() {
        return "";
    }

    /**
     * SpeakerDeviceInfo.getUserName reports this value.
     */
    public static String getCachedValue() {
        String userName = PassportHelper.getUserName();
        // Falls back to "0" when StringUtils2.isEmpty(userName) holds.
        if (StringUtils2.isEmpty(userName)) {
            userName = "0";
        }
        return userName;
    }

    public static String getQiyiIdFromAppContext() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    public static String getQiyiIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    /**
     * getBiqid and getIqid both return QyContext.getIQID, so the biqid and iqid parameters carry
     * the same value.
     */
    public static String getBiqid(Context mContext) {
        return QyContext.getIQID(mContext);
    }

    public static String getIqid(Context mContext) {
        return QyContext.getIQID(mContext);
    }

    public static String getQiyiId(Context mContext) {
        return QyContext.getQiyiId(mContext);
    }

    public static String getNetWorkType(Context mContext) {
        return NetworkUtils2.getNetworkType(mContext);
    }

    public static String getMkeyPhone() {
        return AppConstants.param_mkey_phone;
    }

    /**
     * Converts the sid from QyContext to its decimal string.
     */
    public static String getSid(Context context) {
        return String.valueOf(QyContext.getSid(context));
    }

    public static String getDfp(Context context) {
        return DeliverHelper.getDfp(context);
    }

    public static String getAreaMode() {
        return DeliverHelper.getAreaMode(QyContext.getAppContext());
    }

    /**
     * Hashes the id, the current milliseconds and a random int joined as text. Example: id "abc",
     * time 12345 and random -7 give the hash of "abc12345-7".
     */
    public static String newRequestId() {
        int nRandom = new Random().nextInt();
        return FileHashUtil.hash(new StringBuilder(QyContext.getQiyiId()).append(System.currentTimeMillis()).append(nRandom).toString());
    }

    /**
     * Builds a fresh map on each call; wsc_cc, wsc_lgt, wsc_ltt and wsc_sid are blank.
     */
    public static HashMap<String, String> buildWscParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wsc_cc", getBlankValue());
        params.put("wsc_isc", DeviceUtil.hasSimCard(QyContext.getAppContext()));
        params.put("wsc_lgt", "");
        params.put("wsc_ltt", "");
        // The language code is URL-encoded.
        params.put("wsc_osl", Uri.encode(Locale.getDefault().getLanguage()));
        params.put("wsc_sid", "");
        // The MAC has ':' replaced by '-' and is upper-cased, so "aa:bb:cc" becomes "AA-BB-CC";
        // wsc_sm and wsc_sp carry the same value.
        String mac = QyContext.getMacAddress(QyContext.getAppContext()).replace(':', '-').toUpperCase();
        params.put("wsc_sm", mac);
        params.put("wsc_sp", mac);
        return params;
    }

    /**
     * Returns the "x" resolution value that PB2Initializer sends as the global "re" parameter.
     */
    public static String getSharedValueX(Context context) {
        return ScreenUtils2.getResolution(context, "x");
    }

    /**
     * The "term" parameter of the device.
     */
    public static String getTerminalParam() {
        return TerminalInfo.getTerminal(null);
    }

    /**
     * A fresh "ce" id for a page view; events on the page then share it.
     */
    public static String generateCeForPage() {
        // Each call returns a new hashed id, built the same way as newRequestId.
        return newRequestId();
    }

    /**
     * Both dark-mode flags are fixed at "0" whatever the device setting; PB2Initializer sends this
     * as the global "term" parameter.
     */
    public static String getDarkModeParams() {
        Bundle bundle = new Bundle();
        bundle.putString("sys_dark", "0");
        bundle.putString("app_dark_setting", "0");
        return TerminalInfo.toParam(bundle);
    }

    public static String getVipTypes() {
        String vipTypes = "-1";
        // Returns "-1" when the passport module is missing or reports no VIP types.
        IPassportApiV2 passportApiV2 = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passportApiV2 == null) {
            return vipTypes;
        }
        String str = passportApiV2.getAllVipTypes();
        return TextUtils.isEmpty(str) ? vipTypes : str;
    }

    /**
     * Whether a pingback may have its delay dropped: only one that is set to wait and is not
     * collected for a batch.
     */
    public static boolean isNoDelayCandidate(org.velreren.android.pingback.Pingback pingback) {
        // A null pingback gives false.
        return pingback != null && pingback.isDelay() && !pingback.isAccumulate();
    }
}
