/*
 * Tracks packages from download events in a local database and, on builds that expose either of
 * two ROM version system properties, runs detection queries over them. registerListener acts once
 * until unregisterListener clears it. It reads scan settings from preferences, and only when "brs"
 * or "bds" is set does it enable the detector, create the database and a single-thread executor,
 * and queue a first detection pass. After that, insertItem stores records and onEventCommon
 * deletes them; each parses the package name from tunnel JSON and does its database work on that
 * executor.
 */
package com.norvabex.ads.internal.common;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.EventProperty;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.install.AdDatabase;
import app.install.CupidPreferences;

/**
 * 检测OV手机本地下载的apk
 */
public class OVDownloadDetector {
    private Context context;
    private boolean enabled;
    private String bdsConfig;
    private String brsConfig;
    /**
     * loadScanConfig overwrites this with the "baao" preference; only the exact string "T" widens
     * the detection query.
     */
    private String baaoFlag = "F";

    private AdDatabase dbManager = null;
    private ExecutorService executor = null;

    // 云端下发默认值
    private static int maxItemCount = 20;
    /**
     * This is set before the config check in registerListener. As a result, a registration that
     * finds no scan config still blocks later registrations until unregisterListener clears the
     * flag.
     */
    private static boolean initialized = false;

    /**
     * The nested enum builds the single detector when it is first used, and JVM class
     * initialization makes that construction happen once across threads.
     */
    @SuppressWarnings("unused")
    private enum DetectorInstance {
        INSTANCE;

        private OVDownloadDetector instance = null;

        private DetectorInstance () {
            instance = new OVDownloadDetector();
        }

        public OVDownloadDetector getInstance() {
            return instance;
        }
    }

    private OVDownloadDetector () {
        bdsConfig = "";
        brsConfig = "";
        enabled = false;
    }

    public static OVDownloadDetector getInstance() {
        return DetectorInstance.INSTANCE.getInstance();
    }

    /**
     * Reflection reaches the platform's hidden SystemProperties.get. The class object is passed as
     * the receiver, which a static method ignores, and any failure is printed and leaves
     * defaultValue as the result.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(clz, key, defaultValue));
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException |
                IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return value;
    }

    /**
     * 初始化db管理器
     */
    private void initDbManager() {
        // dbManager is never reset, so the database is built and clearTables runs once per
        // process; re-registering reuses the existing database.
        if (dbManager != null) {
            return;
        }

        dbManager = new AdDatabase();
        dbManager.initialize(this.context);
        dbManager.clearTables();

        Logger.info("initDBManager()");
    }

