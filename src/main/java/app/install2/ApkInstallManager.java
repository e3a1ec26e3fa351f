/*
 * Reports installs of whitelisted packages to the ad server. parseApkConfig must run first: it
 * takes the whitelist and a reporting window in seconds from the config, reloads the saved
 * per-package install times from SharedPreferences, scans once, then registers a
 * ForegroundListener whose callback rescans. For each whitelisted package that is installed,
 * checkAndSendTracking compares the system's firstInstallTime with the saved one and skips a
 * match. Otherwise it sends a report only if the install lies within installInterval seconds of
 * now, then saves the new time. requestConfig only issues the config request; its callbacks just
 * log.
 */
package app.install2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.info.AdResponse;
import ad.provider.AdListener;
import ad.provider.AdProvider;
import app.context.AppContext;
import app.logging.Logger2;

/**
 * 安装上报管理
 * 解析配置后立即扫描白名单，之后每次回到前台再扫描
 * 白名单中已安装的包：安装时间与本地记录一致则跳过；
 * 否则（当前时间 - 安装时间）在服务器下发的间隔内时上报，并保存本地安装时间
 */
public class ApkInstallManager {
    /**
     * Package names to watch, replaced as a whole by parseApkConfig; it is never null because both
     * the constructor and parseApkConfig fall back to an empty array.
     */
    private JSONArray whiteList;
    private QyAdSlot adSlot;
    /**
     * Package name to saved fields; only "installTime" is read or written here. It mirrors the
     * JSON string kept in SharedPreferences.
     */
    private final Map<String, Map<String, Object>> installApkMap=new ConcurrentHashMap<>();
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ApkInstallManager instance = null;
    /**
     * Window in seconds. It stays 0 until a config is parsed, so only an install under one second
     * old qualifies. It becomes -1 when globalConfig or its key is missing, and because the
     * computed age is never negative, nothing is then reported.
     */
    long installInterval = 0L;

