/*
 * Answers download-side questions about settings, account state, paths and IDs. Each getter
 * prefers a value held in memory by DownloadControlHelper and falls back to a local store, either
 * SharedPreferences or AutoDownloadConfig. Several getters copy the in-memory value back into that
 * store when it differs, so a later call that finds no in-memory value still returns the last
 * value seen. VIP checks either read a flag bean or compute one through VipStatusHelper in
 * buildVipStatus. syncPlayRc matches getVideoList against a VideoDownloadController's list and
 * pushes any differing playRc values into the controller.
 */
package app.storage3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.config.AutoDownloadConfig;
import app.download5.VideoDownloadController;
import download.message.DownloadControlHelper;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import logging.ClickStatLogger;
import app.logging.Logger2;

public class DownloadExternalHelper {

    /**
     * Example: memory holds true while preferences hold false, so preferences are rewritten to
     * true and true is returned. With no memory value the stored flag is returned, which is false
     * if it was never set.
     */
    public static boolean isBackDownloadAllowed() {
        Boolean temp = DownloadControlHelper.getBooleanValue("KEY_SETTING_BACK_ALLOW");
        boolean status = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_KEY_SETTING_BACK_ALLOW", false);
        if (temp != null) {
            if (temp != status) {
                SharedPreferencesFactory.set(QyContext.getAppContext(),
                        "SP_KEY_SETTING_BACK_ALLOW", temp);
            }
            status = temp;
        }
        return status;
    }

    /**
     * Follows the same memory-first rule as isBackDownloadAllowed, and also records a stat event
     * naming which source was used, including when preferences are rewritten.
     */
    public static boolean isMobileDownloadAllowed() {
        Boolean temp = DownloadControlHelper.getAllowDownloadInMobile();
        boolean allowDownloadInMobile = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_KEY_ALLOW_DOWNLOAD_IN_MOBILE", false);
        if (temp != null) {
            Logger2.log("DownloadExternalHelper", "allowDownloadInMobile status from memory:", temp);
            if (temp != allowDownloadInMobile) {
                ClickStatLogger.record("ADD_DOWNLOAD", "DownloadExternalHelper",
                        "allowDownloadInMobile status set sp:", temp);
                SharedPreferencesFactory.set(QyContext.getAppContext(),
                        "SP_KEY_ALLOW_DOWNLOAD_IN_MOBILE", temp);
            }
            allowDownloadInMobile = temp;
        } else {
            ClickStatLogger.record("ADD_DOWNLOAD", "DownloadExternalHelper",
                    "allowDownloadInMobile status from sp:", allowDownloadInMobile);
        }
        return allowDownloadInMobile;
    }

    public static boolean isWaterMarkEnabled(Context context) {
        // Default 1 means the watermark stays on until the stored switch is set to another value.
        return SharedPreferencesFactory.get(context, "download_water_mark_switch", 1) == 1;
    }

    public static boolean isKillProcessEnabled(Context context) {
        // Default 0 keeps this off unless the switch is stored as exactly 1.
        return SharedPreferencesFactory.get(context, "download_kill_process_switch", 0) == 1;
    }

    public static String getAppMode(Context context) {
        // The context argument is not used; the mode comes from AppModeUtils.
        return AppModeUtils.getAppMode();
    }

    public static int getCubeExitFlag(Context context) {
        // Returns -1 when SP_CUBE_EXIT has never been stored.
        return SharedPreferencesFactory.get(context, "SP_CUBE_EXIT", -1);
    }

