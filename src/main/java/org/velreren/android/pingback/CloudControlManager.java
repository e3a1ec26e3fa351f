/*
 * Holds cloud-controlled pingback switches in static state. For each control key it keeps a set of
 * allowed values, and it also keeps the storage_prefer and use_mmkv strings and pushes SID
 * settings to SidConfig. Rules come from a cached JSON file, read in the background on the first
 * matches call. They can also come from a remote switch response through requestSwitch or
 * applyResponse, and either of those rewrites the cache. The global enabled flag gates loading,
 * rule updates and matching, so matches returns false whenever it is off. SID settings are applied
 * regardless of that flag.
 */
package org.velreren.android.pingback;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.net.adapter.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.baselib.utils.device.DeviceUtil;
import executor.ThreadPool;
import logging.LogCore;
import monitor.SidConfig;
import net.rentarex.ResponseCallback;
import params.AppContextProvider;
import params.PingbackContext;
import pingback.EncodeUtils;
import util.FileStore;

public class CloudControlManager {

    private static final String TAG = "PingbackManager.CloudControlManager";
    /**
     * Only these names are read from a control node. "backtrace" is the one checked by
     * isBacktraceAllowed.
     */
    private static final String[] controlKeys = new String[] {
            "startupexit_pbcldctr",
            "player_pbcldctr",
            "act_pbcldctr",
            "ins_pbcldctr",
            "qos_pbcldctr",
            "evt_pbcldctr",
            "backtrace"
    };

    /**
     * Entries are only put, never removed. A key missing from a newer node keeps its earlier rule,
     * and an empty node leaves all rules in place.
     */
    private static final HashMap<String, ControlRule> rules = new HashMap<String, ControlRule>(controlKeys.length);
    private static String storagePrefer = "";
    private static String useMmkv = "";
    /**
     * loaded becomes true after a cache load attempt or any node update. loading stops matches
     * from starting a second background load while one is running.
     */
    private static boolean loaded = false;
    private static boolean loading = false;
    /**
     * 全局总开关，关闭时，所有云控开关均失效，全部不执行
     */
    private static boolean enabled = false;
    /**
     * requestSwitch tries at most once per process. requested is set before the platform-id check,
     * so an empty platform id also uses up that single attempt.
     */
    private static boolean requestEnabled = true;
    private static boolean requested = false;

    /**
     * Accepts two shapes. If "pingback_ctrl" is present, that child holds the rules and "pingback"
     * holds the SID settings. Otherwise the whole object is treated as the rules node.
     */
    static void applyResponse(JSONObject content) {
        if (content.has("pingback_ctrl")) {
            if (enabled) {
                updateFromNode(content.optJSONObject("pingback_ctrl"), true);
            }
            updateSidConfig(content.optJSONObject("pingback"));
        } else {
            if (enabled) {
                updateFromNode(content, true);
            }
        }
    }

    static boolean isBacktraceAllowed(String dbName) {
        return matches("backtrace", dbName);
    }