    /**
     * Turns a two-level JSON object into nested maps. Top-level entries that are not objects are
     * dropped, and on an error the entries built so far are returned. Values keep their org.json
     * types, which is why the install time is read as a Number.
     */
    private Map<String, Map<String, Object>> jsonToMap(JSONObject json) {
        Logger2.info("ssp_install_manager", "jsonToMap: Converting JSON to Map.");
        Map<String, Map<String, Object>> apkMap = new HashMap<>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = json.optJSONObject(key);
                if (value != null) {
                    Map<String, Object> innerMap = new HashMap<>();
                    Iterator<String> innerKeys = value.keys();
                    while (innerKeys.hasNext()) {
                        String innerKey = innerKeys.next();
                        Object object = value.opt(innerKey);
                        innerMap.put(innerKey, object);
                    }
                    apkMap.put(key, innerMap);
                }
            }
        } catch (Exception e) {
            Logger2.error("ssp_install_manager", "jsonToMap: Error converting JSON to Map.", e);
        }
        return apkMap;
    }

    /**
     * Only sets an empty whitelist and logs whether this is the first launch; the config arrives
     * later through parseApkConfig.
     */
    private ApkInstallManager() {
        this.whiteList = new JSONArray();
        boolean first = AppContext.isFirstLaunch();
        Logger2.info("ssp_install_manager", "ApkInstallManager constructor: onCreate: " + (first ? "first" : "not first"));
    }

    public static ApkInstallManager getInstance() {
        if (instance == null) {
            synchronized (ApkInstallManager.class) {
                if (instance == null) {
                    instance = new ApkInstallManager();
                    Logger2.info("ssp_install_manager", "getInstance: ApkInstallManager instance created.");
                }
            }
        }
        return instance;
    }

    /**
     * A package that is not installed makes getPackageInfo throw; the catch below only logs it.
     */
    private void checkAndSendTracking(String packageName) {
        Logger2.info("ssp_install_manager", "checkAndSendTracking: Checking install status for package: " + packageName);
        if (packageName != null && !packageName.isEmpty()) {
            try {
                PackageInfo packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
                long newInstallTime = packageInfo.firstInstallTime;

                Logger2.info("ssp_install_manager", "checkAndSendTracking: Install time for " + packageName + " is " + newInstallTime);

                Map<String, Object> info = installApkMap.get(packageName);
                // Zero stands for "no saved time" and never equals a real firstInstallTime.
                long localInstallTime = 0;

                if (info == null || !info.containsKey("installTime")) {
                    Logger2.info("ssp_install_manager", "checkAndSendTracking: not have local time for ：" + packageName);
                } else {
                    Object installTime = info.get("installTime");
                    // A saved value that is not a Number leaves 0, so it never matches and is
                    // handled like a changed install time.
                    if (installTime instanceof Number) localInstallTime = ((Number) installTime).longValue();
                    // An equal firstInstallTime means this install was already saved after a
                    // report, on an earlier scan or a previous run.
                    if (newInstallTime == localInstallTime) {
                        Logger2.info("ssp_install_manager", "checkAndSendTracking: Time match, not sending tracking.");
                        return;
                    }
                    Logger2.info("ssp_install_manager", "checkAndSendTracking: old installTime：" + localInstallTime + ", new installTime：" + newInstallTime);
                }

                // Age in whole seconds; abs also covers an install time ahead of the clock.
                // Example: 90,500 ms old gives 90 s, which is reported when installInterval is
                // 3600.
                long interval = System.currentTimeMillis() - newInstallTime;
                interval = Math.abs(interval / 1000);
                if (interval <= installInterval) {
                    Logger2.info("ssp_install_manager", "checkAndSendTracking: Sending tracking for " + packageName);
                    sendInstallInfo(packageName, newInstallTime);

                    // The time is saved only after a report, so an install found outside the
                    // window stays unsaved and is checked again on every scan.
                    if (info == null) info = new HashMap<>();
                    info.put("installTime", newInstallTime);
                    installApkMap.put(packageName, info);
                    // The whole map is written back each time.
                    saveInstallApkMap(installApkMap);
                }

            } catch (Exception e) {
                Logger2.error("ssp_install_manager", "checkAndSendTracking: Error checking install status for " + packageName, e);
            }
        } else {
            Logger2.info("ssp_install_manager", "checkAndSendTracking: Package name is null or empty, skipping.");
        }
    }

    /**
     * Sends the package name and its install time in milliseconds as an INSTALL_INFO request. The
     * caller saves the install time right after this returns, without waiting for either callback.
     */
    private void sendInstallInfo(String packageName, long installTime) {
        Logger2.info("ssp_install_manager", "sendInstallInfo: Sending install info for package " + packageName + " with install time " + installTime);
        // Example: package com.example.app with install time 12345 gives
        // "aifn=com.example.app&aift=12345".
        String ext = "aifn=" + packageName + "&aift=" + installTime;
        // The adSlot field is overwritten by each request here and in requestConfig.
        adSlot = QyAdSlot.newQyAdSlot().videoId("11111").isMute(false).supportNegativeFeedback(false).build();
        AdProvider.builder()
                .setAdType(com.norvabex.sspsdk.constant.AdType.INSTALL_INFO)
                .setAdSlot(adSlot)
                .setExtraParams(ext)
                .setCallback(new AdListener() {
                    @Override
                    public void onSuccess(AdResponse QyAdResponse) {
                        Logger2.info("ssp_install_manager", "sendInstallInfo: Install info sent successfully.");
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        Logger2.info("ssp_install_manager", "sendInstallInfo: Error sending install info. Code: " + errCode + ", Message: " + message);
                    }
                })
                .build()
                .requestAd();
    }

    /**
     * Stores the whole map as one JSON string; apply() writes it in the background.
     */
    private void saveInstallApkMap(Map<String, Map<String, Object>> apkMap) {
        Logger2.info("ssp_install_manager", "saveInstallApkMap: Saving install APK map.");
        SharedPreferences g = AppContext.getContext().getSharedPreferences("iifn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = g.edit();
        try {
            JSONObject json = new JSONObject(apkMap);
            String jsonString = json.toString();
            editor.putString("iif", jsonString);
            editor.apply();
            Logger2.info("ssp_install_manager", "saveInstallApkMap: Saved APK data to SharedPreferences.");
        } catch (Exception e) {
            Logger2.error("ssp_install_manager", "saveInstallApkMap: Error saving APK data.", e);
        }
    }

    /**
     * Clears first so entries from an earlier load do not survive. A missing preference yields
     * "{}" and an empty map. If parsing fails the map stays empty, so every installed package
     * inside the window is reported again.
     */
    private void loadInstallApkMap() {
        Logger2.info("ssp_install_manager", "loadInstallApkMap: Loading APK map.");
        SharedPreferences g = AppContext.getContext().getSharedPreferences("iifn", Context.MODE_PRIVATE);
        String jsonString = g.getString("iif", "{}");
        installApkMap.clear();
        try {
            JSONObject json = new JSONObject(jsonString);
            Map<String, Map<String, Object>> map = jsonToMap(json);
            installApkMap.putAll(map);
            Logger2.info("ssp_install_manager", "loadInstallApkMap: Loaded APK data from SharedPreferences.");
        } catch (Exception e) {
            Logger2.error("ssp_install_manager", "loadInstallApkMap: Error loading APK data.", e);
        }
    }

    /**
     * Package-private so ForegroundListener can call it. Packages that are not installed throw on
     * the probe and are skipped; installed ones are queried again inside checkAndSendTracking.
     */
    final void scanInstallList() {
        Logger2.info("ssp_install_manager", "scanInstallList: Entering scanInstallList.");
        if (whiteList.length() == 0) {
            Logger2.info("ssp_install_manager", "scanInstallList: mWhiteList is empty!");
            return;
        }

        for (int i = 0; i < whiteList.length(); i++) {
            String packageName = whiteList.optString(i);
            PackageManager pm = AppContext.getContext().getPackageManager();
            try {
                pm.getPackageInfo(packageName, 0);
                Logger2.info("ssp_install_manager", "scanInstallList: Package " + packageName + " is installed.");
                checkAndSendTracking(packageName);
            } catch (Exception e) {
                Logger2.info("ssp_install_manager", "scanInstallList: Package " + packageName + " is not installed, skipping tracking.");
            }
        }
    }

    /**
     * Checks a single package, only if it is in the whitelist. packageName must not be null once
     * the whitelist is non-empty, since equals is called on it.
     */
    public void checkApkStatus(String packageName) {
        Logger2.info("ssp_install_manager", "checkApkStatus: Entered checkApkStatus for package: " + packageName);
        if (whiteList.length() == 0) {
            Logger2.info("ssp_install_manager", "checkApkStatus: mWhiteList is empty!");
            return;
        }

        for (int i = 0; i < whiteList.length(); i++) {
            if (packageName.equals(whiteList.optString(i))) {
                checkAndSendTracking(packageName);
                return;
            }
        }
        Logger2.info("ssp_install_manager", "checkApkStatus: Package " + packageName + " not found in white list.");
    }

    /**
     * An empty JSON object leaves the whitelist, interval and listeners unchanged. The whitelist
     * and interval are set before the load and scan because both read them. Each call registers
     * one more foreground listener.
     */
    public void parseApkConfig(JSONObject json) {
        Logger2.info("ssp_install_manager", "parseApkConfig: Parsing APK config.");
        try {
            if (json.length() != 0) {
                JSONArray apkList = json.optJSONArray("installApkList");
                if (apkList == null) {
                    whiteList = new JSONArray(); // 置空保护白名单数组
                } else {
                    whiteList = apkList;
                }
                JSONObject jsonObject = json.optJSONObject("globalConfig");
                // Defaults to -1 when globalConfig or installInterval is missing, which disables
                // reporting.
                installInterval = jsonObject != null ? jsonObject.optLong("installInterval", -1L) : -1L;
                loadInstallApkMap();
                scanInstallList();

                Logger2.info("ssp_install_manager", "foregroundListening: Entering foregroundListening, start listening.");
                AppContext.listenForeground(new ForegroundListener(this));
            }
        } catch (Exception e) {
            Logger2.error("ssp_install_manager", "parseApkConfig: Error parsing config.", e);
        }
    }

    /**
     * Requests the global config as a GLOBAL_CONFIG ad request; the success and error callbacks
     * only log.
     */
    public void requestConfig() {
        Logger2.info("ssp_install_manager", "requestConfig: Requesting global config from server.");
        adSlot = QyAdSlot.newQyAdSlot().videoId("11111").isMute(false).supportNegativeFeedback(false).build();
        AdProvider.builder()
                .setAdType(com.norvabex.sspsdk.constant.AdType.GLOBAL_CONFIG)
                .setAdSlot(adSlot)
                .setCallback(new AdListener() {
                    @Override
                    public void onSuccess(AdResponse QyAdResponse) {
                        Logger2.info("ssp_install_manager", "requestConfig: Ad parse success.");
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        Logger2.info("ssp_install_manager", "requestConfig: Ad parse error. Code: " + errCode + ", Message: " + message);
                    }
                })
                .build()
                .requestAd();
    }
}
