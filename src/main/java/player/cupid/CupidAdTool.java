/*
 * Builds small JSON status objects about the device, the user, the network, the screen and the
 * cache paths, and passes each one as a string to Cupid.setSdkStatus through sendToCupid. Each
 * setter fills a fresh JSONObject with only its own keys, logs it and sends it, so the engine gets
 * partial updates rather than one merged status. setCupidSdkStatus2 sends the largest set. Most
 * values are read from shared preferences and context helpers at call time. Two pieces of static
 * state are kept: the last A/B test string, and a flag that stops loadIqid from sending its id
 * again.
 */
package player.cupid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

import appstate.AppStateUtils;
import app.elder.ElderModeChecker;
import app.license.LicenseChecker;
import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import pingback.PingbackSender;
import playerstate.PlayerContext;
import app.error.ErrorReporter;
import app.screen.ScreenUtils2;

public class CupidAdTool {
    /**
     * Set only after an iqid has been sent. While it is false, each loadIqid call tries again.
     */
    private static boolean iqidLoaded;

    /**
     * Holds the last value passed to setCupidAbTest2, with null stored as the empty string. It
     * starts empty.
     */
    public static String abTestInfo = "";

    /**
     * Sends a one-key object: for example, ("iqid", "x") gives {"iqid":"x"}. If put fails, the
     * stack trace is printed and the object, possibly empty, is still sent.
     */
    public static void setSdkStatusEntry(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.verboseArgs("{CupidAdTool}", " setSdkStaus:", json.toString());
        sendToCupid(json.toString());
    }

    public static void reportSdkCachePaths(String inlay_path, String stream_path, String conf_path) {
        JSONObject json = new JSONObject();
        try {
            // Space is measured on the stream path's nearest existing directory and turned from
            // bytes into whole MiB by integer division. For example, 1,610,612,736 bytes gives
            // 1536. A path with no existing ancestor gives 0.
            final long freeSpace = getAvailableDiskSpace(stream_path) / 1024 / 1024;

            // The three arguments go under differently named keys: conf to cube, inlay to puma,
            // and stream to cupid.
            json.put("cube_cache_path", conf_path);
            json.put("puma_cache_path", inlay_path);
            json.put("cupid_cache_path", stream_path);
            json.put("free_disk_space", freeSpace);
        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }
        PlayerLog.debugArgs("{CupidAdTool}", "setSdkStatus() ### ", json.toString());
        sendToCupid(json.toString());
    }

    /**
     * Hands the ad engine, once it is created, the player's, its own and the cube cache
     * directories (the order reportSdkCachePaths takes them in).
     */
    public static void createCupid(String playerCachePath, String cupidCachePath, String cubeCachePath) {
        reportSdkCachePaths(playerCachePath, cupidCachePath, cubeCachePath);
    }

    /** Same as setCupidSdkStatus2: the SDK status for the given player window mode. */
    public static void setSdkStatus(int playerWindowMode) {
        setCupidSdkStatus2(playerWindowMode);
    }