    private void initExecutor() {
        if (executor == null) {
            // A single thread keeps database work in submission order, so a delete from
            // onEventCommon cannot overtake an earlier insert.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private static boolean isOppoRom() {
        String oppoRomVersion =
                getSystemProperty("ro.build.version.opporom", "");
        return !TextUtils.isEmpty(oppoRomVersion);
    }

    /**
     * 从SP取得云端配置的扫描设置匹配项和最大查询项
     */
    private boolean loadScanConfig() {
        String maxItemStr = CupidPreferences
                .getInstance().getStringValueInPrefs(
                        "lm",
                        "scan_config_info");

        brsConfig = CupidPreferences
                .getInstance().getStringValueInPrefs(
                        "brs",
                        "scan_config_info");
        bdsConfig = CupidPreferences
                .getInstance().getStringValueInPrefs(
                        "bds",
                        "scan_config_info");

        baaoFlag = CupidPreferences
                .getInstance().getStringValueInPrefs(
                        "baao",
                        "scan_config_info");

        // For example, "50" sets the limit to 50, while "0" or "-3" keep the current one; a
        // non-numeric string makes parseInt throw out of registerListener.
        if (!TextUtils.isEmpty(maxItemStr)) {
            int maxItemCountChange = Integer.parseInt(maxItemStr);
            maxItemCount = maxItemCountChange <= 0 ? maxItemCount : maxItemCountChange;
        }

        // Because the two strings are concatenated, the check fails only when both are empty;
        // either one being set is enough to enable the detector.
        if (TextUtils.isEmpty(brsConfig + bdsConfig)) {
            return false;
        }

        return true;
    }

    private static boolean isVivoRom() {
        String vivoRomVersion =
                getSystemProperty("ro.vivo.os.version", "");
        return !TextUtils.isEmpty(vivoRomVersion);
    }

    /**
     * 从JSON字符串中解析"apkName"信息
     */
    private String parseApkName(String creativeObj) {
        String apkName = "";
        try {
            JSONObject creativeObject = new JSONObject(creativeObj);
            // A missing "apkName" and malformed JSON both yield an empty string, so callers test
            // only for emptiness.
            apkName = creativeObject.optString("apkName");
        } catch (JSONException e) {
            Logger.debug("onEventCommon(): exception:" + e.getMessage());
        }
        return apkName;
    }

    /**
     * 从eventPropertyMap中获取下载类型信息
     */
    private String getDownloadType(Map<EventProperty, String> eventPropertyMap) {
        return eventPropertyMap.get(EventProperty.KEY_DOWNLOAD_TYPE);
    }

    /**
     * 查询待检测的下载项
     */
    private void loadDownloadItems() {
        // Fetches up to maxItemCount rows, plus up to maxItemCount not-installed rows when the
        // flag is "T".
        final List<ContentValues> items = dbManager.queryOvWithExistingApk(maxItemCount);
        if ("T".equals(baaoFlag)) {
            List<ContentValues> notInstalledItems = dbManager.queryOvNotInstalled(maxItemCount);
            for (ContentValues value : notInstalledItems) {
                items.add(value);
            }
        }
        throw null;
    }

    /**
     * 处理上报事件数据的广告源item、删除记录
     */
    public void onEventCommon(final String tunnelData) {
        // Both public entry points stay no-ops until registration sets enabled, and enabled is set
        // only on the path that also creates dbManager and executor.
        if (!enabled) {
            return;
        }

        final String apkName = parseApkName(tunnelData);
        if (TextUtils.isEmpty(apkName)) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                dbManager.deleteOvInstalled(apkName);
            }
        });
    }

    /**
     *  将本地安装的apk存储到db
     */
    public void insertItem(final String tunnelData, final Map<EventProperty, String> eventPropertyMap) {
        if (!enabled) {
            return;
        }

        final String apkName = parseApkName(tunnelData);
        final String downloadType = getDownloadType(eventPropertyMap);

        if (TextUtils.isEmpty(apkName)) {
            return;
        }

        // Only download types "4" and "6" are stored; a missing type also returns here.
        if (!"4".equals(downloadType) && !"6".equals(downloadType)) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (dbManager.queryOvInstallCount(apkName, downloadType) > 0) {
                    Logger.info("insertItem(): item exist");
                    return;
                }

                int count = ((int) dbManager.getTableCount("ovdetector"));
                // Deletes just enough of the oldest rows to leave room for one: with a limit of
                // 20, 20 rows delete 1, and 23 rows delete 4, leaving 19. If the delete fails, the
                // new item is dropped.
                if (count > 0 && count >= maxItemCount && maxItemCount > 0) {
                    boolean delRet = dbManager.deleteOldestOvItems(count - maxItemCount + 1);
                    Logger.info("insertItem(): weather to delete item for new item:" + delRet);
                    if (!delRet) {
                        return;
                    }
                }

                dbManager.insertOvDetector(apkName, 9, Integer.parseInt(downloadType));
            }
        });
    }

    /**
     * 注册Listener
     */
    public void registerListener(Context context, final Listener listener) {
        // The listener is only checked for null; it is never stored or called.
        if (initialized) {
            return;
        }

        if (listener != null) {
            this.context = context == null ? AdsClient._context : context;

            initialized = true;

            if (!loadScanConfig()) {
                return;
            }

            enabled = true;
            initDbManager();
            initExecutor();

            // 注册listener后需要马上进行一次遍历的操作
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runDetection();
                }
            });
        }
    }

    private void runDetection() {
        // On builds without either ROM property the detector disables itself, so later insertItem
        // and onEventCommon calls do nothing while initialized stays true.
        if (isVivoRom() || isOppoRom()) {
            loadDownloadItems();
        } else {
            enabled = false;
            return;
        }
    }

    /**
     * 注销Listener.
     */
    public void unregisterListener() {
        if (!initialized) {
            return;
        }

        // Only this flag is reset. enabled, the database and the executor remain, so the next
        // registerListener reloads the config and reuses them.
        initialized = false;
        Logger.info("unRegistOVDetectorListener success");
    }

    public interface Listener {}
}
