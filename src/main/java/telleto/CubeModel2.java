/*
 * Holds the cube loader's process-wide state as static fields, and builds the config strings and
 * storage paths it needs. The accessors for load status, readiness, error code, source, config and
 * status message are static synchronized, so they share the class lock; several fields are also
 * volatile. initTelleToSwitch must run before isTelleToBiz or getTelleToEnabled can give a useful
 * answer, because it fills telleToContent from the online switch and derives telleToEnabled from
 * it. setCubeParam passes values to the native downloader only while the load status counts as
 * loaded.
 */
package telleto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

import app.download.agent.FileDownloadAgent;
import app.download6.DownloadPaths;
import app.error.ErrorReporter;
import app.logging.Logger2;

public class CubeModel2 {
    /**
     * Status 1 and status 2 both count as loaded. The default 0 and any other value do not.
     * setCubeParam relies on this check before it touches native code.
     */
    public static synchronized boolean isCubeLoaded() {
        return cubeLoadStatus == 1 || cubeLoadStatus == 2;
    }

    public static synchronized boolean getCubeReady() {
        return cubeReady;
    }

    public static boolean isReloadCubeEnabled() {
        FileDownloadAgent.getCubeManager();
        String online = "";
        if ("1".equals(online)) {
            Logger2.logMessage(TAG, "enable reload_cube");
            return true;
        }
        return false;
    }

    public static synchronized void setTelleToEnabled(boolean enable) {
        telleToEnabled = enable;
        Logger2.logMessage(TAG,  "init cube download config:" + telleToEnabled);
    }

    public static synchronized void setCubeLoadStatus(int status) {
        cubeLoadStatus = status;
    }

    /**
     * Logs every call, then calls the native SetCubeParam only while isCubeLoaded holds. Otherwise
     * the pair is dropped with a warning that carries the current status; it is not queued for
     * later.
     */
    public static void setCubeParam(String key, String value) {
        Logger2.logInfo(TAG, "setCubeParam [key=", key, ", value=", value, "]");
        if (CubeModel2.isCubeLoaded()) {
            try {
                HCDNDownloaderCreator.SetCubeParam(key, value);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                Logger2.logError(TAG, "setCubeParam err:", unsatisfiedLinkError.getMessage());
            }
        } else {
            Logger2.logWarning(TAG, "setCubeParam cubeLoadStatus:", getCubeLoadStatus());
        }
    }

    public static synchronized void setCubeStatusMessage(String statusMeesage) {
        cubeStatusMessage = statusMeesage;
    }

    public static synchronized void setCubeReady(boolean isReady) {
        cubeReady = isReady;
    }

    public static synchronized void setCubeErrorCode(int errCode) {
        cubeErrorCode = errCode;
    }

    public static synchronized void setCubeSource(int source) {
        cubeSource = source;
    }

    public static synchronized void setCubeConfig(String config) {
        cubeConfig = config;
    }