    /**
     * Runs on ThreadPool with save=false, so the file is not rewritten with its own content.
     * loaded is set even when the file is missing or invalid, which prevents retries. Until the
     * job finishes, matches sees only the rules present so far, which may be none.
     */
    private static void loadCloudControl() {
        loading = true;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File cacheFile = getCacheFile();
                String content = null;
                if (cacheFile != null) {
                    content = FileStore.readText(cacheFile);
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        updateFromNode(new JSONObject(content), false);
                    } catch (JSONException e) {
                        LogCore.printException(TAG, e);
                    }
                }
                loaded = true;
                loading = false;
            }
        });
    }

    /**
     * Null key or target gives false. For example, with a "backtrace" rule parsed from "a,b",
     * matches("backtrace", "a") is true and matches("backtrace", "c") is false.
     */
    static boolean matches(String key, String target) {
        if (key == null || target == null) {
            return false;
        }
        if (enabled) {
            if (!loaded && !loading) {
                loadCloudControl();
            }
            ControlRule rule = rules.get(key);
            return rule != null && rule.contains(target);
        } else {
            return false;
        }
    }

    /**
     * One control key and its allowed values. A null value set matches nothing.
     */
    private static class ControlRule {

        final String key;
        final Set<String> values;

        ControlRule(String key, Set<String> values) {
            this.key = key;
            this.values = values;
        }

        boolean contains(String value) {
            return values != null && values.contains(value);
        }
    }

    /**
     * A null content is stored as an empty file. When no storage directory is available, nothing
     * is written.
     */
    private static void saveCache(String content) {
        File file = getCacheFile();
        if (file != null) {
            FileStore.writeText(content == null ? "" : content, file);
        }
    }

    private static File getCacheFile() {
        File dir = FileStore.getStorageDir(AppContextProvider.getContext());
        if (dir != null) {
            return new File(dir, "pb_cloud_control");
        }
        return null;
    }

    /**
     * Returns early when requests are disabled, already tried, or the platform id is empty.
     * Otherwise it sends one GET for the "pingback_ctrl" and "pingback" contents.
     */
    static void requestSwitch() {
        if (!requestEnabled) {
            return;
        }
        if (requested) {
            return;
        }
        requested = true;
        PingbackContext pbContext = PingbackGlobal.getManager().getPingbackContext();
        if (TextUtils.isEmpty(pbContext.getPlatformId())) {
            return;
        }
        new HttpRequest.Builder<String>()
                .method(HttpRequest.Method.GET)
                .url("http://iface2.example/fusion/3.0/switch/ext")
                .addParam("content", "pingback_ctrl,pingback")
                .addParam("platform_id", pbContext.getPlatformId())
                .addParam("qyid", pbContext.getQyId())
                .addParam("app_k", pbContext.getAppKey())
                .addParam("app_v", pbContext.getAppVersion())
                .addParam("dev_os", Build.VERSION.RELEASE)
                .addParam("dev_ua", EncodeUtils.urlEncode(DeviceUtil.getUserAgent()))
                .autoAddParams(false)
                .responseType(String.class)
                .build()
                .sendRequest(new ResponseCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            LogCore.error(TAG, e);
                        } else {
                            LogCore.warn(TAG, "Failed to request Switch.");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // Uses the same update path as applyResponse, but takes rules only from
                        // the "pingback_ctrl" child and SID settings from "pingback".
                        JSONObject content = parseContent(response);
                        if (content != null) {
                            if (enabled) {
                                updateFromNode(content.optJSONObject("pingback_ctrl"), true);
                            }
                            updateSidConfig(content.optJSONObject("pingback"));
                        }
                    }
                });
    }

    /**
     * Returns null for an empty or malformed response, and also when it has no "content" object.
     */
    private static JSONObject parseContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            return json.optJSONObject("content");
        } catch (JSONException e) {
            LogCore.error(TAG, e);
            return null;
        }
    }

    /**
     * Splits a comma-separated string. "a,b,a" becomes {"a","b"}, and "a,,b" also includes the
     * empty string. A missing or empty value gives null, so no rule is stored for that key.
     */
    private static Set<String> parseKeySet(JSONObject json, String key) {
        String value = json.optString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new HashSet<>(Arrays.asList(value.split(",")));
    }

    public static void setRequestEnabled(boolean enabled) {
        requestEnabled = enabled;
    }

    public static void setEnabled(boolean enabled) {
        CloudControlManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the rules as loaded even for an empty node, so an empty update stops the lazy cache
     * load. An empty node writes an empty cache file, which a later load skips. storage_prefer and
     * use_mmkv default to "" when absent.
     */
    private static void updateFromNode(JSONObject pingbackCtrl, boolean save) {
        if (!enabled) {
            return;
        }
        loaded = true;

        if (pingbackCtrl == null || pingbackCtrl.length() <= 0) {
            if (save) {
                saveCache("");
            }
            return;
        }
        for (int i = 0; i < controlKeys.length; i++) {
            String key = controlKeys[i];
            Set<String> keys = parseKeySet(pingbackCtrl, key);
            if (keys != null && !keys.isEmpty()) {
                rules.put(key, new ControlRule(key, keys));
            }
        }

        storagePrefer = pingbackCtrl.optString("storage_prefer", "");
        useMmkv = pingbackCtrl.optString("use_mmkv", "");
        if (LogCore.isDebugEnabled()) {
            LogCore.debug(TAG, "storagePreferString:", storagePrefer);
            LogCore.debug(TAG, "sUseMmkv:", useMmkv);
            LogCore.debug(TAG, "updateFromPingbackCtrlNode_stack:", Log.getStackTraceString(new Exception()));
        }
        if (save) {
            saveCache(pingbackCtrl.toString());
        }
    }

    /**
     * Applies only positive values. Missing keys default to -1 and are ignored, as is an explicit
     * 0.
     */
    private static void updateSidConfig(JSONObject pingback) {
        if (pingback == null) {
            return;
        }
        int hotInterval = pingback.optInt("sid_hot_interval", -1);
        if (hotInterval > 0) {
            SidConfig.setHotInterval(hotInterval);
        }
        int total = pingback.optInt("sid_total", -1);
        if (total > 0) {
            SidConfig.setTotal(total);
        }
    }

    public static String getStoragePrefer() {
        return storagePrefer;
    }

    public static String getUseMmkv() {
        return useMmkv;
    }
}