    /**
     * Builds the fallback video folder used when the controller has no path. An empty albumId
     * gives the shared folder, and a non-empty one appends albumId plus a trailing slash.
     */
    private static String getCurrentDownloadPath(String albumId) {
        String phoneMemoPath;
        String currentCacheSdPath = AutoDownloadConfig.getInstance().getSdPath();
        if (!TextUtils.isEmpty(currentCacheSdPath)) {
            // The sd path is concatenated directly, so it must end with a separator. Example: sd
            // path /sdcard/ and albumId 12 give
            // /sdcard/Android/data/<package>/files/app/download/video/12/.
            phoneMemoPath = TextUtils.isEmpty(albumId) ? currentCacheSdPath + "Android/data/" + QyContext.getAppContext().getPackageName() + "/files/app/download/video/" : currentCacheSdPath + "Android/data/" + QyContext.getAppContext().getPackageName() + "/files/app/download/video/" + albumId + "/";
        } else {
            // Without a configured sd path, the directory that StorageManager reports for a null
            // type is used as the base instead.
            File currentCacheDir = StorageManager.getStorageDir(QyContext.getAppContext(), null);
            phoneMemoPath = TextUtils.isEmpty(albumId) ? currentCacheDir.getAbsolutePath() + "/app/download/video/" : currentCacheDir.getAbsolutePath() + "/app/download/video/" + albumId + "/";
        }
        Logger2.log("DownloadExternalHelper", "getCurrentDownloadPath:", phoneMemoPath);
        return phoneMemoPath;
    }

    public static String getFingerPrint() {
        DownloadExBean data = DownloadControlHelper.getFingerPrint();
        String dfp = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_KEY_DOWNLOAD_FINGER_PRINT", "");
        // When memory holds a value, preferences end up holding it too and that value is returned.
        // Otherwise the stored print is returned, or an empty string if none was stored.
        if (data != null) {
            Logger2.log("DownloadExternalHelper", "get finger print from memory:", data.sValue1);
            if (data.sValue1 != dfp) {
                Logger2.log("DownloadExternalHelper", "get finger print set sp:", data.sValue1);
                SharedPreferencesFactory.set(QyContext.getAppContext(),
                        "SP_KEY_DOWNLOAD_FINGER_PRINT", data.sValue1);
            }
            dfp = data.sValue1;
        } else {
            Logger2.log("DownloadExternalHelper", "get finger print from sp:", dfp);
        }
        return dfp;
    }

    /**
     * 获取用户id和authcookie
     */
    public static String[] getLoginCookies() {
        // In the fallback branch index 0 holds the cookie and index 1 the user id; in the memory
        // branch they come from the bean's sValue1 and sValue2. Either slot may be null.
        String[] cookies = new String[2];
        DownloadExBean bean = DownloadControlHelper.getLoginCookies();
        if (bean != null) {
            Logger2.info("DownloadExternalHelper", "getLoginResponse>>get cookie from memory");
            cookies[0] = bean.sValue1;
            cookies[1] = bean.sValue2;
        } else {
            Logger2.info("DownloadExternalHelper", "getLoginResponse>>get cookie from sp");
            cookies[0] = AutoDownloadConfig.getInstance().getUserCookie();
            cookies[1] = AutoDownloadConfig.getInstance().getUserId();
        }
        return cookies;
    }

    /**
     * 获取用户新旧类型
     */
    public static String getNewUserType() {
        String newUserType = DownloadControlHelper.getNewUserType();
        if (newUserType != null) {
            Logger2.info("DownloadExternalHelper", "getNewUserType>>get data from main process");
        } else {
            Logger2.info("DownloadExternalHelper", "getNewUserType>>get data from download process");
            // Falls back to DownloadUtils.getAdControl only when the controller returns null; an
            // empty string from the controller is returned as it is.
            newUserType = DownloadUtils.getAdControl();
        }
        return newUserType;
    }

    public static String getPlayCore() {
        DownloadExBean data = DownloadControlHelper.getPlayCore();
        String core=AutoDownloadConfig.getInstance().getPlayCore();
        if (data != null) {
            Logger2.log("DownloadExternalHelper", "playCore from memory:", data.sValue1);
            // The config is rewritten only when both values are non-null and differ, yet the
            // in-memory value is what gets returned, even when it is null.
            if (null != core && null != data.sValue1 && !core.equals(data.sValue1)) {
                Logger2.log("DownloadExternalHelper", "playCore set sp:", data.sValue1);
                AutoDownloadConfig.getInstance().setPlayCore(data.sValue1);
            }
            core = data.sValue1;
        } else {
            Logger2.log("DownloadExternalHelper", "playCore from sp:", core);
        }
        return core;
    }