    public static void setCupidSdkStatus2(int playerWindowMode) {
        TraceHelper.beginSection("CupidDataTools.setSdkStatus");
        Context context = PlayerGlobalStatus.playerGlobalContext;

        String network = NetworkUtils2.getNetworkType(context);
        String locale = AppModeUtils.getLocale();
        // Location stays two empty strings unless the provider returns exactly two entries. Those
        // are sent as longitude, then latitude.
        String[] location = new String[] {"", ""};
        String[] loca2 = LocationProvider.getGpsLocation();
        if (loca2 != null && loca2.length == 2) {
            location = loca2;
        }

        String dfp = CommonParameterHelper.getDfp();

        JSONObject json = new JSONObject();
        String wx_app_id = AppConstants.WEIXIN_SHARE_APP_ID;
        String islow = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "ad_switch_in_privacy_setting",
                "0");
        try {
            // The MAC address key is present only when the kernel config allows it. Otherwise it
            // is left out entirely.
            if(DLController.getInstance().getKernelConfig().isMacAddressAllowed()) {
                json.put("mac_address",QyContext.getMacAddress(PlayerGlobalStatus.playerGlobalContext));
            }

            int networkType = StringUtils2.toInt(network, 0);
            // A negative parsed network type is sent as 0, so the engine never sees a value below
            // zero.
            json.put("network", networkType < 0 ? 0 : networkType);
            json.put("locale", locale);
            json.put("lang", TextUtils.isEmpty(AppModeUtils.getLanguage())?"":AppModeUtils.getLanguage().toLowerCase());
            json.put("platform_code", PlatformUtil.getClientCode(context));
            // Only window mode 2 counts as horizontal. Every other value, including 0 and 1, is
            // sent as vertical.
            String screenStatus = (playerWindowMode == 2 ?
                    "horizontal" : "vertical");
            json.put("screen_status", screenStatus);
            json.put("gps_longitude", location[0]);
            json.put("gps_latitude", location[1]);
            json.put("open_cupid_log_out", PlayerLog.isLogSuppressed()?"0":"1");
            json.put("open_cupid_log_to_console", PlayerLog.isLogSuppressed()?"0":"1");
            json.put("use_partner_data", islow);
            if (!TextUtils.isEmpty(dfp)) {
                json.put("dfp", dfp);
            }
            // The first matching case wins: youth mode gives "2", then an active sign-in no-ad
            // window gives "4", then adCtrl equal to 1 gives "1", then the silent ad-free flag
            // gives "5", and otherwise "0". For example, youth mode on with adCtrl 1 still gives
            // "2".
            String UserType = isYouthModelOpen() ? "2" : (isSignInNoAdActive()?"4":(PlayerGlobalStatus.adCtrl == 1 ? "1" : (isSilentUserAdFree()?"5":"0")));
            json.put("new_user_type", UserType);
            // Sends "1" when AppConstants reports ad-free. Otherwise it sends the stored
            // KEY_AD_CTRL string, which is empty if unset.
            String ad_free_type = AppConstants.isAdFree() ? "1" : SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_CTRL", "");
            json.put("ad_free_type", ad_free_type);




            String firstdate = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_FIRSTDATE", "");
            json.put("free_time", firstdate);
            String users = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "KEY_AD_USERTYPE", "");
            json.put("low_user_type", users);
            String testgroup = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "KEY_AD_TESTGROUP", "");
            json.put("ab_test_info", testgroup);
            String resolution = ScreenUtils2.getResolution(QyContext.getAppContext(), ",");
            json.put("resolution", resolution);
            String vendor = Build.BRAND;
            json.put("phone_manufacturer", vendor);

            String phpuaversion = QyContext.getHuiduVersion();
            json.put("gray_app_version", phpuaversion);

            String userAgent = SharedPreferencesFactory
                    .get(QyContext.getAppContext(), "user_agent", "undefined");
            json.put("s_user_agent", userAgent);

            boolean basicMode = AppStateUtils.isBasicMode(QyContext.getAppContext());
            // Later checks override earlier ones: basic mode gives "1", elder mode replaces that
            // with "2", and talkback replaces it with "3" only when basic mode is off. So basic
            // plus elder plus talkback gives "2", while non-basic plus elder plus talkback gives
            // "3".
            String appmode = basicMode ? "1" : "0";
            appmode = ElderModeChecker.isElderModeEnabled() ? "2" : appmode;
            appmode = !basicMode && QyContext.isTalkbackEnable(QyContext.getAppContext()) ? "3" : appmode;
            json.put("appMode", appmode);
            // "0" is sent as a string, 1 as a number
            Object out = "0";
            String personaAds = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "personalizedAdSwitch", "1");
            // Any stored value other than "1", including a missing-then-defaulted mismatch such as
            // "0", switches the value to the number 1.
            if(!TextUtils.equals("1",personaAds)){
                out = 1;
            }
            json.put("personalized_ad_switch_close", out);
            String oaid = QyContext.getOAID(QyContext.getAppContext());
            json.put("oaid", oaid);

            // 隐私协议状态下发
            boolean local = LicenseChecker.isLicensed();
            String imei = DeviceUtil.getImei(QyContext.getAppContext());
            String androidID = QyContext.getAndroidId(QyContext.getAppContext());
            PlayerLog.verboseArgs("PLAY_SDK_LOADLIB", "{CupidAdTool}", " setPrivacyStatusAndInfo. acceptPrivacyPolicy:", local,
                    "; imei empty:", StringUtils2.isEmpty(imei), "; androidId empty:", StringUtils2.isEmpty(androidID));
            // Privacy is sent as 1 or 0, and the ids are put whether or not the user is licensed.
            // A null imei or androidId leaves its key out, because JSONObject.put with a null
            // value removes the name.
            json.put("privacy", local ? 1 : 0);
            json.put("imei", imei);
            json.put("androidId", androidID);

            String player_id = PlayerContext.getInstance().getPlayerId();
            if (!TextUtils.isEmpty(player_id)) {
                json.put("player_id", player_id);
            }
            //wx版本, 且只有有隐私协议的用户才进行获取
            PlayerLog.verboseArgs("PLAY_SDK_LOADLIB", "{CupidAdTool}",
                    " setPrivacyStatusAndInfo. LicenseChecker.isLicensed() " + LicenseChecker.isLicensed());

            // The WX app and SDK versions are added only for licensed users. Both are sent as
            // strings by appending an empty string to the int.
            if (LicenseChecker.isLicensed()) {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(QyContext.getAppContext(), wx_app_id);
                int wxAppVersion = wxapi.getWXAppSupportAPI();
                json.put("wx_app_version", wxAppVersion + "");
                int wxOpenSDKVersion = 638063104;
                json.put("wx_opensdk_version", wxOpenSDKVersion + "");
                PlayerLog.verboseArgs("PLAY_SDK_LOADLIB", "{CupidAdTool}", " setPrivacyStatusAndInfo. wxAppVersion:", wxAppVersion
                        , "; wxOpenSDKVersion:", wxOpenSDKVersion);

            }

        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }

        // The trace section opened at the top closes only after the send has been dispatched, so
        // the traced span covers building the object and handing it to sendToCupid.
        PlayerLog.verboseArgs("{CupidAdTool}", "setCupidSdkStatus() ### ", json.toString());
        sendToCupid(json.toString());
        TraceHelper.endSection();
    }

    /**
     * Returns the bytes available on the filesystem that holds path, or 0 when neither the path
     * nor any ancestor exists.
     */
    public static long getAvailableDiskSpace(String path) {
        File f = new File(path);
        // walk up to the nearest existing directory
        while(f != null && (!f.exists() || !f.isDirectory())) {
            f = f.getParentFile();
        }

        // For example, "/sdcard/a/b", where only "/sdcard" exists, is measured as "/sdcard". A
        // relative path such as "a/b" with no existing part runs out of parents and returns 0.
        if (f == null || !f.exists()) {
            PlayerLog.verboseArgs("{CupidAdTool}", "path:", path, " not exist");
            return 0;
        }
        StatFs statFs = new StatFs(f.getAbsolutePath());
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Block size times available blocks, for example 4096 × 262,144 = 1,073,741,824 bytes.
        return blockSize * blocks;
    }

    /**
     * The network changed: the ad engine gets the new network type and location.
     */
    public static void notifyNetworkChanged(Context context) {
        setNetworkAndLocation(context);
    }

    /**
     * Sends only the network and location keys, using the same negative-to-zero and two-entry
     * rules as setCupidSdkStatus2. This lets them be refreshed without resending the full status.
     */
    public static void setNetworkAndLocation(Context context) {
        String network = NetworkUtils2.getNetworkType(context);
        String[] location = new String[] {"", ""};
        String[] loca2 = LocationProvider.getGpsLocation();
        if (loca2 != null && loca2.length == 2) {
            location = loca2;
        }

        JSONObject json = new JSONObject();
        try {
            int networkType = StringUtils2.toInt(network, 0);
            json.put("network", networkType < 0 ? 0 : networkType);
            json.put("gps_longitude", location[0]);
            json.put("gps_latitude", location[1]);
        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }
        PlayerLog.debugArgs("{CupidAdTool}", "setSdkStatus() ### ", json.toString());
        sendToCupid(json.toString());
    }

    public static void setAdSwitch(String partnerSwitch) {
        JSONObject json = new JSONObject();
        // The send is inside the try here, so a failed put sends nothing. The other setters send
        // whatever was built.
        try {
            json.put("use_partner_data", partnerSwitch);
            String jsonStr = json.toString();
            PlayerLog.debugArgs("{CupidAdTool}", "setAdSwitch:", jsonStr);
            sendToCupid(jsonStr);
        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }
    }

    public static void setScreenStatus(int playerWindowMode) {
        JSONObject json = new JSONObject();
        try {
            // Same rule as the full status: mode 2 is horizontal and everything else is vertical.
            String screenStatus = (playerWindowMode == 2 ?
                    "horizontal" : "vertical");
            json.put("screen_status", screenStatus);
        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }
        PlayerLog.debugArgs("{CupidAdTool}", "setSdkStatus() ### ", json.toString());
        sendToCupid(json.toString());
    }

    /**
     * On the main thread the status is queued through JobManagerUtils, and this method returns
     * before delivery. On any other thread, Cupid.setSdkStatus runs synchronously before
     * returning. As a result, a main-thread update can reach the engine after one sent later from
     * a worker thread.
     */
    private static void sendToCupid(String status) {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();

        // keep the native call off the main thread
        if (looper == mainLooper) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.setSdkStatus(status);
                }
            }, "{CupidAdTool}");
        } else {
            Cupid.setSdkStatus(status);
        }
    }
    public static boolean isYouthModelOpen(){
        // Reads the stored youth-mode flag, which is false when unset.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_YOUTH_MODEL_IS_OPEN", false);
    }
    public static boolean isSignInNoAdActive(){
        long sign = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_begin_time", -1L);
        long time = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_time_length", -1L);
        long nowt = System.currentTimeMillis();
        // True only strictly inside the window from begin to begin plus length. For example, begin
        // 1000 and length 500 give true for 1001 to 1499 ms. With both defaults at -1, the window
        // runs from -1 to -2 and is empty, so unset values give false.
        return nowt > sign && nowt < (sign + time);
    }

    public static boolean isSilentUserAdFree() {
        // Only a stored int of exactly 1 counts. An unset key defaults to 0.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "key_silent_user_ad_free", 0) == 1;
    }

    /**
     * isGetAbinfoOk is unboxed, so it must not be null. vOrder must be empty or a decimal integer,
     * because parseInt throws otherwise. Empty or 1 counts as a match.
     */
    public static void checkAndSetNoAdAb(Boolean isGetAbinfoOk,String vOrder) {
        Boolean vOrderState = false;
        if (StringUtils2.isEmpty(vOrder)) {
            vOrderState = true;
            PlayerLog.debug("{CupidAdTool}", "checkAndSetNoAdAB  ad_info.ad_strategy="+String.valueOf(isGetAbinfoOk)+ "videoOrder=empty");
        } else {
            if(Integer.parseInt(vOrder) != 1){
                vOrderState = false;
                PlayerLog.debug("{CupidAdTool}", "checkAndSetNoAdAB  ad_info.ad_strategy=" +String.valueOf(isGetAbinfoOk)+ "videoOrder="+String.valueOf(vOrder));
            } else {
                vOrderState = true;
                PlayerLog.debug("{CupidAdTool}", "checkAndSetNoAdAB  ad_info.ad_strategy=" +String.valueOf(isGetAbinfoOk)+ "videoOrder==1");
            }
        }
        // There are three outcomes. Both true sends the stored ad_info.ad_params_kvs and pingback
        // "a". A/B ok with a non-matching order clears the test info and sends pingback "b". A/B
        // not ok only clears it, with no pingback.
        if (isGetAbinfoOk && vOrderState) {
            String ab_params_kv = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "ad_info.ad_params_kvs",
                    "");
            CupidAdTool.setCupidAbTest2(ab_params_kv);
            PingbackSender.create("36", "ad_none", "ad_none", "a", null)
                    .send();
            PlayerLog.debug("{CupidAdTool}", "checkAndSetNoAdAB  abinfo="+ab_params_kv);
        } else if (isGetAbinfoOk) {
            PlayerLog.debug("{CupidAdTool}", "checkAndSetNoAdAB  abinfo is OK but vOrder=false");
            CupidAdTool.setCupidAbTest2("");
            PingbackSender.create("36", "ad_none", "ad_none", "b", null)
                    .send();
        } else {
            CupidAdTool.setCupidAbTest2("");
        }
    }

    public static void setCupidAbTest2(String abTest) {
        // Null becomes empty. abTestInfo is updated before the JSON is built, so the field changes
        // even if put fails, and the value is sent under tc_user_info.
        abTest = abTest != null ? abTest : "";
        abTestInfo = abTest;
        JSONObject json = new JSONObject();
        try {
            json.put("tc_user_info", abTest);
        } catch (JSONException e) {
            ErrorReporter.report("{CupidAdTool}", e);
        }
        PlayerLog.verboseArgs("{CupidAdTool}", "setCupidAbTest() ### ", json.toString());
        sendToCupid(json.toString());
    }


    public static void loadIqid() {
        // Each early return leaves iqidLoaded false, so a later call retries once an adapter is
        // registered and returns a non-empty id. After one successful send, later calls do
        // nothing.
        if (iqidLoaded) {
            return;
        }
        IDeviceInfoAdapter adapter = DeviceInfoHelper.getDelegate();
        if (adapter == null) {
            return;
        }
        String iqid = adapter.getIqid(QyContext.getAppContext());
        if (StringUtils2.isEmpty(iqid)) {
            return;
        }
        setSdkStatusEntry("iqid", iqid);
        iqidLoaded = true;
    }
}