    /**
     * Wraps the value as {"dispatch_param": value}. Android's JSONObject.put removes the key when
     * the value is null, which gives "{}". The empty string is returned only if put throws.
     */
    public static String buildDispatchParam(String dispatchParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dispatch_param", dispatchParam);
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return "";
        }
    }

    /**
     * Returns how far realPosition is into duration as a whole percent, truncated toward zero. For
     * example, 30 of 120 gives 25 and 119 of 120 gives 99. A zero or negative duration returns 0
     * instead of being divided by. Results are not clamped, so a position past the end gives more
     * than 100 and a negative position gives a negative result.
     */
    public static int calcPercent(long realPosition, long duration) {
        return duration <= 0l ? 0 : (int) (100 * ((double) realPosition / (double) duration));
    }

    /**
     * Phone is checked before pad, so a client reported as both gets "gphone". A client reported
     * as neither gets "unknown".
     */
    public static String getAppDevType2() {
        String result;
        if (PlatformUtil.isGphoneClient()) {
            result = "gphone";
        } else if (PlatformUtil.isGpadClient()) {
            result = "gpad";
        } else {
            result = "unknown";
        }
        Logger2.logValues(TAG, "getAppDevType(): type = ", result);
        return result;
    }

    public static String getCubeDbPath(Context context) {
        return getTelleToDir(context, "cubeDB");
    }

    public static synchronized String getTelleToContent() {
        Logger2.logMessage(TAG, "getTelleToContent:" + telleToContent);
        return telleToContent;
    }

    public static synchronized int getCubeLoadStatus() {
        return cubeLoadStatus;
    }

    /**
     * A null or empty id from QyContext is replaced by a fixed ten-zero string, so callers always
     * receive a non-empty value.
     */
    public static String getQiyiIdOrDefault(Context context) {
        String qyId = getQiyiId(context);
        if (TextUtils.isEmpty(qyId)) {
            qyId = "0000000000";
        }
        return qyId;
    }

    public static synchronized String getCubeStatusMessage() {
        return cubeStatusMessage;
    }

    /**
     * Both flags follow Logger2.isDebugEnabled, so both are "1" in debug and both are "0"
     * otherwise. If a put throws, the error is reported and whatever was already added is still
     * returned.
     */
    public static String getCupidLogJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_cupid_log_out", Logger2.isDebugEnabled() ? "1" : "0");
            jsonObject.put("open_cupid_log_to_console", Logger2.isDebugEnabled() ? "1" : "0");
        } catch (JSONException jSONException) {
            ErrorReporter.report(jSONException);
        }
        Logger2.logValues("CubeLoadManager", "getCupidLogJson:", jsonObject.toString());
        return jsonObject.toString();
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getEmptyCubeParam() {
        FileDownloadAgent.getDownloadHelper();
        return "";
    }

    /**
     * Returns null, not an empty map, in two cases: the "player" module is not registered, or
     * anything thrown during lookup or path resolution is caught. Callers must check for null.
     */
    public static Map<String, String> getEffectiveLibPaths(List<String> libNames) {
        try {
            IPlayerApi playerApi = ModuleManager.getModule("player", IPlayerApi.class);

            if (playerApi != null) {
                return playerApi.getEffectiveLibPath(libNames);
            }
            return null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Builds a path under "app/download/" in app storage. For example, dir "cubeDB" asks
     * StorageManager for "app/download/cubeDB/" and returns its absolute path plus File.separator.
     * A null or empty dir uses "app/download/" itself. When StorageManager returns null, the
     * result comes from DownloadPaths.getDownloadPath with the same dir, and any trailing
     * separator is then up to that helper.
     */
    public static String getTelleToDir(Context context, String dir) {
        String dirImpl = null;
        File downLoadApkDir = null;
        if (!TextUtils.isEmpty(dir)) {
            downLoadApkDir = StorageManager.getStorageDir(context, "app/download/" + dir + "/");
        } else {
            downLoadApkDir = StorageManager.getStorageDir(context, "app/download/");
        }
        dirImpl = downLoadApkDir != null ? downLoadApkDir.getAbsolutePath() + File.separator : DownloadPaths.getDownloadPath(context, dir);
        return dirImpl;
    }

    public static String getAppMode(Context context) {
        return AppModeUtils.getMode();
    }

    /**
     * Resolves the same way as getCubeDbPath, with "cube_ad_db_dir" as the subdirectory.
     */
    public static String getCubeAdDbDir(Context context) {
        return getTelleToDir(context, "cube_ad_db_dir");
    }

    /**
     * Same resolution as getTelleToDir, but under "app/player/". The null-storage fallback
     * still takes its path from DownloadPaths.getDownloadPath.
     */
    public static String getCubePlayerDir(Context context, String dir) {
        String dirImpl = null;
        File downLoadApkDir = null;
        if (!TextUtils.isEmpty(dir)) {
            downLoadApkDir = StorageManager.getStorageDir(context, "app/player/" + dir + "/");
        } else {
            downLoadApkDir = StorageManager.getStorageDir(context, "app/player/");
        }
        dirImpl = downLoadApkDir != null ? downLoadApkDir.getAbsolutePath() + File.separator : DownloadPaths.getDownloadPath(context, dir);
        return dirImpl;
    }

    public static synchronized int getCubeSource() {
        return cubeSource;
    }

    public static synchronized String getCubeConfig() {
        return cubeConfig;
    }

    public static String getCubeBlackList() {
        FileDownloadAgent.getCubeManager();
        return "";
    }

    public static String getOnlineCubeSwitch() {
        FileDownloadAgent.getCubeManager();
        return "";
    }

    @SuppressLint({"MissingPermission"})
    public static String getCubeDeviceId(Context context) {
        String deviceId = "";
        return deviceId;
    }

    public static void initTelleToSwitch() {
        if (!cubeInitialized) {
            cubeInitialized = true;
        }
        // An empty online switch defaults the content to "all", which isTelleToBiz treats as
        // matching every biz.
        String onlineSwitch = getOnlineCubeSwitch();
        if (TextUtils.isEmpty(onlineSwitch)) {
            telleToContent = "all";
            Logger2.logMessage(TAG,
                    "switch_cube_download,default value:" + telleToContent);
        } else {
            telleToContent = onlineSwitch;
            Logger2.logValues(TAG, "switch_cube_download,online config:",
                    telleToContent);
        }
        // Since an empty switch has already become "all", only an online value of exactly "off"
        // disables the switch here. Any other value, including a list of ids, enables it.
        if ("".equals(telleToContent)
                || "off".equals(telleToContent)) {
            setTelleToEnabled(false);
        } else {
            setTelleToEnabled(true);
        }
    }

    public static synchronized boolean getTelleToEnabled() {
        Logger2.logMessage(TAG,
            "isTelleTo:" + telleToEnabled);
        return telleToEnabled;
    }

    /**
     * Content is either "all" or a comma-separated list of biz ids. For example, "3,7" matches biz
     * 7 but not 37. Null or empty content, as before initTelleToSwitch runs, matches nothing.
     */
    public static boolean isTelleToBiz(int biz) {
        // This local shadows the static telleToEnabled. Setting it to true only decides the return
        // value and leaves the global switch unchanged.
        boolean telleToEnabled = false;
        String dnsList = getTelleToContent();
        // "all" is matched exactly and case-sensitively, so a value such as "ALL" falls through to
        // id parsing.
        if ("all".equals(dnsList)) {
            telleToEnabled = true;
        } else if (!TextUtils.isEmpty(dnsList)) {
            String[] itemArray = dnsList.split(",");
            if (itemArray != null && itemArray.length > 0) {
                for (String current : itemArray) {
                    int bizElement = NumberUtils.parseInt(current);
                    if (bizElement == biz) {
                        telleToEnabled = true;
                        break;
                    }
                }
            }
        }
        Logger2.logMessage(TAG,
            "isTelleToBiz:" + telleToEnabled);
        return telleToEnabled;
    }

    /**
     * Parses the blacklist the same way as isTelleToBiz, but "all" has no special meaning here.
     * Only a listed entry that parses to biz returns true, and an empty or null list returns
     * false.
     */
    public static boolean isTelleToBlackBiz(int biz) {
        boolean telleToEnabled = false;
        String dnsList = getCubeBlackList();
        Logger2.logMessage(TAG, "cube black list:" + dnsList);
        if (!TextUtils.isEmpty(dnsList)) {
            String[] itemArray = dnsList.split(",");
            if (itemArray != null && itemArray.length > 0) {
                for (String current : itemArray) {
                    int bizElement = NumberUtils.parseInt(current);
                    if (bizElement == biz) {
                        telleToEnabled = true;
                        break;
                    }
                }
            }
        }
        Logger2.logMessage(TAG, "isTelleToBlackBiz:" + telleToEnabled);
        return telleToEnabled;
    }


    public static synchronized boolean getCubeInUse() {
        return cubeInUse;
    }

    private static final String TAG = "CubeModel";

    /**
     * Stays null until initTelleToSwitch runs.
     */
    private static volatile String telleToContent = null;

    private static volatile String cubeConfig;

    private static volatile boolean cubeInUse = false;

    /**
     * Set only through setTelleToEnabled, which initTelleToSwitch calls. It defaults to false, so
     * getTelleToEnabled reports disabled until that has run.
     */
    private static volatile boolean telleToEnabled = false;


    /**
     * Not volatile. Every read and write goes through the static synchronized accessors, which
     * share the class lock.
     */
    private static int cubeLoadStatus;


    private static volatile boolean cubeInitialized = false;

    /**
     * Returned by getCubeStatusMessage until setCubeStatusMessage replaces it.
     */
    private static String cubeStatusMessage = "cube not init";

    private static volatile boolean cubeReady = false;

    /**
     * Like cubeLoadStatus, this is written only through a synchronized setter.
     */
    private static int cubeErrorCode = 0;

    private static int cubeSource = 0;
}