    public static String getPpsNetIp() {
        DownloadExBean data = DownloadControlHelper.getPpsNetIp();
        if (data != null) {
            Logger2.log("DownloadExternalHelper", "getPpsNetIp:", data.sValue1);
            return data.sValue1;
        }
        // Returns an empty string, not null, when the controller has no data.
        return "";
    }

    /**
     * 获取qiyiId，为空时则从QyContext重新获取
     */
    public static String getQiyiId() {
        DownloadExBean data = DownloadControlHelper.getQiyiId();
        if (data != null) {
            Logger2.log("DownloadExternalHelper", "getQiyiId:", data.sValue1);
            String qiyiId = data.sValue1;
            // An empty in-memory ID is treated the same as a missing one.
            return TextUtils.isEmpty(qiyiId) ? QyContext.getQiyiId(QyContext.getAppContext()) : qiyiId;
        } else {
            return QyContext.getQiyiId(QyContext.getAppContext());
        }
    }

    public static List<DownloadObject> getVideoList() {
        DownloadExBean data = DownloadControlHelper.getVideoList();
        if (data != null) {
            // Callers may get the bean's own list, which can be null; only the no-data case
            // returns a fresh empty list.
            return data.mVideoList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取VideoDownloadPath
     */
    public static String getVideoDownloadPath(String albumId) {
        // A non-empty controller path wins. It also seeds the configured sd path when none is set,
        // and getCurrentDownloadPath then uses that as its base on later fallbacks.
        String path = DownloadControlHelper.getVideoDownloadPath(albumId);
        Logger2.log("DownloadExternalHelper", "getVideoDownloadPath:", String.valueOf(path));
        if (!TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(AutoDownloadConfig.getInstance().getSdPath())) {
                AutoDownloadConfig.getInstance().setSdPath(path);
            }
            return path;
        }
        return getCurrentDownloadPath(albumId);
    }

    /**
     * 断网后继续下载
     */
    public static boolean isContinueDownloadOnNoTraffic() {
        DownloadExBean data = DownloadControlHelper.getContinueDownloadOnNoTraffic();
        if (data != null) {
            Logger2.info("DownloadExternalHelper", "isContinueDownloadOnNoTraffic>>get data from main process:" + data.iValue);
            // Only iValue 1 counts as true; with no data the answer defaults to false.
            return data.iValue == 1;
        } else {
            Logger2.info("DownloadExternalHelper", "isContinueDownloadOnNoTraffic>>get data from default");
            return false;
        }
    }

    /**
     * 影视会员
     */
    public static boolean isFunVip() {
        boolean result;
        DownloadExBean data = DownloadControlHelper.getFunVipStatus();
        if (data != null) {
            result = data.iValue == 1;
            Logger2.log("DownloadExternalHelper", "isFunVip status from memory:", result);
        } else {
            result = AutoDownloadConfig.getInstance().isFunVip();
            Logger2.log("DownloadExternalHelper", "isFunVip status from sp:", result);
        }
        return result;
    }

    public static boolean hasLoginCookie() {
        boolean result;
        DownloadExBean data = DownloadControlHelper.getLoginStatus();
        if (data != null) {
            result = data.iValue == 1;
        } else {
            // Without in-memory status, any stored non-empty user id counts as logged in.
            result = !TextUtils.isEmpty(AutoDownloadConfig.getInstance().getUserId());
        }
        return result;
    }

    /**
     * 体育会员
     */
    public static boolean isSportsVip() {
        boolean result;
        DownloadExBean data = DownloadControlHelper.getSportsVipStatus();
        if (data != null) {
            result = data.iValue == 1;
            Logger2.log("DownloadExternalHelper", "isSportsVip status from memory:", result);
        } else {
            result = AutoDownloadConfig.getInstance().isSportsVip();
            Logger2.log("DownloadExternalHelper", "isSportsVip status from sp:", result);
        }
        return result;
    }

    /**
     * 网球会员
     */
    public static boolean isTennisUser() {
        boolean result;
        DownloadExBean data = DownloadControlHelper.getTennisUserStatus();
        if (data != null) {
            result = data.iValue == 1;
            Logger2.log("DownloadExternalHelper", "isTennisUser status from memory:", result);
        } else {
            result = AutoDownloadConfig.getInstance().isTennis();
            Logger2.log("DownloadExternalHelper", "isTennisUser status from sp:", result);
        }
        return result;
    }

    public static boolean isVip() {
        boolean result = true;
        // Passes true, so the wider set of tiers counted by buildVipStatus applies, and then reads
        // its iValue.
        DownloadExBean data = buildVipStatus(true);
        if (data != null) {
            result = data.iValue == 1;
            Logger2.log("DownloadExternalHelper", "isVip status from memory:", result);
        } else {
            result = AutoDownloadConfig.getInstance().isSliverVip();
            Logger2.log("DownloadExternalHelper", "isVip status from sp:", result);
        }
        return result;
    }

    /**
     * Always returns a new bean with iValue 1 or 0. With true, any of gold, silver, platinum, type
     * 58, type 56 or student counts; with false, only gold or platinum count.
     */
    public static DownloadExBean buildVipStatus(boolean istSilverVip) {
        boolean result = false;
        DownloadExBean data = new DownloadExBean();
        if (istSilverVip) {
            Logger2.info("DownloadExternalHelper", "containSilverVip");
            if (VipStatusHelper.isGoldVip() || VipStatusHelper.isSilverVip() || VipStatusHelper.isPlatinumVip() ||
                    VipStatusHelper.isVipOfType58() || VipStatusHelper.isVipValidByType("56") ||
                    VipStatusHelper.isStudentVip2()) {
                result = true;
            }
        } else {
            Logger2.info("DownloadExternalHelper", "not containSilverVip");
            if (VipStatusHelper.isGoldVip() || VipStatusHelper.isPlatinumVip()) {
                result = true;
            }
        }
        data.iValue = result ? 1 : 0;
        return data;
    }

    public static boolean isServiceDestroyEnabled(Context context) {
        // Default 1 leaves this on until the switch is stored as another value.
        return SharedPreferencesFactory.get(context, "download_service_destroy_switch", 1) == 1;
    }

    /**
     * 将视频列表中playRc不同的同一视频同步给下载控制器
     */
    public static void syncPlayRc(VideoDownloadController controller) {
        if (controller == null) {
            return;
        }
        // Keys are albumId and tvId joined by an underscore; a later match for the same key
        // overwrites an earlier one.
        Map<String, Object> kvMap = new HashMap<>();
        List<DownloadObject> videoList = getVideoList();
        List<DownloadObject> downloadList = controller.getDownloadList();
        if (videoList != null && downloadList != null) {
            // Compares every pair across both lists. Example: a local entry with album a1, tv t2
            // and playRc 30, checked against a controller entry with the same ids and playRc 10,
            // adds a1_t2 mapped to 30.
            for (DownloadObject local : videoList) {
                for (DownloadObject downloadObj : downloadList) {
                    if (local.getAlbumId().equals(downloadObj.getAlbumId())
                            && local.getTVId().equals(downloadObj.getTVId())) {
                        if (local.playRc != downloadObj.playRc) {
                            kvMap.put(local.albumId + "_" + local.tvId, local.playRc);
                        }
                    }
                }
            }
        }
        // The controller is called only when at least one difference was found.
        if (kvMap.size() != 0) {
            controller.updateKvMap(kvMap);
        }
    }
}
